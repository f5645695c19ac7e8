package norvora.omega3.taglib.widget;

import norvora.omega3.util.CDEJResources;
import norvora.util.client.ClientException;
import norvora.util.common.util.LocaleUtils;
import norvora.util.resources.StringUtil;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.configuration2.HierarchicalConfiguration;
import org.apache.commons.configuration2.SubnodeConfiguration;
import org.apache.commons.configuration2.XMLConfiguration;
import org.apache.commons.configuration2.builder.fluent.Configurations;
import org.apache.commons.configuration2.ex.ConfigurationException;
import org.apache.commons.configuration2.ex.ConfigurationRuntimeException;
import org.apache.commons.configuration2.tree.ImmutableNode;
import org.apache.commons.configuration2.tree.xpath.XPathExpressionEngine;
import org.apache.xerces.dom.DocumentImpl;
import org.apache.xpath.NodeSet;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implementation class for the HeatmapConfiguration interface. Contains methods
 * to retrieve data from the HeatmapConfig.xml configuration file. Each item in
 * the heatmap (ie. table) is represented by a configuration element id. The
 * heatmap configuration looks something like this: <pre>
 *
 * &lt;?xml version='1.0'?>
 * &lt;CONFIG_FILE>
 *   &lt;CONFIG ID="omega3_pagetemplate_heatmap" LEGEND_POSITION="left"
 *     LEGEND_TITLE="Indicators" NUM_COLS="5" NUM_ROWS="20">
 *     &lt;ITEM_LINK PAGE_ID="PRRecordDetailsPRRecordDetailsforEvidenceEntry2">
 *       &lt;PARAM NAME="proofRegisterRecordID" VALUE="p9010000000000001"/>
 *     &lt;/ITEM_LINK>
 *   &lt;/CONFIG>
 * &lt;/CONFIG_FILE>
 *
 * </pre>
 */
public class HeatmapConfigurationImpl implements HeatmapConfiguration {

  // ___________________________________________________________________________
  /** The default title of the legend in the heatmap */
  protected static final String LEGEND_TITLE_DEFAULT = "Legend";

  /** The default size of the columns in the heatmap table */
  protected static final int COLUMNS_DEFAULT = 10;

  /** The default position of the legend in the heatmap */
  private String legendPositionDefault = "right";

  /// ___________________________________________________________________________
  /// Private attributes.

  private Map<String, Object> rootAttributes;

  private SubnodeConfiguration config;

  /**
   * Constructor. Obtain the node from the configuration file matching the
   * configuration ID and get the root attributes from it.
   *
   * @param baseUri
   * The configuration ID.
   *
   * @param xmlFile
   * The configuration file to refer to.
   *
   * @param locale
   * The locale, used to choose the default legend position.
   *
   * @throws ClientException
   * Thrown if the configuration file cannot be loaded or the configuration ID
   * is not found.
   */

  public HeatmapConfigurationImpl(String baseUri, URL xmlFile, Locale locale)
    throws ClientException {

    Configurations configurations = new Configurations();

    // An RTL locale starts the default at "left". getLegendPos then mirrors any explicit
    // LEGEND_POSITION.
    if (LocaleUtils.isRtlLocale(locale)) {
      legendPositionDefault = "left";
    }

    try {

      XMLConfiguration configuration = configurations.xml(xmlFile);

      // Must be set before configurationAt below, because that key uses XPath predicate syntax
      // ([@ID='...']), which the default expression engine does not understand.
      configuration.setExpressionEngine(new XPathExpressionEngine());

      try {
        // Passing true for supportUpdates makes commons-configuration return a
        // SubnodeConfiguration, which this cast depends on.
        config = (SubnodeConfiguration) configuration.configurationAt(
            "CONFIG" + "[@ID='" + baseUri + "']", true);

      } catch (IllegalArgumentException | ConfigurationRuntimeException e) {
        // configurationAt throws when the key selects no node or more than one. Both cases get the
        // same error code as a file that fails to load.
        throw new ClientException(-111028, e);
      }

      // Runs only after config is assigned. Every getter reads rootAttributes, so a constructed
      // instance always has it populated.
      getRootAttributes();

    } catch (ConfigurationException ce) {
      throw new ClientException(-111028, ce);
    }

  }

  // ___________________________________________________________________________
  /**
   * This gets the root attributes of the configuration file that corresponds to
   * the ID supplied and returns it in a Map object.
   */
  private void getRootAttributes() {

    rootAttributes = new HashMap<String, Object>();

    // The root of the subnode model is the CONFIG element itself, so this map holds NUM_COLS,
    // NUM_ROWS, LEGEND_* and so on. The getters cast its values to String.
    rootAttributes = config.getNodeModel().getRootNode().getAttributes();

  }

  // ___________________________________________________________________________

