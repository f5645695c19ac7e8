package norvora.omega3.taglib;

import norvora.omega3.request.RequestException;
import norvora.omega3.request.RequestHandlerFactory;
import norvora.omega3.request.RequestItem;
import norvora.omega3.security.AccessCheckFactory;
import norvora.omega3.security.SidAccessCache;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.BOPI;
import norvora.util.client.bopi.InternalBOPI;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.common.message.CustomMessageLocalizer;
import norvora.util.common.message.DefaultCustomMessage;
import norvora.util.common.message.MessageException;
import norvora.util.common.util.JavaScriptEscaper;
import norvora.util.common.util.xml.XMLEscaper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * Service class for the type hierarchy of the taglib.
 * 
 */
public abstract class NorvoraTagSupport extends LocalizedTagSupport {

  protected static final String FIELD_NOT_VIEWABLE = "Field.Not.Viewable";

  /**
   * Selected keys prefix for form input name.
   */
  protected static final String SELECTED_KEYS_PREFIX = "psk_";

  // ___________________________________________________________________________  
  private static final long serialVersionUID = 1L;
  // ___________________________________________________________________________
  /**
   * The Java bean for where in the backing bean to find the value. This would
   * be the value displayed on the screen.
   */
  private String sourceBean;
  /**
   * The Java bean property for where in the backing bean to find the value.
   * This would be the value displayed on the screen.
   */
  private String sourceField;
  /**
   * Bean part of the name under which the widget value is posted.
   */
  private String targetBean;
  /**
   * Field part of the name under which the widget value is posted.
   */
  private String targetField;
  /**
   * Set to "true" if the tag is inside a loop and the current loop index
   * should be used to retrieve values.
   */
  private String useLoop;
  /**
   * Holds the message ID for message catalog lookups.
   */
  private String messageID;
  /**
   * Holds the message category for message catalog lookups.
   */
  private String messageCat;
  /**
   * Identifies the bean from which the selection data can be obtained.
   */
  private String selectionSourceBean;
  /**
   * Identifies the property from which the selection data can be obtained.
   */
  private String selectionSourceField;
  /**
   * Name of a request parameter to read a value from.
   */
  private String sourceParameter;
  /**
   * Use this name for the element when an event is posted. Set this when
   * targetBean and targetField is ambiguous.
   */
  private String widgetName;
  /**
   * Buffer into which to write output from the tags. NOT written out on
   * doStartTag() or doEndTag()! Users should use the writeOutput() method since
   * it takes into account writing out the output only if it has not been
   * written before.
   */
  private StringBuffer output;
  /**
   * Index of the first character in the output buffer which has NOT been
   * written out.
   */
  private int outputIndex;
  /**
   * If the useLoop attribute is specified, then this maintains the loop index
   * value.
   */
  private int loopIndex;

  // ___________________________________________________________________________

  /**
   * Get the request parameter.
   * 
   * @return Request parameter
   */
  public String getSourceParameter() {

    return this.sourceParameter;
  }

  // ___________________________________________________________________________

  /**
   * Getter method for the sourceParameter
   * 
   * @return sourceParameter Request parameter value
   */
  public String getSourceParameterValue() {

    // Returns "" rather than null when there is no page context or no request item.
    // getValueFromRequest() returns null in those cases.
    String value = "";
    if (pageContext != null) {
      try {
        final RequestItem ri = RequestHandlerFactory
            .getRequestHandler(this.pageContext.getRequest())
            .getRequestItem(getSourceParameter());
        if (ri == null) {
          value = "";
        } else {
          value = ri.getValue();
        }
      } catch (RequestException e) {
        // Rethrown unchecked because this getter declares no exceptions. Only e.toString() is
        // carried into the new exception.
        throw new RuntimeException(e.toString());
      }
    }
    return value;
  }

  // ___________________________________________________________________________

