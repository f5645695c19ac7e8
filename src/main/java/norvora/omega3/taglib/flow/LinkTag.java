package norvora.omega3.taglib.flow;

import norvora.omega3.request.RequestException;
import norvora.omega3.request.RequestHandler;
import norvora.omega3.request.RequestHandlerFactory;
import norvora.omega3.request.RequestItem;
import norvora.omega3.request.RequestUtils;
import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.NorvoraTagSupport;
import norvora.omega3.taglib.Parameterised;
import norvora.omega3.taglib.ScreenContext;
import norvora.omega3.util.CDEJResources;
import norvora.omega3.util.DataTestIDUtils;
import norvora.omega3.util.UserUtils;
import norvora.util.client.BidiUtils;
import norvora.util.client.Trace;
import norvora.util.common.util.xml.XMLEscaper;
import norvora.util.configuration.NorvoraConfiguration;
import norvora.util.configuration.NorvoraConfigurationUtil;

import java.io.IOException;
import java.util.Date;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;

import org.apache.wink.json4j.JSONObject;

/**
 * A link in a page that calls a page of application logic.
 */
public class LinkTag extends NorvoraTagSupport implements Parameterised {

  /* Serial version */
  private static final long serialVersionUID = 1L;

  private static final String INTERNAL_LINK_PROTOCOL = "norvora:";

  private static final String INTERNAL_OPEN_LINK_IN_MODAL_PROTOCOL = "norvora-modal:";

  private static int newWindowSeed;

  private static final String COLON = ":";

  private String listRowAction;

  private String pageLevelAction;

  private String roundedAction;

  private String isListControl;

  private String isCarbonModalButton;

  private String uri;

  private String title;

  private String titleProp;

  private String useCurrentAsReturnParam = "true";

  private String useReturnPageURL = "false";

  private boolean newWindow;

  private boolean modalWindow;

  private boolean dismissModal = true;

  private String external = "false";

  private String accesskey;

  private String onmouseover;

  private String onmouseout;

  private String onclick;

  private String ondblclick;

  private String style;

  private String homePage = "false";

  private String windowOptions;

  /**
   * Flag to indicate whether parameters should be appended to the URL
   * Cannot assume URL query string is empty, because a screen should be able to
   * contain more than one form.
   */
  private boolean noParameters;

  /**
   * StringBuffer used to associate parameters and values
   */
  private StringBuffer outputURL;

  private String pageID;

  private boolean setContextForRpu;

  private PageContext pageContext;

  private String dataTestidComponentPrefix;

  /**
   * {@inheritDoc}
   */
  public void setPageContext(PageContext pageContext) {

    super.setPageContext(pageContext);
    // Need our page context saved post doEndTag
    this.pageContext = pageContext;
    resetInstanceVariables();
  }

  /**
   * Resets the tag instance variables
   */
  private void resetInstanceVariables() {

    // noParameters is reset only here, so the first addParameter after each setPageContext decides
    // between '?' and a joiner.
    this.noParameters = true;
    this.onclick = null;
    setOutputURL(null);
  }

  /**
   * {@inheritDoc}
   */
  public int doStartTag() throws JspException {

    super.doStartTag();

    setPageIDFromUri();
    NorvoraConfiguration config = NorvoraConfigurationUtil.getConfiguration();

    String vendor = config
        .getString("norvora.environment.as.vendor");
    // A home-page link is not rendered at all when "norvora.environment.as.vendor" is not
    // configured.
    if (getHomePage() != null && getHomePage().equals("true")
        && vendor == null) {
      return SKIP_BODY;
    }

    // only if 'uri' was not set, check if 'fieldName' was
    if (getUri() == null && isValidField(getSourceBean(), getSourceField())) {
      if (this.getLoopIndex() > -1) {
        // an array was found
        setUri(getFieldValue(getSourceBean(), getSourceField(),
            this.getLoopIndex()));
      } else {
        setUri(getFieldValue(getSourceBean(), getSourceField()));
      }
      // XSS protection
      setUri(xssProof(getUri()));
    }

    // throw exception if URI was missing
    if (isNullOrEmpty(getUri()) && isNullOrEmpty(getUseReturnPageURL())
        && !getHomePage().equals("true")) {
      throw new ClientTagException(-111008,
          getClass().getName());
    }

    // For external target the url is set directly from URI
    if (getExternal().equals("true")) {

      setOutputURL(new StringBuffer(getUri()));

    } else if (getUseReturnPageURL().equals("true")) {

      // Make sure we update context if there is one in there
      this.setContextForRpu = true;

      try {

        // Check for attribute AND parameter RPU, since there is
        // only one RPU to use. It's possible that a later redirect may erase
        // the attribute RPU. The idea there being the parameter one would take
        // precendence.
        RequestItem ri = RequestHandlerFactory
            .getRequestHandler(this.pageContext.getRequest())
            .getRequestItem("__o3rpu");

        if (ri != null) {

          // The request parameter is preferred over the request attribute. A rejected value leaves
          // an empty output URL rather than raising an error.
          setOutputURL(new StringBuffer(xssProof(validateRpu(ri.getValue()))));

        } else {

          Object alterRPU = this.pageContext.getRequest().getAttribute(
              "attr.__o3rpu");

          if (alterRPU != null) {

            String aRpu = (String) alterRPU;

            setOutputURL(new StringBuffer(xssProof(validateRpu(aRpu))));
          }
        }

      } catch (Exception e) {
        throw new ClientTagException(-111013,
            getClass().getName(), e);
      }

    } else if (getHomePage().equals("true")) {
      setOutputURL(new StringBuffer(UserUtils.getRedirectHome(
          (HttpServletRequest) this.pageContext.getRequest(),
          this.pageContext.getSession())));
      if (getOutputURL() == null) {
        return SKIP_BODY;
      }
    } else { // URI did not need transforming - simple assignment
      setOutputURL(new StringBuffer(getUri()));
    }
    // we can now initialise the outputURL to avoid unnecessary tests later
    if (getOutputURL() == null) {
      // This is reached when a return-page link finds neither the parameter nor the attribute.
      setOutputURL(new StringBuffer(256));
    }

    return EVAL_BODY_BUFFERED;
  }

