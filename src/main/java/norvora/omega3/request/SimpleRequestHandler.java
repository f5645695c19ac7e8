/*
 * Turns servlet request parameters into typed request items held in one map keyed by stored name,
 * merging items that share a name. It then serves them to text helpers, URL builders and
 * blank-form checks. parse must run first, because it sets the request that lookups, URL building
 * and context checks read. Request attributes that start with "attr." shadow stored items on
 * lookup. validationDecision is reset by checkFormBlank and set by callers, and
 * setTextHelperFields reads it to decide whether composite errors are reported.
 */
package norvora.omega3.request;

import norvora.omega3.taglib.ScreenContext;
import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.ClientException;
import norvora.util.client.Trace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

// ___________________________________________________________________________
/**
 * A class that implements the RequestHandler interface.
 * 
 * 
 */
public class SimpleRequestHandler implements RequestHandler {
  // ___________________________________________________________________________
  public static final String FRAMED_FLAG = "o3frame";

  public static final String RESOLVE_FLAG = "o3resolve";

  public static final String MODAL_PREV_FLAG = "o3modalprev";

  public static final String TAB_PREV_FLAG = "o3prv";

  public static final String MODAL_CACHE_BUSTER = "o3pc";

  public static final String CACHE_BUSTER = "o3nocache";

  // ___________________________________________________________________________
  // Prefix of request attributes that override the request item of the
  // same name.
  public static final String ATTRIBUTE_PREFIX = "attr.";

  // ___________________________________________________________________________
  private static final String CPU_ATTR =
    "norvora.omega3.request.current_page_uri";

  // ___________________________________________________________________________
  private final Map<String, RequestItem> requestItems =
    new HashMap<String, RequestItem>();

  /**
   * Must be an HttpServletRequest, because getRequest casts it.
   */
  private ServletRequest request;

  /**
   * Holds null, TRUE or FALSE; only TRUE, in a framed request, suppresses composite errors.
   */
  private Boolean validationDecision;

  // ___________________________________________________________________________
  SimpleRequestHandler() {

  }

  // ___________________________________________________________________________
  public void parse(final ServletRequest request)
    throws RequestException {

    // Set request
    this.setRequest(request);

    // Each value of a multi-valued parameter becomes its own item, so "q=1&q=2" yields two items
    // that saveRequestItem either merges or rejects.
    Enumeration paramNames = getRequest().getParameterNames();
    while (paramNames.hasMoreElements()) {
      String paramName = (String) paramNames.nextElement();
      String[] paramValues = getRequest().getParameterValues(
        paramName);
      for (int i = 0; i < paramValues.length; i++) {

        // The registry chooses the item class from the parameter name.
        RequestItem newItem = ParameterTypeRegistry.getInstance()
          .getRequestItem(paramName);

        try {
          newItem.parse(paramName, paramValues[i]);
        } catch (Exception e) {
          // Any parse failure, a RequestException included, is wrapped as -117500.
          throw new RequestException(-117500, e);
        }

        saveRequestItem(newItem);
      }
    }
  }

  // ___________________________________________________________________________
  public RequestItem getRequestItem(final String name) {

    RequestItem ri;
    // An attribute such as "attr.o3ctx" wins over the parsed item and is returned as a plain
    // SimpleRequestItem, so the parsed item's type is lost. The map is not changed.
    String altValue =
      (String) getRequest().getAttribute(
        SimpleRequestHandler.ATTRIBUTE_PREFIX + name);
    if (altValue != null) {
      ri = new SimpleRequestItem();
      try {
        ri.parse(name, altValue);
      } catch (RequestException e) {
        // parsing a plain name/value pair is not expected to fail
        ri = null;
      }
    } else {
      ri = this.requestItems.get(name);
    }
    return ri;

  }

  // ___________________________________________________________________________
  public Map<String, RequestItem> getRequestItems() {

    // The view is read-only but still reflects later saves.
    return Collections.unmodifiableMap(this.requestItems);
  }

