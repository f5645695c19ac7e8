package norvora.omega3;

import norvora.omega3.request.RequestException;
import norvora.omega3.request.RequestUtils;
import norvora.omega3.user.UserPreferences;
import norvora.util.client.Trace;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * A filter which checks floating window request URLs for signature/digest if
 * secure URLs are enabled.
 */
public class SecureURLsRequestFilter implements Filter {

  public SecureURLsRequestFilter() {
    super();
  }

  @Override
  public void destroy() {

  }

  @Override
  public void doFilter(final ServletRequest request,
      final ServletResponse response, final FilterChain chain)
      throws IOException, ServletException {

    final HttpServletRequest httpReq = (HttpServletRequest) request;

    // When secure URLs are disabled, every request passes through unchecked.
    if (RequestUtils.isSecureURLsSolutionEnabled()) {
      // Extract the page name or path from the request URL
      final String url = httpReq.getRequestURL().toString();
      // getRequestURL excludes the query, so this is the last path segment, e.g. "HomePage.do".
      String pathOrPageName = url.substring(url.lastIndexOf("/") + 1);
      final String queryString = httpReq.getQueryString();

      // Only check URLs with a query string which navigate to pages, tab
      // content or file downloads. All other URLs are passed to the next
      // filter for processing.
      if (queryString != null && (pathOrPageName.contains("Page.do")
          || pathOrPageName.contains("TabContent.do")
          || pathOrPageName.equals("FileDownload"))) {
        // Save the original request URL so that the signature for the
        // original URL can be verified
        String incomingRequestURL = "";
        // The URL as received is kept only for trace output. Verification uses incomingRequestURL.
        final String originalRequestURL =
          pathOrPageName + "?" + queryString;

        // For tab content, build the page URL from the page id parameter
        if (pathOrPageName.contains("TabContent.do")) {
          incomingRequestURL = queryString;
          final String pid = httpReq.getParameter("o3pid");
          // Tab content is verified as its page URL. With o3pid "Home" and query "a=1", the result
          // is "HomePage.do?a=1". A missing o3pid yields "nullPage.do?a=1".
          incomingRequestURL = pid + "Page.do?" + incomingRequestURL;
        } else {
          incomingRequestURL = originalRequestURL;
        }

        // Every failure in this block, including the ServletExceptions thrown inside it, is caught
        // and rethrown wrapped with code -117601.
        try {
          // Get the signature/digest from the request. If it doesn't
          // exist then the request was not built properly or a user may
          // have tried to navigate to a page directly.
          final String originalSecureURLHashTokenParam =
            httpReq.getParameter("suhtp");

          // Get the URL without the signature/digest
          incomingRequestURL =
            formatURLAndRemoveUnwantedRequestParameters(incomingRequestURL);

          if (originalSecureURLHashTokenParam != null) {
            // Regenerate the signature/digest using the URL and the
            // current logged in user's username and compare it with the
            // one in the request
            final String generatedHashURLTokenParam =
              RequestUtils.digestURL(incomingRequestURL,
                getCurrentLoggedInUserUsername(httpReq));

            // The digest depends on the username, so a link signed for a different username fails
            // here.
            if (!originalSecureURLHashTokenParam
                .equals(generatedHashURLTokenParam)) {
              final RequestException e =
                new RequestException(-117601);
              Trace.debug(
                "norvora.omega3.SecureURLsRequestFilter.tokenMismatch",
                originalRequestURL, incomingRequestURL,
                originalSecureURLHashTokenParam, generatedHashURLTokenParam);
              throw new javax.servlet.ServletException(e.toString(), e);
            }
          } else if (incomingRequestURL.lastIndexOf("?") != incomingRequestURL
              .length() - 1) {
            // A missing token is accepted only if the normalized URL ends with "?", meaning no
            // parameters remain after stripping.
            final RequestException e =
              new RequestException(-117601);
            Trace.debug("norvora.omega3.SecureURLsRequestFilter.noToken",
              originalRequestURL, incomingRequestURL);
            throw new javax.servlet.ServletException(e.toString(), e);
          }
        } catch (final Exception e) {
          final RequestException requestException = new RequestException(
            -117601, e);

          Trace.debug("norvora.omega3.SecureURLsRequestFilter.exception",
            originalRequestURL, e.getLocalizedMessage());

          throw new javax.servlet.ServletException(
            requestException.toString(), requestException);
        }
      }
    }

    // Reached when checking is disabled, the URL is not a checked kind, or verification passed.
    chain.doFilter(request, response);
  }

  @Override
  public void init(final FilterConfig filterConfig) {

  }

  /*
   * Format the incoming request URL to remove any unwanted parameters e.g.
   * suhtp.
   */
  private String formatURLAndRemoveUnwantedRequestParameters(
      final String originalIncomingRequestURL) {

    // Escaping runs first, so "a=1&b=2&amp;c=3" becomes "a=1&amp;b=2&amp;c=3" before parameters
    // are removed.
    String incomingRequestURL = originalIncomingRequestURL;

    // Escape any & which is not already escaped as &amp;
    incomingRequestURL =
      incomingRequestURL.replaceAll("&(?!amp;)", "&amp;");

    // Strip the unique ID parameter
    incomingRequestURL =
      RequestUtils.removeUrlParameter(incomingRequestURL,
        "__o3rpu");

    // Strip the signature/digest (suhtp)
    incomingRequestURL =
      RequestUtils.removeUrlParameter(incomingRequestURL,
        "suhtp");

    // Convert the URL from it's HTML escaped state
    incomingRequestURL = RequestUtils.unescapeURL(incomingRequestURL);

    // Now remove unwanted URL parameters and sort all the remaining
    // ones - this must be done after stripping the signature/digest (suhtp) and
    // removing the HTML escaping
    incomingRequestURL =
      RequestUtils.removeUnwantedURLParamsAndSortRemainder(
        incomingRequestURL);

    return incomingRequestURL;
  }

  /*
   * Get the current username of the logged in user from the session, or an
   * empty string if none is found.
   */
  private String getCurrentLoggedInUserUsername(
      final HttpServletRequest httpReq) {
    // The session attribute takes precedence over user preferences. getSession creates a session
    // if none exists.
    if ((String) httpReq.getSession()
        .getAttribute("secureURLsUsernameInfo") != null) {
      return (String) httpReq.getSession()
          .getAttribute("secureURLsUsernameInfo");
    } else {
      final UserPreferences prefs = (UserPreferences) httpReq.getSession()
          .getAttribute("__o3uprefs");

      if (prefs != null && prefs.getUserName() != null
          && !prefs.getUserName().isEmpty()) {
        return prefs.getUserName();
      }
    }

    // The empty string is still used as the username when computing the digest.
    return "";
  }

}
