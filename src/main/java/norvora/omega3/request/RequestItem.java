package norvora.omega3.request;

import org.apache.commons.fileupload.FileItem;

/**
 * Interface for basic parameter request items
 *
 */
public interface RequestItem {

  /**
   * Return the original parameter name
   * @return The original parameter name
   */
  public String getName();

  /**
   * Get the simple String value for the parameter
   * @return A String representing the final parameter value
   */
  public String getValue();

  /**
   * Parse the parameter values
   *
   * @param paraName Parameter name
   * @param paraValue Parameter value
   *
   * @throws RequestException On error
   */
  public void parse(String paraName, String paraValue) throws RequestException;

  /**
   * Parse the parameter values
   *
   * @param paraValue The parameter value
   *
   * @throws RequestException On error
   */
  public void parse(FileItem paraValue) throws RequestException;
}
