/*
 * Renders a decision-matrix editing widget from a JSP tag by running an XSL transformation.
 * doStartTag parses the tag's XML string through a DecisionMatrixFilter into a JDOM document. It
 * also fills the stylesheet's transformer with localised labels, headers, validation messages and
 * control captions, writes a script block listing the supported locales, and then hands the
 * document and transformer to doTransformation. configureTransformer adds popup page settings
 * taken from one entry of DecisionMatrixConfig.xml, chosen by the tag's config value or by the
 * file's DEFAULT. It also adds the widget name prefix, which prependWidgetElement builds and
 * stores as the tag's widget name.
 */
package norvora.omega3.taglib.widget;

import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.util.CDEJResources;
import norvora.omega3.xml.XMLDocumentCache;
import norvora.util.client.ClientException;

import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.xml.transform.Transformer;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.transform.JDOMSource;

/**
 * Tag handler without a body: doStartTag returns SKIP_BODY whenever it completes normally, so
 * nested JSP content is never evaluated.
 */
public class DecisionMatrixTag extends XSLTagSupport {

  /**
   * Generated serial version
   */
  private static final long serialVersionUID = 1L;

  /**
   * Shared path prefix; MATRIX_STYLESHEET resolves through it to
   * decision-assist/decision-matrix.xsl.
   */
  private static final String URI_BASE = "decision-assist/"; //$NON-NLS-1$

  // parameters to pass to xsl
  private static final String MATRIX_PREFIX = "mx-prefix"; //$NON-NLS-1$

  /**
   * Name of an XSL parameter for the outcome popup. configureTransformer fills it and the two
   * below from the PAGE, WIDTH and HEIGHT attributes of an OUTCOMES child of the chosen config
   * entry. It stays unset when the chosen entry has no such child or no entry matches.
   */
  private static final String OUTCOME_POPUP_PAGE = "outcome-popup-page"; //$NON-NLS-1$

  private static final String OUTCOME_POPUP_PAGE_WIDTH = "outcome-popup-page-width"; //$NON-NLS-1$

  private static final String OUTCOME_POPUP_PAGE_HEIGHT = "outcome-popup-page-height"; //$NON-NLS-1$

  /**
   * Question popup counterparts of the outcome parameters above, filled the same way from a child
   * whose TYPE is QUESTIONS.
   */
  private static final String QUESTION_POPUP_PAGE = "question-popup-page"; //$NON-NLS-1$

  private static final String QUESTION_POPUP_PAGE_WIDTH = "question-popup-page-width"; //$NON-NLS-1$

  private static final String QUESTION_POPUP_PAGE_HEIGHT = "question-popup-page-height"; //$NON-NLS-1$

  // where the xsl resides
  private static final String MATRIX_STYLESHEET = URI_BASE
      + "decision-matrix.xsl"; //$NON-NLS-1$

  // xml that holds configuration for the popup windows
  private static final String CONFIG_URI = "DecisionMatrixConfig.xml"; //$NON-NLS-1$

  // properties file holding the localised text
  private static final String RESOURCE_NAME = "norvora.omega3.i18n.DecisionMatrixAddMessages"; //$NON-NLS-1$

