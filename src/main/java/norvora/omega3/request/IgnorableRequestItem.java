package norvora.omega3.request;

/**
 * A request item whose merges have no effect, so that further values for the
 * same name are ignored.
 * 
 */
public class IgnorableRequestItem extends SimpleEncodedRequestItem
    implements Mergeable {

  /*
   * (non-Javadoc)
   * @see norvora.omega3.request.Mergeable#merge (RequestItem)
   */
  @Override
  public void merge(RequestItem item) throws RequestException {
  }
}
