/*
 * Serves one HTTP request by finding a TextHelper bean in the JSP scopes, running its server call
 * through DataServiceHelper and writing the output properties as one JSON object. GET gets
 * indented JSON as text/plain, POST gets compact application/json, and any other method gets a 405
 * with no body.
 */
package norvora.omega3.texthelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

public class DataServiceConverter {

  /**
   * pageContext.findAttribute searches the page, request, session and application scopes in that
   * order; an IOException from the response is printed here rather than thrown to the JSP.
   */
  public static void initializeDataConverter(HttpServletRequest req,
    HttpServletResponse res, PageContext pageContext, String beanName){

    DataServiceConverter dPConverter = new DataServiceConverter();
    try {
      TextHelper textHelper = (TextHelper) pageContext
        .findAttribute(beanName);
      dPConverter.initConversion(req, res, textHelper);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void initConversion(HttpServletRequest req, HttpServletResponse res,
    TextHelper textHelper)
    throws IOException {

    boolean isGet = false;
    if ("GET".equals(req.getMethod())) {
      isGet = true;
    } else if (!"POST".equals(req.getMethod())) {
      res.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
      return;
    }

    // isGet also becomes JSONOutput's prettyPrint flag, so GET output is indented by two spaces.
    String contentType = isGet ? "text/plain" : "application/json" ;
    res.setContentType(contentType);

    DataServiceHelper th = null;
    try {
      th = new DataServiceHelper(textHelper);
    } catch (Exception e1) {
      e1.printStackTrace();
    }

    PrintWriter out = res.getWriter();

    DataServiceHelper.ResultVisitor visitor = new JSONOutput(out, isGet);
    try {
      th.callServer(visitor);
    } catch (Exception e) {
      res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
    }
    out.close();
  }

  Map<String, String[]> getParameterMap(HttpServletRequest req) {
    return req.getParameterMap();
  }
}
