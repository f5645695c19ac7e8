/*
 * A stand-in for the application server, for development and tests; it is
 * not the real server.
 */
package standin;

import static standin.Store.text;

import norvora.util.internal.ieg.struct.Answers;
import norvora.util.internal.ieg.struct.PageDetails;
import norvora.util.internal.ieg.struct.PageIdentifier;
import norvora.util.internal.ieg.struct.ScriptExecutionIdentifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The IEG operations of the stand-in server (<code>IEGPager</code>), which
 * page through the question pages of a script execution. Tables:
 * <code>iegExecution</code> (an execution of the script
 * <code>scriptID</code>, at the page <code>pageID</code>, empty before the
 * first), <code>iegPage</code> (a page of a script, in script order; its
 * <code>pageInformation</code> holds <code>QuestionRuntime</code> elements,
 * each with an <code>ItemValue</code>) and <code>iegAnswer</code>.
 * <p>
 * The first <code>nextPage</code> shows the first page; a
 * <code>nextPage</code> with answers (an <code>AnswerList</code> of
 * <code>Answer</code> elements) saves them and goes on, past the last page
 * completing the script. A page is shown with the answers given so far; the
 * summary is a <code>Summary</code> element with a <code>Question</code>
 * (the question with <code>questionid</code> and <code>type</code>) per
 * answer.
 * </p>
 */
final class IEGOperations extends Operations {

  /** Table of the executions. */
  private static final String EXECUTION = "iegExecution";

  /** Table of the pages. */
  private static final String PAGE = "iegPage";

  /** Table of the answers. */
  private static final String ANSWER = "iegAnswer";

  // ___________________________________________________________________________
  /**
   * Registers the operations.
   *
   * @param store the store.
   * @param operations the operations of the server.
   */
  IEGOperations(Store store, Map<String, Operation> operations) {

    super(store, operations);
    final String pager = "internal.ieg.intf.IEGPager";
    on(pager, "nextPage", (l, a) -> next((Answers) a[0]));
    on(pager, "previousPage",
      (l, a) -> previous(((ScriptExecutionIdentifier) a[0]).executionID));
    on(pager, "gotoPage", (l, a) -> goTo((PageIdentifier) a[0]));
  }

  // ___________________________________________________________________________
  /**
   * Returns the pages of an execution's script.
   *
   * @param execution the execution.
   * @return the pages, in script order.
   */
  private List<Map<String, Object>> pages(Map<String, Object> execution) {
    return store.select(PAGE, "scriptID", execution.get("scriptID"));
  }

  // ___________________________________________________________________________
  /**
   * Returns the pages an execution has shown before its current one.
   *
   * @param execution the execution.
   * @return the page IDs, the latest last.
   */
  @SuppressWarnings("unchecked")
  private static List<Object> history(Map<String, Object> execution) {
    return (List<Object>) execution.computeIfAbsent("history",
      field -> new ArrayList<>());
  }

  // ___________________________________________________________________________
  /**
   * Moves an execution to a page, remembering the page it leaves.
   *
   * @param execution the execution.
   * @param pageID the page.
   */
  private static void show(Map<String, Object> execution, Object pageID) {

    if (!text(execution.get("pageID")).isEmpty()) {
      history(execution).add(execution.get("pageID"));
    }
    execution.put("pageID", pageID);
    execution.put("completed", false);
  }

  // ___________________________________________________________________________
  /**
   * Saves the answers to the current page and goes to the next page.
   *
   * @param answers the execution ID and the answers, empty to show the
   * current (or first) page.
   * @return the page.
   * @throws Exception if the execution does not exist or the answers cannot
   * be read.
   */
  private PageDetails next(Answers answers) throws Exception {

    final Map<String, Object> execution =
      get(EXECUTION, "executionID", answers.executionID);
    final List<Map<String, Object>> pages = pages(execution);
    if (text(execution.get("pageID")).isEmpty()) {
      show(execution, pages.get(0).get("pageID"));
    } else if (!text(answers.currentPageAnswers).isEmpty()) {
      save(answers);
      final int next = pages.indexOf(get(PAGE, "scriptID",
        execution.get("scriptID"), "pageID", execution.get("pageID"))) + 1;
      if (next < pages.size()) {
        show(execution, pages.get(next).get("pageID"));
      } else {
        execution.put("completed", true);
      }
    }
    return details(execution);
  }

