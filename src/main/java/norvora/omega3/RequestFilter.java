package norvora.omega3;

import norvora.omega3.util.CDEJResources;
import norvora.security.csrf.SecureCSRFFactory;
import norvora.util.client.Trace;
import norvora.util.client.plugin.PlugInUtils;
import norvora.util.configuration.NorvoraConfigurationUtil;
import norvora.util.internal.perfinf.web.PerfInfInit;
import norvora.util.resources.Configuration;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRegistration;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * A filter which sets the request/response character encoding.
 */
public class RequestFilter implements Filter {

  /**
   * Taken from the "encoding" init parameter. When it is null, the request character encoding is
   * left unchanged.
   */
  private String encoding;

  /** Regex used to determine if the user agent is Internet explorer 11 
   * e.g. Mozilla/5.0 (Windows NT 10.0; WOW64; Trident/7.0;  rv:11.0) like Gecko.
   */
  private final String regExIE = ".*Trident/.*rv:11.0.*";

  /** URL suffix of the JMX statistics download. */
  private final String kURLForStatsSuffix = "/JMXStats.do";

  /** Name of the DBtoJMS servlet. */
  private final String kDBtoJMSservlet = "DBtoJMSservlet";

  /** Collection of String, to store all mappings for the DBtoJMS servlet. */
  private Collection<String> dbToJMSServletMappings;

  /** Servlet registration object to retrieve the mapping URLs associated with the
   * servlet.
   */
  private ServletRegistration dbToJMSServReg;

  /* The String HTTP request header key for the user agent. */
  private final String kUserAgent = "User-Agent";

  public void destroy() {
    encoding = null;
  }

  /**
   * Performs the referer check and may redirect. Only requests that pass get the encoding and
   * response headers set and continue down the chain.
   */
  public void doFilter(final ServletRequest request,
      final ServletResponse response, final FilterChain chain)
      throws IOException, ServletException {

    // Always null when passed to isRefererHeaderValid.
    final List<String> refererDomainList = null;
    boolean validRequestHeader;

    final HttpServletRequest httpReq = (HttpServletRequest) request;
    final HttpServletResponse httpRes = (HttpServletResponse) response;

    // If we get a request from IE11 missing the referer header, let it through.
    boolean ie11Ind = false;
    final String userAgent = httpReq.getHeader(kUserAgent);
    if (userAgent != null) {
      // matches() needs the whole header to fit the pattern, and the leading and trailing ".*" let
      // the Trident and rv:11.0 tokens appear anywhere.
      ie11Ind =
        Pattern.compile(regExIE).matcher(userAgent).matches();
    }

    // An IE11 request without a Referer skips every referer check, including the redirect.
    if (ie11Ind && (httpReq.getHeader("Referer") == null)) {
      // This is a browser sending this type of request so no need to perform any
      // checking
      validRequestHeader = true;
    } else {
      // The mappings are re-read on each request outside the IE11 bypass. If the servlet is not
      // registered, they stay null and never match.
      if (dbToJMSServReg != null) {
        // Get all the mappings for DBtoJMSServlet in this application context

        dbToJMSServletMappings = dbToJMSServReg.getMappings();
      }

      // Check the referer header
      final String sevletRequestMethod = httpReq.getMethod();
      final String headerString =
        httpReq.getHeader("Referer");
      validRequestHeader = false;
      /*
       * Only perform the referer check if a user is logged in and either we
       * are running in an application server or a referer header is present.
       */
      if (httpReq.getRemoteUser() != null
          && (Configuration.runningInAppServer() || headerString != null)) {
        // Without a Referer, only the JMX download, DBtoJMS mappings and /applet-lib/ are
        // accepted. Any other path stays invalid.
        if (headerString == null) {

          /*
           * Download of JMX data, the DBtoJMS servlet and the applet library
           * files in /applet-lib/ are the only URLs allowed with no referer
           * header. For the servlets, also check whether they are enabled.
           */
          final String appPath = httpReq.getServletPath()
              + (httpReq.getPathInfo() == null ? "" : httpReq.getPathInfo());
          // Matched against servlet path plus path info, without the context path or query.
          if (appPath.endsWith(kURLForStatsSuffix)) {
            PerfInfInit.get().initIfNeeded();

            final boolean jmxStatsDownloadEnabled =
              NorvoraConfigurationUtil.getConfiguration().getBoolean(
                "norvora.jmx.download_statistics_allowed");
            // When the download is disabled, the request stays invalid and is redirected unless it
            // is the home page.
            if (jmxStatsDownloadEnabled) {
              validRequestHeader = true;
            }

          } else if (isURLMatch(dbToJMSServletMappings, appPath)) {
            PerfInfInit.get().initIfNeeded();
            final boolean dbToJMSEnabled =
              NorvoraConfigurationUtil.getConfiguration()
                .getBoolean("norvora.batchlauncher.dbtojms.enabled");
            if (dbToJMSEnabled) {
              validRequestHeader = true;
            }
          } else if (isURLMatch(Collections.singleton("/applet-lib/*"),
              appPath)) {
            PerfInfInit.get().initIfNeeded();
            validRequestHeader = true;
          }

        } else {
          // Initialize the performance infrastructure before the referer
          // header check.
          PerfInfInit.get().initIfNeeded();

          validRequestHeader =
            SecureCSRFFactory.getInstance().isRefererHeaderValid(
              sevletRequestMethod, headerString, refererDomainList);
        }
      } else {
        // No referer check is done in this case.
        validRequestHeader = true;
      }

      final String uri = httpReq.getRequestURI();
      final String forwardSlash = "/";
      final String contextPath = httpReq.getContextPath() + forwardSlash;
      // The home page is never redirected, even when the check fails. With context "/app" only
      // "/app/" counts as home, not "/app".
      final boolean isHomePage = httpReq.getRequestURI().equals(contextPath);
      if (!validRequestHeader && !isHomePage) {
        Trace.warn("norvora.omega3.RequestFilter.referrer");
        // Returns without calling the chain, so the encoding, headers and display context below
        // are not set.
        new ApplicationController().doRedirectToHome(httpReq, httpRes, uri);
        return;
      }
    }

    // Must run before anything downstream reads parameters, because the servlet container ignores
    // the encoding after that.
    if (encoding != null) {
      request.setCharacterEncoding(encoding);
    }
    modifyHeader(response);
    // getSession inside creates a session if none exists.
    addSessionStorageTimeout(response, request);
    PlugInUtils.setDisplayPhaseContext((HttpServletRequest) request, null,
        CDEJResources.getDefaultLocale(), TimeZone.getDefault());
    chain.doFilter(request, response);
  }

