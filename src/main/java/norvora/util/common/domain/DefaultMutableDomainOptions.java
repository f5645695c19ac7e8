package norvora.util.common.domain;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Domain options held in a map by name.
 */
public class DefaultMutableDomainOptions implements MutableDomainOptions {

  /** The option values by name. */
  private final Map<String, String> options =
    new ConcurrentHashMap<String, String>();

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public String getPlugInName() {
    return PLUG_IN_NAME;
  }

  // __________________________________________________________________________

  /**
   * Accepts any data: options constrain values through the domain's
   * converter.
   *
   * @param data the data value.
   * @return <code>true</code>.
   */
  @Override
  public boolean acceptData(final Object data) {
    return true;
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public String getOption(final String name) {
    return options.get(name);
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public Set<String> getOptionNames() {
    return options.keySet();
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public void setOption(final String name, final String value) {
    options.put(name, value);
  }

}
