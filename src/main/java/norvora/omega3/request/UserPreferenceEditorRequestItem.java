package norvora.omega3.request;

import norvora.omega3.texthelper.TextHelper;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * The UserPreferenceEditorRequestItem is a "collector" for the preferences
 * edited in the user preference editor widget. Each preference is posted as
 * <code>__o3urpf.&lt;bean&gt;.&lt;field&gt;.&lt;preference name&gt;</code>,
 * where the preference name is the rest of the parameter name and may itself
 * contain dots. The preferences are merged into the following XML document,
 * which is set into the bean's field (the user preference XML of the update
 * of the current user's preferences).
 *
 * <pre>
 *  &lt;USER_PREFERENCES&gt;
 *    &lt;PREFERENCE NAME=&quot;NAME&quot; VALUE=&quot;VALUE&quot; /&gt;
 *  &lt;/USER_PREFERENCES&gt;
 * </pre>
 */
public class UserPreferenceEditorRequestItem extends SimpleMappableRequestItem
    implements Mergeable {

  /**
   * @see norvora.omega3.request.SimpleRequestItem#getMinimumSize()
   */
  @Override
  public int getMinimumSize() {
    return 4;
  }

  /**
   * @see norvora.omega3.request.Mergeable#merge(RequestItem)
   */
  @Override
  public void merge(final RequestItem item) throws RequestException {
    addPreference((UserPreferenceEditorRequestItem) item);
  }

  /*
   * Get the name of the preference: the parameter name after the bean and
   * field parts.
   */
  private String getPreferenceName() {
    final StringBuilder name = new StringBuilder();

    for (int i = IDX_PREFERENCE_NAME; getNameField(i) != null; i++) {
      if (i > IDX_PREFERENCE_NAME) {
        name.append(".");
      }

      name.append(getNameField(i));
    }

    return name.toString();
  }

  /*
   * Accessor for the document that holds the preferences, started with the
   * preference of this item.
   */
  private Document getPreferences() {

    if (preferences == null) {
      preferences = new Document(new Element("USER_PREFERENCES"));
      addPreference(this);
    }

    return preferences;
  }

  /*
   * Adds the preference of the given item to the document.
   */
  private void addPreference(final UserPreferenceEditorRequestItem item) {

    getPreferences().getRootElement().addContent(
      new Element("PREFERENCE").setAttribute("NAME", item.getPreferenceName())
        .setAttribute("VALUE", item.getValue()));
  }

  /**
   * Sets the XML document of all preferences into the TextHelper field.
   *
   * @see norvora.omega3.request.MappableRequestItem#setTextHelperField(TextHelper)
   */
  @Override
  public void setTextHelperField(final TextHelper th) throws RequestException {

    setValue(new XMLOutputter(Format.getRawFormat()).outputString(
      getPreferences()));

    super.setTextHelperField(th);
  }

  protected static final int IDX_PREFERENCE_NAME = 3;

  private Document preferences;
}
