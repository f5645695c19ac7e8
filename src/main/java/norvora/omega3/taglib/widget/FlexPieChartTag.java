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

/*
 * Produces a Flex pie chart widget.
 */
public class FlexPieChartTag extends XSLTagSupport {

    /** Version serial Id field. */
    private static final long serialVersionUID = 1L;
    private final static String URI_BASE = "flex/";
    private final static String FLEX_STYLESHEET = URI_BASE
            + "flex-pie-chart.xsl";
    /**
     * Static, so one counter is shared by every instance of this tag and each chart rendered gets
     * its own number.
     */
    private static int chartNum;

    private final static String PIE_CHART_CONFIG_URI = "PieChartConfig.xml";

    /**
     * The chart configuration URI.
     */
    private String config;
    /**
     * The chart title.
     */
    private String title;
    /**
     * Base location of next page action to make for regular category links.
     */
    private String linkBase;
    /**
     * Base location of next page action to make for caption category links.
     */
    private String captionLinkBase;
    /**
     * Legend variable.
     */
    private String legendVariable;
    /**
     * A map of strings denoting page parameters to be passed along with the URL
     * for regular category links.
     */
    private Map<String,String> pageParams;
    /**
     * A map of strings denoting page parameters to be passed along with the URL
     * for caption category links.
     */
    private Map<String,String> captionPageParams;
    /**
     * Data parameter list for regular category links.
     */
    private String dataParams;
    /**
     * Data parameter list for caption category links.
     */
    private String captionDataParams;
    /**
     * The NodeSet containing the legend items.
     */
    private NodeSet legendItems;

    /**
     * {@inheritDoc}
     */
    @Override
    public int doStartTag() throws JspException {

        FlexPieChartFilter chartFilter = null;
        Transformer transformer = null;
        ChartConfiguration chartConfig = null;
        SAXBuilder builder = null;

        super.doStartTag();
        /*
         * Load xml parameters
         */
        try {

            // The tag's own config is combined with the PieChartConfig.xml resolved for this tag.
            // Every field set below depends on this object.
            chartConfig = new ChartConfigurationImpl(getConfig(),
                    resolveConfigURI(PIE_CHART_CONFIG_URI), getLocale());
            linkBase = chartConfig.getLinkBase(false);
            captionLinkBase = chartConfig.getLinkBase(true);
            title = chartConfig.getTitle();
            legendVariable = chartConfig.getLegendLabels();
            pageParams = chartConfig.getLinkPageParams(false);
            dataParams = chartConfig.getLinkDataParams(false);

            // A caption link with no base of its own reuses the regular base, page params and data
            // params. The caption params configured for the link are then never read.
            if (captionLinkBase == null) {

                // no caption link base configured: link caption items to the
                // regular base
                captionLinkBase = linkBase;
                // This is the same map instance as pageParams, not a copy.
                captionPageParams = pageParams;
                captionDataParams = dataParams;
            } else {

                // if caption link base link is available, attempt to use caption
                // page params and data params defined for the link
                captionPageParams = chartConfig.getLinkPageParams(true);
                captionDataParams = chartConfig.getLinkDataParams(true);
            }
            legendItems = chartConfig.getLegendItems();

            // load filter
            chartFilter = new FlexPieChartFilter(getLocale(),
                    UserPreferencesFactory
                            .getUserPreferences(pageContext.getSession())
                            .getDateFormat(),
                    chartConfig.getCaptionCodeTable());

        } catch (ClientTagException e) {
            // Rethrown as is, so its own error code reaches the page instead of being replaced by
            // the missing-resource code below.
            throw e;
        } catch (NullPointerException e) {
            // Null pointers with the message 'Indicator' are expected and
            // ignored; any other null pointer is rethrown.
            if (!e.getMessage().equals("Indicator")) {
                // Only a null pointer whose message is exactly "Indicator" is swallowed. Rendering
                // then goes on with whatever fields were assigned before it was thrown.
                throw e;
            }
        } catch (JDEException jde) {
            // missing resource
            throw new ClientTagException(-111027);
        }

        // Render the element, applying the correct attribute values.
        String data = getXMLString();
        // A null or empty XML string renders nothing and skips the body.
        if (data == null || data.equals("")) {
            // If no data to process then return.
            return SKIP_BODY;
        }

        try {

            // initialise builder and load filter
            builder = new SAXBuilder();
            // The filter runs while the document is built, so the stylesheet only sees values the
            // filter has already rewritten.
            builder.setXMLFilter(chartFilter);

            // load stylesheet
            transformer = getTransformer(FLEX_STYLESHEET);
            // Post-increment: the first chart gets 0, the next 1, and so on.
            transformer.setParameter("chart-num", new Integer(chartNum++));
            transformer.setParameter("page-id", linkBase);
            transformer.setParameter("caption-page-id", captionLinkBase);
            // Page params are escaped for JavaScript text before being handed to the stylesheet.
            // Data params, title and legend are passed unescaped.
            transformer.setParameter("page-params",
                    JavaScriptEscaper.escapeText(getPageParamString(pageParams)));
            transformer.setParameter("caption-page-params",
                    JavaScriptEscaper.escapeText(getPageParamString(captionPageParams)));
            transformer.setParameter("data-params", dataParams);
            transformer.setParameter("caption-data-params", captionDataParams);
            transformer.setParameter("chart-title", title);
            transformer.setParameter("chart-legend", legendVariable);
            transformer.setParameter("legend-items", legendItems);

            // perform transformation
            doTransformation(new JDOMSource(builder.build(new StringReader(
                    data))), transformer);
        } catch (IOException e) {
            // I/O and JDOM parse failures both map to code -111013 with this class name.
            throw new ClientTagException(
                    -111013,
                    this.getClass().getName(), e);
        } catch (JDOMException e) {
            throw new ClientTagException(
                    -111013,
                    this.getClass().getName(), e);
        }

        return SKIP_BODY;
    }

