package norvora.omega3.taglib.widget;

import norvora.omega3.codetable.CodeTable;
import norvora.omega3.codetable.CodeTableRepository;
import norvora.util.client.ClientException;
import norvora.util.common.JDEException;

import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.configuration2.SubnodeConfiguration;
import org.apache.commons.configuration2.XMLConfiguration;
import org.apache.commons.configuration2.builder.fluent.Configurations;
import org.apache.commons.configuration2.ex.ConfigurationException;
import org.apache.commons.configuration2.tree.xpath.XPathExpressionEngine;

/**
 * Workflow configuration read from an XML configuration file.
 * The following configuration attributes are available:
 *
 * DETAILS_PAGE - Value: Name of Process Definition page. Default:
 * ProcessDefinitionTool_componentRedirect. Mandatory: No.
 * NOTIFICATION_PAGE - Value: Name of the notification page. Default:
 * ProcessDefinitionTool_notificationRedirect. Mandatory: No.
 * START_PROCESS_TYPE - Value: Name the first element in process flow.
 * Default: None. Mandatory: Only mandatory when SHOW_INSTANCE_DATA="true".
 * END_PROCESS_TYPE - Value: Name the last element in process flow. Default:
 * None. Mandatory: Only mandatory when SHOW_INSTANCE_DATA="true".
 * HIGHLIGHT_ACTIVITY_PARAM - Value: The name of the key used to extract the
 * elements to be highlight from a list of request parameters. Default: None.
 * Mandatory: Only mandatory when using the highlighting facility.
 * Description: The comma separated list of activities is retrieved from this
 * parameter. Each activity in the list is highlighted (border is made bolder)
 * when rendered graphically on the screen.
 * READONLY_VIEW - Value: Boolean'ish (true|false). Default: None. Mandatory: No.
 * Description: Currently not used.
 * SHOW_INSTANCE_DATA - Value: Boolean'ish (true|false). Default: None.
 * Mandatory: No. Description: Default behaviour of control is to render the
 * Process Definition (Graphical). Setting this to true ensures that the
 * instantiated version is rendered.
 * HEIGHT - Value: Height that the tab pane should occupy. Default: None.
 * Mandatory: No. Description: The pane that tabs should occupy is initially
 * sized by the height specified in this parameter. The cells are made to fill
 * the space.
 *
 * Codetable configuration. The application uses a number of code tables to
 * present status values. Code tables can be specified. If they are left
 * undefined then JSP specific display mechanisms will be used.
 * The following configuration attributes are available:
 * ACTIVITY_CODETABLE - Value: Name of codetable. Default: None. Mandatory:
 * No. Description: If this is defined, then the status information for an
 * activity will be shown according to its status. The value of the activity
 * will be displayed.
 * TASKSTATUS_CODETABLE - Value: Name of codetable. Default: None. Mandatory:
 * No. Description: If this is defined, then the status information for a
 * task will be shown according to its status. The value of the task will be
 * displayed, not the number of open tasks.
 * PROCESSSTATUS_CODETABLE - Value: Name of codetable. Default: None.
 * Mandatory: No. Description: If this is defined, then the status information
 * for a process instance will be shown according to its status. The
 * vaueInOperation will be displayed.
 * ACTIVITYSTATUS_CODETABLE - Value: Name of codetable. Default: None.
 * Mandatory: No. Description: If this is defined, then the status information
 * for an activity instance will be shown according to its status. The
 * vaueInOperation will be displayed.
 */
public class WorkflowConfigurationImpl implements WorkflowConfiguration {

  /**
   * This is returned by getDetailsPage only when DETAILS_PAGE is absent; an empty value is
   * returned as it is.
   */
  private static final String ACTIVITY_DETAILS_DEFAULT = "ProcessDefinitionTool_componentRedirect";

  private static final String NOTIFICATION_DETAILS_DEFAULT = "ProcessDefinitionTool_notificationRedirect";

  private SubnodeConfiguration config;

  // Configuration
  private Map<String, Object> attributes;

  /**
   * The locale is only used for code table lookups.
   */
  private final Locale locale;

