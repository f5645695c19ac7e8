package norvora.omega3.taglib.widget.ieg;

import java.io.Serializable;

/**
 *
 * This bean class holds the information about the page to be displayed
 * when an IEG session finishes.
 */
public class IEGFinishPage implements Serializable {

  // Constants
  /**
   * Properties for use with serializable interface.
   */
  private static final long serialVersionUID = 1L;

  // ___________________________________________________________________________
  // Fields

  /**
   * UIM page ID where the user should be taken following the completion of an
   * IEG session.
   */
  private String uimPageID;

  /**
   * Request attribute name used to hold the execution ID of an IEG session
   * that was just completed in order to pass this information to the
   * nominated finish page.
   */
  private String executionIDParamName;

  /**
   * Request attribute name used to hold the case ID (if any) of an IEG session
   * that was just completed in order to pass this information to the nominated
   * finish page.
   */
  private String caseIDParamName;

  /**
   * Request attribute name used to hold the participant ID (if any) of an IEG
   * session that was just completed in order to pass this information to the
   * nominated finish page.
   */
  private String participantIDParamName;

  /**
   * The UIM page ID of the question page that has the player tag on it.
   */
  private String iegQuestionPageID;

  /**
   * @return the name of the attribute to store the case id in
   */
  public String getCaseIDParamName() {

    // All fields are Strings, so the whole bean serializes with its values. None of the setters
    // validate, and null is stored as given.
    return caseIDParamName;
  }

  /**
   * Sets the name of the attribute to store the case id in.
   *
   * @param caseIDParamName the name of the attribute to store the case id in
   */
  public void setCaseIDParamName(final String caseIDParamName) {

    // This holds the attribute name, not the case id itself.
    this.caseIDParamName = caseIDParamName;
  }

  /**
   * @return the name of the attribute to store the execution id in.
   */
  public String getExecutionIDParamName() {

    return executionIDParamName;
  }

  /**
   * Set the name of the attribute to store the execution id in.
   *
   * @param executionIDParamName the name of the attribute to store the
   * execution id in
   */
  public void setExecutionIDParamName(final String executionIDParamName) {

    // This holds the attribute name under which the execution id is passed, not the id itself.
    this.executionIDParamName = executionIDParamName;
  }

  /**
   * @return the id of the question page that has a player tag on it
   */
  public String getIegQuestionPageID() {

    return iegQuestionPageID;
  }

  /**
   * Sets the id of the question page that has a player tag on it.
   *
   * @param iegQuestionPageID the id of the question page that has a
   * player tag on it
   */
  public void setIegQuestionPageID(final String iegQuestionPageID) {

    // This is the question page that hosts the player tag, as opposed to uimPageID, the page shown
    // after finishing.
    this.iegQuestionPageID = iegQuestionPageID;
  }

  /**
   * @return the name of the attribute to store the participant id in
   */
  public String getParticipantIDParamName() {

    return participantIDParamName;
  }

  /**
   * Set the name of the attribute to store the participant id in.
   *
   * @param participantIDParamName the name of the attribute to store the
   * participant id in
   */
  public void setParticipantIDParamName(final String participantIDParamName) {

    // This holds the attribute name, not the participant id.
    this.participantIDParamName = participantIDParamName;
  }

  /**
   * @return the UIM page id where the user should be taken to
   */
  public String getUimPageID() {

    return uimPageID;
  }

  /**
   * Sets the UIM page id where the user should be taken to.
   *
   * @param uimPageID the UIM page id where the user should be taken to
   */
  public void setUimPageID(final String uimPageID) {

    this.uimPageID = uimPageID;
  }




}