  /**
   * Prepares the output buffer and the loop index for this tag.
   * 
   * @return SKIP_BODY.
   */
  public int doStartTag() throws JspException {

    super.doStartTag();
    // Clears a widget name cached by createWidgetName() during an earlier use of this handler
    // instance, since containers may reuse tag handlers. The name is then rebuilt from the current
    // target attributes.
    setWidgetName(null);
    // A fresh buffer for each invocation. outputIndex is reset with it so that writeOutput()
    // starts from position 0.
    this.output = new StringBuffer(128); // Typical size of most attributes.
    this.outputIndex = 0;

    /*
     * If it is a repeating layout, we take note of the loop index so that we
     * can use that to pick up the value we need from the Java bean.
     */
    if (getUseLoop() != null && getUseLoop().equals("true")) {
      // Loop mode is enabled only by the exact string "true". "TRUE" or "yes" leave it off.
      this.loopIndex = TagLibUtil.getCurrentLoopIndex(this);
    } else {
      // -1 means "not in a loop". getSortOrderInsert() tests for a value greater than -1.
      this.loopIndex = -1;
    }

    // Tag bodies are never evaluated. Subclasses emit content through the output buffer and
    // writeOutput() instead.
    return Tag.SKIP_BODY;
  }

  // ___________________________________________________________________________

  /**
   * @return Message Catalogue. If the tag has no catalogue,then return
   * <code>null</code>.
   */
  public String getMessageCat() {

    return this.messageCat;
  }

  // ___________________________________________________________________________

  /**
   * @return Message id
   */
  public String getMessageID() {

    return this.messageID;
  }

  // ___________________________________________________________________________

  /**
   * Returns the message from the message catalog identified by the messageCat
   * and messageID attributes of this tag.
   * 
   * @throws ClientTagException
   *           if an unknown message is used or the value can not be retrieved.
   * @return Message that would be displayed
   */
  public String getMessageValue() throws ClientTagException {

    String value = null;

    try {
      // Uses the concrete tag class's loader, so catalogues visible to a subclass's loader are
      // found. A new localizer is made on every call.
      final CustomMessageLocalizer locator
        = new CustomMessageLocalizer(getClass().getClassLoader());

      value = locator.localizeMessage(
          new DefaultCustomMessage(getMessageCat(), getMessageID()),
          getLocale()).getMessage();
    } catch (MessageException e) {
      // The message arguments are the tag class, the message ID and the category, in that order.
      throw new ClientTagException(
          -111007,
          new String[]{getClass().getName(), getMessageID(),
              getMessageCat()}, e);
    }
    return value;
  }

  // ___________________________________________________________________________

  /**
   * Getter method for the selectionSourceBean
   * 
   * @return selectionSourceBean Source bean
   */
  public String getSelectionSourceBean() {

    return this.selectionSourceBean;
  }

  // ___________________________________________________________________________

  /**
   * Getter method for the selectionSourceField
   * 
   * @return selectionSourceField Source field
   */
  public String getSelectionSourceField() {

    return this.selectionSourceField;
  }

  // ___________________________________________________________________________

  /**
   * Getter method for the sourceBean
   * 
   * @return sourceBean Source bean
   */
  public String getSourceBean() {

    return this.sourceBean;
  }

  // ___________________________________________________________________________

  /**
   * Getter method for the sourceField
   * 
   * @return sourceField Source field
   */
  public String getSourceField() {

    return this.sourceField;
  }

  // ___________________________________________________________________________

  /**
   * Get the value of the nested bean's field, as defined by the sourceBean and
   * sourceField attributes of this tag. Note that a request value posted under
   * this tag's widget name overrides the value in the bean.
   * 
   * @throws ClientTagException
   *           if the bean or field cannot be found.
   * @return The String containing the value for this tag, of
   * <code>null</code> if there is no such value.
   */
  protected String getSourceValue() throws ClientTagException {

    // A value posted under this tag's widget name takes precedence over the bean. This lets a page
    // redisplay what the user submitted. As a side effect, the lookup caches the widget name.
    String srcValue = getValueFromRequest();

    if (srcValue != null) {
      return srcValue;
    }

    // An unset or empty sourceBean or sourceField yields null. A bean that is named but not found
    // still throws from getBOPI().
    if (!isValidField(getSourceBean(), getSourceField())) {
      return null;
    }

    return getFieldValue(getSourceBean(), getSourceField());

  }

  // ___________________________________________________________________________

  /**
   * Get the value at the given index of the nested bean's field, as defined by
   * the sourceBean and sourceField attributes of this tag. Note that a request
   * value posted under this tag's widget name overrides the value in the bean.
   * 
   * @throws ClientTagException
   *           if the bean or field cannot be found.
   * @return The String containing the value for this tag, of
   * <code>null</code> if there is no such value.
   */
  protected String getSourceValue(final int index) throws ClientTagException {

    // The index applies only to the bean value. A request value is returned unchanged, whatever
    // the index.
    String srcValue = getValueFromRequest();
    if (srcValue != null) {
      return srcValue;
    }

    if (!isValidField(getSourceBean(), getSourceField())) {
      return null;
    }

    return getFieldValue(getSourceBean(), getSourceField(), index);

  }

