package norvora.omega3.config.webxml;

/**
 * A pojo representing an init parameter (a name and a value) of the web
 * application element in the deployment descriptor.
 */
public class InitParam {

  /** The parameter name. */
  private final String paramName;

  /** The parameter value. */
  private final String paramValue;

  /**
   * Creates an init parameter.
   *
   * @param paramName the parameter name
   * @param paramValue the parameter value
   */
  public InitParam(final String paramName, final String paramValue) {
    this.paramName = paramName;
    this.paramValue = paramValue;
  }

  /**
   * Returns the parameter name.
   *
   * @return the parameter name
   */
  public String getParamName() {
    return paramName;
  }

  /**
   * Returns the parameter value.
   *
   * @return the parameter value
   */
  public String getParamValue() {
    return paramValue;
  }
}