  // ___________________________________________________________________________
  public void setTextHelperFields(final TextHelper textHelper)
    throws RequestException {

    Iterator<CompositeRequestException> exceptions = null;
    CompositeRequestItem compositeItem = null;

    // A text helper with no instance name is rejected with -117506, because items are matched to
    // it by bean name.
    if (textHelper.getInstanceName() == null
      || textHelper.getInstanceName().equals(""))
      throw new RequestException(-117506,
        textHelper.getClass().getName());

    // Iteration follows HashMap order, so items reach the text helper in no fixed order.
    for (RequestItem item : this.requestItems.values()) {

      if (!(item instanceof MappableRequestItem)) {
        continue;
      }

      // Only items whose bean name field equals the helper's instance name are copied.
      if (!textHelper.getInstanceName().equals(
        ((MappableRequestItem) item).getTextHelperInstanceName())) {
        continue;
      }

      ((MappableRequestItem) item).setTextHelperField(textHelper);

      if (item instanceof CompositeRequestItem) {

        compositeItem = (CompositeRequestItem) item;

        // The label item is found under the composite's derived label name and is cast to
        // CompositeFieldLabelRequestItem.
        compositeItem.mergeLabels((CompositeFieldLabelRequestItem) this.requestItems
          .get(compositeItem.getLabelItemName()));

        exceptions = compositeItem.getExceptions();

        // Composite errors are reported unless the request is framed and the validation decision
        // is TRUE.
        if (isFramedRequest() && validationDecision == Boolean.TRUE) {
          // do nothing
        } else {
          try {
            while (exceptions.hasNext()) {
              textHelper.addCompositeRequestException(textHelper
                .getPropertyIndex(compositeItem.getTextHelperFieldName()),
                exceptions.next());
            }
          } catch (ClientException e) {
            throw new RequestException(
              -117500, e);
          }
        }

      }
    }
  }

  // ___________________________________________________________________________
  public void saveRequestItem(final RequestItem newItem)
    throws RequestException {

    RequestItem existingItem = null;
    MappableRequestItem item = null;

    try {
      // The lookup uses the stored name, which for encoded items is made only of their significant
      // fields.
      existingItem = this.requestItems.get(newItem.getName());

      if (existingItem == null) {

        // A first separable item is split, and each piece is stored under its own name; a piece
        // replaces any entry with that name without merging.
        if (newItem instanceof Separable) {

          final Separable newSeparable = (Separable) newItem;
          for (final RequestItem separateItem : newSeparable.separate()) {
            this.requestItems.put(separateItem.getName(), separateItem);
          }

        } else {

          // A first composite item validates itself and takes its blank state from its own value.
          if (newItem instanceof CompositeRequestItem) {
            ((CompositeRequestItem) newItem)
              .mergeException(((CompositeRequestItem) newItem)
                .validate());

            ((CompositeRequestItem) newItem)
              .updateBlankInfo((CompositeRequestItem) newItem);
          }

          this.requestItems.put(newItem.getName(), newItem);
        }

      } else if (!(existingItem instanceof Mergeable)
        || !(existingItem.getClass() == newItem.getClass())) {

        // A later item under the same name must be Mergeable and of exactly the same class.
        // Otherwise a mappable duplicate fails with -117513 naming its bean and field, and any
        // other duplicate fails with -117501.
        if (existingItem instanceof MappableRequestItem) {
          item = (MappableRequestItem) existingItem;
          throw new RequestException(
            -117513,
            item.getTextHelperInstanceName(),
            item.getTextHelperFieldName());
        } else {
          throw new RequestException(
            -117501,
            existingItem.getName(), existingItem.getClass().getName(),
            newItem.getClass().getName());
        }

      } else {

        // For composites, the new part is validated, and its error and blank state go into the
        // stored item before merge runs.
        if (newItem instanceof CompositeRequestItem) {
          ((CompositeRequestItem) existingItem)
            .mergeException(((CompositeRequestItem) newItem).validate());

          ((CompositeRequestItem) existingItem)
            .updateBlankInfo((CompositeRequestItem) newItem);
        }

        ((Mergeable) existingItem).merge(newItem);

      }

    } catch (RequestException e) {
      // Rethrown unwrapped so that their codes survive; every other exception is wrapped as
      // -117500.
      throw e;
    } catch (Exception e) {
      throw new RequestException(-117500, e);
    }
  }