  // ___________________________________________________________________________

  /**
   * Get the untranslated value of the nested bean's field, as defined by the
   * sourceBean and sourceField attributes of this tag. A request value posted
   * under this tag's widget name overrides the value in the bean.
   * 
   * @return The String containing the value for this tag, of
   * <code>null</code> if there is no such value.
   * @throws ClientTagException
   *           if the bean or field cannot be found.
   */
  protected String getUntranslatedSourceValue() throws ClientTagException {

    String srcValue = getValueFromRequest();

    if (srcValue != null) {
      return srcValue;
    }

    if (!isValidField(getSourceBean(), getSourceField())) {
      return null;
    }

    return getUntranslatedFieldValue(getSourceBean(), getSourceField());

  }

  // ___________________________________________________________________________

  /**
   * Get the value of the nested bean's field, as defined by the
   * selectionSourceBean and selectionSourceField attributes of this tag.
   * 
   * @return The String containing the value for this tag, of
   * <code>null</code> if there is no such value.
   * @throws ClientTagException
   *           if the bean or field cannot be found.
   */
  protected String getSelectionSourceValue() throws ClientTagException {

    String srcValue = getValueFromRequest();

    if (srcValue != null) {
      return srcValue;
    }

    // An unset selection source yields null here instead of the exception from
    // checkSelectionSource().
    try {
      checkSelectionSource();
    } catch (ClientTagException e) {
      return null;
    }

    return getFieldValue(getSelectionSourceBean(), getSelectionSourceField());

  }

  // ___________________________________________________________________________

  /**
   * Get the untranslated value of the nested bean's field, as defined by the
   * selectionSourceBean and selectionSourceField attributes of this tag.
   * 
   * @return The String containing the value for this tag, of
   * <code>null</code> if there is no such value.
   * @throws ClientTagException
   *           if the bean or field cannot be found.
   */
  protected String getUntranslatedSelectionSourceValue()
      throws ClientTagException {

    String srcValue = getValueFromRequest();

    if (srcValue != null) {
      return srcValue;
    }

    try {
      checkSelectionSource();
    } catch (ClientTagException e) {
      return null;
    }

    return getUntranslatedFieldValue(getSelectionSourceBean(),
        getSelectionSourceField());

  }

  // ___________________________________________________________________________

  /**
   * Get the value of the given field in the given Java bean.
   * 
   * @param beanName
   *          Name of the bean.
   * @param fieldName
   *          Name of the field.
   * @throws ClientTagException
   *           if the bean or field cannot be found.
   * @return Value of the field
   */
  protected String getFieldValue(final String beanName, final String fieldName)
      throws ClientTagException {

    // See if this field exists.
    final BOPI bean = getBOPI(beanName);

    try {
      // The property-index lookup and the read share one try block. A failure in either is
      // reported with the same message and bean/field arguments.
      return bean.getFormattedProperty(bean.getPropertyIndex(fieldName));
    } catch (ClientException e) {
      throw new ClientTagException(
        -110002,
          new String[] {getClass().getName(), beanName, fieldName}, e);
    }
  }

  // ___________________________________________________________________________  

  protected Object getRawFieldValue(final String beanName,
      final String fieldName) throws ClientTagException {

    // The attribute must also implement InternalBOPI. Otherwise this cast throws
    // ClassCastException, not ClientTagException.
    final InternalBOPI bean = (InternalBOPI) getBOPI(beanName);

    try {
      return bean.getRawProperty(bean.getPropertyIndex(fieldName));
    } catch (ClientException e) {
      throw new ClientTagException(
        -110002,
          new String[] {getClass().getName(), beanName, fieldName}, e);
    }
  }

  protected Object getRawFieldValue(final String beanName,
      final String fieldName, final int index) throws ClientTagException {

    final InternalBOPI bean = (InternalBOPI)getBOPI(beanName);
    
    try {
      return bean.getRawProperty(bean.getPropertyIndex(fieldName), index);
    } catch (ClientException e) {
      throw new ClientTagException(
        -110002,
          new String[] {getClass().getName(), beanName, fieldName}, e);
    }
  }