  /**
   * Steps run in a fixed order: build the filtered parser, fetch the stylesheet's transformer, set
   * the localised parameters, print the locale script, then transform. The locale script is
   * therefore written to the page ahead of the transformation output.
   */
  @Override
  public int doStartTag() throws JspException {

    // The superclass start is run first and its return value is discarded; this method decides the
    // result itself.
    super.doStartTag();

    // create a source XML Document and a JDOM filter to populate it
    DecisionMatrixFilter filter = new DecisionMatrixFilter();

    // The filter sits between the SAX parser and the JDOM builder. The document given to the
    // stylesheet is therefore the XML string as rewritten by DecisionMatrixFilter, not the raw
    // text.
    SAXBuilder builder = new SAXBuilder();
    builder.setXMLFilter(filter);

    // perform the XSL transformation
    try {

      // get the appropriate stylesheet
      Transformer transformer = getTransformer(MATRIX_STYLESHEET);

      // set localised text as parameters in the xsl
      transformer.setParameter("label-add-questions", //$NON-NLS-1$
          CDEJResources.getProperty(RESOURCE_NAME,
              "decision.matrix.add.questions")); //$NON-NLS-1$
      // Like the label set just above, each first argument must match a parameter name the
      // stylesheet declares; under XSLT a passed parameter the stylesheet does not declare has no
      // effect. The value is the text CDEJResources returns for the key in the
      // DecisionMatrixAddMessages bundle.
      transformer.setParameter("label-add-contradictions", //$NON-NLS-1$
          CDEJResources.getProperty(RESOURCE_NAME,
              "decision.matrix.add.contradictions")); //$NON-NLS-1$
      transformer.setParameter("label-add-outcome", //$NON-NLS-1$
          CDEJResources.getProperty(RESOURCE_NAME,
              "decision.matrix.add.outcome")); //$NON-NLS-1$
      transformer.setParameter("label-add-score", //$NON-NLS-1$
          CDEJResources.getProperty(RESOURCE_NAME,
              "decision.matrix.add.score")); //$NON-NLS-1$
      transformer.setParameter("label-add-priority", //$NON-NLS-1$
          CDEJResources.getProperty(RESOURCE_NAME,
              "decision.matrix.add.priority")); //$NON-NLS-1$
      transformer.setParameter("label-specific-value", //$NON-NLS-1$
          CDEJResources.getProperty(RESOURCE_NAME,
              "decision.matrix.specific.value")); //$NON-NLS-1$
      transformer.setParameter("label-min", CDEJResources.getProperty( //$NON-NLS-1$
          RESOURCE_NAME, "decision.matrix.min")); //$NON-NLS-1$
      transformer.setParameter("label-max", CDEJResources.getProperty( //$NON-NLS-1$
          RESOURCE_NAME, "decision.matrix.max")); //$NON-NLS-1$

      // Column header texts for the matrix table, passed in the same key-to-parameter pattern as
      // the labels.
      transformer.setParameter("header-questions", //$NON-NLS-1$
          CDEJResources.getProperty(RESOURCE_NAME,
              "decision.matrix.header.questions")); //$NON-NLS-1$
      transformer.setParameter("header-answer-value", //$NON-NLS-1$
          CDEJResources.getProperty(RESOURCE_NAME,
              "decision.matrix.header.answer.value")); //$NON-NLS-1$
      transformer.setParameter("header-contradictions", //$NON-NLS-1$
          CDEJResources.getProperty(RESOURCE_NAME,
              "decision.matrix.header.contradictions")); //$NON-NLS-1$
      transformer.setParameter("header-outcome", //$NON-NLS-1$
          CDEJResources.getProperty(RESOURCE_NAME,
              "decision.matrix.header.outcome")); //$NON-NLS-1$
      transformer.setParameter("header-score", //$NON-NLS-1$
          CDEJResources.getProperty(RESOURCE_NAME,
              "decision.matrix.header.score")); //$NON-NLS-1$
      transformer.setParameter("header-priority", //$NON-NLS-1$
          CDEJResources.getProperty(RESOURCE_NAME,
              "decision.matrix.header.priority")); //$NON-NLS-1$

      // Validation message texts reach the stylesheet only as parameters. A new message therefore
      // needs both a bundle key here and a matching parameter in decision-matrix.xsl before it can
      // appear.
      transformer.setParameter("validation-contradictions-single", //$NON-NLS-1$
          CDEJResources.getProperty(RESOURCE_NAME,
              "decision.matrix.contradictions.validation.singleWarningMsg")); //$NON-NLS-1$
      transformer.setParameter("validation-contradictions-question", //$NON-NLS-1$
          CDEJResources.getProperty(RESOURCE_NAME,
              "decision.matrix.contradictions.validation.questionMsg")); //$NON-NLS-1$
      transformer.setParameter("validation-contradictions-warning", //$NON-NLS-1$
          CDEJResources.getProperty(RESOURCE_NAME,
              "decision.matrix.contradictions.validation.warningMsg")); //$NON-NLS-1$
      transformer.setParameter("validation-contradictions-error", //$NON-NLS-1$
          CDEJResources.getProperty(RESOURCE_NAME,
              "decision.matrix.contradictions.validation.errorMsg")); //$NON-NLS-1$
      transformer.setParameter("validation-contradictions-few", //$NON-NLS-1$
          CDEJResources.getProperty(RESOURCE_NAME,
              "decision.matrix.contradictions.validation.tooFewQuestions")); //$NON-NLS-1$

      transformer.setParameter("validation-outcome-warning", //$NON-NLS-1$
          CDEJResources.getProperty(RESOURCE_NAME,
              "decision.matrix.outcome.validation.warningMsg")); //$NON-NLS-1$
      transformer.setParameter("validation-outcome-error", //$NON-NLS-1$
          CDEJResources.getProperty(RESOURCE_NAME,
              "decision.matrix.outcome.validation.errorMsg")); //$NON-NLS-1$
      transformer.setParameter("validation-outcome-copy", //$NON-NLS-1$
          CDEJResources.getProperty(RESOURCE_NAME,
              "decision.matrix.outcome.validation.copyErrorMsg")); //$NON-NLS-1$
      transformer.setParameter("validation-questions-empty", //$NON-NLS-1$
          CDEJResources.getProperty(RESOURCE_NAME,
              "decision.matrix.question.validation.emptyMatrix")); //$NON-NLS-1$

      // Captions for the matrix's action controls, looked up from the same bundle.
      transformer.setParameter("control-value", //$NON-NLS-1$
          CDEJResources.getProperty(RESOURCE_NAME,
              "decision.matrix.control.value")); //$NON-NLS-1$
      transformer.setParameter("control-minmax", //$NON-NLS-1$
          CDEJResources.getProperty(RESOURCE_NAME,
              "decision.matrix.control.minmax")); //$NON-NLS-1$
      transformer.setParameter("control-delete-ans", //$NON-NLS-1$
          CDEJResources.getProperty(RESOURCE_NAME,
              "decision.matrix.control.delete.answer")); //$NON-NLS-1$
      transformer.setParameter("control-add-combination", //$NON-NLS-1$
          CDEJResources.getProperty(RESOURCE_NAME,
              "decision.matrix.control.add.combination")); //$NON-NLS-1$
      transformer.setParameter("control-delete-combination", //$NON-NLS-1$
          CDEJResources
              .getProperty(RESOURCE_NAME,
                  "decision.matrix.control.delete.combination")); //$NON-NLS-1$
      transformer.setParameter("control-copy-combination", //$NON-NLS-1$
          CDEJResources.getProperty(RESOURCE_NAME,
              "decision.matrix.control.copy.combination")); //$NON-NLS-1$
      transformer.setParameter("control-paste-combination", //$NON-NLS-1$
          CDEJResources.getProperty(RESOURCE_NAME,
              "decision.matrix.control.paste.combination")); //$NON-NLS-1$
      transformer.setParameter("control-add-outcome", //$NON-NLS-1$
          CDEJResources.getProperty(RESOURCE_NAME,
              "decision.matrix.control.add.outcome")); //$NON-NLS-1$
      transformer.setParameter("control-delete-outcome", //$NON-NLS-1$
          CDEJResources.getProperty(RESOURCE_NAME,
              "decision.matrix.control.delete.outcome")); //$NON-NLS-1$
      transformer.setParameter("control-set-messages", //$NON-NLS-1$
          CDEJResources.getProperty(RESOURCE_NAME,
              "decision.matrix.control.set.messages")); //$NON-NLS-1$
      transformer.setParameter("control-delete", CDEJResources.getProperty( //$NON-NLS-1$
          RESOURCE_NAME, "decision.matrix.control.delete")); //$NON-NLS-1$
      transformer.setParameter("control-delete-question", //$NON-NLS-1$
          CDEJResources.getProperty(RESOURCE_NAME,
              "decision.matrix.control.delete.question")); //$NON-NLS-1$
      transformer.setParameter("control-add-answer", //$NON-NLS-1$
          CDEJResources.getProperty(RESOURCE_NAME,
              "decision.matrix.control.add.answer")); //$NON-NLS-1$

      transformer.setParameter("validation-message-empty-delete", //$NON-NLS-1$
          CDEJResources.getProperty(RESOURCE_NAME,
              "decision.matrix.message.validation.emptyMsgDelete")); //$NON-NLS-1$
      transformer.setParameter("validation-message-empty", //$NON-NLS-1$
          CDEJResources.getProperty(RESOURCE_NAME,
              "decision.matrix.message.validation.emptyMsg")); //$NON-NLS-1$
      transformer.setParameter("validation-one-populate", //$NON-NLS-1$
          CDEJResources.getProperty(RESOURCE_NAME,
              "decision.matrix.message.validation.onePopulate")); //$NON-NLS-1$
      transformer.setParameter("validation-overlap", //$NON-NLS-1$
          CDEJResources.getProperty(RESOURCE_NAME,
              "decision.matrix.message.validation.overlapMsg")); //$NON-NLS-1$
      transformer.setParameter("validation-duplicates", //$NON-NLS-1$
          CDEJResources.getProperty(RESOURCE_NAME,
              "decision.matrix.message.validation.duplicateMsg")); //$NON-NLS-1$
      transformer.setParameter("validation-max-min", //$NON-NLS-1$
          CDEJResources.getProperty(RESOURCE_NAME,
              "decision.matrix.message.validation.minMax")); //$NON-NLS-1$
      // Texts used for true and false values, passed like the other localised strings.
      transformer.setParameter("boolean-true", //$NON-NLS-1$
          CDEJResources.getProperty(RESOURCE_NAME,
              "decision.matrix.boolean.true")); //$NON-NLS-1$
      transformer.setParameter("boolean-false", //$NON-NLS-1$
          CDEJResources.getProperty(RESOURCE_NAME,
              "decision.matrix.boolean.false")); //$NON-NLS-1$

      // output supported locales in scripting block
      pageContext.getOut().print(addLocaleList());

      // perform the transformation
      doTransformation(new JDOMSource(builder.build(new StringReader(
          getXMLString()))), transformer);

    } catch (IOException ioe) {

      // indicate the cause of the IOException
      throw new ClientTagException(-111013, this
          .getClass().getName(), ioe);

    } catch (JDOMException jdoe) {

      // indicate the cause of the JDOMException
      throw new ClientTagException(-111013, this
          .getClass().getName(), jdoe);

    }

    // Reached only when parsing and transformation raise no IOException or JDOMException. Those
    // two are rethrown as ClientTagException with code -111013 and this class's name, keeping the
    // original exception as the cause.
    return SKIP_BODY;

  }

