package norvora.omega3.taglib.widget;

import org.jdom.transform.JDOMSource;
import norvora.omega3.request.RequestException;
import norvora.omega3.request.RequestHandler;
import norvora.omega3.request.RequestHandlerFactory;
import norvora.omega3.request.RulesSimDataRequestItem;
import norvora.omega3.taglib.ClientTagException;
import norvora.util.resources.XMLParserCache;

import java.io.StringReader;
import java.nio.charset.Charset;

import javax.servlet.jsp.JspException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.Transformer;

import org.apache.commons.codec.binary.Base64;
import org.apache.xpath.NodeSet;
import org.xml.sax.InputSource;

/**
 * This tag handles data entry for use with the omega3 version of
 * the rules decision tag.
 */
public class RulesSimDataEditorTag extends XSLTagSupport {

  private static final long serialVersionUID = 1L;

  /**
   * The base of the URI for simulation data entry related
   * stylesheets.
   */
  private static final String URI_BASE =
    "rules-sim/";
  /**
   * The stylesheet for transforming the raw meta data.
   */
  private static final String SIM_DATA_STYLESHEET =
    URI_BASE + "sim-data.xsl";

  private String metaDataSourceBean;
  private String metaDataSourceField;

  private String addButtonImage;
  private String addButtonCaption;
  private String labelWidth;

  /**
   * Set in doStartTag and read by configureTransformer. When non-null, the data stored on the
   * request item is used instead of the page bean.
   */
  private RulesSimDataRequestItem item;

  /* (non-Javadoc)
   * @see javax.servlet.jsp.tagext.Tag#doStartTag()
   */
  @Override
  public int doStartTag() throws JspException {

    // The parent's return value is not used, and this tag always skips its body.
    super.doStartTag();

    try {

      RequestHandler requestHandler =
        RequestHandlerFactory.getRequestHandler(pageContext.getRequest());

      // The lookup key is the widget name, which is also passed to the stylesheet as sim-prefix,
      // so both must use createWidgetName.
      item = (RulesSimDataRequestItem)
                requestHandler.getRequestItem(createWidgetName());

      // With no request item, the metadata comes from the page bean field as an XML string.
      // Otherwise it comes from the item's stored DOM.
      if (item == null) {
        doTransformation(getMetaDataXMLString(),
                         getTransformer(SIM_DATA_STYLESHEET));

      } else {
        doTransformation(new JDOMSource(item.getMetaDataDOM()),
                         getTransformer(SIM_DATA_STYLESHEET));
      }

      return SKIP_BODY;

    } catch (RequestException re) {
      // A request lookup failure surfaces as ClientTagException -111013, naming this class.
      throw new ClientTagException(-111013,
        this.getClass().getName(), re);
    }
  }

  /* (non-Javadoc)
   * @see norvora.omega3.taglib.widget.XSLTagSupport#configureTransformer(javax.xml.transform.Transformer)
   */
  @Override
  protected void configureTransformer(Transformer transformer)
  throws ClientTagException {

    try {
      if (this.item == null) {

        transformer.setParameter("sim-values", getDataValues());
        transformer.setParameter("sim-encoded-meta-data", getEncodedMetaData());
        // With no request item there are no pending commands, so the stylesheet gets an empty node
        // set rather than no parameter.
        transformer.setParameter("sim-commands", new NodeSet());

      } else {

        transformer.setParameter("sim-values", item.getDataValues());
        transformer.setParameter("sim-encoded-meta-data", item.getEncodedMetaData());
        transformer.setParameter("sim-commands", item.getCommands());

      }
    } catch (RequestException re) {
      throw new ClientTagException
      (-111013,
      this.getClass().getName(), re);
    }

    transformer.setParameter("sim-prefix", createWidgetName());
    // Command strings 0, 1 and 2 are bound to the store, add and meta-data parameters
    // respectively.
    transformer.setParameter("sim-store-command", RulesSimDataRequestItem.getCommandString(0));
    transformer.setParameter("sim-add-command", RulesSimDataRequestItem.getCommandString(1));
    transformer.setParameter("sim-meta-data-command", RulesSimDataRequestItem.getCommandString(2));

    transformer.setParameter("sim-add-button-caption", getAddButtonCaption());
    transformer.setParameter("sim-add-button-image", getAddButtonImage());
    transformer.setParameter("locale-code", getLocale().toString());

    transformer.setParameter("label-width", getLabelWidth());
  }

