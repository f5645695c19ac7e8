package norvora.omega3.taglib;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.ClientException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * SetConditionalDisplayValue The SetConditionalDisplayValue tag is used to set
 * the conditional display value for the specified parameter on the specified
 * bean.
 * 
 */
public class SetConditionalDisplayValue
  extends NorvoraTagSupport {

  /**
   * Serial version UID for serialization.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Name of the bean that contains the conditionally displayed field
   */
  private String beanName;

  /**
   * Name of the conditionally displayed field
   */
  private String fieldName;

  /**
   * Create a new SetConditionalDisplayValue
   */
  public SetConditionalDisplayValue() {

    super();
  }

  /**
   * @see javax.servlet.jsp.tagext.Tag#doStartTag()
   */
  @Override
  public int doStartTag()
      throws JspException {

    // The base start logic runs, but its return value is ignored. This tag always skips its body.
    super.doStartTag();
    // Get the bean that contains the field
    TextHelper textHelper = (TextHelper) this.pageContext
        .findAttribute(getBeanName());
    // If the bean doesn't exist then the field must be excluded (otherwise the
    // bean would be set from the conditional display parameters)
    if (textHelper == null) {
      // The result is always a page-scope string, "true" or "false". A missing bean always gives
      // "false".
      pageContext.setAttribute("value", "false");
      return Tag.SKIP_BODY;
    }
    try {
      int index = textHelper.getPropertyIndex(getFieldName());
      // A list ID above 0 marks a list field, which is read at the index of the nearest enclosing
      // LoopTag. Without a LoopTag, a ClientTagException is thrown.
      if (textHelper.getPropertyInfo(index).getListID() > 0) {
        // Boolean.valueOf accepts only "true" in any case. Any other field value, including null,
        // stores "false".
        pageContext.setAttribute("value", Boolean.valueOf(textHelper
            .getListFieldValue(getFieldName(),
              ((TagLibUtil.getCurrentLoopIndex(this)))))
          .toString());
      } else {
        pageContext.setAttribute("value", Boolean.valueOf(textHelper
            .getFieldValue(getFieldName())).toString());
      }
    } catch (ClientException e) {
      // Property and field lookup failures are wrapped with this class name as context.
      throw new ClientTagException(-111013,
        this.getClass().getName(), e);
    }

    return Tag.SKIP_BODY;
  }

  /**
   * Returns the beanName
   * 
   * @return the beanName
   */
  public String getBeanName() {

    return beanName;
  }

  /**
   * The beanName to set
   * 
   * @param beanName
   *          the beanName to set
   */
  public void setBeanName(String beanName) {

    this.beanName = beanName;
  }

  /**
   * Returns the fieldName
   * 
   * @return the fieldName
   */
  public String getFieldName() {

    return fieldName;
  }

  /**
   * The fieldName to set
   * 
   * @param fieldName
   *          the fieldName to set
   */
  public void setFieldName(String fieldName) {

    this.fieldName = fieldName;
  }

}
