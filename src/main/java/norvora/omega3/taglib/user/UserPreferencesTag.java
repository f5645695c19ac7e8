package norvora.omega3.taglib.user;

import norvora.omega3.user.UserPreferences;
import norvora.omega3.user.UserPreferencesFactory;
import norvora.omega3.util.CDEJResources;
import norvora.util.client.plugin.PlugInUtils;
import norvora.util.common.util.JavaScriptEscaper;
import norvora.util.common.util.LocaleUtils;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * <b>Body Contents</b>: Empty<br>
 * <b>Required Attributes</b>: none<br>
 * <b>Optional Attributes</b>: localeCode<br>
 * <br>
 * Sets the user's locale and time zone. If a locale code is specified via the
 * <code>localeCode</code> attribute then the current user's locale is set to
 * that specified otherwise it defaults to the locale assigned to the user's
 * session. The time zone is taken from the user's preferences. This also sets
 * EL expressions to be available for direction of text which indicates text
 * direction used for languages read from right to left.
 * <p/>
 * User's preferences are available via the following EL expressions:
 *
 * <ul>
 * <li>htmlDirection - The text direction used for the particular language.
 * Possible values:<br>
 * <code>ltr</code> - Left to right<br>
 * <code>rtl</code> - Right to left<br>
 * Example Usage from within a Page or Tag File:<br>
 * <code>&lt;html dir="${htmlDirection}"&gt;</code> Value of htmlDirection is determined as rtl
 * (Right -To-Left) direction for
 * "Arabic," "Hebrew," "Yiddish," "Persian," "Pushto" and "Urdu" languages  
 * Java language code:<br>
 * <code>Locale.getLanguage()</code><br>
 * Java language code always returns language code in lowercase.
 * </li><br/>
 * <li>htmlLanguage - The HTML language used for the particular locale.<br>
 *
 * Example Usage from within a Page or Tag File:<br>
 * <code>&lt;html lang="${htmlLanguage}"&gt;</code><br>
 * Example Value of htmlLanguage:<br>
 * <code>en-US</code>(English-USA)<br>
 * 
 * <li>dojoHtmlLanguage - The HTML language used for the particular locale,
 * in lower case, for use as the Dojo locale parameter.<br>
 *
 * Example Usage from within a Page or Tag File:<br>
 * <code>&lt;html data-dojo-config="locale:${dojoHtmlLanguage}"&gt;</code><br>
 * Example Value of dojoHtmlLanguage:
 * <code>en-us</code>
 * <code>fr-fr</code>
 * <code>de-de</code>
 * <code>it-it</code>
 * <code>ja-jp</code>
 * <code>es-es</code>
 */
public class UserPreferencesTag extends TagSupport {

  /**
   * Right to Left - HTML direction code
   */
  private static final String HTML_DIR_RTL = "rtl";

  /**
   * Left to Right - HTML direction code
   */
  private static final String HTML_DIR_LTR = "ltr";

  /**
   * Attribute name for page locale.
   */
  private static final String PAGE_LOCALE_ATTR = "pageLocale";

  /**
   * Attribute name for HTML language.
   *
   */
  private static final String HTML_LANGUAGE = "htmlLanguage";
  
  /**
   * Attribute name for HTML language (used for dynamic loading of Dojo locale resources).
   *
   */
  private static final String DOJO_HTML_LANGUAGE = "dojoHtmlLanguage";

  /**
   * Attribute name for text direction.
   */
  private static final String HTML_DIRECTION = "htmlDirection";

  /**
   * Serialisation ID
   */
  private static final long serialVersionUID = 1L;

  /**
   * Member variable - The locale code
   */
  private String localeCode;

