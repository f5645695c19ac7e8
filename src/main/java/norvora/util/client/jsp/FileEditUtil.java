package norvora.util.client.jsp;

import norvora.omega3.texthelper.TextHelper;
import norvora.omega3.util.CDEJResources;
import norvora.util.common.util.JavaScriptEscaper;
import norvora.util.resources.XMLParserCache;
import norvora.util.type.Blob;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

@SuppressWarnings({"deprecated", "PMD.ClassNamingConventions",
  "PMD.SystemPrintln"})
public final class FileEditUtil {
  /**
   * Default File Edit resources.
   */
  private static final String kFileEditDefaultResources = "norvora.omega3.i18n.defaultproperties.FileEdit";
  /**
   * File Edit resources.
   */
  private static final String kFileEditResources = "norvora.omega3.i18n.FileEdit";
  // Constants for rendering text as JavaScript.
  /**
   * JS start tag constant.
   */
  private static final String kJScriptStart = "<script type='text/javascript'>";
  /**
   * JS end tag constant.
   */
  private static final String kJScriptEnd = "</script>";
  /**
   * The statement to add the onload function.
   */
  private static final String kDojoOnLoad = "dojo.addOnLoad(function() {";
  /**
   * The span to use for delivering i18n text to the JavaScript.
   */
  private static final String kMsgSpan = "<span aria-hidden = 'true' style='hidden' "
      + "role= 'presentation' id=";
  /**
   * The span end tag constant.
   */
  private static final String kEndSpan = "</span>";

  /**
   * JS start tag and dojo function onload constant.
   */
  private static final String kFileEditBaseDojoStart = kDojoOnLoad
      + "var agentVal = \"ie\";"
      + "require([\"dojo/sniff\"], function(has) {"
      + "if (has(\"chrome\")) { agentVal = \"chrome\"; };"
      + "var targetUrl = 'file-edit-dialog.jsp?wfeSearch='+ baseSearchPageID "
      + "+'&agent=' + agentVal;" + "openWFEWidget(targetUrl + '";

  /**
   * Constants for rendering text as JavaScript.
   */
  private static final String kSearchButtonScript = kDojoOnLoad
      + "require(['dojo/dom-style'], function(styler) "
      + "{styler.set('searchButtonDiv', 'display', '');"
      + "dojo.subscribe('norvora/fileedit/enablesearch', this, "
      + "enableSearch);}); " + " });";

  /**
   * Constant for the parameter in the URL.
   */
  private static final String kRpuParam = "__o3rpu";
  /**
   * Storage for the dojo like array.
   */
  private static StringBuffer paramsObject;
  /**
   * Storage for the HTML query string.
   */
  private static StringBuffer paramsAsString;
  /**
   * Storage for the parameter names list.
   */
  @Deprecated
  private static StringBuffer paramNamesParam;

  /**
   * Private constructor for the static class.
   */
  private FileEditUtil() {
  }

  /**
   * Outputs text identifying the originating page to the JSP output.
   *
   * The RPU parameter, file edit site and current parameters are output as JS
   * variables. Also outputs the JS to be executed when the page loads.
   *
   * @param pageContext
   *          The JSP page content.
   * @param token
   *          i.e. pageID
   * @throws IOException
   *           If the output appendable fails.
   */
  public static synchronized void outputFileEditBaseJS(
      PageContext pageContext, String token)
      throws IOException {

    ServletRequest req = pageContext.getRequest();
    String pageID = JavaScriptEscaper.escapeText((String) pageContext
        .getAttribute("pID"), true);
    String rpuPage = "";
    // The shared static buffers are rebuilt here and read below. The class lock held by this
    // synchronized method keeps another request from rebuilding them in between.
    buildParameters(req);
    // For pageID "P1" and parameters a=1 and b=2 this gives "&pageId=P1&a=1&b=2". With no
    // parameters it ends in "&".
    String pString = "&pageId=" + pageID + "&"
        + paramsAsString.toString();
    if (req.getParameter(kRpuParam) != null) {
      rpuPage = JavaScriptEscaper.escapeText(req
          .getParameter(kRpuParam), true);
    }
    // Printed without script tags, so the caller writes it inside a script element. The tail
    // "');}); });" closes the string and call opened by kFileEditBaseDojoStart, then the require
    // callback, then the onload function. kFileEditBaseDojoStart reads baseSearchPageID, which
    // initBaseSearchPage writes.
    pageContext
        .getOut()
        .print(
            "var rpuPage = '" + rpuPage + "';" + "var paramString = '"
                + pString + "';" + kFileEditBaseDojoStart + pString
                + "');}); });");
  }

