package norvora.util.client.message;

import java.util.Arrays;
import java.util.List;

/**
 * Instances of this class hold information from the online help configuration:
 * the page title property, the fields, and the actions
 */
public class OnlineHelpInterimMetadata {

  private final String pageTitle;
  private final String[] fieldsArray;
  private final String[] actionsArray;

  /**
   * Constructor for the OnlineHelpInterimMetadata class.
   * 
   * @param pageTitle
   * @param fields
   * @param actions
   */
  public OnlineHelpInterimMetadata(String pageTitle, List<String> fields,
      List<String> actions) {
    this.pageTitle = pageTitle;

    // assigns the String values into a String[] for each of the fields and actions
    this.fieldsArray = new String[fields.size()];
    fields.toArray(fieldsArray);
    this.actionsArray = new String[actions.size()];
    actions.toArray(actionsArray);

  }

  /**
   * @return pageTitle
   */
  public String getPageTitleProp() {
    return pageTitle;
  }

  /**
   * @return fieldsArray
   */
  public String[] getFields() {
    // This returns the internal array, so changes made by a caller are visible to all users of
    // this instance.
    return fieldsArray;
  }

  /**
   * @return actionsArray
   */
  public String[] getActions() {
    return actionsArray;
  }

  @Override
  public String toString() {
    // Gives, for example, "title : [a, b] / [x]".
    return pageTitle + " : " + Arrays.toString(fieldsArray) + " / " + Arrays.toString(actionsArray);
  }

}
