package norvora.omega3.request;

import java.util.List;

// ___________________________________________________________________________
/**
 * A subclass of RequestItem that can be separated into several RequestItem objects. The request handler is responsible for distributing the separated items into its internal structures.
 */
public interface Separable {

  // _________________________________________________________________________
  /**
   * Separate this RequestItem into several RequestItem objects.
   * @return A List of RequestItem objects.
   */
  public List<RequestItem> separate() throws RequestException;
}
