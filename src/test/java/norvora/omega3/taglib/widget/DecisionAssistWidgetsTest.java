package norvora.omega3.taglib.widget;

import static norvora.omega3.taglib.widget.XSLWidgetPage.posted;
import static norvora.omega3.taglib.widget.XSLWidgetPage.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The decision matrix, evidence comparison and typical picture editor
 * render their data in a page, and what a post edits reaches the bean.
 */
public class DecisionAssistWidgetsTest {

  /**
   * Prefix of every matrix field name; the rest of a name carries the kind of field and the IDs it
   * edits, as in min.0.0.Q1.A1.
   */
  private static final String MX = "__o3dmx.d.tabSessionData$data.";

  /**
   * The stored answers carry leading zeros ('030', '031') so the page can show that it formats
   * them in the SVR_INT32 domain, as 30 and 31.
   */
  private static final String EVIDENCE = "<EVIDENCE_COMPARISON"
    + " QUESTIONNAIRE_ID='QN1' DETERMINATION_DELIVERY_ID='D1'>"
    + "<QUESTION QUESTION_ID='Q1' TEXT='Age' TYPE='NORMAL' SUB_TYPE='SVR_INT32'"
    + " TYPICAL_ANSWER='030' CHOSEN_ANSWER_ID='A2'><BASELINE1 ANSWER='031'/>"
    + "<ANSWER ANSWER_ID='A1' VALUE='031'/><ANSWER ANSWER_ID='A2' VALUE='33'/>"
    + "</QUESTION></EVIDENCE_COMPARISON>";

  /**
   * Field prefix of the editor: domain, locale and question ID come before the attribute name,
   * which is VALUE, MIN or MAX.
   */
  private static final String TPE = "__o3tpe.d.tabSessionData$data.SVR_INT32.en.Q1.";

  /**
   * The matrix shows its answers, contradictions and outcomes as fields; a
   * post of them reaches the bean as the matrix's XML, which the page shows
   * again.
   */
  @Test
  public void matrixPostedReachesTheBean() throws Exception {

    String page = request("GET", "w", "decisionMatrix", "d", "<DECISION_MATRIX ID='M1'"
      + " PRIORITY_COLUMN='No' SCORING_COLUMN='No'><QUESTIONS>"
      + "<QUESTION QUESTION_ID='Q1' TEXT='Age'><ANSWER ANSWER_ID='A1' MIN='0' MAX='17'/>"
      + "</QUESTION></QUESTIONS><OUTCOMES><OUTCOME OUTCOME_ID='O1' TEXT='Eligible'>"
      + "<COMBINATION COMBINATION_ID='C2'><SELECTION QUESTION_ID='Q1' ANSWER_ID='A1'/>"
      + "</COMBINATION></OUTCOME></OUTCOMES></DECISION_MATRIX>");
    assertTrue(page, page.contains("<td>Age</td><td><label>Min</label><input value=\"0\" name=\""
      + MX + "min.0.0.Q1.A1\""));
    assertTrue(page, page.contains("<input name=\"" + MX
      + "outCell.O1.Q1.A1.1\" value=\"true\" type=\"checkbox\" checked>"));

    // No data parameter is sent, so the XML that reaches the bean is built from these fields
    // alone. The answer therefore carries VALUE 21 instead of the MIN/MAX range of the GET.
    page = request("POST", "w", "decisionMatrix", MX + "matrix-id", "M1",
      MX + "questionOrder", "Q1", MX + "startingQuestions", "Q1|",
      MX + "value.0.0.Q1.A1", "21", MX + "outcomeOrder", "O1",
      MX + "startingOutcomes", "O1|", MX + "outCell.O1.Q1.A1.1", "true",
      MX + "outcombid.O1.1", "C2");
    // CONTRADICTION_COLUMN is not posted and comes out as No.
    assertTrue(page, posted(page).contains("<DECISION_MATRIX CONTRADICTION_COLUMN=\"No\""
      + " PRIORITY_COLUMN=\"No\" SCORING_COLUMN=\"No\" ID=\"M1\"><QUESTIONS>"
      + "<QUESTION QUESTION_ID=\"Q1\" IS_NEW=\"false\"><ANSWER ANSWER_ID=\"A1\" VALUE=\"21\" />"
      + "</QUESTION></QUESTIONS><OUTCOMES><OUTCOME OUTCOME_ID=\"O1\" IS_NEW=\"false\">"
      + "<COMBINATION COMBINATION_ID=\"C2\"><SELECTION QUESTION_ID=\"Q1\" ANSWER_ID=\"A1\" />"));
    assertTrue(page, page.contains("<input value=\"21\" name=\"" + MX + "value.0.0.Q1.A1\""));
  }

