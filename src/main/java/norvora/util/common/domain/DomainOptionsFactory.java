package norvora.util.common.domain;

/**
 * Creates the option plug-ins of the domains of a program.
 */
public interface DomainOptionsFactory {

  /**
   * Creates empty domain options.
   *
   * @return the new options.
   */
  public MutableDomainOptions createDomainOptions();

}
