package norvora.omega3.taglib.widget;

import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.xml.XMLDocumentCache;
import norvora.util.client.ClientException;
import norvora.util.client.message.ClientMessageBuilder;
import norvora.util.common.message.CustomMessageLocalizer;
import norvora.util.common.message.MessageException;
import norvora.util.common.message.PackedMessage;

import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.xml.transform.Transformer;

/**
 * Dynamic Menu Tag. This tag will transform its body in the current XML to a
 * form that can be used by the javascript dynamicmenu
 *
 * <br>
 *
 * Attributes:
 * <ul>
 * <li>type [type of dynamic menu deciding which xsl to use]
 * <li> config [configuration value corresponding to indicators for elements in
 * the dynamic menu]
 *
 */
public class DynamicMenuTag extends XSLTagSupport {

  private static final long serialVersionUID = 1L;

  private static final String IC_NAV_BAR_MENU_TYPE = "INTEGRATED_CASE_NAV_BAR";

  private static final String IC_MENU_TYPE = "INTEGRATED_CASE";

  /**
   * Base for dynamic menu config folder.
   */
  private static final String URI_BASE = "dynamic-menu/";

  private static final String IC_STYLESHEET = URI_BASE + "build-ic-menu.xsl";

  private static final String IC_NAV_BAR_STYLESHEET = URI_BASE
      + "build-ic-nav-bar-menu.xsl";

  /**
   * Generic stylesheet used to build menu.
   */
  private static final String BREADCRUMB_STYLESHEET = URI_BASE
      + "build-menu.xsl";

  /**
   * URI of Integrated Case Dynamic Menu configuration.
   */
  private static final String IC_CONFIG_URI = "ICDynamicMenuConfig.xml";

  /**
   * URI of (generic)breadcrumb configuration.
   */
  private static final String BREADCRUMB_CONFIG_URI = "DynamicMenuConfig.xml";

  /**
   * Parameter for the configuration.
   */
  private static final String CONFIG_PARAMETER = "menu-config";

  /**
   * The type of dynamic menu, default is "bc" ie bread crumb.
   */
  private String type = "bc";

  /**
   * Section the dynamic menu data out from the XML currently being worked on
   * and pass it to the appropriate transformer for the type of menu required.
   *
   * @throws JspException
   *           if an error occurs
   */
  @Override
  public int doStartTag() throws JspException {

    super.doStartTag();

    final String data = getXMLString();

    // Missing menu data is an error here, not an empty render.
    if (data == null || data.equals("")) {
      throw new JspException("Dynamic menu data not present.");
    }

    // Type matching is exact and case-sensitive. Any other value, including the default "bc", uses
    // the generic breadcrumb stylesheet.
    if (getType().equals(IC_MENU_TYPE)) {
      doTransformation(data, getTransformer(IC_STYLESHEET));
    } else if (getType().equals(IC_NAV_BAR_MENU_TYPE)) {
      doTransformation(data, getTransformer(IC_NAV_BAR_STYLESHEET));
    } else {
      doTransformation(data, getTransformer(BREADCRUMB_STYLESHEET));
    }

    // done, no need for body processing
    return SKIP_BODY;
  }

  /**
   * Get the type.
   *
   * @return returns the type.
   */
  public String getType() {
    return type;
  }

  /**
   * Set the type.
   *
   * @param type
   *          type to set.
   */
  public void setType(String type) {
    this.type = type;
  }

  /**
   * Configure the transformer to be used for this taglib. Sets up the
   * appropriate parameters for the STYLESHEET
   *
   * @throws ClientTagException
   *           if the parameters cannot be set up
   * @param transformer
   *          the transformer to work with
   */
  @Override
  protected void configureTransformer(Transformer transformer)
    throws ClientTagException {

    // The configuration is chosen the same way doStartTag chooses the stylesheet: both integrated
    // case types share one configuration, and every other type gets the breadcrumb configuration.
    try {
      if (getType().equals(IC_MENU_TYPE)
          || getType().equals(IC_NAV_BAR_MENU_TYPE)) {
        // The configuration reaches the stylesheet as a node set in the menu-config parameter.
        transformer.setParameter(CONFIG_PARAMETER, XMLDocumentCache
            .getNodeSet(resolveConfigURI(IC_CONFIG_URI)));
      } else {
        // breadcrumb menu
        transformer.setParameter(CONFIG_PARAMETER, XMLDocumentCache
            .getNodeSet(resolveConfigURI(BREADCRUMB_CONFIG_URI)));
      }
    } catch (final ClientException e) {
      // A failure to load the configuration surfaces as error -111013, naming this class.
      throw new ClientTagException(
          -111013, getClass().getName(),
          e);
    }
  }

  /**
   * Get a localized message.
   *
   * @param message
   *          message to be localized
   * @param locale
   *          locale to use
   * @return localized message
   * @throws MessageException
   *           if message arguments cannot be converted
   */
  public static String getLocalizedMessage(String message, Locale locale)
    throws MessageException {
    // Localizes the packed message, using this class's class loader to find resources, then
    // substitutes its arguments into the localized text.
    final ClientMessageBuilder msg = new ClientMessageBuilder();
    return msg.substituteArguments(
        new CustomMessageLocalizer(DynamicMenuTag.class.getClassLoader())
            .localizeMessage(new PackedMessage(message), locale)).getMessage();
  }


}
