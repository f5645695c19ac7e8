package norvora.omega3.request;

/**
 * Extends {@link SimpleRequestItem} by overriding
 * {@link norvora.omega3.request.Mergeable#merge(RequestItem)}. Implementing the
 * method with a parse call to this items name and value.
 * 
 */
public class FrameRequestItem extends SimpleRequestItem implements Mergeable {

  /**
   * Parse the given RequestItem's name and value into this item, replacing
   * any previously parsed name and value.
   * 
   * @param item The item whose name and value are parsed.
   * @throws RequestException if the parsing fails.
   * 
   * @see norvora.omega3.request.Mergeable#merge(norvora.omega3.request.RequestItem)
   */
  @Override
  public void merge(final RequestItem item) throws RequestException {

    // The merged item's name and value replace this item's, so the last merged item wins.
    parse(item.getName(), item.getValue());
  }

}
