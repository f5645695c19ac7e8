package norvora.omega3.taglib.formwidget.popup;

import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.formwidget.TextInputTag;
import norvora.omega3.user.DomainDefaultsFactory;
import norvora.util.common.domain.DomainException;

/**
 * This class is used only to mark a text input tag used for a date/time entry.
 * This allows the 'getDomainDefaultValue' method to return a date rather than a
 * date/time value.
 *
 */
public class DateTimeTextInputTag extends TextInputTag {
  /**
   * Serialization
   */
  private static final long serialVersionUID = 1L;

  /**
   * Determines the default value of the date domain.
   *
   * @return the default value or null if none can be found.
   *
   */
  @Override
  protected String getDomainDefaultValue() throws ClientTagException {

    // get the domain defaults object
    try {
      // The default is looked up per session. A lookup failure becomes a tag exception rather than
      // a null default.
      return DomainDefaultsFactory.getDomainDefaults(
          pageContext.getSession())
        .getDefaultValue("SVR_DATE");
    } catch (DomainException e) {
      throw new ClientTagException(
        -111013, this
          .getClass().getName(), e);
    }
  }

  @Override
  public String getWidthStyle() {
    // No width style is rendered for the date text input.
    return null;
  }

}