  // ___________________________________________________________________________

  protected PropertyInfo getPropertyInfo(final String beanName,
      final String fieldName) throws ClientTagException {

    final BOPI bean = getBOPI(beanName);

    try {
      return bean.getPropertyInfo(bean.getPropertyIndex(fieldName));
    } catch (ClientException e) {
      throw new ClientTagException(
        -110002,
          new String[] {getClass().getName(), beanName, fieldName}, e);
    }
  }

  // ___________________________________________________________________________

  /**
   * Set the value of the given field in the given Java bean.
   * 
   * @param beanName
   *          Name of the bean.
   * @param fieldName
   *          Name of the field.
   * @param value
   *          The value to set. If null, then the field is set to blank.
   * @throws ClientTagException
   *           if the bean or field cannot be found.
   */
  protected void setFieldValue(final String beanName, final String fieldName,
      String value) throws ClientTagException {

    final BOPI bean = getBOPI(beanName);

    // Null is stored as an empty string, so the bean never receives null from this method.
    if (value == null) {
      value = "";
    }

    try {
      bean.setFormattedProperty(bean.getPropertyIndex(fieldName), value);
    } catch (ClientException e) {
      throw new ClientTagException(
        -110002,
          new String[] {getClass().getName(), beanName, fieldName}, e);
    }
  }

  // ___________________________________________________________________________

  protected String[] getFieldValues(final String beanName,
      final String fieldName) throws ClientTagException {

    final BOPI bean = getBOPI(beanName);

    try {
      return bean.getFormattedProperties(bean.getPropertyIndex(fieldName));
    } catch (ClientException e) {
      throw new ClientTagException(
        -110002,
          new String[] {getClass().getName(), beanName, fieldName}, e);
    }
  }

  // ___________________________________________________________________________

  /**
   * Get the untranslated value of the given field in the given Java bean.
   * 
   * @param beanName
   *          Name of the bean.
   * @param fieldName
   *          Name of the field.
   * @throws ClientTagException
   *           if the bean or field cannot be found.
   * @return Untranslated value of the field
   */
  protected String getUntranslatedFieldValue(final String beanName,
      final String fieldName) throws ClientTagException {

    final BOPI bean = getBOPI(beanName);

    try {
      return bean.getUntranslatedProperty(bean.getPropertyIndex(fieldName));
    } catch (JDEException e) {
      throw new ClientTagException(
        -110002,
          new String[] {getClass().getName(), beanName, fieldName}, e);
    }
  }

  // ___________________________________________________________________________

  protected String[] getUntranslatedFieldValues(final String beanName,
      final String fieldName) throws ClientTagException {

    final BOPI bean = getBOPI(beanName);

    try {
      return bean.getUntranslatedProperties(bean
          .getPropertyIndex(getSourceField()));
    } catch (JDEException e) {
      throw new ClientTagException(
        -110002,
          new String[] {getClass().getName(), beanName, fieldName}, e);
    }
  }

  // ___________________________________________________________________________

  /**
   * Get the value of the given field in the given Java bean.
   * 
   * @param beanName
   *          Name of the bean.
   * @param fieldName
   *          Name of the field.
   * @param index
   *          Index of the value to return
   * @throws ClientTagException
   *           if the bean or field cannot be found.
   * @return Value of the field
   */
  protected String getFieldValue(final String beanName,
      final String fieldName, final int index) throws ClientTagException {

    final BOPI bean = getBOPI(beanName);

    try {
      return bean.getFormattedProperty(bean.getPropertyIndex(fieldName), index);
    } catch (ClientException e) {
      throw new ClientTagException(
        -110002,
          new String[] {getClass().getName(), beanName, fieldName}, e);
    }
  }

  // ___________________________________________________________________________

  /**
   * Get the untranslated value of the given field in the given Java bean.
   * 
   * @param beanName
   *          Name of the bean.
   * @param fieldName
   *          Name of the field.
   * @param index
   *          Index of the value to return
   * @throws ClientTagException
   *           if the bean or field cannot be found.
   * @return Untranslated value of the field
   */
  protected String getUntranslatedFieldValue(final String beanName,
      final String fieldName, final int index) throws ClientTagException {

    final BOPI bean = getBOPI(beanName);

    try {
      return bean.getUntranslatedProperty(bean.getPropertyIndex(fieldName),
          index);
    } catch (JDEException e) {
      throw new ClientTagException(
        -110002,
          new String[] {getClass().getName(), beanName, fieldName}, e);
    }
  }

