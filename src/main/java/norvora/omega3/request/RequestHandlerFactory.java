package norvora.omega3.request;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.apache.struts.upload.MultipartRequestWrapper;

/**
 * Single point of access for creating request handlers
 *
 */
public final class RequestHandlerFactory {

  /**
   * Private constructor
   */
  private RequestHandlerFactory() {
    // Private constructor
  }

  /**
   * Request attribute key
   */
  private final static String ATTR_REQ_HANDLER = "__o3reqhnd";

  /**
   * Get the associated request handler for the specified request. Request
   * handlers take care of undoing request parameter modifications (e.g.
   * SystemID mapping).
   *
   * @param req An HttpServletRequest or Struts MultipartRequestWrapper
   * @return The handler which can be used to undo request parameter
   *         processing
   * @throws RequestException if the request type is not supported
   */
  public static RequestHandler getRequestHandler(ServletRequest req)
      throws RequestException {

    // The handler is cached on the request and is stored only after parse succeeds, so each
    // request is parsed at most once, and a failed parse is tried again on the next call.
    RequestHandler rh = (RequestHandler) req.getAttribute(ATTR_REQ_HANDLER);

    // If already processed, just return the request handler
    if (rh != null) {
      return rh;
    }
    // Create a new request handler based on the type of request binding
    else {

      // MultipartRequestWrapper is itself an HttpServletRequest, so this check has to come first.
      // Otherwise multipart requests would get SimpleRequestHandler.
      if (req instanceof MultipartRequestWrapper) {
        rh = new MultipartRequestHandler();
      } else if (req instanceof HttpServletRequest) {
        rh = new SimpleRequestHandler();
      } else {
        // Other request types are rejected, with the class name as the message argument.
        throw new RequestException(-117509, req.getClass().getName());
      }

      // Parse the parameters!
      rh.parse(req);

      // Set attribute on request
      req.setAttribute(ATTR_REQ_HANDLER, rh);

      return rh;
    }
  }
}
