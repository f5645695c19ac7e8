package norvora.omega3.taglib.widget;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of the tree control, as {@link TreeControlSAXHandler} reads it from
 * the tree's XML: its ID, type, title and description, its position in the
 * tree (its order and its parent's order), its children and the values of
 * its parameters.
 */
public class TreeControlNodeEntry {

  /** The ID of the node. */
  private String id;

  /** The node type, naming its configuration. */
  private String type;

  /** The title shown for the node. */
  private String title;

  /** The description of the node, or null. */
  private String description;

  /** The position of the node in the tree, counted from 0. */
  private int order;

  /** The order of the parent node, -1 for a root node. */
  private int parentOrder;

  /** The child nodes, or null. */
  private List<TreeControlNodeEntry> children;

  /** The parameter values by parameter name. */
  private final Map<String, String> paramValues = new HashMap<String, String>();

  // ___________________________________________________________________________
  /**
   * Gets the ID of the node.
   *
   * @return the ID.
   */
  public String getID() {
    return id;
  }

  // ___________________________________________________________________________
  /**
   * Sets the ID of the node.
   *
   * @param id the ID.
   */
  public void setID(final String id) {
    this.id = id;
  }

  // ___________________________________________________________________________
  /**
   * Gets the type of the node.
   *
   * @return the type name.
   */
  public String getType() {
    return type;
  }

  // ___________________________________________________________________________
  /**
   * Sets the type of the node.
   *
   * @param type the type name.
   */
  public void setType(final String type) {
    this.type = type;
  }

  // ___________________________________________________________________________
  /**
   * Gets the title of the node.
   *
   * @return the title.
   */
  public String getTitle() {
    return title;
  }

  // ___________________________________________________________________________
  /**
   * Sets the title of the node.
   *
   * @param title the title.
   */
  public void setTitle(final String title) {
    this.title = title;
  }

  // ___________________________________________________________________________
  /**
   * Gets the description of the node.
   *
   * @return the description, or null.
   */
  public String getDescription() {
    return description;
  }

  // ___________________________________________________________________________
  /**
   * Sets the description of the node.
   *
   * @param description the description.
   */
  public void setDescription(final String description) {
    this.description = description;
  }

  // ___________________________________________________________________________
  /**
   * Gets the position of the node in the tree.
   *
   * @return the order, from 0.
   */
  public int getOrder() {
    return order;
  }

  // ___________________________________________________________________________
  /**
   * Sets the position of the node in the tree.
   *
   * @param order the order, from 0.
   */
  public void setOrder(final int order) {
    this.order = order;
  }

  // ___________________________________________________________________________
  /**
   * Gets the order of the parent node.
   *
   * @return the parent's order, or -1 for a root node.
   */
  public int getParentOrder() {
    return parentOrder;
  }

  // ___________________________________________________________________________
  /**
   * Sets the order of the parent node.
   *
   * @param parentOrder the parent's order, or -1 for a root node.
   */
  public void setParentOrder(final int parentOrder) {
    this.parentOrder = parentOrder;
  }

  // ___________________________________________________________________________
  /**
   * Gets the child nodes.
   *
   * @return the children, or null.
   */
  public List<TreeControlNodeEntry> getChildren() {
    return children;
  }

  // ___________________________________________________________________________
  /**
   * Sets the child nodes.
   *
   * @param children the children.
   */
  public void setChildren(final List<TreeControlNodeEntry> children) {
    this.children = children;
  }

  // ___________________________________________________________________________
  /**
   * Gets the value of a parameter of the node.
   *
   * @param name the parameter name.
   * @return the value, or null if the node has no such parameter.
   */
  public String getParamValue(final String name) {
    return paramValues.get(name);
  }

  // ___________________________________________________________________________
  /**
   * Adds the value of a parameter of the node.
   *
   * @param name the parameter name.
   * @param value the value.
   */
  public void addParamValue(final String name, final String value) {
    paramValues.put(name, value);
  }
}
