/*
 * Renders the typical picture editor widget by parsing the tag's XML string through a
 * TypicalPictureEditorFilter and transforming the resulting JDOM document with an XSL stylesheet.
 * The filter is given the current request, target bean, target field and locale. The stylesheet
 * receives the bean and field names, the locale and localized table header and label texts. Any
 * failure while parsing or transforming is wrapped in a ClientTagException.
 */
package norvora.omega3.taglib.widget;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.jdom.transform.JDOMSource;
import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.util.CDEJResources;
import norvora.util.resources.XMLParserCache;

import java.io.StringReader;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.xml.transform.Transformer;

/**
 * The TypicalPictureEditor tag implementation.
 *
 */
public class TypicalPictureEditorTag extends XSLTagSupport {
  private static final long serialVersionUID = 1L;

  /**
   * Relative uri to the XML configuration pages.
   */
  private static final String URI_BASE = "decision-assist/";

  /** Name of the stylesheet. */
  private static final String TYPICAL_PICTURE_EDITOR_STYLESHEET = URI_BASE
      + "typical-picture-editor.xsl";

  /** Resource bundle. */
  private static final String TYPICAL_PICTURE_EDITOR_PROPERTY_BUNDLE = "norvora.omega3.i18n.TypicalPictureEditor";

  @Override
  public int doStartTag() throws JspException {

    // call super
    super.doStartTag();

    TypicalPictureEditorFilter filter = null;

    // disallow any DTD
    SAXBuilder builder = XMLParserCache.getSAXBuilderDisallowAllDTD();


    // set up the xml filter
    filter = new TypicalPictureEditorFilter((HttpServletRequest) pageContext.getRequest(), getTargetBean(),
        getTargetField(), getLocale());


    // The XML string is read outside the try, but a null value only fails when the StringReader is
    // created inside it, so it is reported as the same ClientTagException.
    String data = getXMLString();

    try {
      //set the XMLFilter on the SAXBuilder
      builder.setXMLFilter(filter);
      // The filter must already be on the builder here, because it sees the parse events only
      // while the document is being built.
      Document domData = builder.build(new StringReader(data));
      // get a reference to the appropriate XSL transformer
      Transformer currentTransformer = getTransformer(TYPICAL_PICTURE_EDITOR_STYLESHEET);

      // add parameters
      currentTransformer.setParameter("bean-param-name", getTargetBean());
      currentTransformer.setParameter("field-param-name", getTargetField());
      // The stylesheet receives the locale as its toString form, for example en_US.
      currentTransformer.setParameter("locale", getLocale().toString());
      // Each header and label text is read from the TypicalPictureEditor bundle with its own key.
      currentTransformer.setParameter("table-header-question",
          CDEJResources.getProperty(TYPICAL_PICTURE_EDITOR_PROPERTY_BUNDLE, "table.header.question"));
      currentTransformer.setParameter("table-header-value",
          CDEJResources.getProperty(TYPICAL_PICTURE_EDITOR_PROPERTY_BUNDLE, "table.header.value"));
      currentTransformer.setParameter("table-header-min",
          CDEJResources.getProperty(TYPICAL_PICTURE_EDITOR_PROPERTY_BUNDLE, "table.header.min"));
      currentTransformer.setParameter("table-header-max",
          CDEJResources.getProperty(TYPICAL_PICTURE_EDITOR_PROPERTY_BUNDLE, "table.header.max"));
      currentTransformer.setParameter("label-minimum",
          CDEJResources.getProperty(TYPICAL_PICTURE_EDITOR_PROPERTY_BUNDLE, "label.min"));
      currentTransformer.setParameter("label-maximum",
          CDEJResources.getProperty(TYPICAL_PICTURE_EDITOR_PROPERTY_BUNDLE, "label.max"));

      // do the transformation
      doTransformation(new JDOMSource(domData), currentTransformer);
    } catch (Exception e) {
      // Catching Exception wraps runtime failures as well as parse and transform errors, keeping
      // the cause and this class name.
      throw new ClientTagException(-111013,
          this.getClass().getName(), e);
    }

    // The tag body is skipped, so only the transformation's output is rendered.
    return SKIP_BODY;
  }

}
