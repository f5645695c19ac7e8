/*
 * Renders the opening and closing HTML markup of a form around a JSP body. doStartTag defaults the
 * action to "#" and the method to "post". It then writes the form element and its attributes,
 * followed by hidden fields for the return page URL, the current page URL, the screen context and,
 * when configured, a synchronizer token. The body is included in between, and doEndTag writes an
 * optional autorecovery script and closes the div and the form. Neither tag method writes anything
 * when suppressHtmlOutput is set, and the page's screenContext attribute drives the modal checks
 * and the context field.
 */
package norvora.omega3.taglib.formwidget;

import norvora.omega3.config.appconfig.NorvoraConfig;
import norvora.omega3.request.RequestException;
import norvora.omega3.request.RequestHandlerFactory;
import norvora.omega3.request.RequestItem;
import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.ScreenContext;
import norvora.omega3.util.CDEJResources;
import norvora.omega3.util.TokenHandler;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Implement O3 form tag This renders the start and end form tags in HTML
 */
public class FormTag extends TagSupport {

  /**
   * Synchronizer token parameter name
   */
  public static final String SYNCH_TOKEN_PARAM = "__o3synch";

  /**
   * Looked up in every scope with findAttribute; when it is present, the onsubmit handler calls vf
   * instead of dc.
   */
  public static final String JS_VALIDATION_FLAG = "__o3jsval";

  private static final long serialVersionUID = 1L;

  private String accept;

  private String action;

  private String encodingType;

  private String method;

  /**
   * Kept as the text "true" or "false" because it is pasted verbatim into the onsubmit call as a
   * JavaScript literal, and it is also parsed with Boolean.valueOf to decide whether the token
   * field may be skipped.
   */
  private String returnToSelf = "false";

  private boolean suppressHtmlOutput;

  /**
   * When true, the form id comes from the request-scoped pageId, and no onsubmit handler is
   * written.
   */
  private boolean fragmentUIM;

  @Override
  public int doEndTag() throws JspException {

    try {
      // Skipped under the same flag as doStartTag, so closing tags are written only when opening
      // tags were.
      if (!suppressHtmlOutput) {
        // Add Autorecovery script if it is enabled
        pageContext.getOut().print(getAutorecoveryInitializationScript());
        // Closes the div that getHTMLString opens right after the form start tag.
        pageContext.getOut().print("</div></form>");
      }
    } catch (IOException e) {
      // Every failure path in this class is rethrown as a ClientTagException with code -111013 and
      // this class name.
      throw new ClientTagException(
          -111013,
          getClass().getName(), e);
    }

    return EVAL_PAGE;
  }

  /**
   * Returns the script that initialises autorecovery for a modal page, or an
   * empty string if autorecovery does not apply.
   */
  public String getAutorecoveryInitializationScript() {
    StringBuffer outputHTMLStringBuffer = new StringBuffer(200);
    // All three must hold: the session flag is set, modal bit 256 is set and external-app bit
    // 1048576 is clear.
    if (isAutorecoveryEnabled() && isModal() && !isExternalApp()) {
      // Waits for dojo's ready callback, and only initialises the top window's autoRecovery if at
      // least one component has registered with the forms API.
      outputHTMLStringBuffer.append("<script type='text/javascript'>"
          + "require([\"dojo/ready\"], function(ready){ ready(function() {"
          + "if(norvora.util.ui.form.NorvoraFormsAPI"
          + ".getComponentCount() > 0) {window.top."
          + "autoRecovery.initialize(window);}})});</script>");
      return outputHTMLStringBuffer.toString();
    }
    return "";
  }

  /**
   * Returns whether or not Autorecovery is enabled
   */
  protected boolean isAutorecoveryEnabled() {
    Boolean arEnabled = (Boolean) pageContext.getSession()
      .getAttribute("autorecovery-enabled");
    // A missing session attribute means autorecovery is disabled.
    return arEnabled == null ? false : arEnabled;
  }

  /**
   * Returns true if the current screenContext indicates that the application is within
   * a modal.
   */
  protected boolean isModal() {
    ScreenContext currentScreenContext = (ScreenContext) pageContext
        .getAttribute("screenContext");
    // Bit 256 marks a modal; a page without a screenContext attribute counts as not modal.
    return (currentScreenContext != null)
        && currentScreenContext.hasContextBits(256);
  }

