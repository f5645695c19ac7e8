/*
 * Renders a hidden input, or in list mode several of them. The value is chosen in priority order:
 * the request value, an explicitly set value, the untranslated source value or values, the source
 * parameter, then a message catalogue entry, and finally an empty string. In list mode each value
 * gets its own input, whose name and id are indexed from 1. The class works as a JSP tag whose
 * doStartTag prints the markup and skips the body, and FormTag also uses it directly by setting a
 * widget name and value and calling getHTMLString.
 */
package norvora.omega3.taglib.formwidget;

import norvora.omega3.taglib.ClientTagException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;

/**
 * Renders a hidden input field.
 *
 */
public class HiddenFieldTag extends FormTagSupport {

  private static final long serialVersionUID = 1L;

  /** Flag that stores if this hidden field tag should add an o3fwph */
  private String formPrefix;

  /**
   * Parsed with new Boolean, so only "true" in any case enables list mode; null or any other text
   * means a single input.
   */
  private String isList;

  /**
   * Filled from the untranslated source values when list mode applies and no value was found.
   */
  private List<String> listValues;

  @Override
  public int doStartTag() throws JspException {
    // Resets the value and the cached error message left from an earlier use of this instance
    // before the name is applied.
    super.doStartTag();
    setWidgetName(getName());

    try {
      String output = getHTMLString();
      // Output is null in list mode when there are no list values, and then nothing is printed.
      if (output != null) {
        pageContext.getOut().print(output);
      }
    } catch (IOException e) {

      throw new ClientTagException(
          -111013,
          getClass().getName(), e);
    }

    return SKIP_BODY;
  }

  @Override
  public String getAttributes() {

    StringBuffer attributes = new StringBuffer(200);

    addCommonAttributes(attributes);

    getAttributes(attributes, getValue(), createWidgetName());

    return attributes.toString();
  }

  /**
   * Adds the hidden field attributes with the passed in name and value to the
   * given buffer, or to a new one if none is given, and returns them as a
   * string.
   */
  private String getAttributes(StringBuffer currentAttributes,
      String value, String widgetName) {

    StringBuffer attributes = null;

    // The id attribute is added only in list mode, where it equals the indexed name.
    boolean isList = new Boolean(getIsList()).booleanValue();

    if (currentAttributes != null) {
      attributes = currentAttributes;
    } else {
      attributes = new StringBuffer(200);
    }

    if (isList) {
      addAttribute("id", widgetName, attributes);
    }

    addAttribute("type", "hidden", attributes);

    addAttribute("name", widgetName, attributes);

    addAttribute("value", value, attributes);

    return attributes.toString();

  }

  /**
   * Appends a 1-based index unless the name already ends with "]"; for example, "codes" with 2
   * gives "codes[2]", while "codes[1]" is left unchanged for every index.
   */
  private String addPredicateToWidgetName(String widgetName,
      int predicate) {

    String widgetWithPredicate = widgetName;

    if (!widgetName.endsWith("]")) {

      widgetWithPredicate =
          widgetName + "[" + String.valueOf(predicate) + "]";

    }

    return widgetWithPredicate;

  }

  @Override
  public String createWidgetName() {
    // The string "true", in any case, switches to the "__o3fwph" form of createWidgetName;
    // anything else uses the inherited name.
    if (getFormPrefix() != null
        && getFormPrefix().equalsIgnoreCase("true")) {
      return createWidgetName("__o3fwph");
    } else {
      return super.createWidgetName();
    }
  }

  @Override
  public String getHTMLString() throws ClientTagException {

    StringBuffer inputElement = new StringBuffer(200);

    boolean isList = new Boolean(getIsList()).booleanValue();

    String widgetName = createWidgetName();

    List<String> values = null;

    String inputElementString = null;

    // A value in the request wins and is stored as this field's value.
    String fieldValue = getValueFromRequest();

    if (fieldValue != null) {
      setValue(fieldValue);
    } else {
      fieldValue = getValue();
      // The source lookups run only when neither the request nor the caller supplied a value.
      if (fieldValue == null) {
        if (isList) {
          String[] untransVals = getUntranslatedSourceValues();
          if (untransVals != null) {
            values = new ArrayList<String>();
            for (int i = 0; i < untransVals.length; i++) {
              values.add(untransVals[i]);
            }
            setListValues(values);
          }
        } else {
          fieldValue = getUntranslatedSourceValue();
          if (fieldValue != null) {
            setValue(fieldValue);
          } else if (getSourceParameter() != null
              && !getSourceParameter().equals("")) {
            setValue(getSourceParameterValue());
          } else if (getMessageCat() != null
              && !getMessageCat().equals("") && getMessageID() != null
              && !getMessageID().equals("")) {
            setValue(getMessageValue());
          }
        }
      }
    }

    // Guarantees that the value attribute is never null in single mode.
    if (getValue() == null) {
      setValue("");
    }

    if (!isList) {
      inputElement.append("<input ").append(getAttributes())
          .append("/>");

      inputElementString = inputElement.toString();
    } else {
      if (getListValues() != null && getListValues().size() > 0) {

        // Indices start at 1, so the values ["a","b"] give inputs named name[1]="a" and
        // name[2]="b", separated by a newline.
        for (int i = 1; i < getListValues().size() + 1; i++) {

          String attributes = getAttributes(null,
              getListValues().get(i - 1),
              addPredicateToWidgetName(widgetName, i));

          if (inputElementString != null) {
            inputElementString += "\n<input " + attributes + "/>";
          } else {
            inputElementString = "<input " + attributes + "/>";
          }
        }
      }
    }

    return inputElementString;
  }

  private String getFormPrefix() {

    return formPrefix;
  }

  /**
   * @param areFieldsPrefixed
   *          "true" if the widget name should use the form prefix
   */
  public void setFormPrefix(String areFieldsPrefixed) {

    this.formPrefix = areFieldsPrefixed;
  }

  public String getIsList() {
    return isList;
  }

  public void setIsList(String isList) {

    this.isList = isList;
  }

  public List<String> getListValues() {
    return listValues;
  }

  public void setListValues(List<String> listValues) {
    this.listValues = listValues;
  }

}
