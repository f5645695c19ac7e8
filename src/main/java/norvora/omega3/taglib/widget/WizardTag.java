package norvora.omega3.taglib.widget;

import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.transform.JDOMSource;
import norvora.omega3.config.appconfig.XSLTConfigFactory;
import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.widget.imagemapconfig.Map;
import norvora.omega3.util.CDEJResources;
import norvora.util.common.JDEException;
import norvora.util.common.util.JavaScriptEscaper;
import norvora.util.resources.XMLParserCache;

import java.io.IOException;
import java.io.StringReader;

import javax.servlet.jsp.JspException;
import javax.xml.transform.Transformer;

/**
 * The Wizard tag implementation.
 *
 */
public class WizardTag extends XSLTagSupport {

  /** Name of the <code>ResourceBundle</code> used in this class. */
  protected static final String AGENDA_RESOURCES = "norvora.omega3.i18n.AgendaPlayer";

  /** The key used for the quit dialog text. */
  protected static final String QUIT_DIALOG_TEXT = "Quit.Dialog.Question";

  /** UnqualifiedConfigID for Agenda configuration file. */
  protected static final String AGENDA_CONFIG_URI = "AgendaConfig.xml";

  private static final long serialVersionUID = 1L;

  private static final String DEFAULT_MODE = "incremental";

  /** The lookup for images in the wizard. */
  private static final String IMAGE_MAP_URI = "ImageMapConfig.xml";

  /** Relative uri to the Wizard XML configuration pages. */
  private static final String URI_BASE = "wizard/";

  /** Name of the stylesheet. */
  private static final String WIZARD_STYLESHEET = URI_BASE + "wizard.xsl";

  /**
   * The mode defined in the config file. Set to the default if the config
   * cannot be read.
   */
  private String mode;

  /**
   * True if the navigator is hidden as defined in the config file. Set by
   * default to false in case the config file is missing.
   */
  private String navHidden = "false";

  /**
   * True if confirmation dialog triggered if quit clicked. Set by default to
   * false in case the config file is missing.
   */
  private String confirmQuit = "false";

