package norvora.omega3.config.appconfig;

import norvora.omega3.util.CDEJResources;
import norvora.util.client.Trace;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.Rule;
import org.apache.commons.digester.RulesBase;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses the application XML once and serves its settings. The instance getters read through the
 * shared instance, so getInstance(InputStream) must have run before they are called.
 */
public class NorvoraConfig {

  private static NorvoraConfig norvoraConfigInstance;

  private AppConfig appConfig;

  private Digester digester;

  /**
   * InputStream constructor is protected to hide it from outside. This
   * enable the use of getInstance() to be invoked to create a NorvoraConfig
   * object <br/> <br/>
   * The input stream is parsed and always closed here, whether or not
   * loading succeeds.
   * 
   * @param inStream
   *          the XML application configuration to parse
   */
  protected NorvoraConfig(InputStream inStream) {

    try {
      Trace.debug(
        "norvora.omega3.config.appconfig.NorvoraConfig.init2");
      digester = new Digester();
      // A pattern that ends with '/' names no element: its rules stay unused.
      digester.setRules(new RulesBase() {
        @Override
        public void add(String pattern, Rule rule) {
          // For example, "APP_CONFIG/" is dropped here, while "APP_CONFIG/LIST_ROW_COUNT" is kept.
          if (!pattern.endsWith("/")) {
            super.add(pattern, rule);
          }
        }
      });
      // No DTD check is made, and elements with no registered rule are passed over rather than
      // rejected.
      digester.setValidating(false);
      // This rule must stay first. It pushes the root AppConfig that the property setters and the
      // ERROR_PAGE rule write to, and that parse returns.
      digester.addObjectCreate("APP_CONFIG", AppConfig.class);

      doStaticContentDigesterConfig();
      doAddressDigesterConfig();
      doErrorImageFieldIndicator();
      doListRowCount();
      doLanguageSelection();
      doAppendColon();
      doHideConditionalLinks();
      doSecurityCheckConfig();
      doEnableSelectAllCheckboxConfig();
      doTransferLists();
      doErrorPage();
      doContextPanelSplitter();
      doSmartPanelSplitter();
      doAutoComplete();
      doHelpConfiguration();

      // Returns the root object, which is the AppConfig created for APP_CONFIG.
      appConfig = (AppConfig) digester.parse(inStream);

    } catch (IOException ioe) {
      Trace.debug(
        "norvora.omega3.config.appconfig.NorvoraConfig.loadfailure", ioe
          .toString());
      // Load and parse failures reach callers as unchecked exceptions that carry the cause, so
      // getInstance declares no checked exception.
      throw new RuntimeException(CDEJResources.getProperty(
        "norvora.omega3.i18n.DebugText",
        "norvora.omega3.config.appconfig.NorvoraConfig.loadfailure2"), ioe);
    } catch (SAXException saxe) {
      Trace.debug(
        "norvora.omega3.config.appconfig.NorvoraConfig.parseerror", saxe.toString());
      throw new RuntimeException(CDEJResources.getProperty(
        "norvora.omega3.i18n.DebugText",
        "norvora.omega3.config.appconfig.NorvoraConfig.parseerror2"), saxe);
    } finally {
      // A failure to close the stream is only traced, so it never replaces the load result or an
      // exception already under way.
      try {
        if (inStream != null) {
          inStream.close();
        }
      } catch (Exception e) {
        Trace.debug(
          "norvora.omega3.config.appconfig.NorvoraConfig.close", e.toString());
      }
    }
  }

  /**
   * getInstance() method which creates NorvoraConfig using 'XML'
   * inputStream, if no instance exists yet.
   * 
   * @param inStream
   *          the XML application configuration to parse
   * @return norvoraConfigInstance
   */
  public static NorvoraConfig getInstance(InputStream inStream) {
    // Only the first stream is parsed. On later calls the given stream is neither read nor closed
    // here.
    if (norvoraConfigInstance == null) {
      norvoraConfigInstance = new NorvoraConfig(inStream);
    }
    return norvoraConfigInstance;
  }

  /**
   * static getInstance() method.
   * 
   * @return norvoraConfigInstance, or null if it has not been created yet
   */
  public static NorvoraConfig getInstance() {
    // When nothing has been loaded yet, this traces and returns null instead of throwing.
    if (norvoraConfigInstance == null) {
      errorMessage();
      return null;
    }
    return norvoraConfigInstance;
  }

