package norvora.omega3.taglib.widget;

import static norvora.omega3.taglib.widget.XSLWidgetPage.posted;
import static norvora.omega3.taglib.widget.XSLWidgetPage.request;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;

/**
 * The rules widgets render a decision (its results, its failures, its
 * tree), a rule set and the simulation data of a page; the simulation data
 * posted reach the bean.
 */
public class RulesWidgetsTest {

  /** A product passing one rule and failing a group of one rule. */
  private static final String DECISION = "<decision>"
    + "<rule-node id='p1' type='p' result='F' text='Benefit' conjunction='AND'>"
    + "<rule-node id='r1' type='r' result='T' text='Age' legislation-base='http://law/'"
    + " legislation-link='s1'/>"
    + "<rule-node id='g1' type='rg' result='F' text='Means' conjunction='OR'>"
    + "<rule-node id='r2' type='r' result='F' text='Income'/></rule-node>"
    + "</rule-node></decision>";

  /**
   * Person is a single record, while Child is MULTIPLE, so Child's fields carry a row index
   * (name.1, name.2).
   */
  private static final String META = "<RULES_META_DATA>"
    + "<RDO NAME='Person' LABEL='Person'><DATA_ITEM NAME='age' LABEL='Age'/></RDO>"
    + "<RDO NAME='Child' LABEL='Children' MULTIPLE='true'>"
    + "<DATA_ITEM NAME='name' LABEL='Name'/></RDO></RULES_META_DATA>";

  /**
   * Prefix of the simulation fields: s.<rdo>.<item>[.row] holds a value and a.<rdo> adds a row.
   */
  private static final String SIM = "__o3rs.d.tabSessionData$data.";

  /**
   * The results show each node with its type, result, text and translated
   * conjunction, and the summary its legislation link; the failures show the
   * failed nodes only.
   */
  @Test
  public void decisionShowsItsResultsAndFailures() throws Exception {

    String page = request("GET", "w", "rules", "d", DECISION);
    assertTrue(page, page.contains("alt=\"Rule group\""));
    // The OR conjunction is translated as [Any of], and result F as Failed.
    assertTrue(page, page.contains("<span class=\"result failure\">Failed</span>"
      + "<span class=\"text\">Means</span><span class=\"conjunction\"> [Any of]"));
    // The default view writes no legislation link; only SUMMARY joins legislation-base and
    // legislation-link into an href.
    assertFalse(page, page.contains("http://law/s1"));

    page = request("GET", "w", "rules", "d", DECISION, "view", "SUMMARY");
    assertTrue(page, page.contains("href=\"http://law/s1\""));

    page = request("GET", "w", "rules", "d", DECISION, "view", "FAILURE");
    assertTrue(page, page.contains("<span class=\"text\">Income</span>"));
    // Age passed (result T), so the FAILURE view leaves it out.
    assertFalse(page, page.contains("<span class=\"text\">Age</span>"));
  }

  /**
   * The tree script adds every node; the dynamic view leaves out the nodes
   * of a single child and opens the node the request names; node types
   * link to the configured edit pages.
   */
  @Test
  public void dynamicTreeCollapsesSingleChildNodes() throws Exception {

    String page = request("GET", "w", "rulesDynamic", "d", DECISION);
    assertTrue(page, page.contains("editPages[\"rg\"]=\"RuleGroupEditor\";"));
    // The fifth argument is the parent's conjunction: g1 under the AND node p1 gets All of, and r2
    // under the OR node g1 gets Any of. A parent is written as its ID with the suffix --1.
    assertTrue(page, page.contains("r.a(\"g1\",\"p1--1\",\"Means\",\"rF\",\"All of\",\"rg\");"
      + "r.a(\"r2\",\"g1--1\",\"Income\",\"rF\",\"Any of\",\"r\");"));

    // g1 has r2 as its only child, so DYNAMIC drops g1 and hangs r2 directly under p1--1.
    page = request("GET", "w", "rulesDynamic", "d", DECISION, "view", "DYNAMIC",
      "openTreeNode", "r2");
    assertFalse(page, page.contains("r.a(\"g1\""));
    assertTrue(page, page.contains("r.a(\"r2\",\"p1--1\",\"Income\""));
    assertTrue(page, page.contains("r.initialOpenNode(\"r2--1\");"));
  }