  /**
   * Outputs parameters and stores entries and searching page information
   * if this has been supplied during the agent specific initialization.
   *
   * @param pageContext
   *          The JSP page content.
   * @param browser
   *          The type of browser being used
   * @throws IOException
   *           If the output appendable fails.
   */
  public static void outputFileEditWidget(final PageContext pageContext,
      final String browser)
      throws IOException {

    ServletRequest req = pageContext.getRequest();
    String uriString;
    // An explicit browser argument wins over the request's agent parameter. With neither, "ie" is
    // used.
    String agent = "ie";
    if (browser != null && !browser.equals("")) {
      agent = browser;
    } else {
      String requestAgent = req.getParameter("agent");
      if (requestAgent != null && !requestAgent.equals("")) {
        agent = requestAgent;
      }
    }

    if (agent.equals("ie")) {
      String fullUrl = ((HttpServletRequest) req).getRequestURL().toString();
      String servletPath = ((HttpServletRequest) req).getServletPath();
      // Keeps the URL up to where the servlet path starts: scheme, host, port and context path.
      String uriBase = fullUrl.substring(0, fullUrl.indexOf(servletPath));
      uriString = "uriBase:'" + JavaScriptEscaper.escapeText(uriBase, true)
          + "',";
    } else {
      // Non-ie pages must define jsBaseURL before this object is used.
      uriString = "\"base\":jsBaseURL,";
    }

    outputWFEParams(pageContext, req, uriString);
    outputSearchPageJS(pageContext, req);

  }

  /**
   * Outputs the request parameters as JavaScript variables.
   *
   * @param pageContext
   *          The JSP page content.
   * @param req
   *          The request from the JSP.
   * @param uriString
   *          Additional string for the location
   * @throws IOException
   *           If the output appendable fails.
   */
  private static synchronized void outputWFEParams(
      final PageContext pageContext, ServletRequest req, String uriString)
      throws IOException {

    // Build and read happen under one class lock, as in outputFileEditBaseJS. The inserts leave
    // the buffers changed until the next build.
    buildParameters(req);
    paramsAsString.insert(0, "var linkParams='").append("';");
    // Both inserts go at index 1, so pNames ends up first. "{a:'1'};" becomes var wfeParams
    // ={pNames:'t,r,a',uriBase:'...',a:'1'};.
    paramsObject.insert(1, uriString).insert(1,
        paramNamesParam + ",").insert(0, "var wfeParams =");
    pageContext.getOut().print(
        kJScriptStart + paramsAsString
            + paramsObject + kJScriptEnd);
  }

  /**
   * Checks the request for the presence of a parameter referencing the wizard
   * search page id and outputs it as a JavaScript variable. Also outputs
   * the JS to enable the search button if the supplied search page ID is
   * valid.
   *
   * @param pageContext
   *          The JSP page content.
   * @param req
   *          The request from the JSP.
   */
  private static void outputSearchPageJS(final PageContext pageContext,
      final ServletRequest req) {
    String searchPageId = req.getParameter("wfeSearch");
    // The text "null" is treated like a missing parameter.
    if (searchPageId != null && !searchPageId.equals("")
        && !searchPageId.equals("null")) {
      try {
        pageContext.getOut().print(
            kJScriptStart + "var searchPageID = '"
                + JavaScriptEscaper.escapeText(searchPageId, true)
                + "';" + kSearchButtonScript + kJScriptEnd);
      } catch (IOException e) {
        // Write failures are only logged; the page goes on without the search button script.
        System.err.print("FATAL: cannot output File Edit JSP contents");
      }

    }
  }

