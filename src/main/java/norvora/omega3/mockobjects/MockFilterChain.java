package norvora.omega3.mockobjects;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * <p>
 * A mock implementation of a filter chain.
 */
public class MockFilterChain implements FilterChain, MockObject {

  /**
   * <p>
   * Simple example - stores a request attribute value and exits.
   *
   * @see FilterChain#doFilter(ServletRequest, ServletResponse)
   */
  public void doFilter(final ServletRequest request,
    final ServletResponse response) throws IOException, ServletException {

    // Set the test filter chain attribute value.
    request.setAttribute("testFilterChainAttribute", "test");
  }
}
