package norvora.omega3.taglib.widget;

import norvora.omega3.codetable.CodeTableRepository;
import norvora.omega3.imagegen.HorizontalImageMap;
import norvora.omega3.imagegen.ImageMap;
import norvora.omega3.imagegen.VerticalImageMap;
import norvora.omega3.request.RequestHandler;
import norvora.omega3.request.RequestHandlerFactory;
import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.user.UserPreferencesFactory;
import norvora.omega3.util.CDEJResources;
import norvora.omega3.xml.XMLDocumentCache;
import norvora.util.client.ClientException;
import norvora.util.common.JDEException;

import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.xml.transform.Transformer;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.transform.JDOMSource;

/**
 * <p>Generates an HTML bar chart widget.</p>
 *
 */
public class BarChartTag extends XSLTagSupport {

  /**
   * The resource bundle for bar chart text.
   */
  public static final String BAR_CHART_BUNDLE = "norvora.omega3.i18n.BarChart";

  /**
   * For serialization
   */
  private static final long serialVersionUID = 1L;

  private static final String URI_BASE = "barchart/";

  private static final String HORIZONTAL_STYLESHEET = URI_BASE
  + "horizontal.xsl";

  private static final String VERTICAL_STYLESHEET = URI_BASE + "vertical.xsl";

  private static final String CONFIG_URI = "BarChartConfig.xml";

  private String orientation;

  private String caption;

  private String xAxisLabel;

  private String yAxisLabel;

  private ImageMap imageMap;

  private Element configElement;

  private String legendCodeTable;

  private String textCodeTable;

  /**
   * Start of tag processing.
   *
   * @return SKIP_BODY Skip tag body.
   *
   * @throws JspException
   *  Indicates a runtime error.
   */
  public int doStartTag() throws JspException {

    super.doStartTag();
    BarChartFilter filter = null;
    Transformer currentTransformer = null;

    // Ensure instance members are reset before processing the tag in case of
    // class reuse from the tag handler pool.
    setMembersNull();

    String data = getXMLString();
    SAXBuilder builder = new SAXBuilder();

    // Null or empty data prints nothing. The members were already reset, so the next use reloads
    // the config.
    if ((data == null) || (data.equals(""))) {
      return SKIP_BODY;
    }

    try {

      // This must run before the filter is built. It loads the config that fills textCodeTable,
      // configElement and legendCodeTable.
      String orientation = getOrientation();

      /**
       * Convert the source into XML. As a side effect of this, we're also
       * formatting the dates/date ranges and generating captions.
       */
      filter = new BarChartFilter(getLocale(),
          UserPreferencesFactory.getUserPreferences(
              pageContext.getSession()).getDateFormat(),
          getTextCodeTable());

      // The filter runs during build(), so its counts and end-date flag are final once build()
      // returns.
      builder.setXMLFilter(filter);

      Document domData = builder.build(new StringReader(data));

      if (orientation.equals("VERTICAL")) {

        // A vertical map is sized from the unit count and whether any caption had an end date. Its
        // legend text comes from the legend code table.
        imageMap = new VerticalImageMap(filter.getNumberUnits(),
            filter.isEndDateUsed());

        imageMap.setConfig(configElement, CodeTableRepository.getInstance()
            .getCodeTable(legendCodeTable, getLocale()));

        currentTransformer = getTransformer(VERTICAL_STYLESHEET);

      } else if (orientation.equals("HORIZONTAL")) {

        // A horizontal map is sized from the unit and block counts and takes no legend code table.
        imageMap = new HorizontalImageMap(filter.getNumberUnits(),
            filter.getNumberBlocks());

        imageMap.setConfig(configElement);

        // Get the transformer for the horizontal orientation.
        currentTransformer = getTransformer(HORIZONTAL_STYLESHEET);
      }

      // configureTransformer reads imageMap. The map has to exist before any transformation that
      // invokes it.
      imageMap.setDataRoot(domData.getRootElement());

      doTransformation(new JDOMSource(domData), currentTransformer);

      // Write out the resulting HTML image map loaded into the
      // HTML stream and then the legend.

      pageContext.getOut().print(imageMap.getMap());

      pageContext.getOut().print(imageMap.drawLegend());

    } catch (ClientTagException e) {

      // Rethrown unchanged so it is not wrapped again by the handlers below.
      throw e;

    } catch (IOException e) {

      throw new ClientTagException(
          -111013,
          getClass().getName(), e);

    } catch (JDEException e) {

      throw new ClientTagException(
          -111013,
          getClass().getName(), e);
      
    } catch (JDOMException e) {

      throw new ClientTagException(
          -111013,
          getClass().getName(), e);
    }

    // The tag body is never evaluated. All output comes from the map, the transformation and the
    // legend.
    return SKIP_BODY;
  }

  /**
   * Reset the instance variables
   */
  private void setMembersNull() {

    orientation = null;
    caption = null;
    xAxisLabel = null;
    yAxisLabel = null;
    imageMap = null;
    configElement = null;
    legendCodeTable = null;
    textCodeTable = null;

  }