  /**
   * Initializes the base search page id and outputs it as a JavaScript
   * variable.
   *
   * @param pageContext
   *          Current page context.
   * @param value
   *          Optional the search page.
   * @param paramName
   *          Optional the name of the parameter.
   * @param sourceBean
   *          Optional the class of the search page ID.
   * @param sourceField
   *          Optional the field containing the search page.
   */
  public static void initBaseSearchPage(final PageContext pageContext,
      final String value, final String paramName, final String sourceBean,
      final String sourceField) {

    String searchPageId = "";

    // Only the first non-null source is used. If the named parameter is missing, the ID stays
    // empty even when sourceBean is set.
    if (value != null) {
      searchPageId = value;
    } else if (paramName != null) {
      ServletRequest req = pageContext.getRequest();
      if (req.getParameter(paramName) != null) {
        searchPageId = req.getParameter(paramName);
      }
    } else if (sourceBean != null) {
      try {
        // Needs a TextHelper with a public no-argument constructor. Any failure, including in the
        // server call, leaves the ID empty.
        TextHelper searchTH = (TextHelper) Class.forName(sourceBean)
            .newInstance();
        searchTH.callServer();
        searchPageId = searchTH.getFieldValue(sourceField);
      } catch (Exception e) {
        // proceed with empty string
      }
    }
    try {
      // The variable is always written, possibly as an empty string, so scripts reading
      // baseSearchPageID find it defined.
      pageContext.getOut().print(
          kJScriptStart +
              "var baseSearchPageID = '"
              + JavaScriptEscaper.escapeText(searchPageId, true)
              + "';" + kJScriptEnd);
    } catch (IOException io) {
      System.err.print("FATAL: cannot write to the JSP page");
    }
  }

  /**
   * Builds the parameters into a JavaScript usable hash.
   *
   * @param req
   *          The request object with the original request.
   */
  private static synchronized void buildParameters(
      final ServletRequest req) {

    // Each call rebuilds all three buffers from scratch, so nothing carries over from the previous
    // request.
    clearParamBuffers();
    Enumeration<String> params = req.getParameterNames();
    paramsObject = new StringBuffer("{");
    paramsAsString = new StringBuffer();
    paramNamesParam = new StringBuffer("pNames:'t,r,");

    while (params.hasMoreElements()) {
      String pName = JavaScriptEscaper
          .escapeText(params.nextElement(), true);
      // Names starting with "__o3" (including kRpuParam), "o3" or "agent" are left out of all
      // three buffers.
      if (!pName.startsWith("__o3") && !pName.startsWith("o3")
          && !pName.startsWith("agent")) {
        // getParameter gives only the first value of a multi-valued parameter.
        paramsObject.append(pName + ":'"
            + JavaScriptEscaper.escapeText(req.getParameter(pName),
                true) + "',");
        paramsAsString.append(pName + "="
            + JavaScriptEscaper.escapeText(req.getParameter(pName),
                true) + "&");
        paramNamesParam.append(pName).append(",");
      }
    }
    // remove the trailing separators only when parameters were added
    if (paramsObject.charAt(paramsObject.length() - 1) == ',') {
      paramsObject.deleteCharAt(paramsObject.length() - 1);
    }
    paramsObject.append("};");
    // For parameters a and b this gives pNames:'t,r,a,b'.
    paramNamesParam.deleteCharAt(paramNamesParam.length() - 1)
        .append("'");
    // Removes the trailing "&". The buffer stays empty when no parameter was kept.
    if (paramsAsString.length() > 0) {
      paramsAsString.deleteCharAt(paramsAsString.length() - 1);
    }
  }

  /**
   * Clears the parameter storage buffers.
   */
  private static synchronized void clearParamBuffers() {

    paramsObject = null;
    paramsAsString = null;
    paramNamesParam = null;
  }

  /**
   * Outputs identifiers of messages for use in JavaScript. Reads the default
   * messages and print out all into the JSP page.
   *
   * @param pageContext
   *          Current JSP page context.
   */
  public static void outputMessages(final PageContext pageContext) {

    StringBuffer output = new StringBuffer();
    // Keys come from the default bundle only, so a key defined only in the localized resources is
    // never output. Order follows the bundle's key set.
    Iterator<String> allKeys = ResourceBundle.
        getBundle(kFileEditDefaultResources).keySet().iterator();
    while (allKeys.hasNext()) {
      String key = allKeys.next();
      output.append(kMsgSpan + "\"").append(key).append("\">")
          .append(CDEJResources.getProperty(kFileEditResources, key))
          .append(kEndSpan);
    }
    try {
      pageContext.getOut().print(output.toString());
    } catch (IOException io) {
      System.err.print("FATAL: cannot write to the JSP page");
    }

  }

