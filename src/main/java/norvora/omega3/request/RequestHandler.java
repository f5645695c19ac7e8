package norvora.omega3.request;

import norvora.omega3.texthelper.TextHelper;

import java.util.Map;

import javax.servlet.ServletRequest;

/**
 * Request handling to act as a go-between the application and the actual web
 * server HttpServletRequest
 *
 */
public interface RequestHandler {

  /**
   * Parse all of the parameters for the given request
   *
   * @param request The ServletRequest containing the http request parameters
   *
   * @throws RequestException on exception
   */
  public void parse(ServletRequest request) throws RequestException;

  /**
   * Get the single parameter value.
   *
   * @param name The name of the parameter
   *
   * @return A RequestItem representing the parameter with the given name
   */
  public RequestItem getRequestItem(String name);

  /**
   * Get all of the parsed request items
   *
   * @return A Map of all of the parsed parameters
   */
  public Map<String, RequestItem> getRequestItems();

  /**
   * Get the set of JSON (name:value) pairs of all the request items,
   * that were originally in SystemID format, and were generated
   * by a tabbed form.
   * This allows sets of request items, undergoing colocation processing,
   * that are not SystemID to have their mapping retained independently.
   *
   * @return a String representing a JSON array of the processed request items
   * @throws RequestException if a problem occurs building the JSON array
   */
  public String getSystemParameters() throws RequestException;

  /**
   * Get the URL for the parsed HTTP request with the parameters escaped and
   * associated with the HTTP request URL
   * @param includeSystemParameters boolean value to determine system
   * parameters are included or not in URL.
   * @return A String representing the URL (includes protocol, host, port,
   *         file and continuation)
   * @throws RequestException on exception
   */
  public String getEncodedURL(final boolean includeSystemParameters)
      throws RequestException;

  /**
   * Get the URL for the parsed HTTP request with the parameters escaped and
   * associated with the HTTP request URL
   * @return A String representing the URL (includes protocol, host, port,
   *         file and continuation)
   * @throws RequestException on exception
   */
  public String getEncodedURL() throws RequestException;

  /**
   * Save a request item
   * @param item a RequestItem
   * @throws RequestException on exception
   */
  public void saveRequestItem(RequestItem item) throws RequestException;

  /**
   * Set any request-specific fields on TextHelper
   * @param textHelper A TextHelper instance
   * @throws RequestException on exception
   */
  public void setTextHelperFields(TextHelper textHelper)
      throws RequestException;

  /**
   * Check if we have a particular type of request item
   *
   * @param type A RequestItem implementation class
   *
   * @return True if this request item type exists in the request
   */
  public boolean contains(Class<? extends RequestItem> type);

  /**
   * Check whether form submission was blank
   * @return The error to display if it was, else null
   */
  public Object[] checkFormBlank();

  /**
   * Determine if the request that is being processed is from within a frame.
   *
   * @return <code>true</code> if the request is framed request;
   *         <code>false</code>, otherwise.
   */
  public boolean isFramedRequest();

  /**
   * Determines whether or not this request should be validated by the
   * RequestHandler
   *
   * @param validationDecision - If the decision is true then we should validate
   */
  public void setValidationDecision(Boolean validationDecision);

}
