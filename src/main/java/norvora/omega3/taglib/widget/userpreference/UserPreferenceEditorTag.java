package norvora.omega3.taglib.widget.userpreference;

import org.jdom.input.SAXBuilder;
import org.jdom.transform.JDOMSource;
import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.widget.UserPreferenceEditorFilter;
import norvora.omega3.taglib.widget.XSLTagSupport;
import norvora.omega3.user.UserPreferencesFactory;
import norvora.omega3.util.CDEJResources;
import norvora.util.resources.XMLParserCache;

import java.io.StringReader;

import javax.servlet.jsp.JspException;
import javax.xml.transform.Transformer;

/**
 * This is an implementation class for a JSP tag. A JSP tag is a tree
 * node from a JSP page that is mapped to an object, where that object is used
 * to represent the tag on the client.
 * <p>
 * This class functions by retrieving the preferences of the current user and then
 * binding them to the relevant XSL stylesheet to create form fields etc.
 *
 */
public class UserPreferenceEditorTag extends XSLTagSupport {
  /**
   * Serial version UID
   */
  private static final long serialVersionUID = 1L;
  
  /**
   * Base URI for files
   */
  private static final String URI_BASE = "userpreference/";

  /**
   * The path to the stylesheet used by this tag class to create
   * form fields etc.
   */
  private static final String USER_PREFERENCE_EDITOR_STYLESHEET = URI_BASE
      + "user-preference-editor.xsl";

  @Override
  public int doStartTag() throws JspException {

    // Called for its setup; its return value is ignored, and this method always returns SKIP_BODY.
    super.doStartTag();

    Transformer transformer = null;

    transformer = getTransformer(USER_PREFERENCE_EDITOR_STYLESHEET);

    // Parameters must be set before doTransformation runs. The external user flag is added later,
    // inside the try block, once the server reply is known.
    transformer.setParameter("locale", getLocale());
    transformer.setParameter("yes", CDEJResources.getProperty("true"));
    transformer.setParameter("no", CDEJResources.getProperty("false"));
    transformer.setParameter("target-bean", getTargetBean());
    transformer.setParameter("target-field", getTargetField());

    SAXBuilder builder = XMLParserCache.getSAXBuilderDisallowAllDTD();
    UserPreferenceEditorFilter filter = new UserPreferenceEditorFilter();

    // Every failure, including server, parse and transform errors, is rethrown as
    // ClientTagException with code -111013 and the original cause.
    try {
      // Get all preferences for current user

      UserPreferenceEditorBOPIResult result = UserPreferenceEditorBOPIFactory
          .getInstance().getAllUserPreferencesForCurrentUser();

      // pass the externalUserInd flag to the stylesheet
      transformer.setParameter("externalUserInd", Boolean.toString(result
          .getExternalUserInd()));

      // The filter has to be attached before build so it sees the parsed document.
      builder.setXMLFilter(filter);

      // Preferences are cleared only after this transformation succeeds. On any failure they stay
      // in the session.
      doTransformation(new JDOMSource(builder.build(new StringReader(result
          .getUserPreferenceXML()))), transformer);

      // Once the UserPreferenceEditor page is loaded, remove filters/parameters
      // from user preference

      UserPreferencesFactory.getUserPreferences(
          super.pageContext.getSession()).clearAllPreferences();

    } catch (Exception e) {
      // throw a JSPException back up the stack
      throw new ClientTagException(-111013, this.getClass().getName(), e);
    }

    // The tag body is never evaluated.
    return SKIP_BODY;

  }

}
