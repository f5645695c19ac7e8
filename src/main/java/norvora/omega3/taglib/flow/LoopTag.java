package norvora.omega3.taglib.flow;

import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.NorvoraTagSupport;
import norvora.omega3.taglib.formwidget.HiddenFieldTag;
import norvora.util.client.path.util.ClientDataAccessor;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.DefaultPath;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;

/**
 * A custom tag which loops over a dataset and calls the tag body for each
 * element in that dataset.
 *
 */
public class LoopTag extends NorvoraTagSupport {

  /**
   * Attribute used to record current loop index in page context.
   */
  public static final String LOOP_INDEX_ATTRIBUTE = "loopIndex"; //$NON-NLS-1$

  /**
   * Attribute used to record loop index limit in page context.
   */
  public static final String LOOP_INDEX_LIMIT_ATTRIBUTE = "loopIndexLimit"; //$NON-NLS-1$

  /**
   * A reserved word with <code>{@value}</code>
   */
  public static final String INIT_LIST_NAME = "__o3initLs"; //$NON-NLS-1$

  /**
   * The reserved word mentioned outside of the looping scope.
   */
  public static final String LIST_ID = "currentListId"; //$NON-NLS-1$

  /**
   * The reserved word mentioned outside of the looping scope. Holds the inline
   * script that publishes the pagination, toggler and control settings of the
   * list.
   */
  public static final String LIST_SCRIPT = "namedListScript"; //$NON-NLS-1$

  /**
   * Reserved words that are related to list usages.
   */
  public static final String HAS_CONTROLS = "hasListControls"; //$NON-NLS-1$

  /**
   *Flag to tell the list should publish toggler events
   */
  public static final String HAS_TOGGLERS = "hasTogglers"; //$NON-NLS-1$

  public static final int STEP_INSTANCE_NAME = 1;

  public static final int STEP_PROPERTY_NAME = 2;

  /**
   * Version number used in serialization tasks.
   */
  private static final long serialVersionUID = 1L;

  /** the current index */
  private int loopIndex;

  /** the last array index */
  private int loopIndexLimit;

  /** The model path to loop. */
  private String loopPath;

  /** The name of the current list. */
  private String currentList;

  /** The first element target name. */
  private String firstFieldTargetName;

  /** Specify whether the target list is empty. */
  private String isEmpty;