  // ___________________________________________________________________________

  /**
   * Find and return a BOPI object from the pageContext.
   * 
   * @throws ClientTagException
   *           if no bean with the given name is found.
   * @return BOPI object located in the page context
   */
  protected BOPI getBOPI(String beanName) throws ClientTagException {

    // findAttribute searches the page, request, session and application scopes, in that order. An
    // attribute of another type under this name fails the cast with ClassCastException.
    final BOPI bean = (BOPI) this.pageContext.findAttribute(beanName);

    if (bean == null) {
      throw new ClientTagException(
        -110001, new String[] {
          getClass().getName(), beanName});
    }
    return bean;
  }

  // ___________________________________________________________________________

  /**
   * Get the sort order of the source field at the given index.
   * 
   * @param beanName
   *          Name of the bean to use.
   * @param fieldName
   *          Field within the bean, used in the error message.
   * @param index
   *          Index of the value.
   * @throws ClientTagException
   *           if the bean or field cannot be found.
   * @return sort order of this bean property.
   */
  protected int getBOPISortOrder(String beanName, String fieldName,
      int index) throws ClientTagException {

    final BOPI bean = getBOPI(beanName);

    try {
      return bean.getSortOrder(bean.getPropertyIndex(getSourceField()),
          index);
    } catch (ClientException e) {
      throw new ClientTagException(
        -110002,
          new String[] {getClass().getName(), beanName, fieldName}, e);
    }

  }

  // ___________________________________________________________________________

  /**
   * Gets the sort order to insert into the source form.
   * 
   * @throws ClientTagException
   *           If something goes wrong whilst getting the sort order for the
   *           current source value.
   * @return Text to append to the jsp.
   */
  protected String getSortOrderInsert() throws ClientTagException {

    String result = "";

    // Written only in loop mode. Example: at loop index 2, where the field's sort order is 5, the
    // result is <span title="5"><!----></span>.
    if (getLoopIndex() > -1) {
      // I am in a loop so I know the sort order, write it all out.
      result = "<span title=\"" + getBOPISortOrder(getSourceBean(),
          getSourceField(), getLoopIndex()) + "\"><!----></span>";
    }
    
    return result;
  }

  // ___________________________________________________________________________

  /**
   * Ensures that the values that describe the set of options that may be
   * selected by the user have been set correctly. These are the
   * selectionSourceBean and selectionSourceField parameter of the tag.
   * 
   * @throws ClientTagException
   *           if either or both values are <code>null</code> or empty.
   */
  public void checkSelectionSource() throws ClientTagException {

    // Throws only when the bean/field combination fails isValidField(). It does not check that the
    // bean or field exists.
    if (!isValidField(getSelectionSourceBean(), getSelectionSourceField()))
      throw new ClientTagException(
        -111001,
          getClass().getName());

  }

  // ___________________________________________________________________________

  /**
   * Ensures that the source value for this tag has been set correctly. This
   * will be the sourceBean and sourceField parameter of the tag.
   * 
   * @throws ClientTagException
   *           if either or both values are <code>null</code> or empty.
   */
  protected void checkSource() throws ClientTagException {

    if (!isValidField(getSourceBean(), getSourceField()))
      throw new ClientTagException(
        -111000,
          getClass().getName());
  }

  // ___________________________________________________________________________

  /**
   * Checks that a bean/field name combination is valid for use in a widget.
   * 
   * @param beanName
   *          Name of the bean
   * @param fieldName
   *          Name of the field within the bean
   * @return true - is a valid bean/field name combination. else - false
   */
  protected boolean isValidField(String beanName, String fieldName) {

    // Null and "" are both rejected. A whitespace-only name passes; for example (" ", "x") counts
    // as valid.
    return !(beanName == null || beanName.equals("") || fieldName == null || fieldName
        .equals(""));

  }

  // ___________________________________________________________________________

