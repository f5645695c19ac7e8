package norvora.omega3.taglib.widget;

import org.jdom.Document;
import org.jdom.Element;
import norvora.omega3.request.RequestHandler;
import norvora.omega3.request.RequestHandlerFactory;
import norvora.omega3.request.RequestItem;
import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.xml.XMLDocumentCache;
import norvora.util.client.ClientException;

import java.util.Iterator;

import javax.xml.transform.Transformer;

/**
 * Base class for the various rule base tag library classes
 */
public abstract class RulesBase extends XSLTagSupport {

  /**
   * The URI_BASE.
   */
  protected static final String URI_BASE = "rules/";
  /**
   * The rules configuration parameter.
   */
  protected static final String RULES_CONFIG_PARAMETER = "rules-config";
  /**
   * The configuration parameter identifier.
   */
  protected static final String CONFIG_PARAMETER = "config-id";

  private static final long serialVersionUID = 1L;
  private static final String RULES_OPEN_TO_NODE = "openTreeNode";

  /**
   * ID to parameter name from which a decision ID is to be retrieved.
   */
  private String sourceDecisionIDParameter;
  /**
   * ID to bean from which a decision ID is to be retrieved
   */
  private String sourceDecisionIDFromBean;
  /**
   * ID to request parameter to pass a decision ID to.
   */
  private String targetDecisionIDParameter;
  /**
   * View name from configuration.
   */
  private String view;

  /**
   * Method to set omega3 parameters in the XSLT transformer for use by the
   * configuration stylesheet
   *
   * @param currentTransformer
   *          the current XSLT transformer
   *
   * @throws ClientTagException
   */
  protected void setConfiguration(Transformer currentTransformer)
    throws ClientTagException {

    String o3rpu = null;
    RequestHandler rh = null;
    RequestItem ri = null;
    Element configElement = null;
    Document configDoc = null;
    String configID = null;
    String openNodeParam = null;
    String openNodeParamValue = null;
    RequestItem openNodeRI = null;
    @SuppressWarnings("hiding")
    Iterator<Element> children = null;

    try {

      // get the request handler
      rh = RequestHandlerFactory.getRequestHandler(
        pageContext.getRequest());

      // get the open node parameter
      ri = rh.getRequestItem(RULES_OPEN_TO_NODE);

      // set the o3rpu parameter
      o3rpu = "__o3rpu=" + rh.getEncodedURL();
      currentTransformer.setParameter("o3rpu", o3rpu);

      // get the configuration document
      configDoc = XMLDocumentCache
        .getDOMDocument(resolveConfigURI(getConfigURI()));

      // get the config id
      if (this.getConfig() != null && !this.getConfig().equals("")) {

        configID = this.getConfig();
        currentTransformer.setParameter(CONFIG_PARAMETER, this.getConfig());
      } else {

        configID = configDoc.getRootElement().getAttributeValue(
            "DEFAULT");
        currentTransformer.setParameter(CONFIG_PARAMETER, configID);
      }

      // find the configuration
      children = configDoc.getRootElement().getChildren().iterator();
      // The first child whose ID equals configID wins, so any later children with a duplicate ID
      // are ignored. Children without an ID are skipped.
      while (children.hasNext()) {

        Element element = children.next();

        if (element.getAttributeValue("ID") != null
            && element.getAttributeValue("ID").equals(configID)) {

          configElement = element;
          break;
        }
      }

      // set the entire configuration document for use by the XSLT
      currentTransformer.setParameter(RULES_CONFIG_PARAMETER,
          XMLDocumentCache.getNodeSet(resolveConfigURI(getConfigURI())));

      // if a matching configuration was found
      if (configElement != null) {

        // get the open parameter selected by the user on the page
        openNodeParam = configElement
          .getAttributeValue("OPEN-NODE-PARAM");

        // A non-empty OPEN-NODE-PARAM takes precedence. If the request lacks that named item, no
        // open node is set, and openTreeNode is not used as a fallback.
        if (openNodeParam != null && !openNodeParam.equals("")) {

          // get request item for the open parameter
          openNodeRI = rh.getRequestItem(openNodeParam);

          if (openNodeRI != null) {

            openNodeParamValue = openNodeRI.getValue();
          }
        } else if (ri != null) {

          openNodeParamValue = ri.getValue();
        }

        if (openNodeParamValue != null) {

          // set the parameter node for use by the XSLT
          currentTransformer.setParameter("open-tree-node",
              openNodeParamValue);
        }

        // Decision ID settings are read only from the matched configuration element. Each field is
        // assigned only when its attribute is present.
        setDecisionID(configElement);

      } else {
        // No child element carried the chosen configuration ID.
        throw new ClientTagException(-111028);
      }
    } catch (ClientException e) {
      // Request handling and document cache failures are rethrown as a tag exception that carries
      // this tag's class name.
      throw new ClientTagException(-111013,
        this.getClass().getName(), e);
    }
  }