  /**
   * True only when the page's screen context has bit 1048576 set; false when there is no screen
   * context.
   */
  protected boolean isExternalApp() {
    ScreenContext currentScreenContext = (ScreenContext) pageContext
      .getAttribute("screenContext");
    return (currentScreenContext != null)
        && currentScreenContext.hasContextBits(1048576);
  }

  @Override
  public int doStartTag() throws JspException {

    // The defaults are written back into the fields, so later calls on this instance see "#" and
    // "post".
    if (action == null || action.equals("")) {
      action = "#";
    }

    if (method == null || method.equals("")) {
      method = "post";
    }

    try {
      if (!suppressHtmlOutput) {
        pageContext.getOut().print(getHTMLString());
      }
    } catch (IOException e) {
      throw new ClientTagException(
          -111013,
          getClass().getName(), e);
    }

    // The body is written straight to the output between this start markup and the closing markup
    // from doEndTag.
    return EVAL_BODY_INCLUDE;
  }

  public String getAccept() {
    return accept;
  }

  /**
   * Builds the __o3cpu hidden field holding the request handler's encoded URL of the current page.
   */
  private String getCurrentPageURLHiddenField()
      throws ClientTagException, RequestException {

    HiddenFieldTag hf = new HiddenFieldTag();
    hf.setWidgetName("__o3cpu");
    hf.setValue(
        RequestHandlerFactory.getRequestHandler(pageContext.getRequest())
            .getEncodedURL(false));

    return hf.getHTMLString();

  }

  public String getEncodingType() {
    return encodingType;
  }

  private String getHTMLString() throws ClientTagException {
    StringBuffer html = new StringBuffer(400);

    String htmlFormID = "mainForm";

    if (fragmentUIM) {
      // For example, pageId "personSearch" gives the id "personSearchForm"; if pageId is absent,
      // string concatenation gives "nullForm".
      htmlFormID = pageContext.getAttribute("pageId", PageContext.REQUEST_SCOPE)
          + "Form";
    }
    html.append("<form id=\"" + htmlFormID + "\" action=\"");
    html.append(action);
    html.append("\" method=\"");
    html.append(method);

    // accept is written only together with a non-empty enctype, so an accept value on its own is
    // dropped.
    if (getEncodingType() != null && !getEncodingType().equals("")) {
      html.append("\" enctype=\"");
      html.append(getEncodingType());

      if (getAccept() != null && !getAccept().equals("")) {
        html.append("\" accept=\"");
        html.append(getAccept());
      }
    }

    // Closes the quote of whichever attribute was written last.
    html.append("\"");

    ScreenContext ctx = new ScreenContext();
    ctx.set(pageContext.getRequest().getParameter("o3ctx"));
    if (!fragmentUIM) {
      // Both handlers receive the form, the returnToSelf literal and the submit event.
      if (pageContext.findAttribute(JS_VALIDATION_FLAG) != null) {
        html.append(" onsubmit=\"return vf(this," + returnToSelf
            + ",arguments[0]);\"");
      } else {
        html.append(" onsubmit=\"return dc(this," + returnToSelf
            + ",arguments[0]);\"");
      }
    }

    // Matched case-insensitively against "true".
    if (NorvoraConfig.getInstance().getAutoComplete()
        .equalsIgnoreCase("true")) {
      html.append(" autocomplete=\"off\" ");
    }

    // Close up the form tag
    html.append("><div>");

    try {

      // The hidden fields follow in a fixed order: return URL, current URL, context, and then the
      // token.
      html.append(getReturnPageURLHiddenField());

      html.append(getCurrentPageURLHiddenField());

      html.append(addContextField());

      // Boolean.valueOf treats anything other than "true" in any case, including null, as false.
      boolean syncTokenMandatory =
          Boolean.valueOf(CDEJResources
              .getConfigProperty("norvora.omega3.ApplicationConfiguration",
                  "synchronizer.token.mandatory"));
      boolean isSearchPage = Boolean.valueOf(returnToSelf);
      // This prevents the empty token field generation when 'synchronizer.token.mandatory' is false
      if ((syncTokenMandatory)
          || ((!syncTokenMandatory) && (!isSearchPage))) {
        // In effect the token is skipped only when it is not mandatory and returnToSelf is "true";
        // for example, mandatory false with returnToSelf "false" still writes it.
        html.append(getTokenHiddenField());
      }

    } catch (RequestException e) {
      throw new ClientTagException(
          -111013,
          getClass().getName(), e);
    }

    return html.toString();
  }