  /**
   * Initialise this object with configuration information read from the
   * given workflow configuration file.
   *
   * @param id the ID of the configuration instance to be retrieved. May not
   * be null or empty string.
   * @param url The location of the workflow config file.
   * @param aLocale The locale used when looking up code tables.
   */
  public WorkflowConfigurationImpl(final String id, final URL url, final Locale aLocale)
    throws ClientException {

    //configuration source will be the file
    Configurations configurations = new Configurations();

    // Set up the locale
    locale = aLocale;

    // Any load or parse error of the file becomes ClientException -111028, with the cause
    // attached.
    try {
      // Load the file specified by the URL argument.
      XMLConfiguration workflowConfig = configurations.xml(url);
      // The XPath engine must be set before configurationAt, because the key "CONFIG[@ID='...']"
      // is XPath syntax. For example, an id of A1 selects CONFIG[@ID='A1'].
      workflowConfig.setExpressionEngine(new XPathExpressionEngine());

      // Get just the specified config entry
      config = (SubnodeConfiguration) workflowConfig.configurationAt("CONFIG[@ID='" + id + "']", true);

      // Setup the root attributes from the config entry.
      if (config != null) {
        // Every getter dereferences attributes, so this must run before the constructor returns.
        initRootAttributes();
      } else {
        throw new ClientException(-111028);
      }
    } catch (ConfigurationException e) {
      throw new ClientException(-111028, e);
    }
  }

  /**
   * Store the attributes of the root node of the sub-configuration.
   */
  private void initRootAttributes() {

    attributes = new HashMap<String, Object>();

    // Only the XML attributes of the selected CONFIG element are kept, not its child elements. The
    // values are Objects, and the getters cast them to String.
    attributes = config.getNodeModel().getRootNode().getAttributes();

  }

  @Override
  public String getDetailsPage() {

    // An absent attribute yields the default. An empty or blank value is returned unchanged,
    // unlike START_PROCESS_TYPE.
    String page = (String) attributes.get("DETAILS_PAGE");

    if (page == null) {
      return ACTIVITY_DETAILS_DEFAULT;
    } else {
      return page;
    }
  }

  @Override
  public String getNotificationPage() {
    String page = (String) attributes.get("NOTIFICATION_PAGE");

    if (page == null) {
      return NOTIFICATION_DETAILS_DEFAULT;
    } else {
      return page;
    }
  }

  @Override
  public String getStartProcessType() {

    String type = (String) attributes.get("START_PROCESS_TYPE");

    // A blank or whitespace-only value gives null. A non-blank value is returned untrimmed, so " X
    // " stays " X ".
    if (type == null || type.trim().equals("")) {
      return null;
    } else {
      return type;
    }
  }

  @Override
  public String getEndProcessType() {

    String type = (String) attributes.get("END_PROCESS_TYPE");

    if (type == null || type.trim().equals("")) {
      return null;
    } else {
      return type;
    }
  }

  @Override
  public String getHighlightActivityParam() {

    String attribute = (String) attributes.get("HIGHLIGHT_ACTIVITY_PARAM");

    if (attribute == null || attribute.trim().equals("")) {
      return null;
    } else {
      return attribute;
    }
  }

  @Override
  public boolean getReadOnlyView() {
    String attribute = (String) attributes.get("READONLY_VIEW");

    if (attribute != null) {
      // Only "true" in any case gives true. Values such as "yes" or "1" give false.
      return attribute.equalsIgnoreCase("true");
    } else {
      return false;
    }
  }

  @Override
  public boolean getShowInstanceData() {
    String attribute = (String) attributes.get("SHOW_INSTANCE_DATA");

    if (attribute != null) {
      return attribute.equalsIgnoreCase("true");
    } else {
      return false;
    }
  }

  @Override
  public String getHeight() {

    String attribute = (String) attributes.get("HEIGHT");

    if (attribute == null || attribute.trim().equals("")) {
      return null;
    } else {
      return attribute;
    }
  }

  @Override
  public CodeTable getActivityCodetable() throws JDEException {

    String ctName = (String) attributes.get("ACTIVITY_CODETABLE");

    // An empty name is not treated as absent and is passed to the repository lookup.
    if (ctName != null) {
      return getCodetable(ctName);
    } else {
      return null;
    }
  }

  @Override
  public CodeTable getTaskStatusCodetable() throws JDEException {

    String ctName = (String) attributes.get("TASKSTATUS_CODETABLE");

    if (ctName != null) {
      return getCodetable(ctName);
    } else {
      return null;
    }
  }

  @Override
  public CodeTable getProcessStatusCodetable() throws JDEException {

    String ctName = (String) attributes.get("PROCESSSTATUS_CODETABLE");

    if (ctName != null) {
      return getCodetable(ctName);
    } else {
      return null;
    }
  }

  @Override
  public CodeTable getActivityStatusCodetable() throws JDEException {

    String ctName = (String) attributes.get("ACTIVITYSTATUS_CODETABLE");

    if (ctName != null) {
      return getCodetable(ctName);
    } else {
      return null;
    }
  }

  private CodeTable getCodetable(String name) throws JDEException {

    // Return the specified code table, or null if no code table has been
    // specified
    if (name != null) {
      // The lookup runs on every call, in the locale given at construction.
      return CodeTableRepository.getInstance().getCodeTable(name, locale);
    } else {
      return null;
    }
  }
}