  /*
   * This methods adds a 'sessionExpiry' parameter to the response header.
   * The value is a string comprising the session expiry time and the
   * current time, separated by a '-'. Both times are in milliseconds since
   * 1970.
   */
  private void addSessionStorageTimeout(final ServletResponse response,
      final ServletRequest request) {

    final HttpServletRequest httpReq = (HttpServletRequest) request;
    final HttpServletResponse httpResp = (HttpServletResponse) response;
    final HttpSession session = httpReq.getSession();

    final String sessionStorageExpiryKey = "sessionExpiry";
    final long currTime = System.currentTimeMillis();
    // The interval is in seconds. For example, with 1800 and a current time of 1000 ms, the expiry
    // is 1801000. A negative interval gives an expiry earlier than the current time.
    final long expiryTime = currTime
        + (session.getMaxInactiveInterval() * 1000);
    // The format is expiry, then '-', then the current time, e.g. "1801000-1000".
    final String sessionStorageExpiryValue = expiryTime + "-" + currTime;

    httpResp.setHeader(sessionStorageExpiryKey, sessionStorageExpiryValue);
  }

  /*
   * Adds an X-UA-Compatible header entry of IE=8 if user agent compatibility
   * is configured as "true" or "IE8".
   */
  private void modifyHeader(final ServletResponse response) {
    final HttpServletResponse httpResponse = (HttpServletResponse) response;
    final String userAgentMode =
      CDEJResources
        .getProperty("norvora.omega3.ApplicationConfiguration",
          "user.agent.compatibility");

    // Only "true" or "IE8", ignoring case, add the header. A null or any other value adds nothing.
    if (!"false".equalsIgnoreCase(userAgentMode)
        && ("true".equalsIgnoreCase(userAgentMode)
            || "IE8".equalsIgnoreCase(userAgentMode))) {
      final String mode = "IE=8";
      httpResponse.addHeader("X-UA-Compatible", mode);
    }
  }

  private boolean isURLMatch(final Collection<String> servletMappings,
      final String url) {

    if (servletMappings != null && !servletMappings.isEmpty()) {

      for (final Iterator iterator = servletMappings.iterator(); iterator
          .hasNext();) {

        final String servletUrl = (String) iterator.next();

        if (servletUrl.endsWith("/*")) {
          final String prefix =
            servletUrl.substring(0, servletUrl.length() - 1);
          if (url.startsWith(prefix)
              || url.equals(prefix.substring(0, prefix.length() - 1))) {
            return true;
          }
        } else if (servletUrl.startsWith("*.")) {
          // "*.do" matches any url ending in ".do".
          if (url.endsWith(servletUrl.substring(1))) {
            return true;
          }
        } else if (url.equals(servletUrl)) {
          return true;
        }

      }
    }

    return false;
  }

  public void init(final FilterConfig filterConfig)
      throws ServletException {
    encoding = filterConfig.getInitParameter("encoding");
    // Null when no servlet with that name is registered.
    dbToJMSServReg =
      filterConfig.getServletContext().getServletRegistration(
        kDBtoJMSservlet);
  }

}
