package norvora.omega3;

import norvora.omega3.request.RequestUtils;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * An implementation of the ServletContextListener interface which can perform
 * initialization code when the servlet container starts the EGA web application
 * when deployed.
 */
public class SecureURLsServletContextListener
    implements ServletContextListener {

  public SecureURLsServletContextListener() {
    super();
  }

  @Override
  public void contextDestroyed(final ServletContextEvent sce) {

  }

  @Override
  public void contextInitialized(final ServletContextEvent sce) {
    final ServletContext ctx = sce.getServletContext();
    final String isSecureURLsEnabled =
      ctx.getInitParameter("enableSecureURLs");

    // Only the exact, case-sensitive value "true" enables secure URLs. Nothing here turns them off
    // again, including contextDestroyed.
    if (isSecureURLsEnabled != null && isSecureURLsEnabled.equals("true")) {
      RequestUtils.enableSecureURLs();
    }
  }

}
