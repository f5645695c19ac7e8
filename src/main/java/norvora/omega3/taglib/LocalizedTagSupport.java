package norvora.omega3.taglib;

import norvora.omega3.user.UserPreferencesFactory;
import norvora.util.common.globalization.BaseTextDirection;

import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Abstract class to provide access to Locale and other information relevant to
 * a tag or page.
 */
public abstract class LocalizedTagSupport
  extends BodyTagSupport {

  /**
   * Serial version UID for serialization.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The locale that tag attributes etc. should use for formatting.
   */
  private Locale locale;

  /**
   * The time zone that the tags should use for formatting.
   */
  private TimeZone timezone;

  /**
   * Explicitly set the Base Text Direction
   */
  private BaseTextDirection bidiBTD = BaseTextDirection.DEFAULT;

  /**
   * Initialise the LocalizedTagSupport. This is called (through doStartTag
   * overloads) when a tag is started. The cached locale and time zone are
   * cleared so they are read again from the user preferences.
   * 
   * @throws JspException
   *           exception thrown discovering a tag's parent
   */
  @Override
  public int doStartTag()
      throws JspException {

    // Locale and time zone are cached per tag use. Clearing them here makes a reused handler read
    // them again from the current session's preferences.
    locale = null;
    timezone = null;
    return super.doStartTag();
  }

  /**
   * Get the locale that should be used by this tag, taken from the user
   * preferences of the current session.
   *
   * @return the locale that should be used
   */
  protected Locale getLocale() {
    // The locale is read lazily on first use. This needs pageContext to be set, so it cannot be
    // called before the container has initialised the tag.
    if (locale == null) {
      locale = UserPreferencesFactory
                 .getUserPreferences(pageContext.getSession())
                 .getLocale();
    }

    return locale;
  }

  /**
   * Get the time zone that should be used by this tag, taken from the user
   * preferences of the current session.
   *
   * @return the time zone that should be used
   */
  protected TimeZone getTimeZone() {
    // This is lazily cached in the same way as the locale, and also cleared on each doStartTag.
    if (timezone == null) {
      timezone = UserPreferencesFactory
                   .getUserPreferences(pageContext.getSession())
                   .getTimeZone();
    }

    return timezone;
  }

  /**
   * Explicitly set the Base Text Direction.
   * 
   * @param btd
   *          BaseTextDirection of a tag
   */
  public void setBidiBTD(BaseTextDirection btd) {

    // Unlike locale and time zone, this value is not reset in doStartTag. It keeps whatever was
    // last set until changed again.
    this.bidiBTD = btd;
  }

  /**
   * Ge the Base Text Direction on a tag.
   * 
   * @return BaseTextDirection
   */
  public BaseTextDirection getBidiBTD() {

    return this.bidiBTD;
  }
}
