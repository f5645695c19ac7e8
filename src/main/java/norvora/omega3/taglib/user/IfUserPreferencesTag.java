package norvora.omega3.taglib.user;

import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.user.UserPreferences;
import norvora.omega3.user.UserPreferencesFactory;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * The <code>norvora:ifUserPreferences</code> tag queries the user preferences
 * set in the current session and writes out contents of the tag if the user
 * preference queried is set.
 * </p>
 * The following is an example XSL fragment using this tag:
 * </p>
 *
 * <code>
 * <listingcode>
 * &lt;norvora:ifUserPreferences ifTrue="CTI"&gt;
 * <![CDATA[&amp;lt;A HREF="#"&amp;gt;]]>
 * <![CDATA[&amp;lt;IMG SRC="]]>&lt;norvora:staticsUrl /&gt;
 *   <![CDATA[images.]]>&lt;norvora:imageLocale/&gt;<![CDATA[.telephone.gif" ALT="Telephone icon" BORDER="0"/&amp;gt;&amp;lt;/A&amp;gt;]]>
 * &lt;/norvora:ifUserPreferences&gt;
 * </listingcode>
 * <code>
 */
public class IfUserPreferencesTag extends TagSupport {

    /** For serialization */
    private static final long serialVersionUID = 1L;

    /** The "ifTrue" attribute mapped to field ifTrue */
    private String ifTrue;

    /** The "ifFalse" attribute mapped to field ifFalse */
    private String ifFalse;

    /**
     * Constructor.
     */
    public IfUserPreferencesTag() {
    }

    @Override
    public int doStartTag() throws JspException {

        super.doStartTag();

        UserPreferences prefs = UserPreferencesFactory
                .getUserPreferences(pageContext.getSession());
        String pref;
        boolean posit;

        // ifTrue wins when both attributes are set. With neither set the tag cannot decide, so it
        // fails rather than guessing.
        if (getIfTrue() != null) {

            // Lowercased so the match below ignores case: "CTI", "Cti" and "cti" all select the
            // same preference.
            pref = getIfTrue().toLowerCase();
            posit = true;
        } else if (getIfFalse() != null) {
            pref = getIfFalse().toLowerCase();
            posit = false;
        } else {
            throw new ClientTagException(
                    -111016,
                    getClass().getName());
        }

        boolean enabled;

        try {
            // "cti" is the only preference name recognised. Any other name is rejected, not
            // treated as false.
            if (pref.equals("cti")) {
                enabled = prefs.isCTIEnabled();
            } else {
                throw new ClientTagException(
                        -111013,
                        getClass().getName());
            }
        } catch (ClientTagException e) {
            // Rethrown as is, so the generic catch below does not wrap this tag's own error a
            // second time.
            throw e;
        } catch (Exception e) {
            throw new ClientTagException(
                    -111013,
                    getClass().getName(), e);
        }

        // The body is shown when the preference matches the asked sense. ifTrue shows it when
        // enabled, and ifFalse shows it when disabled.
        if (enabled != posit) {
            return SKIP_BODY;
        } else {
            return EVAL_BODY_INCLUDE;
        }
    }

    /*
     * Getter for attribute ifTrue.
     */
    public String getIfTrue() {
        return ifTrue;
    }

    /*
     * Setter for attribute ifTrue.
     */
    public void setIfTrue(String s) {
        ifTrue = s;
    }

    /*
     * Getter for attribute ifFalse.
     */
    public String getIfFalse() {
        return ifFalse;
    }

    /*
     * Setter for attribute ifFalse.
     */
    public void setIfFalse(String s) {
        ifFalse = s;
    }
}