    /**
     * Returns a parameter string to be used in creating next page action URL's.
     * 
     * @param params The page parameters to include.
     * @return String representing parameter for next page action; empty if no parameters
     * @throws ClientTagException if a request item is missing or cannot be read
     */
    private String getPageParamString(Map<String,String> params) throws ClientTagException {

        // initialise result
        StringBuffer result = new StringBuffer("?");

        /*
         * if no parameter list than return empty string
         */
        if (!params.isEmpty()) {

            // process all parameters
            for (Iterator<String> it = params.keySet().iterator(); it.hasNext();) {

                // retrieve config parameter name and extract associated value
                // from request
                String paramName = it.next();
                String paramValue;
                try {
                    // Each key of params names a request item. Its value is read from the current
                    // request.
                    RequestItem ri = RequestHandlerFactory.getRequestHandler(
                            pageContext.getRequest()).getRequestItem(paramName);

                    // must not be null
                    if (ri == null) {
                        // A configured parameter with no matching request item fails the whole tag
                        // with -111015, naming the parameter.
                        throw new ClientTagException(
                                -111015,
                                new String[] { this.getClass().getName(),
                                        paramName });
                    }
                    paramValue = ri.getValue();

                } catch (RequestException e) {
                    throw new ClientTagException(
                            -111013,
                            this.getClass().getName(), e);
                }

                // The map value, not the key, becomes the URL parameter name. For example,
                // {"caseID" -> "cid"} with a request value of 42 gives "cid=42&".
                result.append(params.get(paramName)).append("=").append(
                        paramValue).append("&");
            }
        }

        // trim trailing '&'
        result.setLength(result.length() - 1);

        // The last character is always dropped. With params it is the trailing '&' ("?cid=42&"
        // becomes "?cid=42"). With an empty map it is the '?', leaving "", so empty is returned.
        return result.length() == 0 ? "" : result.toString();
    }

    /**
     * Gets config.
     * 
     * @return A string containing the chart configuration.
     */
    @Override
    public String getConfig() {

        return config;
    }

    /**
     * Sets config.
     * 
     * @param config The chart configuration.
     */
    @Override
    public void setConfig(String config) {

        this.config = config;
    }
}