  /**
   * Take the substring of the URI used to obtain the page id
   */
  private void setPageIDFromUri() {

    // Extract the portion of the URI which is used as the page id
    pageID = getUri();
    if (pageID != null) {
      // The page ID is the URI up to "Page.do", so "Person_homePage.do?x=1" gives "Person_home". A
      // URI without "Page.do" is kept whole.
      int idx = pageID.indexOf("Page.do");
      if (idx != -1) {
        pageID = pageID.substring(0, idx);
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  public int doAfterBody() throws JspException {

    BodyContent body = getBodyContent();
    StringBuffer buffer = new StringBuffer(256);

    try {

      addContextParameter();
      if (body != null) {

        // This must be decided before doGenerateLink, because addReturnPageURLParameter strips the
        // "norvora-modal:" prefix from the URI and later checks would no longer see it.
        boolean isDynamicLinkOpenInModalWindow = false;
        if (!isNullOrEmpty(getUri())) {
          if (getUri().startsWith(INTERNAL_OPEN_LINK_IN_MODAL_PROTOCOL)) {
            isDynamicLinkOpenInModalWindow = true;
          }
        }

        // Support for the tool strip action menu, which is a pull down
        // menu in the form "listActionMenu" and hence looks at the
        // "listRowAction" and "pageLevelAction" fields.
        boolean isInDropDown = "true".equals(getListRowAction())
            || "true".equals(getPageLevelAction());
        String bodyText = body.getString();
        // A body starting with "<!--o3nv-->" followed by a non-breaking space is written out
        // without any anchor.
        if (bodyText != null && !bodyText.startsWith("<!--o3nv-->\u00a0")) {
          doGenerateLink(body, buffer, isInDropDown,
              isDynamicLinkOpenInModalWindow);
        } else {
          // write the body out without a link
          body.writeOut(body.getEnclosingWriter());
        }
      }
    } catch (Exception e) {
      throw new ClientTagException(-111013,
          getClass().getName(), e);
    }
    // Avoid problems from tag handler pooling by clearing url
    setUri(null);
    return SKIP_BODY;

  }

  /**
   * Method to generate the link
   * @param body represents the body content of the tag
   * @param buffer holds the string for the link
   * @param isInDropDown denotes whether the link is in a drop down
   * @param isDynamicLinkOpenInModalWindow denotes whether dynamic link to be opened in modal window
   * @throws IOException
   * @throws RequestException
   * @throws Exception
   */
  protected void doGenerateLink(BodyContent body, StringBuffer buffer,
      boolean isInDropDown, boolean isDynamicLinkOpenInModalWindow)
      throws IOException, RequestException, Exception {

    JSONObject json = new JSONObject();
    StringBuilder modalClick = new StringBuilder();
    boolean isCarbonModalBtn = isCarbonModalButton != null
        && isCarbonModalButton.equals("true");
    boolean emptyClick = isNullOrEmpty(getOnclick());

    if (!getUseReturnPageURL().equals("true")) {
      addReturnPageURLParameter();
    }

    // Support for external applications in the Content Panel
    ScreenContext currentScreenContext = ScreenContext
        .getContextFromRequest(this.pageContext);
    boolean isExternalApp = (currentScreenContext != null && currentScreenContext
        .hasContextBits(1048576));

    // For certain clients, and for file downloads, we wish to display a message
    String displayWarningStr = CDEJResources
        .getApplicationDataProperty("norvora.display.cached.download.warning");
    // Boolean.valueOf treats an unset property as false, so the warning needs the property set to
    // "true" in any case.
    if (Boolean.valueOf(displayWarningStr) && isExternalApp
        && !isInDropDown && isFileDownloadLink()) {
      // Display the warning before the file download goes ahead
      setOnclick("return norvora.util.fileDownloadAnchorHandler('"
          + getOutputURL() + "');");
    }
    // Drop-down handling takes priority over the mailto handler.
    if (isInDropDown) {
      setOnclickHandlerForListRowAction(isExternalApp);
    } else if (isMailtoUri()) {
      setOnclickHandlerForMailtoLinks();
    }

    // Filler before rounded action buttons
    if ("true".equals(getRoundedAction()) && !isCarbonModalBtn) {
      body.getEnclosingWriter().print("<span class=\"filler\"></span>");
    }

    if (!isCarbonModalBtn) {
      buffer.append("<a");
    }
    if (BidiUtils.isBidi()) {
      buffer.append(generateDirStr());
    }

    if (isListControl != null) {
      // IS LIST CONTROL
      // create a link to promote possible context sensitive list action
      if (isListControl.equals("true")) {
        // get the list Id from the previously defined list tag
        String listId = (String) this.pageContext
            .getAttribute("currentListId");
        // flag the page as having list controls
        this.pageContext.setAttribute("hasListControls", "true");
        // add reference to list id associated with tool strip
        // add "data-control" which is read by the framework
        buffer.append(" data-control=\"" + listId + "\" ");
        setClickControl();
      }
    }

    /** Calculate href, taking into account the page parameters */
    String hrefValue = getOutputURL() != null ? getOutputURL().toString() : "";
    if (!getUseReturnPageURL().equals("true")) {
      // Links using the return page URL keep that URL exactly; all others get the session's hash
      // token replaced or added.
      hrefValue = RequestUtils.replaceOrAddURLHashToken(hrefValue,
          (String) pageContext.getSession()
              .getAttribute("secureURLsUsernameInfo"));
    }

    // A drop-down item shows its title as the menu label instead.
    if (getTitle() != null && isContentPanelAction()
        && !"true".equals(getRoundedAction()) && !isInDropDown) {
      buffer.append(" title=\"" + getTitle() + "\"");
    }
    if (getNewWindow()) {
      // newWindowSeed is static, so each new-window link gets its own target name and opens its
      // own window, rather than reusing another link's window.
      buffer.append(" target=\"" + (newWindowSeed++) + "\"");
    }
    // A modal link ignores any onclick set on the tag and points href at "#", because the dialog
    // call does the navigation.
    if (getModalWindow() || isDynamicLinkOpenInModalWindow) {
      String escaper = isInDropDown ? "\\'" : "'";
      // Single quotes in the URL become \' so they do not end the JavaScript string; "a'bPage.do"
      // becomes "a\'bPage.do". In a drop-down the delimiters themselves are written as \', as in
      // setOnclickHandlerForListRowAction.
      String jsSafeURL = getOutputURL().toString().replaceAll("'", "\\\\'");

      if (!getUseReturnPageURL().equals("true")) {
        jsSafeURL = RequestUtils.replaceOrAddURLHashToken(jsSafeURL,
            (String) pageContext.getSession()
                .getAttribute("secureURLsUsernameInfo"));
      }

      // The anchor and the Carbon JSON receive the same call, except that only the anchor passes
      // event:this. With URL "xPage.do" and window options "w=1", the anchor gets
      // onclick="norvora.util.openModalDialog({href:'xPage.do',event:this},'w=1');
      // dojo.stopEvent(event); return false;".
      modalClick.append("norvora.util.openModalDialog(").append(
          "{href:" + escaper + jsSafeURL + escaper);
      buffer.append(" onclick=\"").append(modalClick);
      buffer.append(",event:this}");
      modalClick.append("}");
      hrefValue = "#";

      if (getWindowOptions() != null) {
        String wOptions = "," + escaper + getWindowOptions() + escaper;
        buffer.append(wOptions);
        modalClick.append(wOptions);
      }

      buffer.append("); ");
      modalClick.append("); return false;");
      if (!isInDropDown) {
        buffer.append("dojo.stopEvent(event); ");
      }
      buffer.append("return false;\"");

    } else if (!isNullOrEmpty(getOnclick())) {
      buildLink(buffer, json, isCarbonModalBtn, "onclick", getOnclick());
    }

    if (isInDropDown) {
      // in menu !
      buffer.append(" data-dojo-type=\"norvora/widget/MenuItem\" ");

      // If a title is set for this then use this as the text to present as
      // the menu
      String label = this.title;

      if (this.title == null) {
        // Without a title, the label is the body text after its last '>'. So "<img src=x>Edit"
        // gives "Edit", and a body with no '>' is used whole.
        label = body.getString().substring(
            body.getString().lastIndexOf('>') + 1);
      }

      if (getModalWindow() || isDynamicLinkOpenInModalWindow) {
        // Add ellipsis if there isn't one already
        String regex = "[\u2026]";
        Pattern p = Pattern.compile(regex);
        if (!p.matcher(label).find()) {
          label = label + '\u2026';
        }
      }

      // Replace spaces with non-breaking spaces
      label = label.replace(' ', '\u00A0');
      // Finally add in the link text for the menu item
      buffer.append(" data-dojo-props=label:\"" + label + "\" ");

    } else {
      buildLink(buffer, json, isCarbonModalBtn, "href", hrefValue);
    }

    // Detect when the onclick is null in order to add the "clickMarker()" call.
    if (!getDismissModal()) {
      buildLink(buffer, json, isCarbonModalBtn, "keepmodal", "true");
      // emptyClick was taken at the start of this method, before the download, drop-down or mailto
      // handlers could set onclick. The marker is added only when onclick was empty then and is
      // still null now. It is always written as an attribute, even for Carbon modal buttons.
      if (emptyClick && getOnclick() == null) {
        buildLink(buffer, null, false, "onclick", "clickMarker();");
      }
    }
    // if element has been assigned an 'rounded' Action attribute: generate
    // appropriate
    // classes
    String buttonId = "btn-id-" + System.currentTimeMillis();

    StringBuffer linkWithClass = addClassToLink(buffer, getStyle(), buttonId,
        isCarbonModalBtn);
    buildLinkIfAttributeNotNullOrEmpty(linkWithClass, json, isCarbonModalBtn);

    if (!isCarbonModalBtn) {
      linkWithClass.append('>');

      if ("true".equals(getRoundedAction())) {
        linkWithClass
            .append("<span class=\"left-corner\"><span class=\"right-corner\"><span class=\"middle\">");
      }

      body.getEnclosingWriter().print(linkWithClass.toString());

      // Flush out any wrapped link text
      body.writeOut(body.getEnclosingWriter());
      // let subclasses handle link text
      writeLinkText(body);

      // if element has been assigned an 'rounded' Action attribute: generate
      // appropriate space
      if ("true".equals(getRoundedAction())) {
        body.getEnclosingWriter().print("</span></span></span>");
      }
      body.getEnclosingWriter().print("</a>");

    }

    // generate cde widget for rounded action
    if ("true".equals(getRoundedAction()) && !isCarbonModalBtn) {
      body.getEnclosingWriter().print(
          "<script type=\"text/javascript\">require([\"norvora/util\"], "
              + "function(){norvora.util.setupWidgetLoadMask('a." + buttonId
              + "');});</script>");
    }

    if (isCarbonModalBtn) {
      createCarbonModalButtonScript(body, json, buffer, modalClick);
    }

    // if list drop down menu item clean up the onclick handler
    if (isInDropDown) {
      // The drop-down handler appends to the existing onclick, so it is cleared here. A reused tag
      // would otherwise chain one more handler call on every render.
      setOnclick(null);
    }
  }

  private void createCarbonModalButtonScript(BodyContent body, JSONObject json,
      StringBuffer buffer, StringBuilder modalClick) throws Exception {

    String jsonClick = "";

    // Only modal links fill modalClick, and Object.assign lets its call replace any onclick
    // already in the JSON.
    if (modalClick.length() > 0) {
      jsonClick = "jsonObj=Object.assign({},jsonObj, {\"onclick\":\""
          + modalClick + "\"});";
    }
    String dataTestID = DataTestIDUtils.createDataTestID(pageContext,
        getDataTestidComponentPrefix(), getTitleProp());
    //add data-testid
    buildLink(buffer, json, true, "dataTestId", dataTestID);
    // The JSON text sits inside a single-quoted JavaScript string and is parsed again in the
    // browser.
    body.getEnclosingWriter().print(
        "<script type=\"text/javascript\">require([\"norvora/util\"], "
            + "function(){var jsonObj = JSON.parse('" + json + "');" + jsonClick
            + "norvora.util.addCarbonModalButton(jsonObj,'"
            + getTitle() + "');});</script>");
  }

  private void buildLinkIfAttributeNotNullOrEmpty(StringBuffer linkWithClass,
      JSONObject json, boolean isCarbonModalBtn) throws Exception {
    if (!isNullOrEmpty(getAccesskey())) {
      buildLink(linkWithClass, json, isCarbonModalBtn, "accesskey",
          getAccesskey());
    }
    if (!isNullOrEmpty(getOnmouseover())) {
      buildLink(linkWithClass, json, isCarbonModalBtn, "onmouseover",
          getOnmouseover());
    }
    if (!isNullOrEmpty(getOnmouseout())) {
      buildLink(linkWithClass, json, isCarbonModalBtn, "onmouseout",
          getOnmouseout());
    }
  }

  private StringBuffer addClassToLink(StringBuffer current, String style,
      String buttonID, boolean isCarbonButton) {

    // The class attribute, including "external-link" and the hidden-widget classes, is written
    // only when a style is set. Carbon modal buttons never get one.
    if (!isNullOrEmpty(style) && !isCarbonButton) {
      current.append(" class=\"").append(getStyle());

      if ("true".equals(getExternal())) {
        current.append(" external-link");
      }

      if ("true".equals(getRoundedAction())) {
        // add initially hidden class to prevent the button from being displayed until 
        // the widget to disable the button is positioned
        current.append(" initially-hidden-widget " + buttonID);
      }
      current.append('"');
    }
    return current;
  }

  private void buildLink(StringBuffer buffer, JSONObject jsonObj,
      boolean isCarbonModalBtn, String attributeName, String attributeValue)
      throws Exception {

    if (!isCarbonModalBtn) {
      buffer.append(" " + attributeName).append("=\"").append(attributeValue)
          .append("\"");
    } else if (attributeValue != null) {
      jsonObj.put(attributeName, attributeValue);
    }
  }

  protected String generateDirStr() {
    // An empty base text direction writes no dir attribute.
    String bidiBTD = BidiUtils.getBaseTextDirection().toString();
    if (bidiBTD.length() > 0) {
      return " dir=\"" + bidiBTD + '"';
    } else {
      return "";
    }
  }

  /**
   * Sets the onClick handler for the list row action
   *
   * @param isExternalApp
   *          boolean set to true if the current transaction is an external
   *          application
   */
  private void setOnclickHandlerForListRowAction(boolean isExternalApp) {

    StringBuffer onclickBuffer = new StringBuffer();
    // Only the first "return " is removed. Example: onclick "return check();" and URL "xPage.do",
    // with dismissModal and newWindow at their defaults, gives
    // check();;norvora.util.clickHandlerForListActionMenu(\'xPage.do\', false,false), leaving
    // aside the hash token.
    if (!isNullOrEmpty(getOnclick())) {
      onclickBuffer.append(getOnclick());

      // Remove the first "return " so that the click handler call appended
      // below is still executed.
      int replaceIdx = onclickBuffer.indexOf("return ");
      if (replaceIdx != -1) {
        onclickBuffer.delete(replaceIdx, replaceIdx + "return ".length());
      }
    }

    boolean keepModal = !getDismissModal();
    boolean isNewWindow = getNewWindow();

    // Escape quotes of the URL in order to transform it to a valid parameter
    String jsSafeURL = getOutputURL().toString().replaceAll("'", "\\\\'");
    if (!getUseReturnPageURL().equals("true")) {
      jsSafeURL = RequestUtils.replaceOrAddURLHashToken(jsSafeURL,
          (String) pageContext.getSession().getAttribute(
              "secureURLsUsernameInfo"));
    }

    // For certain clients, and for file downloads, we wish to display a message
    String displayWarningStr = CDEJResources
        .getApplicationDataProperty("norvora.display.cached.download.warning");

    boolean displayWarning = Boolean.valueOf(displayWarningStr);

    if (displayWarning && isExternalApp && isFileDownloadLink()) {
      // Display the warning before the file download goes ahead
      onclickBuffer.append(";norvora.util.fileDownloadListActionHandler(");
    } else {
      // Create the javascript that will handle the click
      onclickBuffer.append(";norvora.util.clickHandlerForListActionMenu(");
    }

    onclickBuffer.append("\\'" + jsSafeURL + "\\', "
        + (keepModal ? "true" : "false") + ","
        + (isNewWindow ? "true" : "false") + ")");

    // Add the clickHandler to trigger the navigation link
    setOnclick(onclickBuffer.toString());
  }

  private boolean isFileDownloadLink() {
    // Only this exact relative URI counts as a file download.
    return "../servlet/FileDownload".equals(getUri());
  }

  private boolean isMailtoUri() {
    // The match is case-sensitive and must be at the very start.
    return getUri() != null && getUri().indexOf("mailto:") == 0;
  }

  /**
   * Sets the onClick handler for mailto: URI clicks.
   *
   */
  private void setOnclickHandlerForMailtoLinks() {

    StringBuffer onclickBuffer = new StringBuffer();
    // arguments[0] is the event passed to the inline handler.
    onclickBuffer.append("norvora.util.clickHandlerForMailtoLinks("
        + "arguments[0], '" + getUri() + "')");

    setOnclick(onclickBuffer.toString());
  }

  /**
   * Gives subclasses control over writing the link text. The default
   * implementation writes nothing.
   *
   * @param body
   *          the tag body
   *
   * @throws IOException
   */
  protected void writeLinkText(BodyContent body) throws IOException {
    // do nothing
  }

  /**
   * {@inheritDoc}
   */
  public void addParameter(String name, String value) throws RequestException {

    addParameter(name, value, true);
  }

  /**
   * Appends the parameter to the outputURL and optionally preserves the value
   * in its original form or encodes it.
   */
  private void addParameter(String name, String value, boolean encode)
      throws RequestException {

    // A null value yields an empty parameter such as "name=".
    String localValue = (value == null) ? "" : value;

    boolean isCarbonModalBtn = isCarbonModalButton != null
        && isCarbonModalButton.equals("true");
    // The first parameter starts the query with '?', unless the URL already has one, in which case
    // it is joined like later ones. Carbon modal buttons carry the URL in JSON rather than in an
    // HTML attribute, so they get a raw '&' where anchors get "&amp;". Example: "xPage.do" with
    // a=1 then b=2 gives "xPage.do?a=1&amp;b=2".
    if (this.noParameters) {
      if (getOutputURL().indexOf("?") > -1) {
        if (!isCarbonModalBtn) {
          getOutputURL().append("&amp;");
        } else {
          getOutputURL().append("&");
        }
      } else {
        getOutputURL().append('?');
      }
      this.noParameters = false;
    } else if (!isCarbonModalBtn) {
      getOutputURL().append("&amp;");
    } else {
      getOutputURL().append("&");
    }

    getOutputURL().append(name).append('=');
    // The unencoded path is used for the "o3ctx" context value and for the current URL from
    // getEncodedURL, which are appended as given.
    if (encode) {
      getOutputURL().append(RequestUtils.escapeURL(localValue));
    } else {
      // beware this could be dangerous
      getOutputURL().append(localValue);
    }
  }

  /**
   * Adds the return page URL as a parameter named "__o3rpu". If the name of the
   * URI has a ':' in it (eg. http or norvora), it is not included.
   */
  protected void addReturnPageURLParameter() throws RequestException {

    RequestHandler rh = RequestHandlerFactory.getRequestHandler(pageContext
        .getRequest());

    String paramValue = null;
    String theURI = getUri();
    boolean encode = true;

    // External links get a return page URL only when their URI uses one of the internal prefixes.
    // Other links get none when the URI holds a colon anywhere, which covers "mailto:" and
    // absolute URLs.
    if (getExternal().equals("true")) {

      if (isNullOrEmpty(theURI)
          || !(theURI.startsWith(INTERNAL_LINK_PROTOCOL) || theURI
              .startsWith(INTERNAL_OPEN_LINK_IN_MODAL_PROTOCOL))) {
        return;
      }
    } else if (!isNullOrEmpty(theURI) && getUri().indexOf(COLON) != -1) {
      return;
    }

    // Strip any internal protocol prefix from the URI and the output URL
    if (!isNullOrEmpty(theURI)) {
      // After this, both getUri() and the output URL lack the prefix, and the output URL is a new
      // buffer. Example: "norvora:xPage.do" becomes "xPage.do".
      setURIAndOutputURL(theURI, getOutputURL());
    }

    // The current URL from getEncodedURL is appended without further encoding, while a value taken
    // from the request's "__o3rpu" item is escaped. If neither applies, no parameter is added.
    if (this.useCurrentAsReturnParam.equals("true")) {
      paramValue = rh.getEncodedURL();
      encode = false;
    } else {
      RequestItem item = rh.getRequestItem("__o3rpu");

      if (item != null) {
        paramValue = item.getValue();
        encode = true;
      }
    }

    if (paramValue != null) {
      addParameter("__o3rpu", paramValue, encode);
    }
  }

  /**
   * @return Returns the title.
   */
  public String getTitle() {
    return this.title;
  }

  /**
   * @param title
   *          The title to set.
   */
  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * @return Returns the titleProp.
   */
  public String getTitleProp() {
    return this.titleProp;
  }

  /**
   * @param titleProp
   *          The titleProp to set.
   */
  public void setTitleProp(String titleProp) {
    this.titleProp = titleProp;
  }

  /**
   * @return Returns the uri.
   */
  public String getUri() {
    return this.uri;
  }

  /**
   * @param uri
   *          The uri to set.
   */
  public void setUri(String uri) {
    this.uri = uri;
  }

  /**
   * @param aBean
   *          The uri bean to set.
   */
  public void setUriBean(String aBean) {
    setSourceBean(aBean);
  }

  /**
   * @param aField
   *          The uri field to set.
   */
  public void setUriField(String aField) {
    setSourceField(aField);
  }

  /**
   * @param external
   *          The external to set.
   */
  public void setExternal(String external) {
    this.external = external;
  }

  /**
   * @return Returns the external.
   */
  public String getExternal() {
    return this.external;
  }

  /**
   * @return Returns the useReturnPageURL.
   */
  public String getUseReturnPageURL() {
    return this.useReturnPageURL;
  }

  /**
   * @param useReturnPageURL
   *          The useReturnPageURL to set.
   */
  public void setUseReturnPageURL(String useReturnPageURL) {
    this.useReturnPageURL = useReturnPageURL;
  }

  /**
   * If set to 'false' the address will be retrieved from the request
   * if available otherwise the current URL will be used.
   *
   * @param newValue
   *          Set to 'true' or 'false'.
   */
  public void setUseCurrentAsReturnParam(String newValue) {
    this.useCurrentAsReturnParam = newValue;
  }

  /**
   * @param newWindow
   *          The newWindow to set.
   */
  public void setNewWindow(boolean newWindow) {
    this.newWindow = newWindow;
  }

  /**
   * @return Returns the newWindow.
   */
  public boolean getNewWindow() {
    return this.newWindow;
  }

  /**
   * @return Returns the modalWindow.
   */
  public boolean getModalWindow() {
    return this.modalWindow;
  }

  /**
   * @return Returns the dismissModal value.
   */
  public boolean getDismissModal() {
    return this.dismissModal;
  }

  /**
   * @param modalWindow
   *          The modalWindow to set.
   */
  public void setModalWindow(boolean modalWindow) {
    this.modalWindow = modalWindow;
  }

  /**
   * Indicate whether or not the current modal dialog should be
   * dismissed when the link is followed. If false, the link is
   * marked with a "keepmodal" attribute.
   *
   * @param dismissModal
   *          The dismissModal value to set.
   */
  public void setDismissModal(boolean dismissModal) {
    this.dismissModal = dismissModal;
  }

  /**
   * @param homePage
   *          The homePage to set.
   */
  public void setHomePage(String homePage) {
    this.homePage = homePage;
  }

  /**
   * @return Returns the homePage.
   */
  public String getHomePage() {
    return this.homePage;
  }

  /**
   * @param s
   *          String to test
   * @return true if the String is null or zero-length
   */
  public boolean isNullOrEmpty(String s) {
    return (s == null || s.length() == 0);
  }

  /**
   * @return Returns the onmouseout.
   */
  public String getOnmouseout() {
    return this.onmouseout;
  }

  /**
   * @return Returns the onmouseover.
   */
  public String getOnmouseover() {
    return this.onmouseover;
  }

  /**
   * @param event
   *          The onmouseout to set.
   */
  public void setOnmouseout(String event) {
    this.onmouseout = event;
  }

  /**
   * @param event
   *          The onmouseover to set.
   */
  public void setOnmouseover(String event) {
    this.onmouseover = event;
  }

  /**
   * @return Returns the onclick.
   */
  public String getOnclick() {
    return this.onclick;
  }

  /**
   * @param event
   *          The onclick to set.
   */
  public void setOnclick(String event) {
    this.onclick = event;
  }

  /**
   * @return Returns the ondblclick.
   */
  public String getOndblclick() {
    return this.ondblclick;
  }

  /**
   * @param event
   *          The ondblclick to set.
   */
  public void setOndblclick(String event) {
    this.ondblclick = event;
  }

  /**
   * @return Returns the className Property.
   */
  public String getStyle() {
    return this.style;
  }

  /**
   * @param style
   *          The className Property to set
   */
  public void setStyle(String style) {
    this.style = style;
  }

  /**
   * @return Returns the accesskey.
   */
  public String getAccesskey() {
    return this.accesskey;
  }

  /**
   * @param key
   *          The accesskey to set.
   */
  public void setAccesskey(String key) {
    this.accesskey = key;
  }

  /**
   * @return Returns the outputURL
   */
  protected StringBuffer getOutputURL() {
    return this.outputURL;
  }

  /**
   * @param outputURL
   *          The outputURL to set.
   */
  protected void setOutputURL(StringBuffer outputURL) {
    this.outputURL = outputURL;
  }

  /**
   * @return Returns the windowOptions
   */
  public String getWindowOptions() {
    return this.windowOptions;
  }

  /**
   * @param windowOptions
   *          The windowOptions to set.
   */
  public void setWindowOptions(String windowOptions) {
    this.windowOptions = windowOptions;
  }

  /**
   * Indicate whether or not the action represented by this link is a list row
   * action.
   *
   * @param listRowAction
   *          "true" if this is a list row action
   */
  public void setListRowAction(String listRowAction) {
    this.listRowAction = listRowAction;
  }

  /**
   * Indicate whether or not the action represented by this link is a page level
   * action.
   *
   * @param pageLevelAction
   *          "true" if this is a content level action
   */
  public void setPageLevelAction(String pageLevelAction) {
    this.pageLevelAction = pageLevelAction;
  }

  /**
   * Returns the value of whether it is a list row action or not.
   *
   * @return String
   *         "true" if this is a list row action.
   */
  public String getListRowAction() {
    return this.listRowAction;
  }

  /**
   * Indicate whether or not the action represented by this link is a 'rounded' Action.
   *
   * @param roundedAction
   *          "true" if this is a rounded action
   */
  public void setRoundedAction(String roundedAction) {
    this.roundedAction = roundedAction;
  }

  /**
   * Indicate whether or not the action represented by this link is a list control.
   *
   * @param isListControl
   *          "true" if this is a list control action
   */
  public void setIsListControl(String isListControl) {
    this.isListControl = isListControl;
  }

  /**
   * sets the isCarbonModalButton attribute, true or false
   */
  public void setIsCarbonModalButton(String isCarbonModalButton) {
    this.isCarbonModalButton = isCarbonModalButton;
  }

  /**
   * Returns whether the link is a rounded action.
   *
   * @return String
   *         "true" if this is a rounded action.
   */
  public String getRoundedAction() {
    return this.roundedAction;
  }

  /**
   * Returns the value of what type of action the link is conveying.
   *
   * @return String
   *         "true" if this is a page level action else returns "false".
   */
  public String getPageLevelAction() {
    // Outside the content panel this reports "false", so there only listRowAction can place a link
    // in a drop-down.
    if (!isContentPanelAction()) {
      return "false";
    }
    return this.pageLevelAction;
  }

  public boolean isContentPanelAction() {
    /** Support for the content panel */
    ScreenContext readCtx = (ScreenContext) this.pageContext
        .getAttribute("screenContext");
    if (readCtx == null
        || readCtx
            .hasContextBits(256)
        || readCtx
            .hasContextBits(8192)) {
      return false;
    }
    return true;
  }

  /**
   * @return Returns the dataTestidComponentPrefix.
   */
  public String getDataTestidComponentPrefix() {
    return this.dataTestidComponentPrefix;
  }

  /**
   * @param dataTestidComponentPrefix The dataTestidComponentPrefix to set.
   */
  public void setDataTestidComponentPrefix(String dataTestidComponentPrefix) {
    this.dataTestidComponentPrefix = dataTestidComponentPrefix;
  }

  /**
   * Creates an instance of class {@link ScreenContext} set up from the
   * attributes of the tag and the screen context already saved in the
   * request, and adds it to the output URL as the "o3ctx" parameter.
   *
   * @throws RequestException
   *           If an error occurs fetching strings from request.
   **/
  private void addContextParameter() throws RequestException {

    // External and mailto links get no context parameter.
    if (getExternal().equals("true") || isMailtoUri()) {
      return;
    }

    // This flag is set only in the return-page-URL branch of doStartTag and is consumed once here.
    // Such links update the context inside the URL they already hold, and return before any new
    // "o3ctx" parameter is added.
    if (this.setContextForRpu) {

      // Update the context already held in the return page URL
      this.setContextForRpu = false;
      StringBuffer newOutputURL = getOutputURL();
      ScreenContext.updateContext(newOutputURL, null, true);
      setOutputURL(newOutputURL);

      return;
    }

    ScreenContext sc = new ScreenContext();

    // If there is a url continue otherwise create an empty context
    if (getOutputURL().length() > 0) {

      // Pick up the screen context from the request
      ScreenContext readCtx = ScreenContext.getContextFromRequest(pageContext);

      if (readCtx != null) {

        // Support for consistent link behavior
        sc.set(readCtx.getValue());

        // Clear any state bits to start with
        sc.clearStates();

        // Bit 128 is added below only for home-page links, so it is cleared from the copied
        // context first.
        sc.clear(128);

        if (sc.hasContextBits(512)) {

          // Frame state bits are cleared
          sc.clearFrameContexts();

          sc.clearLayout();

        }

        if (sc.hasContextBits(2048)) {

          sc.clear(4096);
        }
      }

      // Mark a request for a contextual home page
      if (getHomePage() != null && getHomePage().equals("true")) {

        sc.addContextBits(128);
      }

      // Mark a request for a new modal window
      if (getModalWindow()) {
        // A modal link drops frame contexts and layout, as the 512 case above does for the copied
        // context.
        sc.addContextBits(256);
        sc.clearFrameContexts();

        sc.clearLayout();
      }
    }

    addParameter("o3ctx", sc.getValue(), false);
  }

  /**
   * Helper method to determine whether the passed string value is potentially
   * malicious.
   *
   * @param value
   *          value to be investigated.
   */
  protected String xssProof(String value) throws ClientTagException {

    // The empty string is returned without escaping or checks. A null value ends in a
    // NullPointerException here.
    if (value.equals("")) {
      return value;
    }

    String safeValue = value;

    // Scan for tags that contain JavaScript.
    safeValue = XMLEscaper.escapeXML(safeValue);

    // The keyword checks run on the escaped text, ignore case and match anywhere in the value. A
    // path merely containing "data:" is rejected just like a scheme would be. Line feeds and
    // carriage returns are rejected as well, and the raw value is logged before the exception.
    if ((safeValue.toLowerCase().indexOf("javascript") != -1)
        || (safeValue.toLowerCase().indexOf("livescript") != -1)
        || (safeValue.toLowerCase().indexOf("vbscript") != -1)
        || (safeValue.toLowerCase().indexOf("data:") != -1)
        || (safeValue.indexOf((char) 10) != -1)
        || (safeValue.indexOf((char) 13) != -1)) {

      HttpServletRequest req = (HttpServletRequest) this.pageContext
          .getRequest();
      Trace.warn("norvora.omega3.taglib.flow.LinkTag.xss");
      Trace.warn("norvora.omega3.taglib.flow.LinkTag.date", (new Date())
          .toString());
      Trace.warn("norvora.omega3.taglib.flow.LinkTag.path", req.getServletPath());
      Trace
          .warn("norvora.omega3.taglib.flow.LinkTag.query", req.getQueryString());
      Trace.warn("norvora.omega3.taglib.flow.LinkTag.param", value);
      Trace.warn("norvora.omega3.taglib.flow.LinkTag.xssend");

      throw new ClientTagException(-117520);
    }

    // Callers get the escaped form back, not the value they passed in.
    return safeValue;

  }

  /**
   * Removes any internal link protocol prefix from the URI and the output URL.
   *
   * @param uri
   *          the URI to strip and set
   * @param outputUrlToParseAndSet
   *          the output URL
   */
  private void setURIAndOutputURL(String uri, StringBuffer outputUrlToParseAndSet) {

    String uriToParse = uri;

    // first do the URI
    boolean uriIsInternalProtocol = uriToParse
        .startsWith(INTERNAL_LINK_PROTOCOL);

    // "norvora-modal:" does not start with "norvora:", so at most one of these two tests is true.
    boolean uriIsOpenLinkInModalProtocol = uriToParse
        .startsWith(INTERNAL_OPEN_LINK_IN_MODAL_PROTOCOL);

    if (uriIsInternalProtocol) {
      uriToParse = uri.substring(INTERNAL_LINK_PROTOCOL.length());
    } else if (uriIsOpenLinkInModalProtocol) {
      uriToParse = uri.substring(INTERNAL_OPEN_LINK_IN_MODAL_PROTOCOL.length());
    }
    setUri(uriToParse);

    // ok now do the URL
    String outputUrl = getOutputURL().toString();

    boolean outputURLIsInternalProtocol = outputUrl
        .startsWith(INTERNAL_LINK_PROTOCOL);

    boolean outputIsOpenLinkInModalProtocol = outputUrl
        .startsWith(INTERNAL_OPEN_LINK_IN_MODAL_PROTOCOL);

    if (outputURLIsInternalProtocol) {
      outputUrl = outputUrl.substring(INTERNAL_LINK_PROTOCOL.length());
    } else if (outputIsOpenLinkInModalProtocol) {
      outputUrl = outputUrl
          .substring(INTERNAL_OPEN_LINK_IN_MODAL_PROTOCOL.length());
    }

    setOutputURL(new StringBuffer(outputUrl));
  }

  /**
   * Partial cleansing of the incoming rpu value. Values that are not pages,
   * or absolute URLs that do not point at this server and port, are replaced
   * by an empty string.
   *
   * @param rpuCandidate
   *          the return page URL to check
   * @return the value, or an empty string if it was rejected
   */
  private String validateRpu(String rpuCandidate) {

    // A candidate needs at least one character before "Page.do", so "Page.do" alone is rejected.
    // Rejected values come back as an empty string, never null.
    String ours = rpuCandidate;
    // Our apps are all about xxxxPage.do
    boolean similar = java.util.regex.Pattern.matches("^.+Page\\.do.*",
        rpuCandidate);

    if (similar) {
      // It may be absolute or relative. If it is absolute then
      // check that it is our host and port
      if (rpuCandidate.toLowerCase().startsWith("http")
          || Pattern.matches("^[/\\\\]{2}.*", rpuCandidate)) {

        String svrName = pageContext.getRequest().getServerName();
        String svrPort = String.valueOf(pageContext.getRequest()
            .getServerPort());

        String pattOurs = "^https?://" + Pattern.quote(svrName) + ":"
            + svrPort + "[/?#].*";

        if (!Pattern.compile(pattOurs, Pattern.CASE_INSENSITIVE | Pattern.DOTALL)
            .matcher(rpuCandidate).matches()) {
          ours = "";
        }
      }
    } else {
      ours = "";
    }
    return ours;
  }

  /**
   * Set the onclick handler if the list widgets are being used
   */
  private void setClickControl() {

    StringBuilder onclickBuffer = new StringBuilder();
    if (!isNullOrEmpty(getOnclick())) {
      onclickBuffer.append(getOnclick());
      /** prevents duplicate calls */
      if (getOnclick().contains("clickMarker();")) {
        return;
      }
    }
    onclickBuffer.append("clickMarker();");
    setOnclick(onclickBuffer.toString());
  }
}