  // ___________________________________________________________________________
  /**
   * Return a String of the system request parameters.
   * @return String of request parameters.
   */
  public String getSystemParameters() throws RequestException {

    // Example: when only o3frame=1 and o3prv=x are present, the result is "o3frame=1&o3prv=x". The
    // order is fixed, absent items are skipped and the result is empty when none is present.
    StringBuffer returnVal = new StringBuffer("");
    appendItem(returnVal, "__o3rpu");
    appendItem(returnVal, SimpleRequestHandler.FRAMED_FLAG);
    appendContextParam(returnVal);
    appendItem(returnVal, SimpleRequestHandler.MODAL_PREV_FLAG);
    appendItem(returnVal, SimpleRequestHandler.TAB_PREV_FLAG);
    appendItem(returnVal, SimpleRequestHandler.MODAL_CACHE_BUSTER);
    appendItem(returnVal, SimpleRequestHandler.CACHE_BUSTER);
    appendItem(returnVal, SimpleRequestHandler.RESOLVE_FLAG);

    return returnVal.toString();
  }

  // ___________________________________________________________________________
  /**
   * Private utility method to add an item to the encoded URL.
   * @param buffer to append to.
   * @param name of the item to append; nothing is appended if it is absent.
   */
  private void appendItem(final StringBuffer buffer, final String name)
    throws RequestException {

    RequestItem item = this.getRequestItem(name);

    if (item != null) {

      if (buffer.length() > 0) {
        buffer.append("&");
      }

      // The name is written as stored and the value is URL-escaped; attribute overrides apply,
      // because the item comes from getRequestItem.
      buffer.append(item.getName()).append("=").append(
        RequestUtils.escapeURL(item.getValue()));
    }

  }

  // ___________________________________________________________________________
  public String getEncodedURL(final boolean forParameter)
    throws RequestException {

    StringBuilder newCPU;

    // obtain the cached current page URI for this request
    String cpu = (String) getRequest().getAttribute(CPU_ATTR);
    // The URL is computed once per request and cached, so items saved later in the same request do
    // not appear in it.
    if (cpu == null) {

      String fwdServletPath = (String) getRequest().getAttribute(
        "javax.servlet.forward.servlet_path");
      // The forwarded path is preferred, so the URL names the path that was originally requested.
      String servletPath =
        fwdServletPath == null ? getRequest().getServletPath()
          : fwdServletPath;

      // Example: "/app/orderAction.do" gives "orderPage.do?", and a path ending in "Page.do" keeps
      // its page name. A path with neither suffix is kept whole with "?" added.
      int end = servletPath.endsWith("Page.do")
                ? servletPath.lastIndexOf("Page.do")
                : servletPath.lastIndexOf("Action.do");
      if (end == -1) {
        newCPU = new StringBuilder(servletPath + "?");
      } else {
        int start = servletPath.lastIndexOf('/') + 1;
        newCPU =
          new StringBuilder(servletPath.substring(start, end) + "Page.do?");
      }

      // stick on all the non-system parameters
      for (final RequestItem requestItem : this.requestItems.values()) {
        String paramName = RequestUtils.escapeURL(requestItem.getName());
        String paramValue = RequestUtils.escapeURL(requestItem.getValue());
        // Items whose escaped name starts with "__o3" are left out.
        if (!paramName.startsWith("__o3")) {
          newCPU.append(paramName).append("=").append(paramValue)
            .append("&");
        }
      }
      // remove the trailing '&' or '?'
      newCPU.deleteCharAt(newCPU.length() - 1);
      // Example: "orderPage.do?a=1&" becomes "orderPage.do?a=1", and with no parameters
      // "orderPage.do?" becomes "orderPage.do".
      cpu = newCPU.toString();
      getRequest().setAttribute(CPU_ATTR, cpu);
      if (Trace.isOn()) {
        Object servletPathAttr =
          getRequest().getAttribute("javax.servlet.forward.servlet_path");
        Trace.debug("norvora.omega3.request.SimpleRequestHandler.request",
          cpu, getRequest().getServletPath(),
          servletPathAttr == null ? null : servletPathAttr.toString());
      }
    }
    // forParameter escapes the whole URL once more so that it can be a parameter value; the cached
    // copy stays unescaped.
    return forParameter ? RequestUtils.escapeURL(cpu) : cpu;
  }