  /**
   * Builds a script block holding a comma-separated list of all locales
   * supported by this application.
   * 
   * @return a JS variable of the supported locales
   */
  protected String addLocaleList() {

    // Collects every locale followed by a comma, so a non-empty list always ends with a trailing
    // comma and an empty locale list produces localeList = ''.
    String jsVar = "";
    String country = "";
    String variant = "";

    List<Locale> localeList = CDEJResources.getLocaleList();

    Iterator<Locale> it = localeList.iterator();
    while (it.hasNext()) {

      Locale currentLocale = it.next();
      // Country and variant are reread for each locale, so a value from the previous iteration
      // never leaks into the next one.
      country = currentLocale.getCountry();

      // An underscore is added only before a non-empty part: a language-only locale fr yields fr,
      // while en with country GB yields en_GB.
      if (!country.equals("")) {
        country = "_" + country;
      }
      variant = currentLocale.getVariant();
      if (!variant.equals("")) {
        variant = "_" + variant;
      }

      // Tracing locales en_GB and fr, the string grows from empty to en_GB, and then to en_GB,fr,
      // with the final comma kept.
      jsVar = jsVar + currentLocale.getLanguage() + country + variant + ",";

    }

    // The list is written into a JavaScript variable named localeList inside single quotes, for
    // scripts on the page to read.
    return "<script type=\"text/javascript\">localeList = '" + jsVar
        + "';</script>";

  }

