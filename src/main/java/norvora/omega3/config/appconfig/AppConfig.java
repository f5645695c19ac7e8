package norvora.omega3.config.appconfig;

/**
 * JavaBean class for Application configuration.
 *
 * Includes
 * <ul>
 * <li> static contents server setting
 * <li> address configuration beans
 * <li> help configuration
 * </ul>
 */
public class AppConfig {

  /**
   * Most settings are held as the raw strings from configuration; their getters supply a default
   * string when a setting is unset and do not normalise case.
   */
  private StaticContentServer staticContentServer;

  private AddressConfig addressConfig;

  private String fieldErrorIndicator;
  private String listRowCount;
  private String languageSelection;
  private String errorPage;
  private String applicationErrorPage;
  private String systemErrorPage;
  private String recentItemErrorPage;

  private String appendColon;
  private String contextPanelSplitter;
  private String autoComplete;
  private String smartPanelSplitter;
  private String hideConditionalLinks;
  private String securityCheckOnPageLoad;
  private String enableSelectAllCheckbox;

  private String transferListsMode;

  private HelpConfig helpConfig;

  /**
   * Set the StaticContentServer for this AppConfig object.
   *
   * @param staticContentServer the StaticContentServer to set
   */
  public void setStaticContentServer(StaticContentServer staticContentServer) {
    this.staticContentServer = staticContentServer;
  }

  /**
   * Get the StaticContentServer.
   *
   * @return the StaticContentServer
   */
  public StaticContentServer getStaticContentServer() {
    return staticContentServer;
  }

  /**
   * This method gets the javabean AddressConfig object
   *
   * @return AddressConfig   the address configuration
   */
  public AddressConfig getAddressConfig() {
    return addressConfig;
  }

  /**
   * This method sets the javabean AddressConfig object
   *
   * @param configuration   the address configuration
   */
  public void setAddressConfig(AddressConfig configuration) {
    addressConfig = configuration;
  }

  /**
   * Get the Field Error Indicator
   *
   * @return String -  the field error indicator.
   */
  public String getFieldErrorIndicator() {
    // Returns "FALSE" when unset without storing it, so the field stays null.
    if (fieldErrorIndicator == null)
      return "FALSE";
    return fieldErrorIndicator;
  }

  /**
   * Set the Field Error Indicator.
   *
   * @param string  the field error indicator to set
   */
  public void setFieldErrorIndicator(String string) {
    this.fieldErrorIndicator = string;
  }

  /**
   * Get the List Row Count
   *
   * @return String - the list row count
   */
  public String getListRowCount() {
    // When unset, "FALSE" is written back to the field on first read; a later setter still
    // overrides it.
    if (listRowCount == null)
      listRowCount = "FALSE";
    return listRowCount;
  }

  /**
   * Set the List Row Count
   *
   * @param string  the list row count to set.
   */
  public void setListRowCount(String string) {
    this.listRowCount = string;
  }

  /**
   * Add the address configuration object to this AppConfig
   *
   * @param addressConfig the address configuration
   */
  public void addAddressConfig(AddressConfig addressConfig) {
    // Writes the same field as setAddressConfig, so whichever is called last wins.
    this.addressConfig = addressConfig;
  }

  /**
   * Get the Language Selection
   *
   * @return String - the language selection
   */
  public String getLanguageSelection() {
    if (languageSelection == null)
      return "FALSE";
    return languageSelection;
  }

  /**
   * Set the Language Selection
   * @param languageSelection the languageSelection to set
   */
  public void setLanguageSelection(String languageSelection) {
    this.languageSelection = languageSelection;
  }

  /**
   * Get the Error Page
   *
   * @return String - the error page.
   */
  public String getErrorPage() {
    // The error page settings have no default and return null when unset.
    return errorPage;
  }

  /**
   * Set the error page.
   *
   * @param errorPage  the error page to set.
   */
  public void setErrorPage(String errorPage) {
    this.errorPage = errorPage;
  }

  /**
   * Get the System Error Page
   *
   * @return String - the system error page.
   */
  public String getSystemErrorPage() {
    return systemErrorPage;
  }

  /**
   * Set the system error page.
   *
   * @param errorPage  the system error page to set.
   */
  public void setSystemErrorPage(String errorPage) {
    this.systemErrorPage = errorPage;
  }

  /**
   * Get the Recent Item Error Page
   *
   * @return String - the recent item error page.
   */
  public String getRecentItemErrorPage() {
    return recentItemErrorPage;
  }
  /**
   * Set the recent item error page.
   *
   * @param errorPage  the recent item error page to set.
   */
  public void setRecentItemErrorPage(String errorPage) {
    this.recentItemErrorPage = errorPage;
  }

