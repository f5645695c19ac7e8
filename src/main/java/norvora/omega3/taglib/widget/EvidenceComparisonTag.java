/*
 * Renders an evidence comparison: the tag's XML data is parsed through an EvidenceCompareFilter,
 * which formats answer values for the page locale, and the resulting document is transformed with
 * the evidence comparison stylesheet. configureTransformer overrides the base class method to give
 * that transformer its parameters. These are the encoded request URL, a name made by
 * createUsedName from "__o3ewr" (the prefix EvidenceReviewDataFilter looks for in request
 * parameters), the session username, and the answer source link settings of one configuration
 * entry. That entry is the one whose ID equals the tag's config attribute, or the root's DEFAULT
 * when the attribute is unset.
 */
package norvora.omega3.taglib.widget;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.transform.JDOMSource;
import norvora.omega3.request.RequestHandler;
import norvora.omega3.request.RequestHandlerFactory;
import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.util.CDEJResources;
import norvora.omega3.xml.XMLDocumentCache;
import norvora.util.common.JDEException;
import norvora.util.resources.XMLParserCache;

import java.io.StringReader;
import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.xml.transform.Transformer;

/**
 * Evidence comparisons agent processing tag.
 *
 */
public class EvidenceComparisonTag extends XSLTagSupport {

  private static final long serialVersionUID = 1L;

  /**
   * Base for evidence comparison config folder.
   */
  private static final String URI_BASE = "decision-assist/";

  /**
   * Evidence comparison stylesheet.
   */
  private static final String EVIDENCE_COMPARISON = URI_BASE
      + "evidence-comparison.xsl";

  /**
   * URI of evidence comparison configuration.
   */
  private static final String CONFIG_URI = "EvidenceComparisonConfig.xml";

  /**
   * Evidence comparison tag library resource bundle file.
   */
  private static final String EVIDENCE_COMPARISON_PROPERTY_BUNDLE = "norvora.omega3.i18n.EvidenceComparison";

  /**
   * Processes the start tag. The evidence comparison data is parsed through
   * an {@link EvidenceCompareFilter} that formats the answer values, and is
   * then transformed with the evidence comparison stylesheet.
   *
   *
   * @throws JspException
   *           if an error has occurred
   *
   * @return SKIP_BODY
   */
  @Override
  public int doStartTag() throws JspException {

    super.doStartTag();

    EvidenceCompareFilter filter = null;
    final SAXBuilder builder = XMLParserCache.getSAXBuilderDisallowAllDTD();
    filter = new EvidenceCompareFilter(this.getLocale());

    final String data = getXMLString();

    // Missing or empty data produces no output.
    if (data != null && !data.equals("")) {

    try {
        builder.setXMLFilter(filter);
        Document domData = builder.build(new StringReader(data));
        Transformer currentTransformer = getTransformer(EVIDENCE_COMPARISON);
        doTransformation(new JDOMSource(domData), currentTransformer);
      } catch (Exception e) {
        throw new ClientTagException(
            -111013,this.getClass().getName(), e);
      }

    }

    // done, no need for body processing
    return SKIP_BODY;
  }

  @Override
  protected void configureTransformer(Transformer transformer)
            throws ClientTagException {

    boolean configFound = false;
    Document configDoc = null;
    Element configElement = null;
    Element answerSourceElement = null;
    RequestHandler rh = null;

    try {
      configDoc = XMLDocumentCache.getDOMDocument(resolveConfigURI(CONFIG_URI));
      rh = RequestHandlerFactory.getRequestHandler(pageContext.getRequest());
      // The encoded URL is passed already written as a __o3rpu query parameter.
      transformer.setParameter("o3rpu-param", "__o3rpu=" + rh.getEncodedURL());
      transformer.setParameter("ewr-prefix", createUsedName("__o3ewr"));
      
      // Falls back to an empty username when the session has no secureURLsUsernameInfo attribute.
      String username = "";
      if (pageContext.getSession().getAttribute("secureURLsUsernameInfo") != null) {
        username = (String) pageContext.getSession().getAttribute("secureURLsUsernameInfo");
      }
      transformer.setParameter("username", username);
      
    } catch (JDEException e) {
      throw new ClientTagException(
          -111013, this.getClass().getName(), e);
    }

    // An unset config attribute is replaced with the root's DEFAULT attribute, which also changes
    // what getConfig returns from then on.
    if(getConfig() == null){
      this.setConfig(configDoc.getRootElement().getAttributeValue("DEFAULT"));
    }

    // Scans the root's children in document order and uses only the first whose ID equals the
    // config; children without an ID are skipped.
    Iterator<Element> children = configDoc.getRootElement().getChildren().iterator();
    while (children.hasNext()) {
      configElement = children.next();
      if (configElement.getAttributeValue("ID") != null && configElement.getAttributeValue("ID").equals(this.getConfig())) {
        // Parameter names come from the matching entry's ANSWER_SOURCE_LINK child, while the link
        // and table labels come from the evidence comparison resource bundle.
        answerSourceElement = configElement.getChild("ANSWER_SOURCE_LINK");
        transformer.setParameter("questionnaire-id-param-name", answerSourceElement.getAttributeValue("QUESTIONNAIRE_ID_PARAM"));
        transformer.setParameter("question-id-param-name", answerSourceElement.getAttributeValue("QUESTION_ID_PARAM"));
        transformer.setParameter("page-id-param-name", answerSourceElement.getAttributeValue("PAGE_ID"));
        transformer.setParameter("determination-delivery-id-param-name", answerSourceElement.getAttributeValue("DETERMINATION_DELIVERY_ID_PARAM"));
        transformer.setParameter("page-link", CDEJResources.getProperty(EVIDENCE_COMPARISON_PROPERTY_BUNDLE, "answer.sources.link"));
        transformer.setParameter("table-header-label", CDEJResources.getProperty(EVIDENCE_COMPARISON_PROPERTY_BUNDLE, "table.header.label"));
        transformer.setParameter("table-different-previous", CDEJResources.getProperty(EVIDENCE_COMPARISON_PROPERTY_BUNDLE, "different.previous"));
        transformer.setParameter("table-different-next", CDEJResources.getProperty(EVIDENCE_COMPARISON_PROPERTY_BUNDLE, "different.next"));
        configFound = true;
        break;
      }
    }

    // No matching entry is an error (-111028), so the stylesheet never runs without these
    // parameters.
    if (configFound == false) {
      throw new ClientTagException(-111028);
    }
  }

}