  /**
   * The editor links the rule set's elements to their edit pages with the
   * decision ID; its dynamic view gives them to a script.
   */
  @Test
  public void ruleSetLinksToItsEditPages() throws Exception {

    // The rule name holds a backslash and quotes, which the dynamic view has to escape inside its
    // script string.
    final String ruleSet = "<RuleSet id='RS1'><RuleGroup id='G1'>"
      + "<Rule id='R2' name='a\\b &quot;c&quot;'/></RuleGroup></RuleSet>";

    String page = request("GET", "w", "rulesEditor", "d", ruleSet,
      "decisionID", "D7");
    assertTrue(page, page.contains("href=\"RuleEditorPage.do?id=R2&amp;decisionID=D7&amp;__o3rpu="));

    page = request("GET", "w", "rulesEditor", "d", ruleSet, "view", "DYNAMIC");
    assertTrue(page, page.contains("rulesEditorNodes.push({id:\"R2\",parent:\"G1\","
      + "type:\"Rule\",name:\"a\\\\b \\\"c\\\"\",editPage:\"RuleEditor\"});"));
  }

  /**
   * The editor shows the stored values; a post of edited values, with a row
   * added, reaches the bean as the values' XML and shows them again.
   */
  @Test
  public void simulationDataPostedReachTheBean() throws Exception {

    String page = request("GET", "w", "rulesSim", "m", META, "d",
      "<values><value value='40' rdoname='Person' dataitemname='age'/></values>");
    assertTrue(page, page.contains("value=\"40\" name=\"" + SIM + "s.Person.age\""));
    assertTrue(page, page.contains("name=\"" + SIM + "s.Child.name.1\""));

    // The post carries the metadata Base64-encoded in the m field, not as the m parameter;
    // a.Child=Add asks for a new Child row.
    page = request("POST", "w", "rulesSim", SIM + "m", Base64.getEncoder()
      .encodeToString(META.getBytes(StandardCharsets.UTF_8)), SIM
      + "s.Person.age", "42", SIM + "s.Child.name.1", "Ann", SIM + "a.Child", "Add");
    assertTrue(page, posted(page).contains(
      "<value value=\"42\" rdoname=\"Person\" dataitemname=\"age\" />"));
    assertTrue(page, posted(page).contains(
      "<value value=\"Ann\" rdoname=\"Child\" dataitemname=\"name\" index=\"1\" />"));
    assertTrue(page, page.contains("value=\"42\" name=\"" + SIM + "s.Person.age\""));
    // The row added by Add is row 2, written empty.
    assertTrue(page, page.contains("value=\"\" name=\"" + SIM + "s.Child.name.2\""));
  }

  /** A malformed rule set fails the editor. */
  @Test
  public void malformedRuleSetFails() throws Exception {

    // The RuleSet element is never closed.
    final String page = request("GET", "w", "rulesEditor", "d", "<RuleSet id='RS1'>");
    assertTrue(page, page.contains("<p class=\"error\">-111013: The tag"
      + " norvora.omega3.taglib.widget.RulesEditorTag could not be displayed.</p>"));
  }

  /** A node of an unknown type fails the widget. */
  @Test
  public void unknownNodeTypeFails() throws Exception {

    final String page = request("GET", "w", "rules", "d",
      "<decision><rule-node id='p1' type='zz' result='F'/></decision>");
    assertTrue(page, page.contains(
      "<p class=\"error\">-117006: The rules node type zz is not known.</p>"));
  }
}
