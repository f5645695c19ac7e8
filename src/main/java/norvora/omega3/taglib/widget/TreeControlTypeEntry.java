/*
 * Holds one tree action: its name, whether it is the default action of its node type, the parent
 * type name that is followed upwards when a node lacks a parameter value, and the parameter keys
 * that nodes of this type may carry.
 */
package norvora.omega3.taglib.widget;

import java.util.ArrayList;

/**
 * Container for tree control actions, and associations between
 * them and action parameters.
 *
 *
 */

public class TreeControlTypeEntry {

  private String actionName;
  private boolean isDefault;
  private String parent;
  private ArrayList<String> actionParams;

  public String getActionName() {
    return actionName;
  }

  public ArrayList<String> getActionParams() {
    return actionParams;
  }

  public boolean isDefault() {
    return isDefault;
  }

  public String getParent() {
    return parent;
  }

  public void setActionName(String actionName) {
    this.actionName = actionName;
  }


  /**
   * The list is created on the first call, so getActionParams returns null until a key has been
   * added, and readers must check for null.
   */
  public void addActionParam(String param) {
    if (actionParams == null) {
      actionParams = new ArrayList<String>();
    }
    actionParams.add(param);

  }


  public void setDefault(boolean isDefault) {

    this.isDefault = isDefault;
  }


  public void setParent(String parent) {
    this.parent = parent;
  }

}