  /**
   * Outputs configuration variables to the messages area. Utilized properties
   * from FileEdit.properties.
   *
   * @param pageContext
   *          Current JSP page context.
   * @throws IOException
   *           If the output appendable fails.
   */
  public static void outputMessagingConfig(final PageContext pageContext)
      throws IOException {
    // fileedit.confirmation is "false" whenever fileedit.save.autoconfirm exists, whatever its
    // value, and "true" when it is absent. The fileedit.autoconfirm span is written only when the
    // property exists.
    StringBuffer configOutput = new StringBuffer(kMsgSpan
        + "'fileedit.confirmation'>");

    if (CDEJResources.propertyExists("fileedit.save.autoconfirm")) {
      configOutput.append("false" + kEndSpan
          + "<span aria-hidden = 'true' style='hidden' "
          + "role= 'presentation' id='fileedit.autoconfirm'>");
      String autoconfirm = JavaScriptEscaper.escapeText(CDEJResources
          .getProperty("fileedit.save.autoconfirm"), true);

      // parseBoolean is true only for "true" in any letter case; anything else gives false.
      if (Boolean.TRUE.equals(Boolean.parseBoolean(autoconfirm))) {
        configOutput.append("true");
      } else {
        configOutput.append("false");
      }
      configOutput.append(kEndSpan);
    } else {
      configOutput.append("true" + kEndSpan);
    }

    configOutput.append("<span aria-hidden = 'true' style='hidden' "
        + "role= 'presentation' id='fileedit.taskbar.messages'>");

    if (CDEJResources.propertyExists("fileedit.taskbar.messages")) {
      String taskbarMsgs = JavaScriptEscaper.escapeText(CDEJResources
          .getProperty("fileedit.taskbar.messages"), true);

      if (Boolean.TRUE.equals(Boolean.parseBoolean(taskbarMsgs))) {
        configOutput.append("true");
      } else {
        configOutput.append("false");
      }
    } else {
      // Taskbar messages default to on when the property is absent.
      configOutput.append("true");
    }

    configOutput.append(kEndSpan
        + "<span aria-hidden = 'true' style='hidden' "
        + "role= 'presentation' id='fileedit.log.on'>");
    // There is no existence check here; any value other than "true" turns logging off.
    String logOn = JavaScriptEscaper.escapeText(CDEJResources
        .getProperty("fileedit.log.on"), true);
    if (Boolean.TRUE.equals(Boolean.parseBoolean(logOn))) {
      configOutput.append("true");
    } else {
      configOutput.append("false");
    }

    configOutput.append(kEndSpan);
    pageContext.getOut().print(configOutput.toString());
  }

  /**
   * Processes template data and inserts values.
   *
   * @param holder
   *          holder for holding the data to be displayed on the page.
   * @param key
   *          The key identifying the entry.
   * @param templateBlob
   *          XML data with the template.
   */
  public static synchronized void processTemplate(
      final Map<String, Object> holder, final String key,
      final Object templateBlob) {

    StringBuilder bookmarks = new StringBuilder();
    StringBuilder parsed = new StringBuilder();
    try {
      // templateBlob must be a Blob. Any other type throws ClassCastException, which is not caught
      // here.
      byte[] xmlTemplateBytes = ((Blob) templateBlob).copyBytes();
      // An empty template skips parsing and stores an empty string.
      if (xmlTemplateBytes.length != 0) {
        InputStreamReader isr = new InputStreamReader(
            new ByteArrayInputStream(xmlTemplateBytes),
            Charset.forName("UTF-8"));
        XMLParserCache.getSAXParser().parse(new InputSource(isr),
            new TemplateHandler(parsed, bookmarks));
      }
    } catch (SAXException e) {
      // After a parse failure, the partial output is still stored below.
      System.err.println("Template parsing failed!");
      e.printStackTrace();
    } catch (IOException e) {
      System.err.println("Template parsing failed (IO)!");
      e.printStackTrace();
    }
    // moving the body bookmarks here
    if (bookmarks.length() > 0) {
      // Bookmarks collected by the handler go after a ">" at the end of the parsed text.
      parsed.append(">").append(bookmarks);
    }
    // The key always gets an entry, even when parsing failed.
    holder.put(key, parsed.toString());

  }

}
