package norvora.omega3.taglib.user;

import norvora.omega3.ApplicationController;
import norvora.omega3.config.appconfig.NorvoraConfig;
import norvora.omega3.config.appconfig.HelpConfig;
import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.LocalizedTagSupport;
import norvora.omega3.user.UserPreferences;
import norvora.omega3.user.UserPreferencesFactory;
import norvora.omega3.util.CDEJResources;
import norvora.util.client.ClientException;
import norvora.util.client.domain.util.DateFormatStrings;
import norvora.util.client.domain.util.TimeFormatStrings;
import norvora.util.common.util.JavaScriptEscaper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * <b>Body Contents</b>: Empty<br>
 * <b>Required Attributes</b>: none<br>
 * <b>Optional Attributes</b>: none<br>
 * <br>
 * Provides a java script block detailing the some of the user's preferences to
 * the browser. The user preferences will be displayed in the
 * following JavaScript variable:
 *
 * <ul>
 * <li>jsDF - One of the strings <code>mm/dd/yyyy</code>, <code>dd-mm-yyyy</code>, <code>dd mm yyyy</code> or
 * <code>dd.mm.yyyy</code>
 * <li>jsDFs - One of the strings <code>m/d/Y</code>, <code>d-m-Y</code>, <code>d m Y</code>, <code>Y-m-d</code>, or
 * <code>d.m.Y</code> (this is the locale safe date format)
 * <li>jsDTFs - format for date-time
 * <li>jsTF - The jsDF string followed by the time format string (eg. <code>dd-mm-yyyy hh:mm:ss a</code>)
 * <li>jsTS - The time separator
 * <li>modalMinimumHeight - The minimum height for a modal dialog (defaults to 200)
 * <li>LOCALIZED_MONTH_NAMES, LOCALIZED_SHORT_MONTH_NAMES - Localized long and short month names as arrays.
 * </ul>
 *
 * The localized month names are also stored in the page attributes
 * <code>monthNames</code> and <code>shortMonthNames</code>.
 *
 * Example tag usage:<br>
 * <code>&lt;%@ cdej prefix="tags" uri="/norvora/omega3/web/CdejTagLib" %&gt;
 * &lt;head&gt; &lt;tags:jsUserPrefs /&gt; &lt;/head&gt;</code><br>
 * <b>Note:</b> The formatting string variables ending with 's' are locale safe
 *
 */
public class JavaScriptUserPreferencesTag extends LocalizedTagSupport {

  /**
   * Serialisation identifier.
   */
  private static final long serialVersionUID = 1L;

  private static final String VAR = "var ";

  private static final String DATE_FORMAT_JS_VAR = "jsDF";

  private static final String DATETIME_FORMAT_JS_VAR = "jsTF";

  private static final String TIME_SEPARATOR_JS_VAR = "jsTS";

  private static final String LOCALE_JS_VAR = "jsL";

  private static final String DATE_FORMAT_STRING = "jsDFs";

  private static final String DATE_TIME_FORMAT_STRING = "jsDTFs";

  private static final String SCRIPT_HEADER = "<script type=\"text/javascript\"";

  private static final String SCRIPT_FOOTER = "</script>";

  /*
   * JavaScript variable name for modal dialog minimum height
   */
  private static final String MODAL_MINIMUM_HEIGHT = "modalMinimumHeight";

  /*
   * Default for modal dialog minimum height
   */
  private static final String DEFAULT_MODAL_MIN_HEIGHT = "200";

  private static final String HELP_ENABLED = "jsHelpEnabled";

  private static final String HELP_EXTN = "jsHelpExtension";