  /** Outcomes before any question fail the matrix. */
  @Test
  public void outcomeBeforeQuestionsFails() throws Exception {

    // OUTCOMES stand before QUESTIONS and a question does follow, so the error depends on element
    // order and not only on whether questions are present.
    final String page = request("GET", "w", "decisionMatrix", "d",
      "<DECISION_MATRIX ID='M1'><OUTCOMES><OUTCOME OUTCOME_ID='O1'/></OUTCOMES>"
      + "<QUESTIONS><QUESTION QUESTION_ID='Q1'/></QUESTIONS></DECISION_MATRIX>");
    assertTrue(page, page.contains(
      "<p class=\"error\">-111035: The decision matrix has outcomes but no questions.</p>"));
  }

  /**
   * The comparison shows the answers in their domain's format, marks the
   * answers that change and the one chosen; the answer chosen in a post
   * reaches the bean.
   */
  @Test
  public void evidenceChosenReachesTheBean() throws Exception {

    String page = request("GET", "w", "evidence", "m", EVIDENCE);
    // A1 (31) differs from A2 (33), so A1 carries the mark; the typical answer and baseline lose
    // their leading zeros.
    assertTrue(page, page.contains("<td class=\"typical-answer\">30</td><td class=\"baseline\">31</td>"
      + "<td class=\"answer\"><input value=\"A1\" name=\"__o3ewr.d.tabSessionData$data.Q1\""
      + " type=\"radio\">31<span title=\"Differs from the next answer\""));
    assertTrue(page, page.contains("<input value=\"A2\" name=\"__o3ewr.d.tabSessionData$data.Q1\""
      + " type=\"radio\" checked>33"));
    assertTrue(page, page.contains("href=\"AnswerSourcesPage.do?questionnaireID=QN1"
      + "&amp;questionID=Q1&amp;determinationDeliveryID=D1&amp;__o3rpu="));

    // The data is sent again with the post; only the chosen answers reach the bean, as
    // EVIDENCE_REVIEW.
    page = request("POST", "w", "evidence", "m", EVIDENCE,
      "__o3ewr.d.tabSessionData$data.Q1", "A1");
    assertTrue(page, posted(page).endsWith(
      "<EVIDENCE_REVIEW><QUESTION QUESTION_ID=\"Q1\" ANSWER_ID=\"A1\" /></EVIDENCE_REVIEW>"));
  }

  /**
   * The editor shows each question's answer in its domain's format; the
   * answers posted reach the bean in the domain's generic form, a blank one
   * blank, and show again as posted.
   */
  @Test
  public void typicalPicturePostedReachesTheBean() throws Exception {

    final String question = "<TYPICAL_PICTURE><QUESTION QUESTION_ID='Q1' TEXT='Age'"
      + " TYPE='NORMAL' SUB_TYPE='SVR_INT32' VALUE='030' MIN='' MAX=''/></TYPICAL_PICTURE>";

    String page = request("GET", "w", "typicalPicture", "m", question);
    assertTrue(page, page.contains("<input value=\"Age\" name=\"__o3fwlc.d.tabSessionData$data.Q1\""));
    assertTrue(page, page.contains("<input value=\"30\" name=\"" + TPE + "VALUE\""));

    // 0031 comes back as 31 in the bean and the page; the blank MAX stays blank and does not
    // become 0.
    page = request("POST", "w", "typicalPicture", "m", question,
      TPE + "VALUE", "0031", TPE + "MIN", "20", TPE + "MAX", "");
    assertTrue(page, posted(page).contains("VALUE=\"31\""));
    assertTrue(page, posted(page).contains("MIN=\"20\" MAX=\"\""));
    assertTrue(page, page.contains("<input value=\"31\" name=\"" + TPE + "VALUE\""));
  }
}