  /**
   * Ensures that the values for the targetBean and targetField have been
   * defined correctly.
   * 
   * @throws ClientTagException
   *           if either or both values are <code>null</code> or empty.
   */
  protected void checkTarget() throws ClientTagException {

    if (!isValidField(getTargetBean(), getTargetField())) {
      throw new ClientTagException(
        -111002,
  
        getClass().getName());
    }
  }

  // ___________________________________________________________________________

  /**
   * Get the string values selected for the repeating attribute described by the
   * sourceBean and sourceField attributes of this tag. Each string has been
   * formatted according to the format associated with the descriptor for the
   * associated Java attribute.
   * 
   * @throws ClientTagException
   *           if the bean or field cannot be found.
   * @return String[] of values for this tag. <code>null</code> if there is no
   * such value.
   */
  protected String[] getSourceValues() throws ClientTagException {

    // First check that the values are set correctly.
    try {
      // Unset attributes give null rather than an exception. A missing bean or field still throws
      // from getFieldValues().
      checkSource();
    } catch (ClientTagException e) {
      return null;
    }

    return getFieldValues(getSourceBean(), getSourceField());
  }

  // ___________________________________________________________________________

  /**
   * Get the untranslated string values selected for the repeating attribute
   * described by the sourceBean and sourceField attributes of this tag.
   * 
   * @throws ClientTagException
   *           if the bean or field cannot be found.
   * @return String[] of values for this tag. null if there is no such value.
   */
  protected String[] getUntranslatedSourceValues() throws ClientTagException {

    // First check that the values are set correctly.
    try {
      checkSource();
    } catch (ClientTagException e) {
      return null;
    }

    return getUntranslatedFieldValues(getSourceBean(), getSourceField());
  }

  // ___________________________________________________________________________

  /**
   * Getter method for the targetBean
   * 
   * @return targetBean Bean in the Java class
   */
  public String getTargetBean() {

    return this.targetBean;
  }

  // ___________________________________________________________________________

  /**
   * Getter method for the useLoop
   * 
   * @return useLoop
   */
  public String getUseLoop() {

    return this.useLoop;
  }

  // ___________________________________________________________________________

  /**
   * Getter method for the targetField
   * 
   * @return targetField Property of the Java bean
   */
  public String getTargetField() {

    return this.targetField;
  }

  // ___________________________________________________________________________

  /**
   * Setter method for the message catalog of the tag.
   * 
   * @param messageCat
   *          Message catalog
   */
  public void setMessageCat(final String messageCat) {

    this.messageCat = messageCat;
  }

  // ___________________________________________________________________________

  /**
   * Setter method for the message ID of the tag.
   * 
   * @param messageID
   *          Message ID
   */
  public void setMessageID(final String messageID) {

    this.messageID = messageID;
  }

  // ___________________________________________________________________________

  /**
   * Setter method for the selectionSourceBean of the tag.
   * 
   * @param selectionSourceBean
   *          Bean in the Java class
   */
  public void setSelectionSourceBean(final String selectionSourceBean) {

    this.selectionSourceBean = selectionSourceBean;
  }

  // ___________________________________________________________________________

  /**
   * Setter method for the selectionSourceField of the tag.
   * 
   * @param selectionSourceField
   *          Property of the Java bean
   */
  public void setSelectionSourceField(final String selectionSourceField) {

    this.selectionSourceField = selectionSourceField;
  }

  // ___________________________________________________________________________

  /**
   * Setter method for the sourceBean of the tag.
   * 
   * @param sourceBean
   *          Bean in the Java class
   */
  public void setSourceBean(final String sourceBean) {

    this.sourceBean = sourceBean;
  }

  // ___________________________________________________________________________

  /**
   * Setter method for the sourceField of the tag.
   * 
   * @param sourceField
   *          Property of the Java bean
   */
  public void setSourceField(final String sourceField) {

    this.sourceField = sourceField;
  }

  // ___________________________________________________________________________

  /**
   * Setter method for the sourceParameter
   * 
   * @param setSourceParameter
   *          Request parameter
   */
  public void setSourceParameter(final String setSourceParameter) {

    this.sourceParameter = setSourceParameter;
  }

  // ___________________________________________________________________________

  /**
   * Setter method for the targetBean
   * 
   * @param targetBean
   *          Bean in the Java class
   */
  public void setTargetBean(final String targetBean) {

    this.targetBean = targetBean;
  }

  // ___________________________________________________________________________