  /**
   * Get the Application Error Page
   *
   * @return String - the application error page.
   */
  public String getApplicationErrorPage() {
    return applicationErrorPage;
  }

  /**
   * @param errorPage the application error page to set.
   */
  public void setApplicationErrorPage(String errorPage) {
    this.applicationErrorPage = errorPage;
  }

  /**
   * Get the append colon property.
   *
   * @return String - the append colon property.
   */
  public String getAppendColon() {
    // Like listRowCount, the "FALSE" default is stored on first read.
    if (appendColon == null)
      appendColon = "FALSE";
    return appendColon;
  }

  public void setContextPanelSplitter(String contextPanelSplitter) {
    this.contextPanelSplitter = contextPanelSplitter;
  }

  /**
   * Defaults to "FALSE", stored on first read.
   */
  public String getContextPanelSplitter() {
    if (contextPanelSplitter == null)
      contextPanelSplitter = "FALSE";
    return contextPanelSplitter;
  }

  /**
   * @param autoComplete the autoComplete to set
   */
  public void setAutoComplete(String autoComplete) {
    this.autoComplete = autoComplete;
  }

  /**
   * @return the autoComplete
   */
  public String getAutoComplete() {
    if (autoComplete == null)
      autoComplete = "FALSE";
    return autoComplete;
  }

  /**
   * @param smartPanelSplitter the smartPanelSplitter to set
   */
  public void setSmartPanelSplitter(String smartPanelSplitter) {
    this.smartPanelSplitter = smartPanelSplitter;
  }

  /**
   * @return smartPanelSplitter the smartPanelSplitter
   */
  public String getSmartPanelSplitter() {
    // Unlike most flags, this one defaults to "TRUE", stored on first read.
    if(smartPanelSplitter == null)
      smartPanelSplitter = "TRUE";
    return smartPanelSplitter;
  }

  /**
   * Set the append colon property.
   *
   * @param appendColon  the append colon property to set.
   */
  public void setAppendColon(String appendColon) {
    this.appendColon = appendColon;
  }

  /**
   * @param hideConditionalLinks the hideConditionalLinks to set
   */
  public void setHideConditionalLinks(String hideConditionalLinks) {
    this.hideConditionalLinks = hideConditionalLinks;
  }

  /**
   * @return hideConditionalLinks the hideConditionalLinks
   */
  public String getHideConditionalLinks() {
    // Defaults to "TRUE", stored on first read.
    if(hideConditionalLinks == null)
      hideConditionalLinks = "TRUE";
    return hideConditionalLinks;
  }

  /**
   * get Security check on page load configuration setting.
   * @return String - security check on page load value.
   */
  public String getSecurityCheckOnPageLoad() {

    // Defaults to "TRUE" when unset, without storing it.
    if(securityCheckOnPageLoad==null){
      return "TRUE";
    }

    return securityCheckOnPageLoad;
  }

  /**
   * Set security check on page load.
   *
   * @param securityCheckOnPageLoad
   *            whether or not security check on page load will be performed or
   *            not
   */
  public void setSecurityCheckOnPageLoad(String securityCheckOnPageLoad) {
    this.securityCheckOnPageLoad = securityCheckOnPageLoad;
  }

  /**
   * Retrieve the enable Select All checkbox property
   *
   * @return Enable Select All checkbox property
   */
  public String getEnableSelectAllCheckbox() {
    // Defaults to "FALSE" when unset, without storing it.
    if(enableSelectAllCheckbox == null)
      return "FALSE";
    return enableSelectAllCheckbox;
  }

  /**
   * Set the enable Select All checkbox property
   *
   * @param enableSelectAllCheckbox  Enable Select All checkbox property
   */
  public void setEnableSelectAllCheckbox(String enableSelectAllCheckbox) {
    this.enableSelectAllCheckbox = enableSelectAllCheckbox;
  }

  /**
   * Return the Transfer List mode property
   *
   * @return Transfer List mode
   */
  public String getTransferListsMode() {
    // Defaults to "FALSE" when unset, without storing it.
    if (transferListsMode == null)
      return "FALSE";
    return transferListsMode;
  }

  /**
   * Set the Transfer List mode property
   * 
   * @param transferListsMode
   *          Transfer List mode
   */
  public void setTransferListsMode(String transferListsMode) {
    this.transferListsMode = transferListsMode;
  }

  /**
   * Returns null when no help configuration has been set.
   */
  public HelpConfig getHelpConfig() {
    return helpConfig;
  }

  public void setHelpConfig(HelpConfig helpConfig) {
    this.helpConfig = helpConfig;
  }
}