  public StaticContentServer getStaticContentServer() {
    StaticContentServer staticServer = norvoraConfigInstance.appConfig
      .getStaticContentServer();

    if (norvoraConfigInstance == null) {
      errorMessage();
      return null;
    }
    
    // A missing STATIC_CONTENT_SERVER element, or one with no URL child, yields a server whose url
    // is "..".
    if (staticServer == null || staticServer.getUrl() == null){
      // Fall back to a relative default URL
      staticServer = new StaticContentServer();
      staticServer.setUrl("..");
    }
    
    return staticServer;
  }

  /**
   * Method to access the Address configuration.
   * 
   * @return the address configuration from application config file.
   */
  public AddressConfig getAddressConfig() {
    AddressConfig addrConf = norvoraConfigInstance.appConfig
      .getAddressConfig();

    if (norvoraConfigInstance == null) {
      errorMessage();
      return null;
    }
    return addrConf;
  }

  /**
   * Method to access the fieldError indicator mode.
   * 
   * @return the field error indicator from application config file.
   */
  public String getFieldErrorIndicator() {
    return norvoraConfigInstance.appConfig.getFieldErrorIndicator();
  }

  /**
   * Method to access the List Row Count.
   * 
   * @return the List Row Count from application config file.
   */
  public String getListRowCount() {
    return norvoraConfigInstance.appConfig.getListRowCount();
  }

  /**
   * Traces that the NorvoraConfig instance has not been created.
   */
  public static void errorMessage() {
    Trace.debug(
      "norvora.omega3.config.appconfig.NorvoraConfig.init");
  }

  /**
   * This method is to configure address digester. The address
   * configuration will have an expected file format/sample
   * 
   * <pre>
   * 
    <ADDRESS_CONFIG>

    <LOCALE_MAPPING LOCALE="en_US" ADDRESS_FORMAT_NAME="US_ADDRESS"/>
    <LOCALE_MAPPING LOCALE="en_GB" ADDRESS_FORMAT_NAME="GB_ADDRESS"/>
    
    <ADDRESS_FORMAT NAME="UK_ADDRESS" DESCRIPTION="UK Address Format" COUNTRY_CODE="UK">
       <ADDRESS_ELEMENT NAME="line1" LABEL="line1 label" MANDATORY="false" CONDITIONAL_MANDATORY="true" CODETABLE="AddressLine1"/>
       <ADDRESS_ELEMENT NAME="line2" LABEL="line2 label" MANDATORY="false" CONDITIONAL_MANDATORY="false" CODETABLE="AddressLine2"/>
    </ADDRESS_FORMAT>
    
    <ADDRESS_FORMAT NAME="US_ADDRESS" DESCRIPTION="US Address Format" COUNTRY_CODE="US">
       <ADDRESS_ELEMENT NAME="line1" LABEL="line1 label" MANDATORY="true" CONDITIONAL_MANDATORY="false"/>
       <ADDRESS_ELEMENT NAME="line3" LABEL="line3 label" MANDATORY="true" CONDITIONAL_MANDATORY="false"/>
       <ADDRESS_ELEMENT NAME="line2" LABEL="line2 label" MANDATORY="true" CONDITIONAL_MANDATORY="true"/>
    </ADDRESS_FORMAT>
</ADDRESS_CONFIG>

   * </pre>
   */
  private void doAddressDigesterConfig() {
    // Object creation
    digester.addObjectCreate("APP_CONFIG/ADDRESS_CONFIG",
      AddressConfig.class);

    // Each LOCALE_MAPPING becomes a LocaleMapping. LOCALE="en_US" ADDRESS_FORMAT_NAME="US_ADDRESS"
    // gives localeCode en_US and addressFormatName US_ADDRESS.
    digester.addObjectCreate("APP_CONFIG/ADDRESS_CONFIG/LOCALE_MAPPING",
      LocaleMapping.class);
    digester.addSetProperties("APP_CONFIG/ADDRESS_CONFIG/LOCALE_MAPPING",
      "LOCALE", "localeCode");
    digester.addSetProperties("APP_CONFIG/ADDRESS_CONFIG/LOCALE_MAPPING",
      "ADDRESS_FORMAT_NAME", "addressFormatName");
    digester.addSetNext("APP_CONFIG/ADDRESS_CONFIG/LOCALE_MAPPING",
      "addLocaleMapping");

    digester.addObjectCreate("APP_CONFIG/ADDRESS_CONFIG/ADDRESS_FORMAT",
      AddressFormat.class);
    digester.addSetProperties(
      "APP_CONFIG/ADDRESS_CONFIG/ADDRESS_FORMAT", "NAME", "name");
    digester.addSetProperties(
      "APP_CONFIG/ADDRESS_CONFIG/ADDRESS_FORMAT", "COUNTRY_CODE",
      "countryCode");
    digester.addSetProperties(
      "APP_CONFIG/ADDRESS_CONFIG/ADDRESS_FORMAT", "DESCRIPTION",
      "description");

    digester.addObjectCreate(
      "APP_CONFIG/ADDRESS_CONFIG/ADDRESS_FORMAT/ADDRESS_ELEMENT",
      AddressElement.class);
    digester.addSetProperties(
      "APP_CONFIG/ADDRESS_CONFIG/ADDRESS_FORMAT/ADDRESS_ELEMENT", "NAME",
      "name");
    digester
      .addSetProperties(
        "APP_CONFIG/ADDRESS_CONFIG/ADDRESS_FORMAT/ADDRESS_ELEMENT",
        "LABEL", "label");

    // MANDATORY and CONDITIONAL_MANDATORY are kept as raw strings in mandatoryString and
    // conditionalMandatoryString.
    digester
      .addSetProperties(
        "APP_CONFIG/ADDRESS_CONFIG/ADDRESS_FORMAT/ADDRESS_ELEMENT",
        "MANDATORY", "mandatoryString");
    digester
      .addSetProperties(
        "APP_CONFIG/ADDRESS_CONFIG/ADDRESS_FORMAT/ADDRESS_ELEMENT",
        "CONDITIONAL_MANDATORY", "conditionalMandatoryString");
    digester.addSetProperties(
      "APP_CONFIG/ADDRESS_CONFIG/ADDRESS_FORMAT/ADDRESS_ELEMENT",
      "CODETABLE", "codeTable");
    // Set-next rules fire at the end tag. Each element is added to its format, each format to the
    // AddressConfig, and the AddressConfig to the root, all in document order.
    digester.addSetNext(
      "APP_CONFIG/ADDRESS_CONFIG/ADDRESS_FORMAT/ADDRESS_ELEMENT",
      "addAddressElement");

    digester.addSetNext("APP_CONFIG/ADDRESS_CONFIG/ADDRESS_FORMAT",
      "addAddressFormat");

    digester.addSetNext("APP_CONFIG/ADDRESS_CONFIG", "addAddressConfig");

  }

