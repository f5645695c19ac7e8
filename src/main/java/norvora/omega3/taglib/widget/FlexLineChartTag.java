package norvora.omega3.taglib.widget;

import norvora.omega3.request.RequestException;
import norvora.omega3.request.RequestHandlerFactory;
import norvora.omega3.request.RequestItem;
import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.user.UserPreferencesFactory;
import norvora.util.common.JDEException;
import norvora.util.common.util.JavaScriptEscaper;

import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.xml.transform.Transformer;

import org.apache.xpath.NodeSet;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.transform.JDOMSource;

/**
 * JSP tag that renders a Flex line chart. Settings come from LineChartConfig.xml, and the data is
 * transformed by flex-line-chart.xsl. The body is always skipped.
 */
public class FlexLineChartTag extends XSLTagSupport {

  /**
   * Serial Version UID
   */
  private static final long serialVersionUID = 1L;

  /**
   * The base location of all files associated with the line chart
   */
  private static final String URI_BASE = "flex/"; //$NON-NLS-1$

  /**
   * The stylesheet used for for transforming the XML into FLEX XML for line
   * chart
   */
  private static final String FLEX_LINE_STYLESHEET = URI_BASE
      + "flex-line-chart.xsl"; //$NON-NLS-1$

  /**
   * Unique ID for the current chart
   */
  private static int chartNum = 0;

  /**
   * The file containing the configuration details for every line chart
   */
  private static final String LINE_CHART_CONFIG_URI = "LineChartConfig.xml"; //$NON-NLS-1$

  private String config;

  private String orientation;

  private String title;

  // Variable to store the link that is used when the chart is clicked
  private String linkBase;

  private String captionLinkBase;

  private String legendVariable;

  private String xLabel;

  private String yLabel;

  private String axisMax;

  private String increment;

  private Map<String, String> pageParams;

  private Map<String, String> captionPageParams;

  private String dataParams;

  private String captionDataParams;

  private NodeSet legendItems;

