package norvora.omega3.imagegen;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import norvora.omega3.codetable.CodeTable;
import norvora.util.client.ClientException;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>This utility allows for the generation of image map.</p>
 */
public abstract class ImageMap {

  /**
   * The root element of the xml.
   */
  private Element rootElement;

  /**
   * The data.
   */
  private Element data;

  /**
   * The configuration.
   */
  private Element config;

  /**
   * The number of units.
   */
  private int numberUnits;

  /**
   * The query string needed to repopulate the page parameters in every url.
   */
  private String rpu;

  /**
   * The base of any link.
   */
  private String linkBase;

  /**
   * The page parameters.
   */
  private Map pageParameters;

  /**
   * The code table that contains the descriptions of the codes used.
   */
  private CodeTable legend;

  /**
   * The shared XML outputter.
   */
  private static XMLOutputter output;

  /**
   * Builds the image map.
   *
   * @return The image map
   * @throws UnsupportedEncodingException
   */
  public abstract String getMap() throws UnsupportedEncodingException;

  /**
   * Builds the legend markup.
   *
   * @return the legend
   */
  public abstract String drawLegend();

  /**
   * The height of the image.
   *
   * @return the height
   */
  public abstract String getHeight();

  /**
   * The width of the image.
   *
   * @return the width
   */
  public abstract String getWidth();


  /**
   * Create the image map with an empty root element.
   */
  public ImageMap() {
    // An image map starts as an empty "map" element, and the areas are added to it as children.
    rootElement = new Element("map");
  }

  /**
   * Add a rectangular area to the image map.
   *
   * @param left
   * @param right
   * @param top
   * @param bottom
   * @param location
   * @param alternate
   */
  protected void addRectangle(int left, int right, int top, int bottom,
      String location, String alternate) {
    // Coordinates go out as left,top,right,bottom, the order an HTML rect area expects. Without a
    // location the area has no href, so it shows a tooltip but is not a link. The same text fills
    // alt and title.
    Element rect = null;

    rect = new Element("area");
    rect.setAttribute("shape", "rect");
    rect.setAttribute("coords", left + "," + top + "," + right + "," + bottom);
    if (location != null) {
      rect.setAttribute("href", location);
    }
    rect.setAttribute("alt", alternate);
    rect.setAttribute("title", alternate);

    getRootElement().addContent(rect);
  }

  /**
   * Construct link target. This is defined by the config.
   * @param currentBlock
   * @param caption
   * @return link
   */

  protected String getLink(Element currentBlock, Element caption) {
    // Builds the link base, then adds one "&NAME=value" pair per child of LINK. Each child must
    // carry USE_PAGE_PARAM. When it is "true", the value is the first entry of the String[] page
    // parameter named by VALUE. Otherwise VALUE names an attribute, read from the block first and
    // then from the caption. If nothing matches, the name is still added with an empty value. For
    // example, with the base "?a=1" and an id of 42 on the block, the link is "?a=1&id=42".
    StringBuffer buffer = null;
    Iterator<Element> parameters = null;
    Element element = null;
    String paramValue = null;

    buffer = new StringBuffer();
    buffer.append(getLinkBase());

    if (getConfig().getChild("LINK") != null) {
      parameters = getConfig().getChild("LINK").getChildren().iterator();
      while (parameters.hasNext()) {
        element = parameters.next();
        buffer.append("&").append(element.getAttributeValue("NAME"))
            .append("=");

        paramValue = element.getAttributeValue("VALUE");

        if (element.getAttributeValue("USE_PAGE_PARAM")
            .equalsIgnoreCase("true")) {

          // Page parameters must be set before any link uses USE_PAGE_PARAM.
          if (getPageParameters().containsKey(paramValue)) {
            buffer.append(((String[]) getPageParameters()
                .get(paramValue))[0]);
          }
        } else if (currentBlock.getAttribute(paramValue) != null) {
          buffer.append(currentBlock.getAttributeValue(paramValue));
        } else if (caption.getAttribute(paramValue) != null) {
          buffer.append(caption.getAttributeValue(paramValue));
        }

      }
    }

    return buffer.toString();
  }

  /**
   * Get the configuration document.
   *
   * @return the configuration document
   */
  public Element getConfig() {
    return config;
  }

