package norvora.omega3.taglib.widget;

import javax.servlet.jsp.JspException;
import javax.xml.transform.Transformer;

/**
 * Widget tag for a Rules editor.
 *
 */
public class RulesEditorTag extends RulesBase {
  private static final long serialVersionUID = 1L;

  /**
   * stylesheet to render the rules editor
   */
  private static final String DEFAULT_EDITOR_STYLESHEET = "rules/editor.xsl";

  /**
   * stylesheet to render the dynamic rules editor
   */
  private static final String DYNAMIC_EDITOR_STYLESHEET = "rules/dynamic-edit.xsl";

  /**
   * Location of the config snippet
   */
  private static final String CONFIG_URI = "RulesEditorConfig.xml";

  /**
   * default XML string if there is no data in the source
   */
  private static final String EMPTY_RULES_DATA_STRING = "<RuleSet></RuleSet>";

  /**
   * Constant use to identify the view type as dynamic
   */
  private static final String TYPE_DYNAMIC = "DYNAMIC";

  /**
   * Generates the rules editor widget.
   */
  @Override
  public int doStartTag() throws JspException {

    super.doStartTag();

    // get the rules data as XML string
    String data = getXMLString();
    // Null or empty data becomes an empty RuleSet, so the stylesheet always gets a well-formed
    // document.
    if(data == null || data.equals("")) {
      // if no data set the default for empty data
      data = EMPTY_RULES_DATA_STRING;
    }

    Transformer transformer;

    // Any view other than DYNAMIC, including null, uses the default editor stylesheet. In the
    // DYNAMIC branch the regex matches one backslash and the replacement writes two. Example: a\b
    // becomes a\\b.
    if (!"DYNAMIC".equals((getView()))) {
      transformer = getTransformer(DEFAULT_EDITOR_STYLESHEET);
    } else {
      // double up backslashes so they survive the transform and
      // the JavaScript string
      data = data.replaceAll("\\\\", "\\\\\\\\");
      // get the tranformer stylesheet
      transformer = getTransformer(DYNAMIC_EDITOR_STYLESHEET);
    }
    setConfiguration(transformer);

    transformer.setParameter("decision-id-param",
      getDecisionIDParamString());

    // Empty when the session has no such attribute, so the username parameter is always set.
    String username = "";
    if (pageContext.getSession().getAttribute("secureURLsUsernameInfo") != null) {
      username =
        (String) (pageContext.getSession().getAttribute("secureURLsUsernameInfo"));
    }
    transformer.setParameter("username", username);

    // call the worker method
    doTransformation(data, transformer);

    // Zero is Tag.SKIP_BODY, so the tag body is never evaluated.
    return 0;

  }

  @Override
  protected String getConfigURI() {

    return CONFIG_URI;
  }

}