  /*
   * (non-Javadoc)
   * 
   * @see norvora.omega3.taglib.widget.XSLTagSupport#configureTransformer
   * (javax.xml.transform.Transformer)
   */
  @Override
  protected void configureTransformer(Transformer transformer)
      throws ClientTagException {

    Document configDoc = null;
    String configID = null;
    Iterator<Element> children = null;
    Element element = null;

    // get configuration details
    try {
      // The config document is loaded through XMLDocumentCache from the URI that resolveConfigURI
      // builds for CONFIG_URI. A ClientException from loading is rethrown as ClientTagException
      // with code -111013.
      configDoc = XMLDocumentCache
          .getJDOMDocument(resolveConfigURI(CONFIG_URI));
    } catch (ClientException ce) {
      throw new ClientTagException(-111013, this
          .getClass().getName(), ce);
    }

    // set configuration id
    if ((getConfig() != null) && !getConfig().equals("")) { //$NON-NLS-1$
      // A non-empty config attribute on the tag selects the entry and overrides the file's
      // default.
      configID = getConfig();
    } else {
      // If the root has no DEFAULT attribute, configID stays null and no entry can match, because
      // the equals check against null is false. The popup parameters are then left unset.
      configID = configDoc.getRootElement().getAttributeValue("DEFAULT"); //$NON-NLS-1$
    }

    // iterate to location where config entries are found
    children = configDoc.getRootElement().getChildren().iterator();
    // Searches only the root's direct children for the first one whose ID equals configID;
    // children without an ID attribute are skipped.
    labelA: while (children.hasNext()) {
      element = children.next();
      if (element.getAttributeValue("ID") != null //$NON-NLS-1$
          && element.getAttributeValue("ID").equals(configID)) { //$NON-NLS-1$
        // pass the required configuration parameters to the xsl
        children = element.getChildren().iterator();
        // The children iterator is reused for the matching entry's own children. Each child's TYPE
        // chooses which popup it configures, a later child of the same TYPE overwrites the
        // parameters an earlier one set, and TYPE values other than QUESTIONS and OUTCOMES are
        // ignored.
        while (children.hasNext()) {

          element = children.next();

          if (element.getAttributeValue("TYPE").equals("QUESTIONS")) { //$NON-NLS-1$
            transformer.setParameter(QUESTION_POPUP_PAGE,
                element.getAttributeValue("PAGE")); //$NON-NLS-1$
            transformer.setParameter(QUESTION_POPUP_PAGE_WIDTH,
                element.getAttributeValue("WIDTH")); //$NON-NLS-1$
            transformer.setParameter(QUESTION_POPUP_PAGE_HEIGHT,
                element.getAttributeValue("HEIGHT")); //$NON-NLS-1$
          } else if (element.getAttributeValue("TYPE").equals("OUTCOMES")) { //$NON-NLS-1$
            transformer.setParameter(OUTCOME_POPUP_PAGE,
                element.getAttributeValue("PAGE")); //$NON-NLS-1$
            transformer.setParameter(OUTCOME_POPUP_PAGE_WIDTH,
                element.getAttributeValue("WIDTH")); //$NON-NLS-1$
            transformer.setParameter(OUTCOME_POPUP_PAGE_HEIGHT,
                element.getAttributeValue("HEIGHT")); //$NON-NLS-1$
          }

        }

        // Ends the search at the first matching entry, so a later entry carrying the same ID is
        // never read.
        break labelA;

      }
    }

    // pass the base widget name
    transformer.setParameter(MATRIX_PREFIX, prependWidgetElement());

  }

  /**
   * Builds the widget name from the target bean and field and stores it.
   * 
   * @return the widget name
   */
  private String prependWidgetElement() {

    StringBuffer paramName = new StringBuffer(""); //$NON-NLS-1$
    // With a valid target, for example bean dtls and field matrix, the name becomes
    // __o3dmx.dtls.matrix. with a trailing dot. Otherwise the fixed name InvalidFormWidget is
    // used.
    if (isValidField(getTargetBean(), getTargetField())) {
      paramName.append("__o3dmx").append(".") //$NON-NLS-1$ //$NON-NLS-2$
          .append(getTargetBean()).append(".") //$NON-NLS-1$
          .append(getTargetField()).append("."); //$NON-NLS-1$
    } else {
      paramName.append("InvalidFormWidget"); //$NON-NLS-1$
    }

    // The name is stored through setWidgetName, and the value read back through getWidgetName is
    // what configureTransformer passes to the stylesheet as mx-prefix.
    setWidgetName(paramName.toString());

    return getWidgetName();
  }

}
