package norvora.util.common.domain;

/**
 * Domain options that can be set while the domains are configured.
 */
public interface MutableDomainOptions extends DomainOptions {

  /**
   * Sets an option.
   *
   * @param name the option name.
   * @param value the value.
   */
  public void setOption(String name, String value);

}
