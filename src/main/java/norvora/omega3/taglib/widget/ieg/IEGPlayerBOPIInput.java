package norvora.omega3.taglib.widget.ieg;

/**
 * This class is used as an input mechanism to pass around parameters from
 * the tag (IEGPlayerTag), through the BOPI and representation layers during 
 * server calls.
 */
public class IEGPlayerBOPIInput {

  /**
   * The answer XML.
   */
  private String answersXML;

  /**
   * The execution id.
   */
  private String executionID;
  /**
   * The page id. This is the id of the IEG page that we are trying to access.
   */
  private String pageID;
  /**
   * The loop index of the IEG page that we are trying to access.
   */
  private String loopIndex;

  /**
   * Gets the answer XML.
   * @return The answer XML.
   */
  public String getAnswersXML() {
    // Only nextPage sends the answers. previousPage and goToPage ignore them.
    return answersXML;
  }

  /**
   * Sets the answer XML.
   * @param answersXML The answer XML to set.
   */
  public void setAnswersXML(final String answersXML) {
    this.answersXML = answersXML;
  }

  /**
   * Gets the execution id.
   * @return The execution id.
   */
  public String getExecutionID() {
    return executionID;
  }

  /**
   * Sets the execution id.
   * @param executionID The execution id to set.
   */
  public void setExecutionID(final String executionID) {
    this.executionID = executionID;
  }

  /**
   * Gets the loop index.
   * @return The loop index.
   */
  public String getLoopIndex() {
    // Only goToPage sends the loop index, together with the page id. The other operations ignore
    // both.
    return loopIndex;
  }

  /**
   * Sets the loop index.
   * @param loopIndex The loop index to set.
   */
  public void setLoopIndex(final String loopIndex) {
    this.loopIndex = loopIndex;
  }

  /**
   * Gets the page id.
   * @return The page id.
   */
  public String getPageID() {
    // Only goToPage reads the page id.
    return pageID;
  }

  /**
   * Sets the page id.
   * @param pageID The pageID to set.
   */
  public void setPageID(final String pageID) {
    this.pageID = pageID;
  }
}
