package norvora.omega3.taglib.widget;

import norvora.omega3.taglib.NorvoraTagSupport;

import javax.servlet.jsp.JspException;

/**
 * The WizardSummaryTag tag implementation. This displays placeholder content
 * for the <code>WizardSummary</code> widget.
 */
public class WizardSummaryTag extends NorvoraTagSupport {

  private static final long serialVersionUID = 1L;

  /**
   * The JavaScript string. This initialises the <code>WizardSummary</code>
   * widget and ensures it is called when the page is loaded.
   */
  private static final String JAVASCRIPT = "var wizardSummary = new WizardSummary();" //$NON-NLS-1$
      + "dojo.addOnLoad(wizardSummary.init);"; //$NON-NLS-1$

  @Override
  public int doStartTag() throws JspException {

    super.doStartTag();

    // Add the tags that are used as the placeholders for the visited and
    // unvisited pages, and the JavaScript code to initialise the
    // WizardSummary class
    appendText("<div class=\"wizard-summary\">");
    appendText("<h4>");
    // The headings go through appendUnsafeText, while all the markup goes through appendText.
    appendUnsafeText("Visited Pages");
    appendText("</h4><ul id=\"visited\"><li></li></ul>");
    appendText("<h4>");
    appendUnsafeText("Unvisited Pages");
    appendText("</h4><ul id=\"unvisited\"><li></li></ul>");
    appendText("<script type=\"text/javascript\">");
    // The CDATA markers sit behind "//", so the script engine reads them as comments. The newline
    // ends that comment. The closing marker follows the final ";" of JAVASCRIPT on the same line.
    appendText("//<![CDATA[\n");
    appendText(JAVASCRIPT);
    appendText("//]]>");
    appendText("</script>");
    appendText("</div>");

    // This must come after every append; text appended later would not be part of this output.
    writeOutput();

    return SKIP_BODY;

  }

}
