package norvora.omega3.taglib.flow;

import norvora.omega3.request.RequestHandler;
import norvora.omega3.request.RequestHandlerFactory;
import norvora.omega3.request.RequestItem;
import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.NorvoraTagSupport;
import norvora.omega3.taglib.Parameterised;
import norvora.omega3.taglib.formwidget.MultiSelectCheckBoxTag;
import norvora.omega3.taglib.formwidget.popup.StandardPopupTag;
import norvora.util.common.util.CodeItem;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * A custom tag which adds a parameter, derived from one of the following:
 *
 * <ul>
 * <li>the value of a field in the application model specified by 'sourcebean'
 * and 'sourcefield'</li>
 * <li>the value of a previously-submitted parameter specified by
 * 'sourceparameter'</li>
 * <li>a constant value specified by 'value'</li>
 * </ul>
 *
 * The resulting parameter will be added to the parent <code>{@link
 * norvora.omega3.taglib.Parameterised}</code> tag with the given
 * name.
 *
 */
public class LinkParameterTag extends NorvoraTagSupport {

  /** A unique identifier for the serializable class. */
  private static final long serialVersionUID = 1L;

  /** the parameter name */
  private String name;

  /** the parameter value */
  private String value;

  /**
   * Only the exact string "true" selects the translated field value. Null or any other text uses
   * the untranslated value.
   */
  private String translate;

  // Tag library methods
  // -------------------
  /*
   * (non-Javadoc)
   *
   * @see javax.servlet.jsp.tagext.Tag#doStartTag()
   */
  @Override
  public int doStartTag() throws JspException {

    super.doStartTag();

    String paramValue = null;

    boolean useRaw = false;

    // A null or empty name is rejected before the parent is looked up, so this error carries the
    // tag class name rather than the parameter name.
    if (getName() == null || getName().equals("")) {
      throw new ClientTagException(-111006, getClass().getName());
    }

    // findAncestorWithClass skips enclosing tags that are not Parameterised, so the parameter can
    // go to a more distant ancestor, not only the direct parent.
    Parameterised linkTag = (Parameterised) TagSupport.findAncestorWithClass(this,
        Parameterised.class);

    // The parent must extend Parameterised
    if (linkTag == null) {

     throw new ClientTagException(-115000, getName());
    }

    // Inside a multi-select checkbox the raw field object is used within a loop, so values that
    // are not code items are sent as their String.valueOf text.
    if (linkTag instanceof MultiSelectCheckBoxTag) {
      useRaw = true;
    }

    try {
      // Precedence is a valid bean field, then sourceparameter, then the constant value.
      if (isValidField(getSourceBean(), getSourceField())) {

        //If translation required.
        if ("true".equals(getTranslate())) {

          // get the value from the bean field
          if (getLoopIndex() > -1) {
            // A non-negative loop index reads the element at that index instead of the single
            // field value.
            paramValue = getFieldValue(getSourceBean(), getSourceField(), getLoopIndex());
          } else {
            paramValue = getFieldValue(getSourceBean(), getSourceField());
          }
        }
        else {

          String untranslatedValue = null;
          //If untranslated value required.
          if (getLoopIndex() > -1) {
            untranslatedValue = getUntranslatedFieldValue(getSourceBean(),
                    getSourceField(), getLoopIndex());
            if (useRaw) {
              Object rawObject = getRawFieldValue(getSourceBean(),
                      getSourceField(), getLoopIndex());
              // Code items keep their untranslated form. Any other object, including null, goes
              // through String.valueOf, so a null raw value becomes the text "null".
              if (rawObject instanceof CodeItem) {
                paramValue = untranslatedValue;
              } else {
                paramValue = String.valueOf(rawObject);
              }
            } else {
              paramValue = untranslatedValue;
            }
          } else {
            paramValue = getUntranslatedFieldValue(getSourceBean(), getSourceField());
          }
        }
      } else if (getSourceParameter() != null && !getSourceParameter().equals("")) {

        // get the value from the submitted request parameter
        RequestHandler rh = RequestHandlerFactory.getRequestHandler(pageContext.getRequest());
        RequestItem ri = rh.getRequestItem(getSourceParameter());

        // A missing request item leaves paramValue null, so no parameter is added unless the
        // parent is a popup.
        if (ri != null) {
          paramValue = ri.getValue();
        }
      } else {

        // use the constant value
        paramValue = getValue();
      }

    // Null values are dropped, except for popup parents, which are always given the name even with
    // a null value.
    if (paramValue != null || linkTag instanceof StandardPopupTag) {
      linkTag.addParameter(getName(), paramValue);
    }

    } catch (Exception e) {
      // Failures in the field lookups and in addParameter are wrapped here. The two
      // ClientTagExceptions above are thrown before the try and propagate unchanged.
      throw new ClientTagException(-111013,
        getClass().getName(), e);
    }

    return SKIP_BODY;
  }

  // Getter/Setter methods
  // ---------------------

  /**
   * Gets the parameter name for this link.
   *
   * @return The name
   */
  public String getName() {

    return name;
  }

  /**
   * Gets the parameter value for this link
   *
   * @return The value
   */
  public String getValue() {

    return value;
  }

  /**
   * Sets the parameter name for this link
   *
   * @param newName
   *          The name.
   */
  public void setName(String newName) {

    name = newName;
  }

  /**
   * Sets the value for this link.
   *
   * @param newValue
   *          The value.
   */
  public void setValue(String newValue) {

    value = newValue;
  }

  /**
   * Sets translate.
   * @param translate "true" if the field value should be translated
   */
  public void setTranslate(String translate) {
    this.translate = translate;
  }

  /**
   * Get translate.
   * @return "true" if the field value should be translated
   */
  private String getTranslate() {
    return translate;
  }
}
