package norvora.omega3.taglib.widget;

import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.NorvoraTagSupport;
import norvora.omega3.xml.XSLTagProtocol;
import norvora.omega3.xml.XSLTemplatesCache;
import norvora.util.client.ClientException;

import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xml.utils.DefaultErrorHandler;

/**
 * Base class of the XSL widgets. A widget reads its XML from its source field,
 * configures a transformer for one of its stylesheets and writes the result of
 * the transformation to the page. The stylesheets live in the webapp under
 * <code>/WEB-INF/CDEJ/xsl/</code> (e.g. <code>barchart/vertical.xsl</code>);
 * they can refer to other documents there as <code>xsltag:path</code>. The
 * widget configuration files live under <code>/WEB-INF/CDEJ/config/</code>.
 */
public abstract class XSLTagSupport extends NorvoraTagSupport {

  private static final long serialVersionUID = 1L;

  /** The webapp directory of the widget stylesheets. */
  private static final String XSL_DIRECTORY = "/WEB-INF/CDEJ/xsl/";

  /** The webapp directory of the widget configuration files. */
  private static final String CONFIG_DIRECTORY = "/WEB-INF/CDEJ/config/";

  /** The protocol name under which stylesheets refer to webapp documents. */
  private static final String PROTOCOL = "xsltag";

  /** The configuration ID of the widget. */
  private String config;

  // ___________________________________________________________________________
  /**
   * Gets the configuration ID of the widget.
   *
   * @return the configuration ID, or null.
   */
  public String getConfig() {
    return config;
  }

  // ___________________________________________________________________________
  /**
   * Sets the configuration ID of the widget.
   *
   * @param config the ID of an entry in the widget's configuration file.
   */
  public void setConfig(final String config) {
    this.config = config;
  }

  // ___________________________________________________________________________
  /**
   * Gets the XML of the widget, the value of its source field.
   *
   * @return the XML, or "" if the field has no value.
   * @throws ClientTagException if the bean or field cannot be found.
   */
  protected String getXMLString() throws ClientTagException {

    final String value = getSourceValue();
    return value == null ? "" : value;
  }

  // ___________________________________________________________________________
  /**
   * Resolves the name of a widget configuration file to its location in the
   * webapp.
   *
   * @param name the file name, e.g. <code>BarChartConfig.xml</code>.
   * @return the URL of the file, or null if the webapp has no such file.
   * @throws ClientTagException if the name gives no valid URL.
   */
  protected URL resolveConfigURI(final String name) throws ClientTagException {

    try {
      return pageContext.getServletContext().getResource(CONFIG_DIRECTORY + name);
    } catch (MalformedURLException e) {
      throw new ClientTagException(-111013, getClass().getName(), e);
    }
  }

  // ___________________________________________________________________________
  /**
   * Gets a transformer for a stylesheet of the webapp, resolving
   * <code>xsltag:</code> URIs in the webapp, and lets the widget configure it.
   *
   * @param stylesheet the stylesheet path below <code>/WEB-INF/CDEJ/xsl/</code>.
   * @return the configured transformer.
   * @throws ClientTagException if the stylesheet cannot be loaded.
   */
  protected Transformer getTransformer(final String stylesheet)
    throws ClientTagException {

    try {
      final URL url =
        pageContext.getServletContext().getResource(XSL_DIRECTORY + stylesheet);
      if (url == null) {
        throw new ClientException(-118001, XSL_DIRECTORY + stylesheet);
      }
      final Transformer transformer =
        XSLTemplatesCache.getTemplates(url).newTransformer();
      transformer.setURIResolver(new XSLTagProtocol(PROTOCOL, XSL_DIRECTORY,
        pageContext.getServletContext(), false));
      // Xalan's listener that throws errors (e.g. of parsing the XML), where
      // the transformer's default one only prints them
      transformer.setErrorListener(new DefaultErrorHandler(true));
      configureTransformer(transformer);
      return transformer;
    } catch (ClientException | MalformedURLException | TransformerException e) {
      throw new ClientTagException(-111013, getClass().getName(), e);
    }
  }

  // ___________________________________________________________________________
  /**
   * Sets the widget's parameters on a new transformer. Widgets override this;
   * by default it sets none.
   *
   * @param transformer the transformer.
   * @throws ClientTagException if a parameter cannot be worked out.
   */
  protected void configureTransformer(final Transformer transformer)
    throws ClientTagException {
  }

  // ___________________________________________________________________________
  /**
   * Transforms XML and writes the result to the page.
   *
   * @param source the XML.
   * @param transformer the transformer.
   * @throws ClientTagException if the transformation fails.
   */
  protected void doTransformation(final Source source,
    final Transformer transformer) throws ClientTagException {

    try {
      transformer.transform(source, new StreamResult(pageContext.getOut()));
    } catch (TransformerException e) {
      throw new ClientTagException(-111013, getClass().getName(), e);
    }
  }

  // ___________________________________________________________________________
  /**
   * Transforms an XML string and writes the result to the page.
   *
   * @param xml the XML.
   * @param transformer the transformer.
   * @throws ClientTagException if the transformation fails.
   */
  protected void doTransformation(final String xml,
    final Transformer transformer) throws ClientTagException {

    doTransformation(new StreamSource(new StringReader(xml)), transformer);
  }
}
