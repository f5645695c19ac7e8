package norvora.omega3.taglib.widget.ieg;

/**
 * This class is used to capture the return values from the BOPI methods
 * 'goToPage', 'nextPage' and 'previousPage'.
 */
public class IEGPlayerBOPIResult {

  /**
   * The execution id.
   */
  private String executionID;
  /**
   * The page info xml.
   */
  private String pageInfoXML;
  /**
   * The summary xml.
   */
  private String summaryXML;
  /**
   * The information about the completion status of the IEG session.
   */
  private boolean completedInd;
  /**
   * The informationals.
   */
  private String[] informationals;

  /**
   * Gets the page info xml.
   * @return The page info xml.
   */
  public String getPageInfoXML() {
    return pageInfoXML;
  }

  /**
   * Sets the page info xml.
   * @param pageInfoXML The page info xml to set.
   */
  public void setPageInfoXML(final String pageInfoXML) {
    this.pageInfoXML = pageInfoXML;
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
   * Gets the status of the IEG session.
   * @return the status of the IEG session
   */
  public boolean getCompletedInd() {
    // This is a primitive, so a result that was never set reports false.
    return this.completedInd;
  }

  /**
   * Sets the status of the IEG session.
   * @param completedInd The status of the IEG session.
   */
  public void setCompletedInd(final boolean completedInd) {
    this.completedInd = completedInd;
  }

  /**
   * Gets the summary xml.
   * @return The summary xml.
   */
  public String getSummaryXML() {
    return summaryXML;
  }

  /**
   * Sets the summary xml.
   * @param summaryXML The summary XML to set.
   */
  public void setSummaryXML(final String summaryXML) {
    this.summaryXML = summaryXML;
  }

  /**
   * Gets the informational(s).
   * @return The informational(s).
   */
  public String[] getInformationals() {
    // This returns the array held by this object. No copy is made here.
    return informationals;
  }

  /**
   * Sets the informational(s).
   * @param infoMsgs The informational(s) to set.
   */
  public void setInformationals(final String[] infoMsgs) {
    // The array is stored as passed. The caller's later changes show through.
    this.informationals = infoMsgs;
  }
}