  /**
   * This method is to configure static content digester.
   */
  private void doStaticContentDigesterConfig() {

    digester.addObjectCreate("APP_CONFIG/STATIC_CONTENT_SERVER",
      StaticContentServer.class);
    // The URL comes from the child element's body text, not from an attribute.
    digester.addBeanPropertySetter("APP_CONFIG/STATIC_CONTENT_SERVER/URL",
      "url");

    digester.addSetNext("APP_CONFIG/STATIC_CONTENT_SERVER",
      "setStaticContentServer");
  }

  /**
   * The RulesBase override discards the "APP_CONFIG/" object-create and set-next rules, so only
   * the property setter acts. The FIELD_ERROR_INDICATOR body text is written straight onto the
   * root AppConfig.
   */
  private void doErrorImageFieldIndicator() {
    // Object creation for fieldError indicator mode
    digester.addObjectCreate("APP_CONFIG/", AppConfig.class);

    digester.addBeanPropertySetter("APP_CONFIG/FIELD_ERROR_INDICATOR",
      "fieldErrorIndicator");
    digester.addSetNext("APP_CONFIG/", "setFieldErrorIndicator");
  }

  /**
   * Only the setter rule takes effect here. LIST_ROW_COUNT text lands on the root AppConfig.
   */
  private void doListRowCount() {
    // Object creation for List Row Count
    digester.addObjectCreate("APP_CONFIG/", AppConfig.class);
    digester.addBeanPropertySetter("APP_CONFIG/LIST_ROW_COUNT",
      "listRowCount");
    digester.addSetNext("APP_CONFIG/", "setListRowCount");
  }

  /**
   * Only the setter rule takes effect here. LANGUAGE_SELECTION_PANEL text lands on the root
   * AppConfig.
   */
  private void doLanguageSelection() {
    // Object creation for language selection menu
    digester.addObjectCreate("APP_CONFIG/", AppConfig.class);
    digester.addBeanPropertySetter("APP_CONFIG/LANGUAGE_SELECTION_PANEL",
      "languageSelection");
    digester.addSetNext("APP_CONFIG/", "setLanguageSelection");
  }

  /**
   * This method is to access the language selection menu.
   * 
   * @return LanguageSelection property value from the XML configuration
   *         file.
   */
  public String getLanguageSelection() {
    return norvoraConfigInstance.appConfig
      .getLanguageSelection();
  }

