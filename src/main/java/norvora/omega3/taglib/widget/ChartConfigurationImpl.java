package norvora.omega3.taglib.widget;

import norvora.omega3.codetable.CodeTable;
import norvora.omega3.codetable.CodeTableRepository;
import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.util.CDEJResources;
import norvora.omega3.xml.XMLDocumentCache;
import norvora.util.client.ClientException;
import norvora.util.common.JDEException;
import norvora.util.common.util.JavaScriptEscaper;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xpath.NodeSet;
import org.jdom.Element;
import org.w3c.dom.Document;

/**
 * A chart configuration read from a chart configuration file, e.g.
 * <pre>
 * &lt;CHART_CONFIG&gt;
 *   &lt;CONFIG ID="CaseStatus" ORIENTATION="VERTICAL" CAPTION="Cases.Title"
 *     X_AXIS_LABEL="Month.Label" Y_AXIS_LABEL="Cases.Label" MAX_VALUE="10"
 *     MIN_INCREMENT="1" CAPTION_TEXT_CODETABLE="Month"&gt;
 *     &lt;LEGEND CODETABLE="CaseStatus" TITLE="Status.Label" VISIBLE="true"&gt;
 *       &lt;ITEM CODE="OPEN" COLOR="ff0000"/&gt;
 *     &lt;/LEGEND&gt;
 *     &lt;LINK LOCATION="CaseHome"&gt;
 *       &lt;PARAM NAME="caseID" VALUE="ID" USE_PAGE_PARAM="false"/&gt;
 *     &lt;/LINK&gt;
 *     &lt;CAPTION_LINK LOCATION="MonthHome"&gt;...&lt;/CAPTION_LINK&gt;
 *   &lt;/CONFIG&gt;
 * &lt;/CHART_CONFIG&gt;
 * </pre>
 * Titles and labels are keys of the chart resource bundle.
 */