  // ___________________________________________________________________________
  /**
   * Goes back to the page shown before the current one.
   *
   * @param executionID the execution.
   * @return the page; the current one if there is none before it.
   * @throws Exception if the execution does not exist.
   */
  private PageDetails previous(long executionID) throws Exception {

    final Map<String, Object> execution =
      get(EXECUTION, "executionID", executionID);
    final List<Object> history = history(execution);
    if (!history.isEmpty()) {
      execution.put("pageID", history.remove(history.size() - 1));
    }
    execution.put("completed", false);
    return details(execution);
  }

  // ___________________________________________________________________________
  /**
   * Goes to a page of the script.
   *
   * @param page the execution ID and the page ID.
   * @return the page.
   * @throws Exception if the execution or page does not exist.
   */
  private PageDetails goTo(PageIdentifier page) throws Exception {

    final Map<String, Object> execution =
      get(EXECUTION, "executionID", page.executionID);
    show(execution, get(PAGE, "scriptID", execution.get("scriptID"), "pageID",
      page.pageID).get("pageID"));
    return details(execution);
  }

  // ___________________________________________________________________________
  /**
   * Saves answers, replacing earlier answers to the same questions.
   *
   * @param answers the execution ID and an <code>AnswerList</code>.
   * @throws Exception if the answers cannot be read.
   */
  private void save(Answers answers) throws Exception {

    final NodeList list = Store.parse(answers.currentPageAnswers)
      .getElementsByTagName("Answer");
    for (int i = 0; i < list.getLength(); i++) {
      final Element answer = (Element) list.item(i);
      final Object[] key = {"executionID", answers.executionID, "questionID",
        answer.getAttribute("questionid"), "loopIndex",
        answer.getAttribute("loopindex")};
      final Element value =
        (Element) answer.getElementsByTagName("ItemValue").item(0);
      store.rows(ANSWER).remove(store.find(ANSWER, key));
      store.rows(ANSWER).add(with(Map.of("value",
        value == null ? "" : value.getAttribute("value")), key));
    }
  }

  // ___________________________________________________________________________
  /**
   * Returns an execution's current page and summary, filled with the
   * answers.
   *
   * @param execution the execution.
   * @return the page details.
   * @throws Exception if the XML of a page cannot be read or written.
   */
  private PageDetails details(Map<String, Object> execution) throws Exception {

    final PageDetails details = struct(PageDetails.class,
      with(execution, "scriptCompletedInd", execution.get("completed")));
    final Document summary = Store.parse("<Summary/>");
    for (Map<String, Object> page : pages(execution)) {
      final Document document = Store.parse(text(page.get("pageInformation")));
      final NodeList questions = document.getElementsByTagName("QuestionRuntime");
      for (int i = 0; i < questions.getLength(); i++) {
        final Element question = (Element) questions.item(i);
        final Map<String, Object> answer = store.find(ANSWER, "executionID",
          details.executionID, "questionID", question.getAttribute("id"),
          "loopIndex", question.getAttribute("loopindex"));
        if (answer != null) {
          ((Element) question.getElementsByTagName("ItemValue").item(0))
            .setAttribute("value", text(answer.get("value")));
          final Element asked = (Element) summary.renameNode(
            summary.importNode(question, true), null, "Question");
          asked.setAttribute("questionid", question.getAttribute("id"));
          asked.setAttribute("type", question.getAttribute("expectedtype"));
          summary.getDocumentElement().appendChild(asked);
        }
      }
      if (text(page.get("pageID")).equals(text(execution.get("pageID")))) {
        details.pageInformation = Store.xml(document);
      }
    }
    details.scriptSummary = summary.getDocumentElement().hasChildNodes()
      ? Store.xml(summary) : "";
    return details;
  }
}