  /** {@inheritDoc} */
  @SuppressWarnings("deprecation")
  @Override
  public int doStartTag() throws JspException {

    FlexChartFilter chartFilter = null;
    Transformer transformer = null;
    ChartConfiguration chartConfig = null;
    SAXBuilder builder = null;

    super.doStartTag();

    // Load indicator config object from XML file in same package
    try {

      // Fields are assigned one by one, so after an exception any field not yet reached keeps the
      // value it held before this call. chartFilter stays null, and the data is then parsed
      // without a caption filter.
      try {
        chartConfig = new ChartConfigurationImpl(getConfig(),
          this.resolveConfigURI(LINE_CHART_CONFIG_URI), getLocale());
        orientation = chartConfig.getOrientation().toLowerCase();
        linkBase = chartConfig.getLinkBase(false);
        captionLinkBase = chartConfig.getLinkBase(true);
        title = chartConfig.getTitle();
        xLabel = chartConfig.getXLabel();
        yLabel = chartConfig.getYLabel();
        legendVariable = chartConfig.getLegendLabels();
        axisMax = chartConfig.getAxisMaxValue();
        increment = chartConfig.getIncrement();
        pageParams = chartConfig.getLinkPageParams(false);
        dataParams = chartConfig.getLinkDataParams(false);

        // With no caption link configured, captions reuse the main link, page params and data
        // params, so clicking a caption goes to the same target as clicking the chart.
        if (captionLinkBase == null) {
          captionLinkBase = linkBase;
          captionPageParams = pageParams;
          captionDataParams = dataParams;
        } else {
          captionPageParams = chartConfig.getLinkPageParams(true);
          captionDataParams = chartConfig.getLinkDataParams(true);
        }

        legendItems = chartConfig.getLegendItems();

        chartFilter = new FlexChartFilter(getLocale(), UserPreferencesFactory
          .getUserPreferences(pageContext.getSession()).getDateFormat(),
          chartConfig.getCaptionCodeTable());

      } catch (ClientTagException ex) {
        // no config passed
        orientation = "vertical";
      } catch (NullPointerException ex) {
        // Ideally, we should check to see if indicator points to a valid ID
        if (!ex.getMessage().equals("Indicator")) { //$NON-NLS-1$
          // Only a NullPointerException whose message is "Indicator" is treated as missing config.
          // Any other one is rethrown.
          throw ex;
        }
        orientation = "vertical";
      }
    } catch (JDEException jde) {
      // A JDEException raised while loading the config or building the filter is reported as
      // client error -111027.
      throw new ClientTagException(-111027);
    }

    // Empty or null data writes nothing, but the tag still returns SKIP_BODY.
    String data = this.getXMLString();

    // Only need to output if we have something to output
    if (data != null && !data.equals("")) { //$NON-NLS-1$
      // Output the data for the chart using a template

      try {
        builder = new SAXBuilder();
        // The filter must be set before build() so that CAPTION elements carry parsed-caption when
        // the stylesheet reads them.
        builder.setXMLFilter(chartFilter);

        // Now pack the parameters to XSLT to generate html/js for line chart
        transformer = this.getTransformer(FLEX_LINE_STYLESHEET);

        // chartNum is static and shared by every FlexLineChartTag, separately from the bar chart
        // counter. Post-increment numbers charts 0, 1, 2 and so on.
        transformer.setParameter("chart-num", chartNum++); //$NON-NLS-1$
        transformer.setParameter("page-id", linkBase); //$NON-NLS-1$
        transformer.setParameter("caption-page-id", captionLinkBase); //$NON-NLS-1$
        // page-params is the list of request variables and values required for
        // the URL
        transformer.setParameter("page-params", //$NON-NLS-1$
          JavaScriptEscaper.escapeText(getPageParamString(pageParams)));
        transformer.setParameter("caption-page-params", //$NON-NLS-1$
          JavaScriptEscaper.escapeText(getPageParamString(captionPageParams)));
        transformer.setParameter("data-params", dataParams); //$NON-NLS-1$
        transformer.setParameter("caption-data-params", captionDataParams); //$NON-NLS-1$
        transformer.setParameter("orientation", orientation); //$NON-NLS-1$
        transformer.setParameter("chart-title", title); //$NON-NLS-1$
        transformer.setParameter("chart-legend", legendVariable); //$NON-NLS-1$
        transformer.setParameter("ax-label", //$NON-NLS-1$
          JavaScriptEscaper.escapeText(xLabel));
        transformer.setParameter("ay-label", //$NON-NLS-1$
          JavaScriptEscaper.escapeText(yLabel));
        transformer.setParameter("axis-max", axisMax); //$NON-NLS-1$
        transformer.setParameter("increment", increment); //$NON-NLS-1$
        transformer.setParameter("legend-items", legendItems); //$NON-NLS-1$

        // call super to do the transformation
        this.doTransformation(new JDOMSource(
          builder.build(new StringReader(data))), transformer);
      } catch (IOException e) {
        // Both I/O and parse failures map to error -111013 with this class name.
        throw new ClientTagException(
          -111013, getClass()
            .getName(), e);
      } catch (JDOMException e) {
        throw new ClientTagException(
          -111013, getClass()
            .getName(), e);
      }
    }
    return SKIP_BODY;
  }

  /**
   * Builds the URL query from request values. Each map key names a request item, and its map value
   * is the URL parameter name. For example, {"caseID" -> "id"} with caseID = 42 gives "?id=42". A
   * null or empty map gives "". A key with no matching request item raises -111015.
   */
  private String getPageParamString(final Map<String, String> params)
    throws ClientTagException {
    RequestItem ri;

    // Setup Page parameters if they exist. Do this by iterating through the
    // keys in the hashmap.
    StringBuffer result = new StringBuffer("?"); //$NON-NLS-1$

    // Iterate through the params to build the param string i.e.
    // serverVariableName=contextItem&
    String paramName, paramValue;

    if (params != null && !params.isEmpty()) {
      for (Iterator<String> it = params.keySet().iterator(); it.hasNext();) {

        paramName = it.next();

        try {
          ri = RequestHandlerFactory.getRequestHandler(
            pageContext.getRequest())
            .getRequestItem(paramName);
          if (ri != null) {
            paramValue = ri.getValue();
          } else {
            throw new ClientTagException(
              -111015, new String[] {
                getClass().getName(), paramName });
          }
        } catch (RequestException e) {
          throw new ClientTagException(
            -111013, getClass()
              .getName(), e);
        }

        // The map value becomes the URL name, and the request item's value becomes the URL value.
        result.append(params.get(paramName)).append("=") //$NON-NLS-1$
          .append(paramValue).append("&"); //$NON-NLS-1$
      }
    }

    // Drops the trailing "&", so "?id=42&" becomes "?id=42". With no params it drops the lone "?",
    // leaving "".
    result.setLength(result.length() - 1);
    return result.length() == 0 ? "" : result.toString(); //$NON-NLS-1$
  }

  /**
   * @return the config
   */
  @Override
  public String getConfig() {
    return config;
  }

  /**
   * @param value
   *          the config to set
   */
  @Override
  public void setConfig(String value) {
    this.config = value;
  }
}
