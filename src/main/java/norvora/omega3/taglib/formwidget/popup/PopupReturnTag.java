package norvora.omega3.taglib.formwidget.popup;

import norvora.omega3.request.RequestException;
import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.Parameterised;
import norvora.util.common.util.JavaScriptEscaper;
import norvora.util.common.util.xml.XMLEscaper;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

/**
 *
 * <code>PopupReturnTag</code> renders a link in a popup page which returns the
 * values of its parameters to the page from which the popup was opened.
 *
 *
 */
public class PopupReturnTag extends BodyTagSupport
  implements Parameterised {

  private static final long serialVersionUID = 1L;

  /** Holds the js for the mappings */
  private String mappings = "";

  /** Holds the title property*/
  private String title;

  /** Holds the isCarbonModalButton property */
  private String isCarbonModalButton;

  /**
   * Add param for the Omega link.
   */
  @Override
  public void addParameter(String name, String value)
    throws RequestException {
    // Each parameter appends one call, so the calls run in the order the parameters were added.
    // The value is JavaScript-escaped first and XML-escaped second. This matches how it is
    // decoded: the browser resolves the onclick attribute's entities before parsing the JavaScript
    // string literal.
    mappings += "executeOpenerMapping('" + name + "','"
      + XMLEscaper.escapeXML(JavaScriptEscaper.escapeText(value))
      + "');";
  }

  /**
   * Method to add the attribute to the json object.
   * 
   * @param jsonObj
   *          JSONObject
   * 
   * @param attributeName
   *          String
   * 
   * @param attributeValue
   *          String
   * 
   * @throws JspException
   **/
  private void updateJSON(JSONObject jsonObj, String attributeName,
    String attributeValue)
    throws JspException {
    try {
      jsonObj.put(attributeName, attributeValue);
    } catch (JSONException e) {
      throw new JspException(e);
    }
  }

  /**
   * Renders the tags opening and closing tags.
   *
   * @return int - SKIP_BODY, the body is not evaluated again
   * @throws JspException
   *
   */
  @Override
  public int doAfterBody()
    throws JspException {

    BodyContent body = getBodyContent();
    JSONObject jsonObj = new JSONObject();
    String listId;

    // Only the exact lowercase "true" selects the Carbon modal path. Null or any other text
    // renders the plain link.
    boolean isCarbonModalBtn = this.isCarbonModalButton != null &&
      this.isCarbonModalButton.equals("true");

    try {
      if (body != null) {

        // When a non-empty list ID is on the page, the link is tagged with it and hasListControls
        // is recorded in page scope.
        listId = (String)pageContext.getAttribute("currentListId");

        if (!isCarbonModalBtn) {

          body.getEnclosingWriter().print(
            "<span class=\"filler\"></span>");

          body.getEnclosingWriter().print("<a class=\"ac\" href=\"#\"");

          if (listId != null && !listId.equals("")) {
            body.getEnclosingWriter().print(
              " data-control=\"" + listId + "\"");
            pageContext.setAttribute("hasListControls", "true");
          }

          body.getEnclosingWriter().print(
            " onclick=\"" + mappings
              + "setParentFocus(arguments[0]);return false;\">");

          body.getEnclosingWriter().print(
            "<span class=\"left-corner\"><span class=\"right-corner\"><span class=\"middle\">");

          // The evaluated body becomes the link label, written inside the three nested spans.
          body.writeOut(body.getEnclosingWriter());

          body.getEnclosingWriter().print("</span></span></span></a>");

        } else {

          String title = getTitle();

          /*
           * JSON Object will have all the attribute required for the Carbon
           * Modal Button
           */
          updateJSON(jsonObj, "onclick",
            mappings + "setParentFocus(arguments[0]);return false");

          /* Invoking the JS API to inject the Carbon Modal Button */
          body.getEnclosingWriter().print(
            "<script type=\"text/javascript\">require([\"norvora/util\"], function(){var jsonObj = JSON.parse('"
              + JavaScriptEscaper.escapeText(jsonObj.toString()) + "');"
              + "norvora.util.addCarbonModalButton" + "(jsonObj,'"
              + JavaScriptEscaper.escapeText(title)
              + "');});</script>");
        }
      }
    } catch (IOException e) {
      // Write failures surface as ClientTagException.
      throw new ClientTagException(
        -111013, this.getClass().getName(),
        e);
    }

    // Cleared after every rendering, including when there was no body, so a reused tag instance
    // does not carry earlier parameters into its next use.
    mappings = "";

    // The body is evaluated only once.
    return SKIP_BODY;
  }

  /**
   * Get the title property
   * 
   * @return the title property
   */
  public String getTitle() {
    return title;
  }

  /**
   * Set the title property
   * 
   * @param title
   *          the title property
   */
  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * Set the carbon modal button enable/disable property
   * 
   * @param isCarbonModalButton
   * 
   */
  public void setIsCarbonModalButton(String isCarbonModalButton) {
    this.isCarbonModalButton = isCarbonModalButton;
  }
}