  /**
   * Set the configuration document.
   *
   * @param configuration
   *          the configuration document.
   * @param legend
   *          the code table with the legend descriptions.
   * @throws ClientException
   */
  public void setConfig(Element configuration, CodeTable legend)
      throws ClientException {
    this.legend = legend;
    setConfig(configuration);
  }

  /**
   * Set the configuration document.
   *
   * @param configuration
   *          the configuration document.
   * @throws ClientException
   */
  public void setConfig(Element configuration) throws ClientException {
    // The config is stored before the subclass parses it, so parseConfiguration can read it
    // through getConfig.
    this.config = configuration;
    parseConfiguration();
  }

  /**
   * Parses the XML.
   * @throws ClientException
   */
  protected void parseConfiguration() throws ClientException {
  }

  /**
   * Return the data root element.
   *
   * @return the data root element
   */
  public Element getDataRoot() {
    return data;
  }

  /**
   * Set the data root element.
   *
   * @param data
   *          The data root element
   */
  public void setDataRoot(Element data) {
    this.data = data;
  }

  /**
   * Set the root element of the image map.
   *
   * @param rootElement
   *          the root element
   */
  public void setRootElement(Element rootElement) {
    this.rootElement = rootElement;
  }

  /**
   * Get the root element of the image map.
   *
   * @return the root element
   */
  public Element getRootElement() {
    return this.rootElement;
  }

  /**
   * Return the document created from all the elements.
   *
   * @return the image map document
   */
  public Document getDocument() {
    return new Document(this.rootElement);
  }

  /**
   * Sets the id to be used by the image map.
   *
   * @param mapID
   *          The id to be used to associate the image with the image map.
   */
  public void setMapID(String mapID) {
    // Both id and name are set, so the image's usemap reference can match either one.
    getRootElement().setAttribute("id", mapID);
    getRootElement().setAttribute("name", mapID);
  }

  /**
   * Return the number of units.
   *
   * @return number of units
   */
  public int getNumberUnits() {
    return numberUnits;
  }

  /**
   * Sets the number units for the image map contains.
   *
   * @param numberUnits
   *          number of units
   */
  public void setNumberUnits(int numberUnits) {
    this.numberUnits = numberUnits;
  }

  /**
   * Return parameter of the URL.
   *
   * @return parameter
   */
  public String getRPU() {
    return rpu;
  }

  /**
   * Set the URL parameter. This is the query string that needs to be added to
   * every link.
   *
   * @param parameter
   *          the query string
   */
  public void setRPU(String parameter) {
    this.rpu = parameter;
  }

  /**
   * @return the parameters
   */
  public Map getPageParameters() {
    return pageParameters;
  }

  /**
   * @param pageParameters
   *          the parameters to set
   */
  public void setPageParameters(Map pageParameters) {
    this.pageParameters = pageParameters;
  }

  /**
   * The base of all urls, taken from the config document.
   *
   * @return the base link
   */
  private String getLinkBase() {
    // Computed once and cached. RPU and the config must be in place before the first link is
    // built, because later changes are not picked up. With a LOCATION the base is LOCATION +
    // "Page.do?" + RPU, otherwise "?" + RPU.
    if (linkBase == null) {
      if (getConfig().getChild("LINK") != null
          && getConfig().getChild("LINK").getAttributeValue("LOCATION") != null) {
        linkBase = getConfig().getChild("LINK").getAttributeValue("LOCATION");
        linkBase += "Page.do?" + getRPU();
      } else {
        linkBase = "?" + getRPU();
      }
    }
    return linkBase;
  }

  /**
   * The XML outputer.
   *
   * @return The outputer
   */
  protected final static XMLOutputter getOutputer() {
    Format format = null;

    // Created lazily and shared by all instances. The output has no XML declaration and no line
    // breaks, and empty elements are written in full, such as <area ...></area>, so the map can be
    // put straight into a page.
    if (output == null) {
      format = Format.getRawFormat();
      format.setOmitDeclaration(true);
      format.setLineSeparator("");
      format.setExpandEmptyElements(true);
      output = new XMLOutputter(format);

    }

    return output;
  }

  /**
   * The legend.
   *
   * @return the legend.
   */
  protected CodeTable getLegend() {
    return legend;
  }

}