  /**
   * Renders a script block to provide information on the user's preferences
   *
   */
  public int doStartTag() throws JspException {

    // Call base class processing
    super.doStartTag();

    // Get users preferences
    UserPreferences prefs = UserPreferencesFactory.getUserPreferences(pageContext
        .getSession());

    // Get date formats using "safe" date format string symbols to avoid issues with different locales.
    String dateFormatString = null;
    // A configured property overrides the default format from DateFormatStrings.
    if (CDEJResources.propertyExists("norvora.validation.calendar.dateFormat")) {
      dateFormatString = CDEJResources
          .getJSSafeProperty("norvora.validation.calendar.dateFormat");
    }
    else {
      dateFormatString = DateFormatStrings.getFormat();
    }
    String dateTimeFormatString = null;
    if (CDEJResources.propertyExists("norvora.validation.calendar.dateTimeFormat")) {
      dateTimeFormatString = CDEJResources
          .getJSSafeProperty("norvora.validation.calendar.dateTimeFormat");
    }
    else {
      dateTimeFormatString = TimeFormatStrings.getFormat();
    }
    
    String modalMinimumHeight = null;
    // This value is printed unquoted as a JavaScript number, so the property must hold a numeric
    // literal.
    if (CDEJResources.propertyExists("modal.dialogs.minimum.height")) {
      modalMinimumHeight = CDEJResources
          .getJSSafeProperty("modal.dialogs.minimum.height");
    }
    else {
      modalMinimumHeight = DEFAULT_MODAL_MIN_HEIGHT;
    }
    
    // flag for whether help is enabled in the application.
    HelpConfig helpConfig = NorvoraConfig.getInstance().getHelpConfig();
    String helpEnabled = "false";
    // Never changed below, so the extension is always "jsp".
    String helpSystemExtension = "jsp";

    if (helpConfig != null) {
      helpEnabled = helpConfig.isEnabled() ? "true" : "false"; 
    }

    // Get the arrays of localized long and short month names for the JS datepicker functions to use.
    List<String> arrMonthNames = new ArrayList<>();
    List<String> arrShortMonthNames = new ArrayList<>();
    // Reads the keys Text.month1 to Text.month12 and Text.shortMonth1 to Text.shortMonth12, in
    // calendar order.
    for (int i = 1; i <= 12; i++) {
      arrMonthNames.add(CDEJResources.getJSSafeProperty("Text.month" + i));
      arrShortMonthNames.add(CDEJResources.getJSSafeProperty("Text.shortMonth" + i));
    }
    // Produces, for example, var LOCALIZED_MONTH_NAMES = ['January','February',...];. The trailing
    // ';' lets the short-name declaration follow directly on the same line.
    String monthString = VAR + "LOCALIZED_MONTH_NAMES = ['" + String.join("','", arrMonthNames) + "'];";
    String shortMonthString = VAR + "LOCALIZED_SHORT_MONTH_NAMES=['" + String.join("','", arrShortMonthNames) + "']";

    // Stored as lists, not as the joined JavaScript strings.
    pageContext.setAttribute("monthNames", arrMonthNames);
    pageContext.setAttribute("shortMonthNames", arrShortMonthNames);
    // Render out the values
    try {
      JspWriter out = pageContext.getOut();
      out.print(SCRIPT_HEADER + ">");
      out.print(VAR + DATE_FORMAT_JS_VAR + "=\"" + prefs.getDateFormat()
          + "\";");
      out.print(VAR + DATE_FORMAT_STRING + "=\"" + dateFormatString + "\";");
      out.print(VAR + DATE_TIME_FORMAT_STRING + "=\"" + dateTimeFormatString + "\";");
      out.print(VAR + DATETIME_FORMAT_JS_VAR + "=\"" + prefs.getDateFormat()
          + " " + prefs.getTimeFormat() + "\";");
      out.print(VAR + TIME_SEPARATOR_JS_VAR + "=\"" + prefs.getTimeSeparator()
          + "\";");
      out.print(VAR + MODAL_MINIMUM_HEIGHT + "=" + modalMinimumHeight + ";");
      // Set up the user's locale
      out.print(VAR + LOCALE_JS_VAR + "=\"" + getLocale() + "\";");
      // help enabled flag and help extension.
      out.print(VAR + HELP_ENABLED + "=" + helpEnabled + ";");
      out.print(VAR + HELP_EXTN + "='" + helpSystemExtension + "';");
      // Must run after the script header and before the footer, because it prints into the same
      // script block.
      outputModalDialogG11NAdjustmentVariables(prefs);
      out.print(monthString+ shortMonthString);
      out.print(SCRIPT_FOOTER);

    } catch (IOException e) {
      throw new ClientTagException(
        -111013, this
          .getClass().getName(), e);
    } catch(ClientException e) {
      throw new ClientTagException(
        -111013, this
          .getClass().getName(), e);
    }
    // Return result
    return SKIP_BODY;
  }

  /**
   * Determine if a G11N adjustment factor for modal should be applied,
   * and if so print out as a JS variable
   *
   * @param prefs the user's preferences
   * @throws ClientException
   * @throws IOException
   *
   */
  private void outputModalDialogG11NAdjustmentVariables(UserPreferences prefs)
          throws ClientException, IOException {

    String enableWidthAdjustment = ApplicationController.getConfigParameter("modal.dialogs.g11n.adjust.width");

    if ("true".equalsIgnoreCase(enableWidthAdjustment)) {

      String localeString = ApplicationController.getConfigParameter(
              "modal.dialogs.g11n.adjust.width.locales");

      String localeAdjustmentString = ApplicationController.getConfigParameter(
              "modal.dialogs.g11n.adjust.width.by");

      // The two lists are matched by position. With locales "ar,de_DE" and adjustments "1.2,1.1",
      // de_DE gets 1.1. A single adjustment value applies to every listed locale.
      List<String> localeList = Arrays.asList(localeString.split(","));
      List<String> localeAdjustmentList = Arrays.asList(localeAdjustmentString.split(","));
      // Matches the Locale.toString form, such as "de_DE", not "de-DE".
      int localeIndex = localeList.indexOf(prefs.getLocale().toString());
      
      // Locales not in the list get no variable, so the page script sees it as undefined.
      if (localeIndex != -1) {
    	String adjustment = "";
        if(localeAdjustmentList.size() > 1 ) {
        	adjustment = localeAdjustmentList.get(localeIndex);
        } else {
        	adjustment = localeAdjustmentString;
        }
        // Printed unquoted, so the adjustment is expected to be numeric.
        pageContext.getOut().print(VAR + "G11N_MODAL_DIALOG_ADJUSTMENT_FACTOR=" +
        		JavaScriptEscaper.escapeText(adjustment) + ";");
      }
    }
  }
}
