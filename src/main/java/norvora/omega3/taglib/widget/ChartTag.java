/*
 * Renders a chart by reading a chart configuration into fields, then parsing the tag's XML data
 * through a ChartFilter and transforming it with the chart stylesheet. doStartTag first copies
 * each configuration value into a field. The transformation step then reads those fields as
 * stylesheet parameters, so the two phases must run in that order. getPageParamString turns the
 * link parameter maps into query strings built from values in the current request. A static
 * counter, shared by all instances of the tag, gives each rendered chart its own number.
 */
package norvora.omega3.taglib.widget;

import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.transform.JDOMSource;
import norvora.omega3.request.RequestException;
import norvora.omega3.request.RequestHandlerFactory;
import norvora.omega3.request.RequestItem;
import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.ScreenContext;
import norvora.omega3.user.UserPreferencesFactory;
import norvora.omega3.util.CDEJResources;
import norvora.util.common.JDEException;
import norvora.util.common.util.JavaScriptEscaper;
import norvora.util.resources.XMLParserCache;

import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.xml.transform.Transformer;

import org.apache.xpath.NodeSet;

/**
 * The charting tag. Reads the chart configuration and transforms the chart
 * data with the chart stylesheet.
 *
 *
 */
public class ChartTag extends XSLTagSupport {

  private static final long serialVersionUID = 1L;

  private static final String URI_BASE = "chart/";

  private static final String STYLESHEET = URI_BASE + "charts.xsl";

  /**
   * Incremented once for each chart that has data, so successive charts get 0, 1, 2 and so on as
   * the chart-num stylesheet parameter.
   */
  private static int chartNum = 0;

  /**
   * Resolved through resolveConfigURI and passed to ChartConfigurationImpl together with the tag's
   * config attribute.
   */
  private static final String CHART_CONFIG_URI = "BarChartConfig.xml";

  private static final String CHART_PROPERTIES = "norvora.omega3.i18n.BarChart";

  // parameters to get from configuration
  private String config;

  private String orientation;

  private String title;

  private String linkBase;

  private String captionLinkBase;

  private String legendVariable;

  private String xLabel;

  private String yLabel;

  private String axisMax;

  private String increment;

  private String showLegend;

  private String minHeight;

  private String maxHeight;

  /**
   * Each map key names a request item looked up in the current request. Each map value is the
   * parameter name that getPageParamString writes into the query string.
   */
  private Map<String, String> pageParams, captionPageParams;

  /**
   * The caption data params hold the string "{}" when the configuration defines no caption link.
   */
  private String dataParams, captionDataParams;

  private NodeSet legendItems;

  private String totalText;

  private ScreenContext ctx;