  @Override
  public int doStartTag() throws JspException {

    // call super
    super.doStartTag();

    // get the configuration
    try {
      // If no config ID has been set then default to "Default.Config".
      if (getConfig() == null) {
        // This ID is stored on the tag, so later getConfig calls return it as well.
        setConfig("Default.Config");
      }

      // A failure reading the agenda configuration is not fatal, and only the mode falls back. A
      // value assigned before the failure is kept, so mode may already hold the configured value.
      try {
        // Get the agenda configuration information
        final AgendaConfiguration agendaConfig = new AgendaConfigurationImpl(
          getConfig(), resolveConfigURI(AGENDA_CONFIG_URI), getLocale());
        // The values are lowercased, so the stylesheet receives for example "true" whatever the
        // case in the configuration.
        mode = agendaConfig.getMode().toLowerCase();
        navHidden = agendaConfig.isNavigatorHidden().toLowerCase();
        confirmQuit = String.valueOf(agendaConfig.isQuitConfirmed())
          .toLowerCase();
      } catch (final ClientTagException ex) {
        // Do nothing if there is an exception, assume the default mode
        mode = DEFAULT_MODE;
      } catch (final NullPointerException ex) {
        // A NullPointerException with the message "Indicator" is tolerated
        // and the default mode is used; any other is rethrown.
        if (ex.getMessage().equals("Indicator")) {
          mode = DEFAULT_MODE;
        } else {
          throw ex;
        }
      }
    } catch (final JDEException jde) {
      // A JDEException from anywhere in the outer block becomes -111027, and the cause is not
      // attached.
      throw new ClientTagException(-111027);
    }

    // Get a reference to the image map configuration.
    final Map map = XSLTConfigFactory.getInstance().getImageMapConfig(
      resolveConfigURI(IMAGE_MAP_URI));

    // Unlike the agenda configuration, a missing image map stops rendering.
    if (map == null) {
      throw new ClientTagException(-111022);
    }
    // Get the Wizard XML

    String data = getXMLString();

    // This check runs before adjustDataForSection, so an absent or empty document renders nothing
    // instead of being indexed for page-flow.
    if (data == null || data.equals("")) {
      // if there is no data - return without playing
      return SKIP_BODY;
    }

    // Once a section has been inserted here, WizardFilter sees section as the first child of
    // page-flow and does not wrap a second time.
    data = adjustDataForSection(data);

    // get a reference to a WizardFilter, containing the wizard config
    // and the locale for which the wizard must be displayed
    final WizardFilter filter = new WizardFilter(map, getLocale());

    // Use the filter for parsing the XML, set the XMLFilter on the
    // SAXBuilder; any DTD is disallowed
    final SAXBuilder builder = XMLParserCache.getSAXBuilderDisallowAllDTD();

    // The filter must be attached before build, which runs below inside the transformation call.
    builder.setXMLFilter(filter);
    try {
      // get a reference to the appropriate XSL transformer
      final Transformer transformer = getTransformer(WIZARD_STYLESHEET);

      // Pass the player-mode config value to the XSLT.
      transformer.setParameter("player-mode", mode);

      // Pass the navigator-hidden config value to the XSLT.
      transformer.setParameter("navigator-hidden", navHidden);

      // Pass the confirmation-dialog value to the XSLT.
      transformer.setParameter("confirm-quit", confirmQuit);

      // get the question text for the quit dialog and pass to XSLT
      // Note that it is JavaScript escaped here.
      final String quitQuestion = CDEJResources.getProperty(AGENDA_RESOURCES,
        QUIT_DIALOG_TEXT);
      transformer.setParameter("quit-question",
        JavaScriptEscaper.escapeText(quitQuestion));

      // do the transformation (parse the Wizard XML document with
      // WizardFilter and then transform with the appropriate XSL stylesheet)
      doTransformation(
        new JDOMSource(builder.build(new StringReader(data))), transformer);
    } catch (final JDOMException | IOException e) {
      // Only parse and I/O errors are mapped to -111013. Other runtime exceptions propagate
      // unchanged.
      throw new ClientTagException(
        -111013, this.getClass().getName(), e);
    }

    return SKIP_BODY;

  }

  /*----------------------------------------------------------------------
   * Name: adjustDataForSection()
   *
   * Description: A section element is added to the page-flow element if
   *              not yet existent.
   *
   * Parameters : rawData - data obtained from the resolver.
   * Returns    : data with newly added section-element if not already existent.
   ---------------------------------------------------------------------- */
  private String adjustDataForSection(final String rawData) {

    // Any occurrence of "<section" counts, including a longer element name that starts with it.
    if (rawData.indexOf("<section") > -1) {
      // section already existent
      return rawData;
    }

    final StringBuilder newData = new StringBuilder();
    // The page-flow start tag is only found when it is written exactly as "<page-flow>", with no
    // attributes or whitespace.
    final int flowStartIdx = rawData.indexOf("<page-flow>");
    final int summaryStartIdx = rawData.indexOf("<summary");
    // This is the position just after the start tag. For example, a flowStartIdx of 8 gives an
    // insertIdx of 19.
    final int insertIdx = flowStartIdx + "<page-flow>".length();
    int flowEndIdx = rawData.indexOf("</page-flow>");
    // The section ends before summary when a summary is present, and before "</page-flow>"
    // otherwise. For "<page-flow><p/><summary/>" at index 0, this gives insertIdx 11 and
    // flowEndIdx 15.
    if (summaryStartIdx > -1) {
      flowEndIdx = summaryStartIdx;
    }

    // This requires insertIdx <= flowEndIdx; otherwise substring throws
    // StringIndexOutOfBoundsException.
    newData.append(rawData.substring(0, insertIdx))
      .append(
        "<section visible=\"false\" description=\"no-description\">")
      .append(rawData.substring(insertIdx, flowEndIdx)).append(
        "</section>")
      .append(rawData.substring(flowEndIdx));

    return newData.toString();
  }

}