  /**
   * This method is to access the recent item error page.
   * 
   * @return RecentItemErrorPage property value from the XML
   *         configuration file, or the error page if it is not set.
   */
  public String getRecentItemErrorPage() {
    // A TYPE="recentitem" ERROR_PAGE takes priority. Without one, the general error page lookup
    // applies.
    String recentItemErrorPage = norvoraConfigInstance.appConfig
      .getRecentItemErrorPage();
    if (recentItemErrorPage != null) {
      return recentItemErrorPage;
    } else {
      return getErrorPage();
    }
  }

  /**
   * This method is to access the error page.
   * 
   * @return ErrorPage the property value from the XML configuration
   *         file.
   */
  public String getErrorPage() {
    // Precedence runs from the system page, to the application page, to the untyped ERROR_PAGE
    // value held by AppConfig.
    String systemErrorPage = norvoraConfigInstance.appConfig
      .getSystemErrorPage();
    if (systemErrorPage != null) {
      return systemErrorPage;
    } else {

      String appErrorPage = norvoraConfigInstance.appConfig
        .getApplicationErrorPage();
      if (appErrorPage != null) {
        return appErrorPage;
      }
      return norvoraConfigInstance.appConfig.getErrorPage();
    }
  }

  /**
   * This method sets the ERROR_PAGE configuration.
   */
  private void doErrorPage() {

    // Every ERROR_PAGE is handled at its start tag. TYPE is matched without regard to case, so
    // "System" and "SYSTEM" both set the system page. A later element of the same type replaces an
    // earlier one.
    digester.addRule("APP_CONFIG/ERROR_PAGE", new Rule() {

      @Override
      public void begin(String namespace, String name,
        Attributes attributes) throws Exception {

        // A missing TYPE is null, matches no branch, and so sets the general page. A missing
        // PAGE_ID passes null to the chosen setter.
        String type = attributes.getValue("TYPE");
        String pageID = attributes.getValue("PAGE_ID");
        // This writes to the root, not the stack top. Both are the same AppConfig here, because
        // ERROR_PAGE sits directly under APP_CONFIG.
        AppConfig config = (AppConfig) this.getDigester().getRoot();
        if ("system".equalsIgnoreCase(type)) {
          config.setSystemErrorPage(pageID);
        } else if ("application".equalsIgnoreCase(type)) {
          config.setApplicationErrorPage(pageID);
        } else if ("recentitem".equalsIgnoreCase(type)) {
          config.setRecentItemErrorPage(pageID);
        } else {
          // No recognised type: set the general ERROR_PAGE.
          config.setErrorPage(pageID);
        }
      }
    });
  }

  /**
   * Only the setter rule takes effect here. APPEND_COLON text lands on the root AppConfig.
   */
  private void doAppendColon() {
    // Object creation for append colon to label.
    digester.addObjectCreate("APP_CONFIG/", AppConfig.class);
    digester.addBeanPropertySetter("APP_CONFIG/APPEND_COLON",
      "appendColon");
    digester.addSetNext("APP_CONFIG/", "setAppendColon");
  }

  /**
   * Only the setter rule takes effect here. HIDE_CONDITIONAL_LINKS text lands on the root
   * AppConfig.
   */
  private void doHideConditionalLinks() {

    // Object creation to hide conditional links

    digester.addObjectCreate("APP_CONFIG/", AppConfig.class);
    digester.addBeanPropertySetter("APP_CONFIG/HIDE_CONDITIONAL_LINKS",
      "hideConditionalLinks");
    digester.addSetNext("APP_CONFIG/", "sethideConditionalLinks");

  }

  /**
   * Only the setter rule takes effect here. CONTEXT_PANEL_SPLITTER text lands on the root
   * AppConfig.
   */
  private void doContextPanelSplitter() {

    // Object creation to retrieve contextPanelSplitter property.

    digester.addObjectCreate("APP_CONFIG/", AppConfig.class);
    digester.addBeanPropertySetter("APP_CONFIG/CONTEXT_PANEL_SPLITTER",
      "contextPanelSplitter");
    digester.addSetNext("APP_CONFIG/", "setContextPanelSplitter");

  }

  /**
   * This method is to access the context panel splitter.
   * 
   * @return ContextPanelSplitter property value from the XML
   *         configuration file.
   */
  public String getContextPanelSplitter() {
    return norvoraConfigInstance.appConfig
      .getContextPanelSplitter();
  }

  /**
   * Only the setter rule takes effect here. SMART_PANEL_SPLITTER text lands on the root AppConfig.
   */
  private void doSmartPanelSplitter() {

    // Object creation to retrieve smartPanelSplitter property.

    digester.addObjectCreate("APP_CONFIG/", AppConfig.class);
    digester.addBeanPropertySetter("APP_CONFIG/SMART_PANEL_SPLITTER",
      "smartPanelSplitter");
    digester.addSetNext("APP_CONFIG/", "setSmartPanelSplitter");

  }