  /*
   * (non-Javadoc)
   *
   * @see norvora.omega3.taglib.widget.HeatmapConfiguration#getColumns()
   */
  @Override
  public int getColumns() {

    String numCols = (String) rootAttributes.get("NUM_COLS");

    if (numCols == null) {
      return COLUMNS_DEFAULT;
    } else {
      // A non-numeric NUM_COLS throws NumberFormatException from this getter. It is not mapped to
      // a ClientException.
      return Integer.parseInt(numCols);
    }
  }

  // ____________________________________________________________________________

  /*
   * (non-Javadoc)
   *
   * @see norvora.omega3.taglib.widget.HeatmapConfiguration#getMaxRows()
   */
  @Override
  public int getMaxRows() {

    String numRows = (String) rootAttributes.get("NUM_ROWS");

    if (numRows == null) {
      // -1 means NUM_ROWS is absent. HeatmapTag passes this value unchanged as max-rows.
      return -1;
    } else {
      return Integer.parseInt(numRows);
    }
  }

  // ____________________________________________________________________________

  /*
   * (non-Javadoc)
   *
   * @see norvora.omega3.taglib.widget.HeatmapConfiguration#getLegendPos()
   */
  @Override
  public String getLegendPos() {

    String lpos = (String) rootAttributes.get("LEGEND_POSITION");

    if (lpos == null) {

      return legendPositionDefault;

    } else {
      // With a "left" default, an explicit position is swapped: "left" in any case becomes
      // "right", and every other value becomes "left". For example, LEGEND_POSITION="Left" under
      // an RTL locale yields "right". The check reads the current default, so
      // setlegendPositionDefault also changes this mirroring.
      if ("left".equals(legendPositionDefault)) {

        return "left".equals(lpos.toLowerCase()) ? "right" : "left";

      } else {
        return lpos.toLowerCase();
      }

    }

  }

  // ____________________________________________________________________________
  /*
   * (non-Javadoc)
   *
   * @see norvora.omega3.taglib.widget.HeatmapConfiguration#getLegendTitle()
   */
  @Override
  public String getLegendTitle() {
    String legendTitle = (String) rootAttributes.get("LEGEND_TITLE");
    String legendTitleProperty = (String) rootAttributes.get(
      "LEGEND_TITLE_PROPERTY");

    // A non-empty LEGEND_TITLE_PROPERTY overrides LEGEND_TITLE. If that property lookup returns
    // null, the result is LEGEND_TITLE_DEFAULT, not the literal LEGEND_TITLE.
    if (!StringUtil.isNullOrEmpty(legendTitleProperty)) {
      legendTitle = CDEJResources.getProperty(legendTitleProperty);
    }
    if (legendTitle == null) {
      return LEGEND_TITLE_DEFAULT;
    } else {
      return legendTitle;
    }
  }

  // ___________________________________________________________________________
  /*
   * (non-Javadoc)
   *
   * @see norvora.omega3.taglib.widget.HeatmapConfiguration#getPageId()
   */
  @Override
  public String getPageId() {

    // Null when there is no ITEM_LINK or it has no PAGE_ID. HeatmapTag then leaves page-id unset.
    return config.getString("ITEM_LINK/@PAGE_ID");
  }

  // ___________________________________________________________________________
  /*
   * (non-Javadoc)
   *
   * @see norvora.omega3.taglib.widget.HeatmapConfiguration#getParams()
   */
  @Override
  public NodeSet getParams() {

    NodeSet ns = null;

    // childConfigurationsAt returns one configuration per child of ITEM_LINK, so each entry is a
    // PARAM element, not the ITEM_LINK.
    List<HierarchicalConfiguration<ImmutableNode>> itLinks = config.childConfigurationsAt("ITEM_LINK");

    if (!itLinks.isEmpty()) {

      Iterator<HierarchicalConfiguration<ImmutableNode>> paramList = itLinks.iterator();
      Document document = new DocumentImpl();
      Element params = document.createElement("PARAMS");

      while (paramList.hasNext()) {

        // Reads the PARAM element's own attributes. Only NAME and VALUE are copied; any others are
        // dropped.
        Map<String, Object> attSrc = paramList.next().getNodeModel().getInMemoryRepresentation().getAttributes();

        Element prm = document.createElement("PARAM");
        prm.setAttribute("NAME", (String) attSrc.get("NAME"));
        prm.setAttribute("VALUE", (String) attSrc.get("VALUE"));
        params.appendChild(prm);
      }

      // The node-set contains only the PARAMS wrapper. The PARAM elements are reached as its
      // children.
      ns = new NodeSet(params);

    }

    // Null when ITEM_LINK is absent or has no children. HeatmapTag substitutes an empty NodeSet.
    return ns;
  }

  public String getLegendPositionDefault() {

    return legendPositionDefault;
  }

  /**
   * Overrides the locale-derived default after construction. This affects both the fallback and
   * the mirroring in getLegendPos.
   */
  public void setlegendPositionDefault(String ldp) {

    legendPositionDefault = ldp;

  }

}
