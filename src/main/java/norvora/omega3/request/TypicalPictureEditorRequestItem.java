package norvora.omega3.request;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.domain.util.DomainUtils;
import norvora.util.common.JDEException;

import java.util.HashMap;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * The TypicalPictureEditorRequestItem is a composite "collector" for the
 * answers edited in the typical picture editor widget. Each answer is posted
 * as
 * <code>__o3tpe.&lt;bean&gt;.&lt;field&gt;.&lt;domain&gt;.&lt;locale&gt;.&lt;question ID&gt;.&lt;VALUE|MIN|MAX&gt;</code>
 * and validated through the question's domain; its label ID is the question
 * ID. The valid answers are merged, in the domain's generic form, into the
 * following XML document, which is set into the bean's field.
 *
 * <pre>
 *  &lt;TYPICAL_PICTURE&gt;
 *    &lt;QUESTION QUESTION_ID=&quot;QUESTION_ID&quot; VALUE=&quot;VALUE&quot; MIN=&quot;MIN&quot; MAX=&quot;MAX&quot; /&gt;
 *  &lt;/TYPICAL_PICTURE&gt;
 * </pre>
 */
public class TypicalPictureEditorRequestItem
  extends SimpleCompositeRequestItem {

  /**
   * @see norvora.omega3.request.SimpleRequestItem#getMinimumSize()
   */
  @Override
  public int getMinimumSize() {
    return 7;
  }

  /**
   * @see norvora.omega3.request.SimpleRequestItem#getMaximumSize()
   */
  @Override
  public int getMaximumSize() {
    return 7;
  }

  /**
   * Overridden to return the question ID as the label ID for error messages.
   *
   * @return The question ID.
   */
  @Override
  public String getLabelID() {
    return getNameField(IDX_QUESTION_ID);
  }

  /**
   * Validates the answer through its domain and keeps it in the domain's
   * generic form if it is valid, or as it was entered if not or if blank.
   *
   * @see norvora.omega3.request.SimpleCompositeRequestItem#validate()
   */
  @Override
  public CompositeRequestException validate() throws RequestException {

    final CompositeRequestException cre = super.validate();

    answer = getValue();
    if (cre == null && answer.trim().length() > 0) {
      try {
        answer = DomainUtils.formatGeneric(getValidatedValue(), getDomain());
      } catch (final JDEException e) {
        throw new RequestException(-117500, e);
      }
    }

    return cre;
  }

  /**
   * @see norvora.omega3.request.Mergeable#merge(RequestItem)
   */
  @Override
  public void merge(final RequestItem item) throws RequestException {
    addAnswer((TypicalPictureEditorRequestItem) item);
  }

  /*
   * Accessor for the document that holds the answers, started with the
   * answer of this item.
   */
  private Document getTypicalPicture() {

    if (typicalPicture == null) {
      typicalPicture = new Document(new Element("TYPICAL_PICTURE"));
      addAnswer(this);
    }

    return typicalPicture;
  }

  /*
   * Sets the answer of the given item as an attribute of its question's
   * element.
   */
  private void addAnswer(final TypicalPictureEditorRequestItem item) {

    final Element root = getTypicalPicture().getRootElement();
    final String questionID = item.getNameField(IDX_QUESTION_ID);
    Element question = questions.get(questionID);

    if (question == null) {
      question = new Element("QUESTION").setAttribute("QUESTION_ID",
        questionID);
      questions.put(questionID, question);
      root.addContent(question);
    }

    question.setAttribute(item.getNameField(IDX_ANSWER_ATTRIBUTE),
      item.answer);
  }

  /**
   * Sets the XML document of all answers into the TextHelper field.
   *
   * @see norvora.omega3.request.MappableRequestItem#setTextHelperField(TextHelper)
   */
  @Override
  public void setTextHelperField(final TextHelper th) throws RequestException {

    setValue(new XMLOutputter(Format.getRawFormat()).outputString(
      getTypicalPicture()));

    super.setTextHelperField(th);
  }

  protected static final int IDX_QUESTION_ID = 5;

  protected static final int IDX_ANSWER_ATTRIBUTE = 6;

  private final Map<String, Element> questions = new HashMap<String, Element>();

  private Document typicalPicture;

  private String answer;
}
