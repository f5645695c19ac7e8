package norvora.omega3.taglib.widget.ieg;

import norvora.util.common.JDEException;

/**
 * Business Object Presentation Interface for the IEG Player.
 */
public interface IEGPlayerBOPI {
  /**
   * Advances the current session to the next page. If answers are supplied
   * as part of the input, these are posted to the current page prior to
   * retrieving and rendering the next page.
   *
   * @param input
   *            A object containing the information needed to get the next page.
   * @return A result containing updated session info as well as the next page.
   * @throws JDEException in case of any server errors.
   */
  IEGPlayerBOPIResult nextPage(IEGPlayerBOPIInput input)
    throws JDEException;

  /**
   * Retrieves the previous page relative to the current page in the session
   * and returns it to the user.
   * @param input A object containing the information needed to get the previous page.
   * @return A result containing updated session info as well as the previous page.
   * @throws JDEException in case of any server errors.
   */

  IEGPlayerBOPIResult previousPage(IEGPlayerBOPIInput input)
    throws JDEException;

  /**
   * Goes to the requested page of the session.
   *
   * @param input
   *            A object containing the information needed to go to a page.
   * @return A result containing updated session info as well as the desired page.
   * @throws JDEException in case of any server errors.
   */
  IEGPlayerBOPIResult goToPage(IEGPlayerBOPIInput input) throws JDEException;

}
