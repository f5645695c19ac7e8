package norvora.util.client.domain.defaults;

import norvora.util.common.domain.DomainException;
import norvora.util.common.domain.DomainPlugIn;

/**
 * The plug-in for providing default values for input fields in the web client.
 * A domain may use one default value to prepopulate fields and another for
 * imputation.
 */
public interface DomainDefault extends DomainPlugIn {

  /**
   * The name of the plug-in type, as used in a <tt>plug-in</tt> element of
   * the plug-in configuration file.
   */
  public String PLUG_IN_NAME = "default";

  /**
   * Gets the default value used when imputing data values.
   * @return the default value assumed by the program.
   * @throws DomainException if an error occurs obtaining the value.
   */
  public abstract Object getAssumedDefault() throws DomainException;

  /**
   * Gets the default value to display to the user in input fields.
   * @return the default value to prepopulate input fields.
   * @throws DomainException if an error occurs obtaining the value.
   */
  public abstract Object getDisplayedDefault() throws DomainException;

}