  /**
   * Sets the user's locale and time zone.
   */
  public int doStartTag() throws JspException {

    // Member variables
    Locale locale = null;

    // Get users preferences
    UserPreferences prefs = UserPreferencesFactory.getUserPreferences(pageContext
        .getSession());

    // Check for locale specified via the locale code attribute
    if (getLocaleCode() != null && getLocaleCode().length() > 0) {
      // Parse the specified locale code into a locale object
      locale = CDEJResources.parseLocale(getLocaleCode());
    } 

    // If no locale was found, fall back to the user preferences locale
    if (locale != null) {
      // Default the user's locale to that specified
      prefs.setLocale(locale);
    } else {
      // The preferences locale is used when no localeCode is given or it does not parse. When a
      // localeCode is given, the preferences object from the session is changed, not just this
      // page.
      locale = prefs.getLocale();
    }

    // Store user's locale in page attribute
    pageContext.setAttribute(PAGE_LOCALE_ATTR, locale.toString());

    // Convert the locale to its standard HTML language form
    String htmlLanguage = LocaleUtils.toStandardString(locale);
    // Store users HTML language
    pageContext.setAttribute(HTML_LANGUAGE, htmlLanguage);
    // Store users DOJO HTML language in correct lower-case format
    pageContext.setAttribute(DOJO_HTML_LANGUAGE, htmlLanguage.toLowerCase());

    // Store users RTL Layout preference in page attribute
    if (prefs.isRTLLayoutEnabled()) {
      // RTL Layout enabled, use rtl for htmlDirection for all locales
      pageContext.setAttribute(HTML_DIRECTION, HTML_DIR_RTL);
    } else {
      // RTL Layout disabled, use determined htmlDir value
      pageContext.setAttribute(HTML_DIRECTION, getHtmlDirection(locale));
    }

    // Set the display phase context
    PlugInUtils.setDisplayPhaseContext((HttpServletRequest) pageContext.getRequest(), 
        pageContext, locale, prefs.getTimeZone());

    // Called after the display phase context is set, just before the body is evaluated.
    setI18NText();
    // Process the rest of the body
    return EVAL_BODY_INCLUDE;
  }

 
  /**
   * Sets I18N text to page scoped attributes.
   */
  private void setI18NText() {

    pageContext.setAttribute("o3_mandatoryTooltipText",
        CDEJResources.getProperty("Text.MandatoryField"));
    
    pageContext.setAttribute("o3_mandatoryIconHelpText",
        CDEJResources.getProperty("Text.MandatoryField.Icon.Help"));
    
    pageContext.setAttribute("o3_paginationSummaryPrompt",
        CDEJResources.getProperty("norvora.pagination.accessibility.prompt"));
    
    pageContext.setAttribute("o3_pageMenuHeaderText",
        CDEJResources.getProperty("pageMenu.header.text"));
    
    pageContext.setAttribute("o3_messageListHeader",
        CDEJResources.getProperty("message.list.header"));
    
    // Only this text is escaped for JavaScript. The other attributes are stored as read.
    pageContext.setAttribute("o3_messageTitleAppend",
    	JavaScriptEscaper.escapeText(CDEJResources.getProperty("message.title.append")));
  }
 
  /**
   * Decides the document direction (ltr or rtl) based on the locale. 
   * It returns the html document direction for the given locale
   *
   * @param locale
   * @return Document direction
   */
  private String getHtmlDirection(Locale locale) {

    // Every language not listed below is rendered left to right.
    String htmlDir = HTML_DIR_LTR;

    if (locale.getLanguage() != null) {

      // Languages written from right to left get the rtl document direction

      if (locale.getLanguage().equals("ar") ||
          locale.getLanguage().equals("fa") ||
          locale.getLanguage().equals("iw") ||
          locale.getLanguage().equals("he") ||
          locale.getLanguage().equals("ji") ||
          locale.getLanguage().equals("yi") ||
          locale.getLanguage().equals("ps") ||
          locale.getLanguage().equals("ur")) {
        // Both the old and new codes for Hebrew (iw, he) and Yiddish (ji, yi) are listed, so
        // whichever form the JDK's Locale reports will match.
        htmlDir = HTML_DIR_RTL;
      }
    }

    return htmlDir;
  }

  /*
   * Gets the locale directly from the forwarded http request url, taken from
   * the path segment before the last slash.
   */
  private Locale getLocaleFromRequest() {

    // Takes the path segment before the last slash. For "/app/en_US/page.jsp", the reversed text
    // is "psj.egap/SU_ne/ppa/", the slashes fall at 8 and 14, and substring(9,14) reversed gives
    // "en_US".
    String clientURI = (String)pageContext.getRequest().getAttribute("javax.servlet.forward.request_uri");

    StringBuffer buffer =  new StringBuffer(clientURI).reverse();
    int firstSlashIdx = buffer.indexOf("/");
    int secondSlashIdx = buffer.indexOf("/",firstSlashIdx + 1);
    String reverseLocaleCode = buffer.substring(firstSlashIdx + 1,secondSlashIdx);

    String localeCode = new StringBuffer(reverseLocaleCode).reverse().toString();
    // An empty segment, as in "//page.jsp", gives an empty code and returns null.
    if(localeCode != null && localeCode.length() > 0) {
      return CDEJResources.parseLocale(localeCode);
    } 

    return null;
  }
  
  /**
   * Gets the locale that is being used.
   *
   * @return The locale in use.
   */
  public String getLocaleCode() {
    return localeCode;
  }

  /**
   * Sets the locale that is to be used. If it is not specified then the user
   * preference locale is used.
   *
   * @param localeCode
   *          the locale code in the format xx-XX.
   */
  public void setLocaleCode(String localeCode) {
    this.localeCode = localeCode;
  }
}