  /* (non-Javadoc)
   * @see norvora.omega3.taglib.widget.WidgetTagSupport#createWidgetname()
   */
  @Override
  public String createWidgetName() {
    return super.createWidgetName("__o3rs");
  }

  /**
   * Gets the XML String from a page property.
   *
   * @return the XML data source
   * @throws ClientTagException
   */
  private String getMetaDataXMLString()
    throws ClientTagException {

    // Check the data source bean and field name.
    if (!isValidField(getMetaDataSourceBean(), getMetaDataSourceField())) {
      // A bean or field that fails isValidField is reported as -111020.
      throw new ClientTagException(-111020,
          this.getClass().getName());
    }

    return getFieldValue(getMetaDataSourceBean(), getMetaDataSourceField());
  }

  /**
   * Gets the meta data supplied by the user.
   * Here, it is converted to Base64 before
   * an attempt is made to bind it as a parameter
   * for transformation.
   *
   * @return
   * the Base64 representation of this rules set meta data.
   *
   * @throws ClientTagException
   * on failure.
   */
  private String getEncodedMetaData() throws ClientTagException {

    try {

      Base64 encoder = new Base64();

      // The metadata is encoded as UTF-8 before Base64. The Base64 output is pure ASCII, so
      // reading it back in the default charset keeps the text. For example, "<a/>" becomes
      // "PGEvPg==".
      return new String
        ( encoder.encode(getMetaDataXMLString().getBytes("UTF-8")),
          Charset.defaultCharset() );

    } catch (ClientTagException cte) {
      // Rethrown unchanged so that -111020 from getMetaDataXMLString is not rewrapped as -111013.
      throw cte;

    } catch (Exception e) {
      throw new ClientTagException
        (-111013,
        this.getClass().getName(), e);
    }
  }

  /**
   * Gets a node set of the the stored data
   * values.
   */
  private NodeSet getDataValues()
  throws ClientTagException {

    try {

      String values = getXMLString();

      // Null or empty stored values give an empty node set instead of a parse error.
      if (values == null || values.equals("")) {

        return new NodeSet();

      } else {

        DocumentBuilder builder = XMLParserCache.getDocumentBuilder();
        return new NodeSet(
           builder.parse(new InputSource(new StringReader(values))));

      }

    } catch (ClientTagException cte) {
      throw cte;

    } catch (Exception e) {
      throw new ClientTagException
        (-111013,
        this.getClass().getName(), e);
    }
  }
  /**
   * Gets the meta data source bean.
   *
   * @return
   * the bean name.
   */
  private String getMetaDataSourceBean() {
    return metaDataSourceBean;
  }
  /**
   * Gets the meta data source field.
   *
   * @return
   * the field name.
   */
  private String getMetaDataSourceField() {
    return metaDataSourceField;
  }
  /**
   * Sets the meta data source bean.
   *
   * @param beanName
   * the name of the bean.
   */
  public void setMetaDataSourceBean(String beanName) {
    this.metaDataSourceBean = beanName;
  }
  /**
   * Sets the meta data source field.
   *
   * @param fieldName
   * the name of the field.
   */
  public void setMetaDataSourceField(String fieldName) {
    this.metaDataSourceField = fieldName;
  }
  /**
   * Gets the caption for the add button.
   *
   * @return
   * the caption.
   */
  public String getAddButtonCaption() {
    return addButtonCaption;
  }
  /**
   * Gets the image source for the add button.
   *
   * @return
   * the image source.
   */
  public String getAddButtonImage() {
    // Returns "" when no image was set, so the stylesheet parameter is never null.
    if (addButtonImage == null) {
      return "";
    } else {
      return addButtonImage;
    }
  }
  /**
   * Sets the caption for the add button.
   */
  public void setAddButtonCaption
    (String caption) {
    this.addButtonCaption = caption;
  }
  /**
   * Sets the image source for the add button.
   */
  public void setAddButtonImage
    (String path) {
    this.addButtonImage = path;
  }
  /**
   * Gets the width for the labels in the data entry area.
   *
   * @return
   * the width.
   */
  private String getLabelWidth() {
    return labelWidth;
  }
  /**
   * Sets the width for the labels in the data entry area.
   *
   * @param width
   * the width.
   */
  public void setLabelWidth(String width) {
    this.labelWidth = width;
  }
}
