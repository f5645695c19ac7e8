/*
 * Takes the packed message strings held raw in one field of the source bean's BOPI and adds them
 * to the session messages as display-phase messages, so a later message loop can show them;
 * nothing is written to the page.
 */
package norvora.omega3.taglib.message;

import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.NorvoraTagSupport;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.BOPI;
import norvora.util.client.bopi.InternalBOPI;

import javax.servlet.jsp.JspException;

/**
 * Tag that adds the informational messages held in a BOPI field to the
 * session messages.
 */
public class InformationalsTag extends NorvoraTagSupport {

  /*
   * Serialization UID
   */
  private static final long serialVersionUID = 1L;

  // ___________________________________________________________________________
  @Override
  public int doStartTag() throws JspException {

    try {

      // Get the raw properties from InternalBOPI
      final BOPI BOPI_INSTANCE = getBOPI(getSourceBean());

      // The field's raw property is cast to String[]; a message whose packed field name is set is
      // filed under "sourceBean.thatField", and duplicates under the same key are skipped.
      Omega3Messages.addMessages(
        (String[]) ((InternalBOPI) BOPI_INSTANCE).getRawProperties(BOPI_INSTANCE
          .getPropertyIndex(getSourceField())), getSourceBean(), getLocale(),
        Omega3Messages.DISPLAY_PHASE, pageContext.getSession());

    } catch (ClientException e) {
      // Only ClientException is wrapped here, with the bean and field names as message arguments.
      throw new ClientTagException(-110002,
        new String[] {
          getClass().getName(), getSourceBean(), getSourceField()
        }, e);
    }

    return SKIP_BODY;
  }
}
