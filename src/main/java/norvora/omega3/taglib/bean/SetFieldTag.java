package norvora.omega3.taglib.bean;

import norvora.omega3.request.RequestException;
import norvora.omega3.request.RequestHandlerFactory;
import norvora.omega3.request.RequestItem;
import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.NorvoraTagSupport;

import javax.servlet.jsp.JspException;

public class SetFieldTag extends NorvoraTagSupport {

  private static final long serialVersionUID = 1L;

  /**
   * @see Tag#doStartTag
   */
  @Override
  public int doStartTag() throws JspException {
    super.doStartTag();
    String value = null;

    // The target is checked before any source is read.
    checkTarget();

    // Order of sources: bean field, then request parameter, then the value attribute. If none
    // applies, null is written to the target.
    if (isValidField(getSourceBean(), getSourceField())) {
      // Copies the untranslated value, not the display form.
      value = getUntranslatedFieldValue(getSourceBean(), getSourceField());
    } else if (getSourceParameter() != null && !(getSourceParameter().equals(""))) {

      try {
        RequestItem ri = RequestHandlerFactory.getRequestHandler(pageContext.getRequest())
          .getRequestItem(getSourceParameter());
        if (ri != null) {
          value = ri.getValue();
        } else if (getSourceParameter().startsWith("psk_")) {
          /*
           * a missing parameter with the packed security key prefix is
           * tolerated; the target field is set to an empty value
           */
          value = "";
        } else {
          // Reports both this class and the missing parameter name.
          throw new ClientTagException(-111015, new String[] { this
            .getClass().getName(), getSourceParameter() });
        }
      } catch (RequestException exception) {
        throw new ClientTagException(-111013, this.getClass().getName(), exception);
      }
    } else if (getValue() != null) {
      value = getValue();
    }
    setFieldValue(getTargetBean(), getTargetField(), value);

    return SKIP_BODY;
  }

  /** the value of the field to set */
  private String value;

  /**
   * Sets the value value for this SetFieldTag.
   *
   * @param newValue
   */
  public void setValue(String newValue) {
    value = newValue;
  }

  /**
   * Gets the value value for this SetFieldTag.
   *
   * @return value
   */
  public String getValue() {
    return value;
  }

}