  /**
   * @param currentTransformer
   *          Transformer used for transformation.
   * @throws ClientTagException
   */
  protected void configureTransformer(final Transformer currentTransformer)
  throws ClientTagException {

    try {

      RequestHandler rh = RequestHandlerFactory.getRequestHandler(pageContext
          .getRequest());

      // Need to setup the url parameters that will be passed to norvora for
      // navigation back and forth
      final String o3rpu = "__o3rpu=" + rh.getEncodedURL();

      imageMap.setRPU(o3rpu);

      currentTransformer.setParameter("locale-code", getLocale().toString());

      currentTransformer.setParameter("config-id", getConfig());

      currentTransformer.setParameter("config-file",
          XMLDocumentCache.getNodeSet(resolveConfigURI(CONFIG_URI)));

      // Set our map Id
      final String mapId = getSourceBean() + "_" + getSourceField() + "_"
      + getConfig();

      // For example, source bean "b", field "f" and config "c" give "b_f_c". The same id goes to
      // the image map so the stylesheet output and the map refer to one name.
      currentTransformer.setParameter("map-id", mapId);

      imageMap.setMapID(mapId);
      imageMap.setPageParameters(pageContext.getRequest().getParameterMap());

      // Height and width come from the map sized in doStartTag, so they reflect this document's
      // counts.
      currentTransformer.setParameter("height", imageMap.getHeight());
      currentTransformer.setParameter("width", imageMap.getWidth());

      if (getOrientation().equals("VERTICAL")) {

        currentTransformer.setParameter("x-axis-label",
            CDEJResources.getProperty(BAR_CHART_BUNDLE, getXAxisLabel()));
        currentTransformer.setParameter("y-axis-label",
            CDEJResources.getProperty(BAR_CHART_BUNDLE, getYAxisLabel()));
        // The cast holds only because doStartTag creates a VerticalImageMap for the VERTICAL
        // orientation.
        currentTransformer.setParameter("pane-width", new Integer(
            ((VerticalImageMap) imageMap).getPaneWidth()));

      } else if (getOrientation().equals("HORIZONTAL")) {

        currentTransformer.setParameter("caption",
            CDEJResources.getProperty(BAR_CHART_BUNDLE, getCaption()));
      }

    } catch (Exception e) {

      // Any failure while setting parameters is reported as one tag error, with the cause kept.
      throw new ClientTagException(
          -111013, getClass()
          .getName(), e);
    }

  }

  /**
   * Getter for the orientation value.
   *
   * @return The orientation value.
   * @throws ClientTagException
   */
  private String getOrientation() throws ClientTagException {

    Document configDoc = null;
    String configID = null;
    Iterator<Element> children = null;
    Element element = null;
    Element legend = null;

    // The config is read at most once per tag use. setMembersNull clears orientation at each
    // start, which forces a fresh lookup.
    if (orientation == null) {

      try {

        configDoc = XMLDocumentCache.getJDOMDocument(resolveConfigURI(
            CONFIG_URI));

      } catch (ClientException e) {

        throw new ClientTagException(
            -111013,
            getClass().getName(), e);
      }

      // A config id is required. The check comes after the config document has been loaded.
      if ((getConfig() == null) || (getConfig().equals(""))) {

        throw new ClientTagException(
            -111028);
      }

      configID = getConfig();

      children = configDoc.getRootElement().getChildren().iterator();

      while (children.hasNext()) {

        element = children.next();

        // Only the first element whose ID matches is used. If none matches, the fields stay null
        // and null is returned.
        if ((element.getAttributeValue("ID") != null)
            && (element.getAttributeValue("ID").equals(configID))) {

          configElement = element;

          setOrientation(element.getAttributeValue("ORIENTATION"));

          // The labels and caption are only set when present. Otherwise they keep the null from
          // the reset.
          if (element.getAttributeValue("X_AXIS_LABEL") != null) {

            setXAxisLabel(element.getAttributeValue("X_AXIS_LABEL"));
          }

          if (element.getAttributeValue("Y_AXIS_LABEL") != null) {

            setYAxisLabel(element.getAttributeValue("Y_AXIS_LABEL"));
          }

          if (element.getAttributeValue("CAPTION") != null) {

            setCaption(element.getAttributeValue("CAPTION"));
          }

          // This is set even when absent. A null table name makes the filter fall back to the
          // bundle.
          setTextCodeTable(element.getAttributeValue("CAPTION_TEXT_CODETABLE"));

          legend = element.getChild("LEGEND");

          // A matching element is expected to carry a LEGEND child. Its CODETABLE feeds the
          // vertical legend.
          legendCodeTable = legend.getAttributeValue("CODETABLE");

          break;
        }

      }

    }

    return orientation;
  }

  /**
   * Setter for the orientation value.
   *
   * @param value
   *          The orientation value to set.
   */
  private void setOrientation(final String value) {

    this.orientation = value;
  }

  /**
   * Getter for the caption value.
   *
   * @return The caption value.
   */
  private String getCaption() {

    return caption;
  }

  /**
   * Setter for the caption value.
   *
   * @param value
   *          The caption value to set.
   */
  private void setCaption(final String value) {

    this.caption = value;
  }

  /**
   * Getter for the xAxisLabel value.
   *
   * @return The xAxisLabel value.
   */
  private String getXAxisLabel() {

    return xAxisLabel;
  }

  /**
   * Setter for the xAxisLabel value.
   *
   * @param value
   *          The xAxisLabel value to set.
   */
  private void setXAxisLabel(final String value) {

    this.xAxisLabel = value;
  }

  /**
   * Getter for the yAxisLabel value.
   *
   * @return The yAxisLabel value.
   */
  private String getYAxisLabel() {

    return yAxisLabel;
  }

  /**
   * Setter for the yAxisLabel value.
   *
   * @param value
   *          The yAxisLabel value to set.
   */
  private void setYAxisLabel(final String value) {

    this.yAxisLabel = value;
  }

  /**
   * Getter for the textCodeTable value.
   *
   * @return The textCodeTable value.
   */
  private String getTextCodeTable() {

    return textCodeTable;
  }

  /**
   * Setter for the textCodeTable value.
   *
   * @param value
   *          The textCodeTable value to set.
   */
  private void setTextCodeTable(final String value) {

    this.textCodeTable = value;
  }

}
