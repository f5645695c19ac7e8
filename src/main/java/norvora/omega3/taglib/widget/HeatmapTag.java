/*
 * Renders the heatmap tag by loading the CONFIG entry named by the tag's config attribute from
 * HeatmapConfig.xml. It then parses the tag's XML data with a SAX builder that disallows DTDs and
 * transforms it with heatmap.xsl. The transform takes its parameters from that entry, a localized
 * table summary and the session username. A missing config attribute or an unloadable entry fails
 * before any data is read, and empty data produces no output.
 */
package norvora.omega3.taglib.widget;

import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.transform.JDOMSource;
import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.util.CDEJResources;
import norvora.util.client.ClientException;
import norvora.util.resources.XMLParserCache;

import java.io.IOException;
import java.io.StringReader;

import javax.servlet.jsp.JspException;
import javax.xml.transform.Transformer;

import org.apache.xpath.NodeSet;

/**
 * A Tag class which implements the heatmap tag.
 * It provides attributes with which to control different aspects of the
 * heatmap table and its behaviour.
 *
 */
public class HeatmapTag extends XSLTagSupport {

  // ___________________________________________________________________________
  /** The URI for the heatmap configuration file. */
  protected static final String HEATMAP_CONFIG_URI = "HeatmapConfig.xml";

  private static final long serialVersionUID = 1L;

  // ___________________________________________________________________________
  /** The base of the URI for the heatmap stylesheet. */
  private final static String URI_BASE = "heatmap/";

  // ___________________________________________________________________________
  /** The <code>heatmap.xsl</code> stylesheet URI. */
  private final static String HEATMAP_STYLESHEET = URI_BASE + "heatmap.xsl";

  // ___________________________________________________________________________
  /**
   * Override the XSLTagSupport doStartTag parent method.
   */
  @Override
  public int doStartTag() throws JspException {

    super.doStartTag();

    // The config attribute is the CONFIG element ID; without it, nothing can be looked up.
    if (getConfig() == null) {
      throw new ClientTagException(-111013);
    }

    HeatmapConfiguration heatmapConfig;

    try {
      // A missing ID or unreadable configuration file surfaces as ClientException and is rewrapped
      // with the tag's class name.
      heatmapConfig = new HeatmapConfigurationImpl(getConfig(),
        resolveConfigURI(HEATMAP_CONFIG_URI), getLocale());
    } catch (ClientException e) {

      throw new ClientTagException(-111013, this.getClass().getName(), e);
    }

    try {

      String data = getXMLString();

      // A null or empty data string skips the transformation entirely, so the tag renders nothing.
      if (data != null && !data.equals("")) {

        SAXBuilder builder = XMLParserCache.getSAXBuilderDisallowAllDTD();

        Transformer transformer = getTransformer(HEATMAP_STYLESHEET);

        String pageId = heatmapConfig.getPageId();
        // page-id is left unset when the entry has no ITEM_LINK PAGE_ID attribute.
        if (pageId != null) {
          transformer.setParameter("page-id", pageId);
        }
        NodeSet params = heatmapConfig.getParams();
        // getParams returns null when the entry has no ITEM_LINK children, so an empty NodeSet is
        // passed to keep the parameter a node set.
        transformer.setParameter("paramz", params != null ? params : new NodeSet());
        transformer.setParameter("columns", heatmapConfig.getColumns());
        // This is -1 when NUM_ROWS is absent; columns falls back to 10.
        transformer.setParameter("max-rows", heatmapConfig.getMaxRows());
        // In a right-to-left locale the configured side is mirrored, e.g. LEGEND_POSITION="left"
        // yields "right".
        transformer.setParameter("legend-pos", heatmapConfig.getLegendPos());
        transformer.setParameter("legend-title",
          heatmapConfig.getLegendTitle());
        transformer.setParameter("default-table-summary",
          CDEJResources.getProperty("accessibility.table.summary"));

        // The username stays empty when the session lacks secureURLsUsernameInfo.
        String username = "";

        if (pageContext.getSession().getAttribute(
          "secureURLsUsernameInfo") != null) {
          username = (String) pageContext.getSession().getAttribute(
            "secureURLsUsernameInfo");
        }
        transformer.setParameter("username", username);

        doTransformation(new JDOMSource(builder.build(new StringReader(data))),
          transformer);

      }

    } catch (JDOMException | IOException e) {
      throw new ClientTagException(-111013, this.getClass().getName(), e);
    }
    return SKIP_BODY;
  }
}