  /**
   * Carries the incoming request's __o3rpu value forward into the new form, or an empty value when
   * the request has none.
   */
  private String getReturnPageURLHiddenField() throws ClientTagException {

    HiddenFieldTag hf = new HiddenFieldTag();
    hf.setWidgetName("__o3rpu");

    RequestItem ri;
    try {
      ri = RequestHandlerFactory
          .getRequestHandler(pageContext.getRequest())
          .getRequestItem("__o3rpu");

      if (ri != null) {
        hf.setValue((ri.getValue()));
      } else {
        hf.setValue("");
      }
    } catch (Exception e) {
      throw new ClientTagException(
          -111013,
          getClass().getName(), e);
    }

    return hf.getHTMLString();
  }

  private String getTokenHiddenField() throws ClientTagException {

    // Returns an empty string unless use.synchronizer.token equals "true", ignoring case.
    if (CDEJResources
        .getConfigProperty("norvora.omega3.ApplicationConfiguration",
            "use.synchronizer.token")
        .equalsIgnoreCase("true")) {

      String newToken;
      HttpServletRequest request =
          (HttpServletRequest) pageContext.getRequest();
      String errorMode =
          (String) request.getAttribute("norvora.synch.error");

      // in error mode a placeholder token is written instead of a new one
      if (errorMode != null && errorMode.equals("true")) {
        newToken = "0";
      } else {
        // Outside error mode, each render asks TokenHandler for a new token for this session and
        // request.
        newToken =
            TokenHandler.addToken(pageContext.getSession(), request);
      }

      HiddenFieldTag hf = new HiddenFieldTag();
      hf.setWidgetName(SYNCH_TOKEN_PARAM);
      hf.setValue(newToken);

      return hf.getHTMLString();
    }

    return "";
  }

  public String getReturnToSelf() {
    return returnToSelf;
  }

  public void setAccept(String accept) {
    this.accept = accept;
  }

  public void setAction(String newAction) {
    action = newAction;
  }

  public void setEncodingType(String encodingType) {
    this.encodingType = encodingType;
  }

  public void setMethod(String newMethod) {
    method = newMethod;
  }

  public void setReturnToSelf(String returnToSelf) {
    this.returnToSelf = returnToSelf;
  }

  public boolean getSuppressHtmlOutput() {
    return suppressHtmlOutput;
  }

  public void setSuppressHtmlOutput(boolean suppressHtmlOutput) {
    this.suppressHtmlOutput = suppressHtmlOutput;
  }

  public boolean getFragmentUIM() {
    return fragmentUIM;
  }

  public void setFragmentUIM(boolean fragmentUIM) {
    this.fragmentUIM = fragmentUIM;
  }

  /**
   * Writes the o3ctx hidden field, with a matching element id, that holds the adjusted screen
   * context value.
   */
  private String addContextField() throws ClientTagException,
      RequestException {

    ScreenContext sc = new ScreenContext();
    ScreenContext readCtx = (ScreenContext) pageContext
        .getAttribute("screenContext");

    if (readCtx != null) {
      // Starts from the page's context value with its states cleared; with no screen context, the
      // new, unset context is used.
      sc.set(readCtx.getValue());
      sc.clearStates();
    }

    HiddenFieldTag hf = new HiddenFieldTag();
    hf.setWidgetName("o3ctx");
    hf.setElementID("o3ctx");

    // Always set the two base context bits
    sc.addContextBits(3);

    // Context bit 1024 also requires context bit 8
    if (sc.hasContextBits(1024)) {
      sc.addContextBits(8);
    }

    // When in a modal we can't have layout information
    if (sc.hasContextBits(256)) {
      sc.clearFrameContexts();
      sc.clearLayout();
    }

    // Written after all bit changes, so the field reflects the adjusted context.
    hf.setValue(sc.getValue());

    return hf.getHTMLString();
  }

}