  /**
   * DISABLE_AUTO_COMPLETE text is stored under autoComplete, and getAutoComplete returns that text
   * exactly as written.
   */
  private void doAutoComplete() {

    // Object creation to enable/disable Auto complete

    digester.addObjectCreate("APP_CONFIG/", AppConfig.class);
    digester.addBeanPropertySetter("APP_CONFIG/DISABLE_AUTO_COMPLETE",
      "autoComplete");
    digester.addSetNext("APP_CONFIG/", "setAutoComplete");

  }

  /**
   * This method is to access the value of disableAutoComplete from the
   * configuration file.
   * 
   * @return Disable AutoComplete property value from the XML
   *         configuration file.
   */
  public String getAutoComplete() {
    return norvoraConfigInstance.appConfig.getAutoComplete();
  }

  /**
   * This method is to configure the HELP digester.
   */
  private void doHelpConfiguration() {

    // Object creation to enable local help
    digester.addObjectCreate("APP_CONFIG/HELP", HelpConfig.class);
    // The INCLUDE attribute text is converted to the boolean enabled. If the attribute is absent,
    // enabled keeps its default of false.
    digester.addSetProperties("APP_CONFIG/HELP", "INCLUDE", "enabled");
    digester.addSetNext("APP_CONFIG/HELP", "setHelpConfig");

  }

  /**
   * @return SmartPanelSplitter property value from the XML configuration
   *         file.
   */
  public String getSmartPanelSplitter() {
    return norvoraConfigInstance.appConfig
      .getSmartPanelSplitter();
  }

  /**
   * @return AppendColon property value from the XML configuration file.
   */
  public String getAppendColon() {
    return norvoraConfigInstance.appConfig.getAppendColon();
  }

  /**
   * Only the setter rule takes effect here. SECURITY_CHECK_ON_PAGE_LOAD text lands on the root
   * AppConfig.
   */
  private void doSecurityCheckConfig() {
    // Object creation for securityCheckOnPageLoad property.
    digester.addObjectCreate("APP_CONFIG/", AppConfig.class);
    digester.addBeanPropertySetter(
      "APP_CONFIG/SECURITY_CHECK_ON_PAGE_LOAD", "securityCheckOnPageLoad");
    digester.addSetNext("APP_CONFIG/", "setSecurityCheckOnPageLoad");
  }

  /**
   * @return SecurityCheckOnPageLoad property value from the XML
   *         configuration file.
   */
  public String getSecurityCheckOnPageLoad() {
    return norvoraConfigInstance.appConfig
      .getSecurityCheckOnPageLoad();
  }


  /**
   * Only the setter rule takes effect here. ENABLE_SELECT_ALL_CHECKBOX text lands on the root
   * AppConfig.
   */
  private void doEnableSelectAllCheckboxConfig() {
    // Object creation for enable select all checkbox property.
    digester.addObjectCreate("APP_CONFIG/", AppConfig.class);
    digester.addBeanPropertySetter(
      "APP_CONFIG/ENABLE_SELECT_ALL_CHECKBOX", "enableSelectAllCheckbox");
    digester.addSetNext("APP_CONFIG/", "setEnableSelectAllCheckbox");
  }

  /**
   * @return EnableSelectAllCheckbox property value from the XML
   *         configuration file.
   */
  public String getEnableSelectAllCheckbox() {
    return norvoraConfigInstance.appConfig
      .getEnableSelectAllCheckbox();
  }


  /**
   * Only the setter rule takes effect here. TRANSFER_LISTS_MODE text lands on the root AppConfig.
   */
  private void doTransferLists() {
    // Object creation for Transfer List Mode
    digester.addObjectCreate("APP_CONFIG/", AppConfig.class);
    digester.addBeanPropertySetter("APP_CONFIG/TRANSFER_LISTS_MODE",
      "transferListsMode");
    digester.addSetNext("APP_CONFIG/", "setTransferListsMode");
  }

  /**
   * @return TransferListsMode property value from the XML configuration
   *         file.
   */
  public String getTransferListsMode() {
    return norvoraConfigInstance.appConfig
      .getTransferListsMode();
  }

  /**
   * This method is to access the help configuration
   * 
   * @return HelpConfig property values from the XML config file.
   */
  public HelpConfig getHelpConfig() {

    HelpConfig helpConfig = norvoraConfigInstance.appConfig.getHelpConfig();

    if (norvoraConfigInstance == null) {
      errorMessage();
      return null;
    }
    return helpConfig;
  }
}