  /**
   * Setter method for the targetField
   * 
   * @param targetField
   *          Property of the Java bean
   */
  public void setTargetField(final String targetField) {

    this.targetField = targetField;
  }

  // ___________________________________________________________________________

  /**
   * Setter method for the useLoop
   * 
   * @param useLoop
   *          use loop index
   */
  public void setUseLoop(final String useLoop) {

    this.useLoop = useLoop;
  }

  // ___________________________________________________________________________

  /**
   * Gets the value posted under this tag's widget name, first from the
   * request items and then from the request parameters.
   * 
   * @return Value from the request, or <code>null</code> if there is none.
   */
  protected String getValueFromRequest() {

    String value = null;
    if (pageContext != null) {
      try {
        // createWidgetName() caches the name, so the first lookup fixes the widget name for the
        // rest of this invocation.
        final RequestItem ri = RequestHandlerFactory
            .getRequestHandler(this.pageContext.getRequest())
            .getRequestItem(createWidgetName());
        if (ri != null) {
          value = ri.getValue();
        } else {
          // Request items take precedence. The raw request parameter is read only when no item
          // exists under the widget name. The result is null if neither has a value or there is no
          // page context.
          value = this.pageContext.getRequest().getParameter(
            createWidgetName());
        }
      } catch (RequestException e) {
        throw new RuntimeException(e.toString());
      }
    }
    return value;
  }

  public String createWidgetName() {

    // Example: targetBean "cust" and targetField "name" give "__o3fwp.cust.name".
    return createWidgetName("__o3fwp");
  }

  /**
   * An explicit or previously cached widget name wins and the prefix is ignored. A second call
   * with a different prefix returns the name built by the first call.
   */
  protected final String createWidgetName(String prefix) {

    // For certain fields, we need bypass the widgetname creation.
    if (getWidgetName() != null && !getWidgetName().equals(""))
      return getWidgetName();

    StringBuffer paramName = new StringBuffer("");

    if (isValidField(getTargetBean(), getTargetField())) {

      paramName.append(prefix);
      paramName.append(".");
      paramName.append(getTargetBean());
      paramName.append(".");
      paramName.append(getTargetField());
    } else {
      // Every tag whose target is invalid gets this same fixed name, and it is cached like any
      // other.
      paramName.append("InvalidFormWidget");
    }

    // cache this name in the current tag in case we have to access it.
    setWidgetName(paramName.toString());
    return getWidgetName();
  }

  /**
   * Builds the parameter name for the target bean and field without caching
   * it as the widget name.
   * 
   * @param prefix
   *          Prefix for the element
   * @return The parameter name
   */
  protected final String createUsedName(String prefix) {

    // Same format as createWidgetName(String), but any widget name already set is ignored and the
    // result is not cached.
    StringBuffer paramName = new StringBuffer("");

    if (isValidField(getTargetBean(), getTargetField())) {

      paramName.append(prefix);
      paramName.append(".");
      paramName.append(getTargetBean());
      paramName.append(".");
      paramName.append(getTargetField());
    } else {
      paramName.append("InvalidFormWidget");
    }

    return paramName.toString();
  }

  // ___________________________________________________________________________

  /**
   * Getter method for the widget name of this tag.
   * 
   * @return widgetName Widget name
   */
  public String getWidgetName() {

    return this.widgetName;
  }

  // ___________________________________________________________________________
  /**
   * Setter method for the widgetName of the tag.
   * 
   * @param element
   *          DCL element
   */
  public void setWidgetName(final String element) {

    this.widgetName = element;
  }

   // ___________________________________________________________________________

  /**
   * Include the given text in the body of the tag. This method is only valid
   * until the end of the doEndTag() method, after which any changes will be
   * ignored.
   * 
   * @param text
   *          Text to add to the tag body
   */
  public void appendText(final String text) {
    // The buffer is created in doStartTag(), so this method must not be called before it.
    this.output.append(text);
  }

  
  // ___________________________________________________________________________

  /**
   * Include the given text in the body of the tag, escaped for XML.
   * 
   * If you are not sure whether the content will contain xml special characters
   * then use this method instead of appendText.
   * 
   * @param text
   *          Text to add to the tag body
   */
  public void appendUnsafeText(final String text) {
    this.output.append(XMLEscaper.escapeXML(text));
  }

  // ___________________________________________________________________________