  /**
   * Processes the start tag.
   *
   * @return SKIP_BODY since nested data disallowed
   * @throws JspException
   *           if an error occurs
   */
  @Override
  @SuppressWarnings({"unchecked", "boxing"})
  public int doStartTag() throws JspException {

    ChartFilter chartFilter = null;
    Transformer transformer = null;
    ChartConfiguration chartConfig = null;
    SAXBuilder builder = null;

    super.doStartTag();

    ScreenContext ctx = ScreenContext.getContextFromRequest(pageContext);
    ctx.clearStates();

    try {
      try {
        // Every configuration value is read inside this block. If the configuration raises
        // ClientTagException partway through, only the orientation is set to vertical, and the
        // remaining fields are not assigned here.
        chartConfig = new ChartConfigurationImpl(getConfig(),
            resolveConfigURI(CHART_CONFIG_URI), getLocale());
        orientation = chartConfig.getOrientation().toLowerCase();
        linkBase = chartConfig.getLinkBase(false);
        captionLinkBase = chartConfig.getLinkBase(true);
        title = chartConfig.getTitle();
        xLabel = chartConfig.getXLabel();
        yLabel = chartConfig.getYLabel();
        legendVariable = chartConfig.getLegendLabels();
        axisMax = chartConfig.getAxisMaxValue();
        increment = chartConfig.getIncrement();
        maxHeight = chartConfig.getMaxHeight();
        minHeight = chartConfig.getMinHeight();
        showLegend = chartConfig.isLegendVisible();
        pageParams = chartConfig.getLinkPageParams(false);
        dataParams = chartConfig.getLinkDataParams(false);

        // Without a caption link, the caption fields get defaults: an empty page id, no page
        // parameters (so getPageParamString(true) yields an empty string) and an empty data object
        // "{}".
        if (captionLinkBase == null) {
          captionLinkBase = "";
          captionPageParams = null;
          captionDataParams = "{}";
        } else {
          captionPageParams = chartConfig.getLinkPageParams(true);
          captionDataParams = chartConfig.getLinkDataParams(true);
        }

        legendItems = chartConfig.getLegendItems();
        totalText = CDEJResources.getProperty(CHART_PROPERTIES,
            "total.tooltip.text");
        chartFilter = new ChartFilter(getLocale(), UserPreferencesFactory
            .getUserPreferences(pageContext.getSession()).getDateFormat(),
            chartConfig.getCaptionCodeTable());
      } catch (final ClientTagException ex) {
        orientation = "vertical";

      } catch (final NullPointerException ex) {
        // Only a NullPointerException whose message is "Indicator" is handled like a configuration
        // failure, falling back to a vertical chart; any other one is rethrown.
        if (!ex.getMessage().equals("Indicator")) {
          throw ex;
        } else {
          orientation = "vertical";
        }
      }
    } catch (final JDEException jde) {
      // A JDEException raised while reading the configuration becomes tag error -111027.
      throw new ClientTagException(-111027);
    }

    final String data = getXMLString();

    // Nothing is written when the tag has no XML data, although the configuration has already been
    // read.
    if (data != null && !data.equals("")) {

      try {
        // The builder rejects DTDs and routes parse events through the chart filter, which was
        // built with the locale, the user's date format and the caption code table.
        builder = XMLParserCache.getSAXBuilderDisallowAllDTD();
        builder.setXMLFilter(chartFilter);

        transformer = getTransformer(STYLESHEET);
        transformer.setParameter("chart-num", chartNum++);
        transformer.setParameter("page-id", linkBase);
        transformer.setParameter("caption-page-id", captionLinkBase);
        // The link parameter strings are escaped for JavaScript, and so are the two axis labels
        // below; the other values are passed as read.
        transformer.setParameter("page-params",
            JavaScriptEscaper.escapeText(getPageParamString(false)));
        transformer.setParameter("caption-page-params",
            JavaScriptEscaper.escapeText(getPageParamString(true)));
        transformer.setParameter("data-params", dataParams);
        transformer.setParameter("caption-data-params", captionDataParams);
        transformer.setParameter("orientation", orientation);
        transformer.setParameter("chart-title", title);
        transformer.setParameter("chart-legend", legendVariable);
        transformer.setParameter("ax-label", JavaScriptEscaper.escapeText(xLabel));
        transformer.setParameter("ay-label", JavaScriptEscaper.escapeText(yLabel));
        transformer.setParameter("axis-max", axisMax);
        transformer.setParameter("increment", increment);
        transformer.setParameter("min-height", minHeight);
        transformer.setParameter("max-height", maxHeight);
        transformer.setParameter("show-legend", showLegend);
        transformer.setParameter("legend-items", legendItems);
        transformer.setParameter("total-text", totalText);
        transformer.setParameter("context", ctx.getValue());

        // Parsing happens here, so JDOM parse errors and I/O failures both become tag error
        // -111013 naming this class.
        doTransformation(new JDOMSource(builder.build(new StringReader(data))),
            transformer);
      } catch (final JDOMException | IOException e) {
        throw new ClientTagException(
            -111013, this.getClass()
          .getName(), e);
      }

    }
    // done, no need for body processing
    return SKIP_BODY;
  }

  // Set up necessary page parameters
  private String getPageParamString(boolean forCaption)
    throws ClientTagException {

    // Builds a query string from the chosen map: each key names a request item, and that item's
    // current value is appended under the map's value as the parameter name. For example, a map
    // {caseID -> id} with request item caseID holding 42 gives "?id=42&", which is trimmed to
    // "?id=42".
    Map<String, String> params = forCaption ? captionPageParams : pageParams;

    StringBuffer result = new StringBuffer("?");

    if (params != null && !params.isEmpty()) {
      for (final Iterator<String> it = params.keySet().iterator(); it.hasNext();) {
        String paramName = it.next();
        String paramValue;
        try {
          final RequestItem ri = RequestHandlerFactory.getRequestHandler(
            pageContext.getRequest()).getRequestItem(paramName);
          // A configured parameter that is absent from the request is an error (-111015, naming
          // the class and the parameter) rather than being skipped.
          if (ri == null) {
            throw new ClientTagException(
                -111015, new String[] {
                  this.getClass().getName(), paramName });
          }
          paramValue = ri.getValue();
        } catch (final RequestException e) {
          throw new ClientTagException(
              -111013, this.getClass()
                .getName(), e);
        }
        result.append(params.get(paramName)).append("=").append(paramValue)
            .append("&");
      }
    }

    // discard final "&" char or "?" char
    result.setLength(result.length() - 1);

    // When the map is null or empty the buffer holds only "?", which the trim removes, so the
    // result is an empty string.
    return result.length() == 0 ? "" : result.toString();
  }

  /**
   * @return Returns the config.
   */
  @Override
  public String getConfig() {
    return config;
  }

  /**
   * @param config
   *          The config to set.
   */
  @Override
  public void setConfig(String config) {
    this.config = config;
  }

}
