package norvora.omega3.taglib.widget;

import norvora.omega3.codetable.CodeTable;
import norvora.util.common.JDEException;

/**
 * Provides an interface for configuration objects.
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
 * READONLY_VIEW - Value: Boolean'ish. Default: None. Mandatory: No.
 * Description: Currently not used.
 * SHOW_INSTANCE_DATA - Value: Boolean'ish. Default: None. Mandatory: No.
 * Description: Default behaviour of control is to render the Process
 * Definition (Graphical). Setting this to true ensures that the instantiated
 * version is rendered.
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
 * No. Description: If this is defined, then the status information for a task
 * will be shown according to its status. The value of the task will be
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
public interface WorkflowConfiguration {

  /**
   * Retrieve the name of the page to use when showing Activity Instance data.
   *
   * @return String name
   */
  String getDetailsPage();

  /**
   * Retrieve the name of the page to use when showing notifications.
   *
   * @return String name
   */
  String getNotificationPage();

  /**
   * Retrieve the value of the readonly view attribute.
   *
   * @return boolean indication
   */
  boolean getReadOnlyView();

  /**
   * Retrieve the value of the showInstanceData attribute.
   *
   * @return boolean indication
   */
  boolean getShowInstanceData();

  /**
   * Retrieve the name of the starting phase for a PD instance.
   *
   * @return String process type
   */
  String getStartProcessType();

  /**
   * Retrieve the name of the ending phase for a PD instance.
   *
   * @return String process type
   */
  String getEndProcessType();

  /**
   * Return the value of the parameter identifying the Highlight activity
   * param.
   * The request parameter with the name held in this parameter will be
   * retrieved, its value will be treated as a comma separated list of
   * activity names.
   * All of these activities will be highlighted in the view.
   *
   * @return String name of parameter containing activity names, or null if
   * not set in configuration
   */
  String getHighlightActivityParam();

  /**
   * Return the height of the container that the Tabs are going to be
   * rendered in.
   * Once the content is rendered, the contents of the tab cells will be setup
   * to fill the contents of the space available in the cell.
   *
   * @return String height as per CSS
   */
  String getHeight();

  /**
   * gets the CodeTable object relevant to activity task status.
   *
   * @throws JDEException
   * @return the CodeTable
   */
  CodeTable getActivityCodetable() throws JDEException;

  /**
   * gets the CodeTable object relevant to task status.
   *
   * @throws JDEException
   * @return the CodeTable
   */
  CodeTable getTaskStatusCodetable() throws JDEException;

  /**
   * gets the CodeTable object relevant to process instance status.
   *
   * @throws JDEException
   * @return the CodeTable
   */
  CodeTable getProcessStatusCodetable() throws JDEException;

  /**
   * gets the CodeTable object relevant to activity instance status.
   *
   * @throws JDEException
   * @return the CodeTable
   */
  CodeTable getActivityStatusCodetable() throws JDEException;

}