  // Tag library methods
  // -------------------
  /*
   * (non-Javadoc)
   *
   * @see javax.servlet.jsp.tagext.Tag#doStartTag()
   */
  @Override
  public int doStartTag() throws JspException {

    super.doStartTag();

    // Boolean.valueOf ignores case and gives false for null, whereas the checks below compare
    // against exactly "true".
    boolean emptyLoop = Boolean.valueOf(getIsEmpty());

    if (getLoopPath() == null || getLoopPath().length() <= 0) {
      throw new ClientTagException(-115001);
    }

    try {

      int count = ClientDataAccessor.getInstance().count(new String[] { getLoopPath() });

      // A zero or negative count sets the limit to -1, which the checks below treat as an empty
      // list.
      if (count <= 0) {
        loopIndexLimit = -1;
      } else {
        // remember the last index
        loopIndexLimit = count - 1;
        // The hidden field is written only when a target name is given and empty-list mode is off.
        // Its value is the element count, e.g. 3 rows writes "3" while the limit is 2.
        if (getFirstFieldTargetName() != null && !emptyLoop) {
          // record the list size in a hidden field keyed by the first
          // editable element in the list
          HiddenFieldTag hf;

          hf = new HiddenFieldTag();
          hf.setWidgetName(
              new DefaultPath(
                  new String[] { INIT_LIST_NAME, getFirstFieldTargetName() })
                      .toString());
          hf.setValue(String.valueOf(count));
          // render widget
          try {
            pageContext.getOut().print(hf.getHTMLString());
          } catch (IOException e) {
            throw new ClientTagException(-111013,
              getClass().getName(), e);
          }

          hf.getHTMLString();
        }
      }
      // The list id is published before the body runs so that nested tags and doEndTag can read
      // it. doEndTag removes it again.
      if (currentList != null) {
        pageContext.setAttribute(LIST_ID, currentList);
      }
    } catch (DataAccessException e) {
      throw new ClientTagException(-115001,
          e);
    }

    // initially loop index is set to first element
    loopIndex = 0;

    // Index and limit are published before the first pass so nested tags can read them.
    pageContext.setAttribute(LOOP_INDEX_ATTRIBUTE, Integer.valueOf(loopIndex));

    pageContext.setAttribute(LOOP_INDEX_LIMIT_ATTRIBUTE,
        Integer.valueOf(loopIndexLimit));

    // enter the loop if the index limit is not less than 0
    // we want to enter the loop if this evaluates to true - otherwise return
    // skip body.
    if (loopIndexLimit < 0 && !"true".equals(isEmpty)) {
      // normal case - no elements
      return SKIP_BODY;
    } else if (loopIndexLimit > -1 && "true".equals(isEmpty)) {
      // empty list expected, but elements have been returned
      return SKIP_BODY;
    } else {
      // The body runs when elements exist in normal mode, or when none exist in empty-list mode.
      // In empty-list mode doAfterBody stops after one pass.
      return EVAL_BODY_BUFFERED;
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see javax.servlet.jsp.tagext.IterationTag#doAfterBody()
   */
  public int doAfterBody() throws JspException {

    BodyContent body = getBodyContent();

    try {
      // Each pass's buffered output is flushed to the enclosing writer and then cleared, so the
      // output of earlier passes is not written again.
      body.writeOut(getPreviousOut());
    } catch (IOException e) {
      throw new ClientTagException(-111013,
        getClass().getName(), e);
    }

    body.clearBody();

    // increment the loop index
    loopIndex++;

    // With a limit of 2 the passes use indexes 0, 1 and 2, and the index reaches 3 when the loop
    // stops.
    if (loopIndex <= loopIndexLimit && !"true".equals(isEmpty)) {
      // Just set the loop index value again to avoid overwriting the value of a
      // nested loop index (or another loop index in any way)
      pageContext.setAttribute(LOOP_INDEX_ATTRIBUTE, Integer.valueOf(loopIndex));

      return EVAL_BODY_BUFFERED;

    } else {

      return SKIP_BODY;
    }
  }

  /**
   * Builds the initialisation script for the current list, if any, and
   * removes the list related attributes from the page context.
   */
  public int doEndTag() {
    // These flags are set by tags nested in the loop body. They are read here, before the cleanup
    // below removes them.
    String listId = (String) pageContext.getAttribute(LIST_ID);
    String hasTogglers = (String) pageContext.getAttribute(HAS_TOGGLERS);
    String hasControls = (String) pageContext.getAttribute(HAS_CONTROLS);
    if (listId != null) {
      StringBuilder scriptBuildUp = new StringBuilder();
      scriptBuildUp.append("<script type='text/javascript'>"); //$NON-NLS-1$
      scriptBuildUp.append("norvora.util.initListActionReadings('"); //$NON-NLS-1$
      scriptBuildUp.append(listId);
      scriptBuildUp.append("');");

      // Pagination defaults to true when the attribute is absent. Otherwise its String.valueOf
      // text is written into the script, e.g. Boolean.FALSE gives false.
      Object paginated = pageContext.getAttribute("doPagination");
      // by default the flag is true
      String isPaginated = "true";
      if (paginated != null) {
        isPaginated = String.valueOf(paginated);
      }
      scriptBuildUp.append("dojo.setObject('");
      scriptBuildUp.append("norvora.list.isPaginated.").append(listId).append("'");
      scriptBuildUp.append(",");
      scriptBuildUp.append(isPaginated).append(");");


      if (hasControls != null) {
        scriptBuildUp.append("dojo.setObject('");
        scriptBuildUp.append("norvora.listControls.").append(listId).append("'");
        scriptBuildUp.append(",[]");
        scriptBuildUp.append(");");
      }
      if (hasTogglers != null) {
        scriptBuildUp.append("dojo.setObject('");
        scriptBuildUp.append("norvora.listTogglers.").append(listId).append("'");
        scriptBuildUp.append(",[]");
        scriptBuildUp.append(");");
      }
      scriptBuildUp.append("</script>"); //$NON-NLS-1$
      // The script is stored rather than printed, so that it can be output outside the loop.
      // LIST_SCRIPT is not removed by the cleanup below.
      pageContext.setAttribute(LIST_SCRIPT, scriptBuildUp.toString());
    }
    // clean up the env
    pageContext.removeAttribute(HAS_CONTROLS);
    pageContext.removeAttribute(HAS_TOGGLERS);
    pageContext.removeAttribute("doPagination");
    pageContext.removeAttribute(LIST_ID);
    pageContext.removeAttribute(LOOP_INDEX_ATTRIBUTE);

    return EVAL_PAGE;
  }

  /**
   * Returns the index of the current pass, starting at 0.
   */
  @Override
  public int getLoopIndex() {
    return loopIndex;
  }

  /**
   * Returns true if on the last element of the loop.
   * @return True, if so, false otherwise.
   */
  public boolean isOnLast() {

    // For an empty list the limit is -1 and the index starts at 0, so this is false.
    return loopIndex == loopIndexLimit;
  }

  // Getter/Setter methods
  // ---------------------

  /**
   * Returns the loop path.
   *
   * @return The loop path as a string
   */
  private String getLoopPath() {

    return loopPath;
  }

  /**
   * Returns whether is empty.
   *
   * @return The content of is empty
   */
  public String getIsEmpty() {

    return isEmpty;
  }

  /**
   * Sets the loop path.
   *
   * @param loopPath
   *          The loop path string
   */
  public void setLoopPath(String loopPath) {

    this.loopPath = loopPath;
  }

  /**
   * Sets is empty.
   *
   * @param newIsEmpty "true" if the target list is expected to be empty
   */
  public void setIsEmpty(String newIsEmpty) {

    isEmpty = newIsEmpty;
  }

  /**
   * @return the firstFieldTargetName
   */
  public String getFirstFieldTargetName() {
    return firstFieldTargetName;
  }

  /**
   * @param firstFieldTargetName
   *          the firstFieldTargetName to set
   */
  public void setFirstFieldTargetName(String firstFieldTargetName) {
    this.firstFieldTargetName = firstFieldTargetName;
  }

  /**
   * The name of the current list.
   *
   * @param currentList the current list
   */
  public void setCurrentList(String currentList) {
    this.currentList = currentList;
  }

}