  // ___________________________________________________________________________
  public String getEncodedURL() throws RequestException {

    return getEncodedURL(true);
  }

  // ___________________________________________________________________________
  public boolean contains(
    final Class<? extends RequestItem> requestItemClass) {

    for (final Iterator iterator = requestItems.values().iterator(); iterator
      .hasNext();) {

      RequestItem item = (RequestItem) iterator.next();

      // Only an exact class match counts; subclasses do not.
      if (item.getClass() == requestItemClass) {
        return true;
      }

    }

    return false;
  }

  // ___________________________________________________________________________
  protected HttpServletRequest getRequest() {

    return (HttpServletRequest) request;
  }

  // ___________________________________________________________________________
  protected void setRequest(final ServletRequest request) {

    this.request = request;
  }

  // ___________________________________________________________________________
  public Object[] checkFormBlank() {

    Iterator<RequestItem> i = this.requestItems.values().iterator();
    RequestItem item = null;
    List<Object> result = new ArrayList<Object>();

    // The decision is reset so that an earlier value does not carry into this check.
    validationDecision = null;

    while (i.hasNext()) {
      item = i.next();
      if (item instanceof CompositeRequestItem) {

        // The first non-blank composite ends the scan with [FALSE], and any items collected so far
        // are dropped.
        if (!((CompositeRequestItem) item).isCompositeBlank()) {
          result.add(0, Boolean.FALSE);
          return result.toArray();
        }

      } else if (item instanceof EncodedRequestItem
        && ((EncodedRequestItem) item).getNameField(0)
          .equalsIgnoreCase("__o3fwp")) {

        // Items whose first field is "__o3fwp" and whose value is not empty are gathered; with
        // none gathered the result is [TRUE].
        if (item.getValue() != null && !(item.getValue().equals(""))) {

          result.add(item);
        }

      }
    }

    if (result.isEmpty())
      result.add(Boolean.TRUE);

    return result.toArray();

  }

  // ___________________________________________________________________________
  public boolean isFramedRequest() {

    ScreenContext ctx = new ScreenContext();

    if (this.getRequestItem("o3ctx") != null) {
      ctx.set(getRequestItem("o3ctx").getValue());
      // The o3ctx value, attribute overrides included, is loaded into a ScreenContext and tested
      // for context bits 1032; a request with no o3ctx is not framed.
      return ctx.hasContextBits(1032);
    }

    return false;
  }

  // ___________________________________________________________________________
  public void setValidationDecision(final Boolean decision) {

    this.validationDecision = decision;
  }

  // ___________________________________________________________________________
  /**
   * Creates a URL-escaped value for the data context.
   * @param buffer to append to.
   */
  private void appendContextParam(final StringBuffer buffer) {

    ScreenContext sc = new ScreenContext();
    RequestItem item = getRequestItem("o3ctx");
    if (item != null) {
      if (buffer.length() > 0) {
        buffer.append("&");
      }
      sc.set(item.getValue());
      // Bit 4 is added only to the copy written into the parameters; the stored item's string
      // value is unchanged.
      sc.addContextBits(4);
      buffer.append(sc.toRequestString());
    }
  }
}