public class ChartConfigurationImpl implements ChartConfiguration,
  ChartResourceConfiguration {

  /** The <code>CONFIG</code> element of the chart. */
  private final Element config;

  /** The locale of the legend descriptions. */
  private final Locale locale;

  // ___________________________________________________________________________
  /**
   * Reads a chart configuration.
   *
   * @param configID the ID of the configuration.
   * @param configFile the configuration file.
   * @param locale the locale of the legend descriptions.
   * @throws ClientTagException if no ID is given or the file has no
   * configuration of the ID.
   * @throws ClientException if the file cannot be read.
   */
  public ChartConfigurationImpl(final String configID, final URL configFile,
    final Locale locale) throws ClientTagException, ClientException {

    this.locale = locale;
    config = findConfig(configID, configFile);
  }

  // ___________________________________________________________________________
  /**
   * Finds the <code>CONFIG</code> element of an ID in a configuration file.
   *
   * @param configID the ID.
   * @param configFile the configuration file.
   * @return the element.
   * @throws ClientTagException if there is no such element.
   * @throws ClientException if the file cannot be read.
   */
  static Element findConfig(final String configID, final URL configFile)
    throws ClientTagException, ClientException {

    final Iterator<?> configs = XMLDocumentCache.getJDOMDocument(configFile)
      .getRootElement().getChildren("CONFIG").iterator();
    while (configID != null && configs.hasNext()) {
      final Element element = (Element) configs.next();
      if (configID.equals(element.getAttributeValue("ID"))) {
        return element;
      }
    }
    throw new ClientTagException(-111028);
  }

  // ___________________________________________________________________________
  /** {@inheritDoc} */
  public String getOrientation() {
    return config.getAttributeValue("ORIENTATION", "VERTICAL");
  }

  // ___________________________________________________________________________
  /** {@inheritDoc} */
  public String getLinkBase(final boolean caption) {

    final Element link = getLink(caption);
    if (link == null) {
      return caption ? null : "";
    }
    return link.getAttributeValue("LOCATION");
  }

  // ___________________________________________________________________________
  /** {@inheritDoc} */
  public String getTitle() {
    return getText(config.getAttributeValue("CAPTION"));
  }

  // ___________________________________________________________________________
  /** {@inheritDoc} */
  public String getXLabel() {
    return getText(config.getAttributeValue("X_AXIS_LABEL"));
  }

  // ___________________________________________________________________________
  /** {@inheritDoc} */
  public String getYLabel() {
    return getText(config.getAttributeValue("Y_AXIS_LABEL"));
  }

  // ___________________________________________________________________________
  /** {@inheritDoc} */
  public String getLegendLabels() {

    final Element legend = config.getChild("LEGEND");
    return getText(legend == null ? null : legend.getAttributeValue("TITLE"));
  }

  // ___________________________________________________________________________
  /** {@inheritDoc} */
  public String getAxisMaxValue() {
    return config.getAttributeValue("MAX_VALUE", "");
  }

  // ___________________________________________________________________________
  /** {@inheritDoc} */
  public String getIncrement() {
    return config.getAttributeValue("MIN_INCREMENT", "");
  }

  // ___________________________________________________________________________
  /** {@inheritDoc} */
  public String getMaxHeight() {
    return config.getAttributeValue("MAX_HEIGHT", "");
  }

  // ___________________________________________________________________________
  /** {@inheritDoc} */
  public String getMinHeight() {
    return config.getAttributeValue("MIN_HEIGHT", "");
  }

  // ___________________________________________________________________________
  /** {@inheritDoc} */
  public String isLegendVisible() {

    final Element legend = config.getChild("LEGEND");
    return legend == null ? "true" : legend.getAttributeValue("VISIBLE", "true");
  }

  // ___________________________________________________________________________
  /** {@inheritDoc} */
  public Map<String, String> getLinkPageParams(final boolean caption) {

    final Map<String, String> params = new LinkedHashMap<String, String>();
    for (Element param : getLinkParams(caption, true)) {
      params.put(param.getAttributeValue("VALUE"),
        param.getAttributeValue("NAME"));
    }
    return params;
  }

  // ___________________________________________________________________________
  /** {@inheritDoc} */
  public String getLinkDataParams(final boolean caption) {

    final StringBuilder params = new StringBuilder("{");
    for (Element param : getLinkParams(caption, false)) {
      params.append(params.length() > 1 ? "," : "").append('"')
        .append(JavaScriptEscaper.escapeText(param.getAttributeValue("NAME")))
        .append("\":\"")
        .append(JavaScriptEscaper.escapeText(param.getAttributeValue("VALUE")))
        .append('"');
    }
    return params.append('}').toString();
  }

  // ___________________________________________________________________________
  /** {@inheritDoc} */
  public NodeSet getLegendItems() throws JDEException {

    final Document document = new DocumentImpl();
    final org.w3c.dom.Element items = document.createElement("LEGEND");
    final Element legend = config.getChild("LEGEND");
    if (legend != null) {
      final String table = legend.getAttributeValue("CODETABLE");
      final CodeTable codeTable = table == null ? null
        : CodeTableRepository.getInstance().getCodeTable(table, locale);
      for (Object child : legend.getChildren("ITEM")) {
        final Element item = (Element) child;
        final String code = item.getAttributeValue("CODE");
        final org.w3c.dom.Element entry = document.createElement("ITEM");
        entry.setAttribute("CODE", code);
        entry.setAttribute("COLOR", item.getAttributeValue("COLOR", ""));
        entry.setAttribute("DESCRIPTION",
          codeTable == null ? code : codeTable.getDescription(code));
        items.appendChild(entry);
      }
    }
    return new NodeSet(items);
  }

  // ___________________________________________________________________________
  /** {@inheritDoc} */
  public String getCaptionCodeTable() {
    return config.getAttributeValue("CAPTION_TEXT_CODETABLE");
  }

  // ___________________________________________________________________________
  /**
   * Gets the link element of the bars or the captions.
   *
   * @param caption true for the caption link.
   * @return the <code>LINK</code> or <code>CAPTION_LINK</code> element, or
   * null.
   */
  private Element getLink(final boolean caption) {
    return config.getChild(caption ? "CAPTION_LINK" : "LINK");
  }

  // ___________________________________________________________________________
  /**
   * Gets the parameters of a link that take their values from the request or
   * from the data.
   *
   * @param caption true for the caption link.
   * @param fromPage true for the parameters from the request.
   * @return the <code>PARAM</code> elements.
   */
  private List<Element> getLinkParams(final boolean caption,
    final boolean fromPage) {

    final List<Element> params = new ArrayList<Element>();
    final Element link = getLink(caption);
    if (link != null) {
      for (Object child : link.getChildren("PARAM")) {
        final Element param = (Element) child;
        if ("true".equalsIgnoreCase(param.getAttributeValue("USE_PAGE_PARAM"))
          == fromPage) {
          params.add(param);
        }
      }
    }
    return params;
  }

  // ___________________________________________________________________________
  /**
   * Looks a text key up in the chart resource bundle.
   *
   * @param key the key, or null.
   * @return the text, or "" if there is no key.
   */
  private static String getText(final String key) {
    return key == null ? "" : CDEJResources.getProperty(CHART_BUNDLE, key);
  }
}
