package norvora.omega3.taglib;

import norvora.omega3.request.RequestException;

/**
 * This interface is to ensure that the parent and child tags are communicating
 * through a common interface so a developer can implement it and extend the
 * functionality of tags.
 */
public interface Parameterised {

  /**
   * Adds a parameter to the current request
   * 
   * @param id
   *          id of the parameter e.g. "foo"
   * @param value
   *          value of the parameter e.g. "bar"
   * @throws RequestException
   *           Thrown if the parameter could not be added to the request
   *           properly
   */
  public void addParameter(String id, String value)
      throws RequestException;

}
