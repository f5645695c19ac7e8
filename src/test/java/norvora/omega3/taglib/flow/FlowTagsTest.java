package norvora.omega3.taglib.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import norvora.omega3.WebAppRunner;
import norvora.omega3.request.RequestUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Links, loops and parameters on a test page
 * (src/test/webapp/tags/links.jsp) and on the example page.
 */
public class FlowTagsTest {

  /** Links carry their parameters; the loop repeats its body per list row. */
  @Test
  public void linksLoopsAndParameters() throws Exception {

    final WebAppRunner web = WebAppRunner.loggedIn();
    final String page = web.request("GET", "/tags/links.jsp",
      new String[] {"table", "Salutation"}).body;
    // __o3rpu carries the current page and its query, URL-encoded, so the view page can return to
    // it.
    assertTrue(page, page.contains("<p id=\"link\"><a href=\"CodeTable_viewPage.do?table=Salutation&amp;code=SIR&amp;o3ctx=112"
      + "&amp;__o3rpu=%2Ftags%2Flinks.jsp%3Ftable%3DSalutation\">View</a></p>"));
    // a row per item, with the item's place in the sorted list
    assertTrue(page.contains("<ul id=\"loop\"><li>Madam<span title=\"1\"><!----></span></li><li>Sir<span title=\"3\"><!----></span></li>"
      + "<li>Dr &amp; Co<span title=\"0\"><!----></span></li><li>My Lord<span title=\"2\"><!----></span></li></ul>"));
    // the code table has no views: the loop for an empty list shows its body
    assertTrue(page.contains("<ul id=\"empty\"><li>none</li></ul>"));
    assertTrue(page.contains("<p id=\"param\">Salutation</p>"));
    // a modal button without window options closes its call
    assertTrue(page.contains("{\"onclick\":\"norvora.util.openModalDialog({href:'CodeTable_viewPage.do?o3ctx=256"
      + "&__o3rpu=%2Ftags%2Flinks.jsp%3Ftable%3DSalutation'}); return false;\"}"));
    // the download link fetches the file
    final Matcher download = Pattern.compile("<p id=\"download\"><a href=\"\\.\\.([^\"]*)\">Guide</a>").matcher(page);
    // The href starts with ".." and the group drops it, so the path can be requested as is.
    assertTrue(download.find());
    // &amp; is turned back into "&" before the request. "café" checks that a non-ASCII body comes
    // back intact.
    assertEquals("Welcome to the guide: café", web.request("GET",
      download.group(1).replace("&amp;", "&"), null).body);
  }

  /** The example page opens in a modal dialog and in each panel, with the body class of its context. */
  @Test
  public void pageOpensInEachScreenContext() throws Exception {

    final WebAppRunner web = WebAppRunner.loggedIn();
    // Pairs of o3ctx value and expected body class, read two at a time. A class goes into a regex
    // unquoted, so one with regex metacharacters must be quoted.
    final String[] classes = {"256", " modal ", "1024", " agenda-player",
      "8192", " list-inline-page ", "32768", " context-panel ", "262144", " smart-panel "};
    for (int i = 0; i < classes.length; i += 2) {
      final WebAppRunner.Response page = web.request("GET",
        "/en/CodeTable_viewPage.do", new String[] {"o3ctx", classes[i]});
      // The o3ctx value is the message, so a failure names the context.
      assertEquals(classes[i], 200, page.status);
      assertTrue(page.body, page.body.matches("(?s).*<body class=\"[^\"]*" + classes[i + 1] + ".*"));
    }
  }

  /** With secure URLs on, a link is signed for the user and the filter lets it through. */
  @Test
  public void linksAreSignedWhenSecureURLsAreOn() throws Exception {

    // This runner is shared rather than freshly logged in; it logs in only after secure URLs are
    // on.
    final WebAppRunner web = WebAppRunner.shared();
    // Secure URLs are global state; the finally turns them off so later tests see unsigned links.
    RequestUtils.enableSecureURLs();
    try {
      web.login();
      final Matcher link = Pattern.compile("<a href=\"(CodeTable_viewPage.do\\?table=Country[^\"]*)\">")
        .matcher(web.request("GET", "/en/CodeTable_viewPage.do", null).body);
      assertTrue(link.find());
      // suhtp is the signature parameter the link must carry.
      assertTrue(link.group(1), link.group(1).contains("suhtp="));
      final WebAppRunner.Response countries = web.request("GET",
        "/en/" + link.group(1).replace("&amp;", "&"), null);
      assertEquals(200, countries.status);
      assertTrue(countries.body.contains("<td>Ireland<span"));
      // Changing the table in a signed link no longer matches its signature, and the request fails
      // with 500.
      assertEquals(500, web.request("GET", "/en/"
        + link.group(1).replace("&amp;", "&").replace("Country", "Region"), null).status);
    } finally {
      RequestUtils.disableSecureURLs();
    }
  }
}
