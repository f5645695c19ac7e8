package norvora.omega3.taglib.widget;

import org.jdom.JDOMException;
import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.jdom.transform.JDOMSource;
import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.util.CDEJResources;
import norvora.omega3.util.FrequencySummary;
import norvora.util.resources.XMLParserCache;

import java.io.IOException;
import java.io.StringReader;
import java.util.Locale;
import java.util.Objects;

import javax.servlet.jsp.JspException;
import javax.xml.transform.Transformer;

/**
 * This tag handles the omega3 version of
 * the rules decision tag.
 */
public class RulesTag extends RulesBase {

  /**
   * RulesFilter also reads its icon and alt text properties from this bundle.
   */
  public static final String RULES_PROPERTY_BUNDLE =
    "norvora.omega3.i18n.Rules";

  private static final long serialVersionUID = 1L;

  /** Frequency summary object containing the text frequency summaries for the tree */
  private static FrequencySummary frequencySummary;

  /** The locale the cached frequency summary was created for */
  private static Locale frequencySummaryLocale;

  /** The stylesheet for transforming the Failed Rules view */
  private static final String FAILED_RULES_STYLESHEET =
    "rules/failed-rules.xsl";
  /** The stylesheet for transforming the Results view.. */
  private static final String RESULTS_STYLESHEET =
    "rules/results.xsl";

  /**
   * XML config file for the decisions stylesheets.
   */
  private static final String CONFIG_URI =
    "RulesDecisionConfig.xml";

  /** XML document. */
  private Document doc;

  @Override
  public int doStartTag() throws JspException {

    super.doStartTag();

    // RulesFilter calls equals on the view, so a null view must be defaulted before the filter is
    // built.
    if (getView() == null) {
      setView("DEFAULT");
    }

    checkSource();

    doResultTextTransformation();

    return SKIP_BODY;
  }

  /**
   * Transform the code values and  the view parameter
   *
   * @throws ClientTagException
   * on failure.
   */
  private void doResultTextTransformation()
  throws ClientTagException {

    try {
      String resultsText = getSourceValue();

      // A null or empty source produces no output and raises no error.
      if (resultsText != null &&
          !resultsText.equals("")){

        SAXBuilder builder = XMLParserCache.getSAXBuilderDisallowAllDTD();

        // A new filter is built for each render because it holds the locale, the view and the
        // legislation base it collects while parsing.
        RulesFilter filter = new RulesFilter(this.getLocale(), this.getView());
        builder.setXMLFilter(filter);
        doc = builder.build(new StringReader(resultsText));

        Transformer currentTransformer;
        // Only FAILURE uses the failed-rules stylesheet together with the configuration and
        // decision id. SUMMARY and every other view use the results stylesheet.
        if (getView().equals("FAILURE")) {
          currentTransformer = getTransformer(FAILED_RULES_STYLESHEET);
          this.setConfiguration(currentTransformer);
          currentTransformer.setParameter(
            "decision-id-param", getDecisionIDParamString());

        } else if (getView().equals("SUMMARY")) {
          currentTransformer = doStaticTransformation();

        } else {
          currentTransformer = doStaticTransformation();
        }

        doTransformation(new JDOMSource(doc), currentTransformer);

      }
    } catch (ClientTagException cte) {
      // Rethrown unchanged so its own code is kept. Only parse and IO failures become -111013.
      throw cte;

    } catch (JDOMException | IOException de) {
      throw new ClientTagException
        (-111013,
        this.getClass().getName(), de);
    }
  }  // transformation

  /**
   * Add the success and failure text
   *
   * @return the Transformer
   * @throws ClientTagException
   */
  private Transformer doStaticTransformation()
      throws ClientTagException {
    Transformer currentTransformer;
    currentTransformer = getTransformer(RESULTS_STYLESHEET);

    currentTransformer.setParameter(
      "success-alt-text",
      CDEJResources.getProperty(RULES_PROPERTY_BUNDLE, "success.text"));
    currentTransformer.setParameter(
      "failure-alt-text",
      CDEJResources.getProperty(RULES_PROPERTY_BUNDLE, "failure.text"));
    return currentTransformer;
  }

  @Override
  protected void configureTransformer(Transformer transformer)
      throws ClientTagException {

    // These alt texts are added only for SUMMARY and FAILURE. For the other views, success and
    // failure alt texts come from doStaticTransformation.
    if (getView().equals("SUMMARY") || getView().equals("FAILURE")) {
      transformer.setParameter(
        "legislation-alt-text",
        CDEJResources.getProperty(RULES_PROPERTY_BUNDLE, "Rules.legislation.link.alt"));
      transformer.setParameter(
          "success-alt-text",
          CDEJResources.getProperty(RULES_PROPERTY_BUNDLE, "success.text"));
      transformer.setParameter(
        "failure-alt-text",
        CDEJResources.getProperty(RULES_PROPERTY_BUNDLE, "failure.text"));

    }
  }

  /**
   * Get the frequency summary object for this locale.
   *
   * @param locale
   *
   * @return the frequency summary object
   */
  public static synchronized FrequencySummary getFrequencySummary(Locale locale) {

    // A single cache entry is shared by all instances, so alternating locales rebuild it each
    // time. Synchronizing keeps the summary and its locale consistent with each other, and
    // Objects.equals lets a null locale match a cached null.
    if (frequencySummary == null
        || !Objects.equals(locale, frequencySummaryLocale)) {
      frequencySummary = new FrequencySummary(locale);
      frequencySummaryLocale = locale;
    }

    return frequencySummary;
  }

  /**
   * Retrive and return the configuration URI for this
   * compopnent.
   *
   * @return the config URI.
   */
  @Override
  protected String getConfigURI() {
    return CONFIG_URI;
  }

}
