package norvora.omega3.taglib.widget;

import norvora.omega3.WebAppRunner;

/**
 * The test page of the rules, heatmap, rates, meeting view, payment statement,
 * decision assist and file edit widgets, /widgets/xsl.jsp: the widget named
 * by the parameter w renders the XML of the parameters d and m (set into the
 * beans d and m); a post maps the request onto the bean d, whose field the
 * page shows; a widget's error shows as its message IDs and texts.
 */
final class XSLWidgetPage {

  /**
   * Shared by every test of the package and logged on at the first request.
   */
  private static WebAppRunner web;

  private XSLWidgetPage() {
  }

  /**
   * Requests the page as the logged-on user.
   *
   * @param method GET or POST.
   * @param form the parameter (name, value) pairs.
   * @return the page.
   */
  static String request(final String method, final String... form)
    throws Exception {

    // The lock makes concurrent first calls log on only once.
    synchronized (XSLWidgetPage.class) {
      if (web == null) {
        web = WebAppRunner.loggedIn();
      }
    }
    final WebAppRunner.Response response =
      web.request(method, "/widgets/xsl.jsp", form);
    // Any status other than 200 fails the test with the body, so the widget errors these tests
    // expect must show inside a 200 page.
    if (response.status != 200) {
      throw new AssertionError(response.status + " " + response.body);
    }
    return response.body;
  }

  /**
   * Gets the field of the bean d that a post set, as the page shows it (its
   * lines joined).
   *
   * @param page the page.
   * @return the field's value.
   */
  static String posted(final String page) {

    final String start = "<pre id=\"posted\">";
    final int from = page.indexOf(start) + start.length();
    // Tags are stripped first, which joins the page's lines. &amp; is decoded last, so &amp;lt;
    // becomes &lt; rather than <.
    return page.substring(from, page.indexOf("</pre>", from))
      .replaceAll("<[^>]*>", "").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
      .replace("&#39;", "'").replace("&amp;", "&");
  }
}