  /**
   * Set the decision ID parameter based on the properties defined by the
   * configuration element.
   *
   * @param configElement
   *          configuration element
   * @throws ClientTagException
   */
  private void setDecisionID(Element configElement)
    throws ClientTagException {

    // Retrieve and set id configuration attributes
    String sourceParam = configElement
      .getAttributeValue("DECISION-ID-SOURCE");

    String targetParam = configElement
      .getAttributeValue("DECISION-ID-TARGET");

    String beanParam = configElement
      .getAttributeValue("DECISION-ID-SOURCE-BEAN");

    String fieldParam = configElement
      .getAttributeValue("DECISION-ID-SOURCE-FIELD");

    // A source parameter takes precedence over a bean source. Declaring both a source parameter
    // and a complete bean/field pair is rejected with -130003. A source parameter combined with
    // only one of bean or field is accepted, and the lone bean or field is ignored.
    if (sourceParam != null) {

      // Throw an error if a source paramater for the id has been specified
      // and
      // a bean source and the data field parameter have both been specified
      if (beanParam != null && fieldParam != null) {
        throw new ClientTagException(-130003);
      }

      setSourceDecisionIDParameter(sourceParam);

    } else if (beanParam != null && fieldParam != null) {
      setSourceDecisionIDFromBean(getFieldValue(beanParam, fieldParam));
    }

    if (targetParam != null) {

      setTargetDecisionIDParameter(targetParam);
    }
  }

  /**
   * Set the decision ID parameter based on the properties defined by the
   * configuration element.
   *
   * @param configElement
   *          configuration element
   * @throws ClientTagException
   */
  protected void setDecisionID(org.w3c.dom.Element configElement)
    throws ClientTagException {

    // Retrieve and set id configuration attributes
    String sourceParam = configElement
      .getAttribute("DECISION-ID-SOURCE");

    String targetParam = configElement
      .getAttribute("DECISION-ID-TARGET");

    String beanParam = configElement
      .getAttribute("DECISION-ID-SOURCE-BEAN");

    String fieldParam = configElement
      .getAttribute("DECISION-ID-SOURCE-FIELD");

    // DOM getAttribute returns an empty string for an absent attribute, so emptiness is tested
    // here where the JDOM variant tests for null.
    if (!sourceParam.equals("")) {

      // Throw an error if a source paramater for the id has been specified
      // and
      // a bean source and the data field parameter have both been specified
      if (!beanParam.equals("") && !fieldParam.equals("")) {
        throw new ClientTagException(-130003);
      }

      setSourceDecisionIDParameter(sourceParam);

    } else if (!beanParam.equals("") && !fieldParam.equals("")) {

      setSourceDecisionIDFromBean(getFieldValue(beanParam, fieldParam));
    }

    if (!targetParam.equals("")) {

      setTargetDecisionIDParameter(targetParam);
    }
  }

  /**
   * Return a parameter string specifying the decision ID if configured for
   * this tag.
   *
   * @return The parameter string, empty if no ID, as in the case of either
   *         an invalid decision bean or request parameter name being passed
   *         to this tag.
   */
  protected String getDecisionIDParamString() {

    // This empty string is returned when neither source yields a value.
    String requestParameter = "";
    String paramValue = null;

    // The request parameter takes precedence over the bean value. If the request lacks that
    // parameter, the result is empty and the bean is not consulted. For example, target "did" with
    // a request value "42" gives "did=42".
    if (getSourceDecisionIDParameter() != null
        && !getSourceDecisionIDParameter().equals("")) {

      paramValue = pageContext.getRequest()
        .getParameter(getSourceDecisionIDParameter());

      if (paramValue != null) {

        requestParameter = getTargetDecisionIDParameter() + "="
            + paramValue;
      }
    } else if (getSourceDecisionIDFromBean() != null) {

      requestParameter = getTargetDecisionIDParameter() + "="
          + getSourceDecisionIDFromBean();
    }

    return requestParameter;
  }

  /**
   * Returns the URL to the configuration document this type of rule base
   * uses The URI should be in the format a user sees when development
   * artefacts are packaged up. This will be resolved into the physical
   * location using resolveConfigURI
   *
   * @return the URL to the configuration document this rule base uses
   */
  protected abstract String getConfigURI();

  /**
   * @return the name of the source decision id parameter if one was
   *         specified, null if not.
   */
  public String getSourceDecisionIDParameter() {

    return sourceDecisionIDParameter;
  }

  /**
   * @param sourceDecisionIDParameter
   *          The name of the parameter for the source decision ID to be used
   *          in this rule set, this is a request parameter.
   */
  public void setSourceDecisionIDParameter(
    String sourceDecisionIDParameter) {

    this.sourceDecisionIDParameter = sourceDecisionIDParameter;
  }

  /**
   * @return the target decision ID parameter
   */
  public String getTargetDecisionIDParameter() {

    return targetDecisionIDParameter;
  }

  /**
   * @param targetDecisionIDParameter
   *          The name of the parameter for the destination of the decision
   *          ID to be used in this rule set. This is always a request
   *          parameter.
   */
  public void setTargetDecisionIDParameter(
    String targetDecisionIDParameter) {

    this.targetDecisionIDParameter = targetDecisionIDParameter;
  }

  /**
   * @return The path to a decision ID on the decision bean.
   */
  public String getSourceDecisionIDFromBean() {

    return sourceDecisionIDFromBean;
  }

  /**
   * @param sourceDecisionIDFromBean
   *          Path to a decision ID on the decision bean.
   */
  public void setSourceDecisionIDFromBean(
    String sourceDecisionIDFromBean) {

    this.sourceDecisionIDFromBean = sourceDecisionIDFromBean;
  }

  /**
   * @return the view
   */
  public String getView() {

    return view;
  }

  /**
   * @param view
   *          the view to set
   */
  public void setView(String view) {

    this.view = view;
  }
}
