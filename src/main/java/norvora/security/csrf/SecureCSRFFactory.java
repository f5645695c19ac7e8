package norvora.security.csrf;

import norvora.util.client.Trace;

import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Guards against cross-site request forgery by checking the
 * <code>Referer</code> header of a request: a request that a page of this
 * server made names one of this server's hosts as its referer, a request that
 * a foreign page made does not.
 */
public final class SecureCSRFFactory {

  /** The singleton. */
  private static final SecureCSRFFactory SINGLETON = new SecureCSRFFactory();

  /** The names and addresses of this server's host. */
  private final List<String> localHosts = new ArrayList<String>();

  // ___________________________________________________________________________
  /**
   * Collects the names of this server's host.
   */
  private SecureCSRFFactory() {

    localHosts.add("localhost");
    try {
      for (final InetAddress address : new InetAddress[] {
        InetAddress.getLoopbackAddress(), InetAddress.getLocalHost() }) {
        localHosts.add(address.getHostName().toLowerCase());
        localHosts.add(address.getCanonicalHostName().toLowerCase());
        localHosts.add(address.getHostAddress());
      }
    } catch (final UnknownHostException e) {
      // Only the loopback names are known.
    }
  }

  // ___________________________________________________________________________
  /**
   * Returns the CSRF guard.
   *
   * @return the singleton.
   */
  public static SecureCSRFFactory getInstance() {

    return SINGLETON;
  }

  // ___________________________________________________________________________
  /**
   * Tells whether the referer of a request comes from a trusted host.
   *
   * @param method the request method.
   * @param referer the value of the <code>Referer</code> header.
   * @param refererDomainList the trusted host names, or null for this
   * server's own hosts.
   * @return true if the referer's host is trusted.
   */
  public boolean isRefererHeaderValid(final String method,
    final String referer, final List<String> refererDomainList) {

    final List<String> trusted =
      refererDomainList == null ? localHosts : refererDomainList;
    String host = null;
    try {
      // URL, not URI: browsers leave characters such as | unescaped in the
      // query of the page they name.
      host = new URL(referer.trim()).getHost();
    } catch (final Exception e) {
      // An unparsable referer is not trusted.
    }
    final boolean valid = host != null && trusted.contains(host.toLowerCase());
    if (!valid) {
      Trace.debug("norvora.security.csrf.SecureCSRFFactory.referer", referer,
        method);
    }
    return valid;
  }
}