  /**
   * Appends the text escaped and also stores it, escaped for JavaScript, as a
   * page context attribute.
   * 
   * @param text
   *          Value to store.
   */
  public void appendControlledValue(final String text) {
    // The page attribute receives the original text escaped for JavaScript, not the XML-escaped
    // form. It is page scoped, and each call overwrites it.
    appendUnsafeText(text);
    if (this.pageContext != null) {
      this.pageContext
          .setAttribute("norvora.dcl.val", JavaScriptEscaper.escapeText(
            text, true));
    }
  }

  // ___________________________________________________________________________

  /**
   * Append any saved output to the tag. This is from what has been added to the
   * output buffer since the last call to this method.
   * 
   * @throws ClientTagException
   *           Thrown if outputting the buffer results in an IOException
   *           condition.
   */
  public void writeOutput() throws ClientTagException {

    // Only the part not yet written is printed. A second call with no new text prints nothing.
    if (this.output.length() > this.outputIndex) {
      try {
        this.pageContext.getOut().print(this.output.substring(this.outputIndex));
        // Advanced only after print succeeds. After an IOException, the same text is attempted
        // again on the next call.
        this.outputIndex = this.output.length();
      } catch (IOException e) {
        throw new ClientTagException(
            -111013,
            getClass().getName(), e);
      }
    }
  }

  // ___________________________________________________________________________

  /**
   * Getter method for the loop index of this tag.
   * 
   * @return loopIndex Loop index
   */
  public int getLoopIndex() {

    return this.loopIndex;
  }

  // ___________________________________________________________________________

  /**
   * Setter method for the loopIndex of this tag.
   * 
   * @param index
   *          Loop index
   */
  public void setLoopIndex(final int index) {

    this.loopIndex = index;
  }

  // ___________________________________________________________________________

  /**
   * Checks whether the current user may see the source field of the given
   * bean. Results are cached per security identifier in the session.
   * 
   * @param bean
   * @return Returns if security check passed.
   * @throws ClientTagException
   */
  protected boolean passFieldLevelSecurity(BOPI bean)
      throws ClientTagException {

    try {
      final String beanClassName = bean.getClass().getName();

      // The bean class name must have a '.' and then a later '_'. The operation name is the text
      // between the last '.' and the last '_'. Example: "a.b.GetCustomer_Bean" gives
      // "GetCustomer". A class without a package is rejected.
      final int lastPeriod = beanClassName.lastIndexOf('.');
      final int lastUnderscore = beanClassName.lastIndexOf('_');
      if (lastUnderscore == -1 || lastPeriod == -1
          || lastPeriod >= lastUnderscore)
        throw new ClientTagException(
          -110011, beanClassName);
      final String operationName = beanClassName.substring(lastPeriod + 1,
          lastUnderscore);

      // field name needs to be .-separated, no more $..
      final String fieldName = getSourceField().replace('$', '.');
      // Example: operation "GetCustomer" and sourceField "addr$city" give the key
      // "GetCustomer.addr.city".
      final String lookupKey = operationName + '.' + fieldName;
      String sid = AccessCheckFactory.getInstance().checkRestriction(
        lookupKey);

      // Is there a security entry for the field?
      if (sid == null)
        // If there isn't an entry, treat it as permitted.
        return true;

      // Otherwise, we need to check if the user has access
      // using a cache MAP object in the session to make performance
      // easier later.

      // renews the map after a reload of the client security caches
      new SidAccessCache(pageContext.getSession());
      Map sidAccessCache = (Map) pageContext.getSession().getAttribute(
        "__o3rpu__AccessRightsCache");
      // The cache is created lazily for each session. It is keyed by sid, so every field sharing a
      // sid shares one result.
      if (sidAccessCache == null) {
        sidAccessCache = new HashMap(100);
        pageContext.getSession().setAttribute(
          "__o3rpu__AccessRightsCache", sidAccessCache);
      }

      Boolean hasAccess = (Boolean) sidAccessCache.get(sid);

      if (hasAccess == null) {
        // Both grants and denials are cached. A sid is not checked again until the cache is
        // renewed.
        hasAccess = AccessCheckFactory.getInstance().checkSid(sid);
        sidAccessCache.put(sid, hasAccess);
      }

      return hasAccess.booleanValue();

    } catch (JDEException e) {
      throw new ClientTagException(
        -111013,
          getClass().getName(), e);
    }
  }
}
