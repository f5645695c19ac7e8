package norvora.omega3.taglib.message;

import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.LocalizedTagSupport;
import norvora.omega3.util.CDEJResources;
import norvora.util.client.BidiUtils;
import norvora.util.common.message.LocalizedMessage;
import norvora.util.common.util.xml.XMLEscaper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag used to get access to the next Omega3 message inside the current
 * Omega3MessageLoopTag.
 * 
 */
public class GetOmega3MessageTag extends LocalizedTagSupport {

  /**
   * Serialization UID.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The severity is appended to this prefix to build the label's resource key. For example,
   * severity "error" gives "messageType.alt.error".
   */
  private static final String ALT_KEY_PREFIX = "messageType.alt.";

  @Override
  public int doStartTag() throws JspException {

    super.doStartTag();

    // Each use takes the next message from the nearest enclosing loop tag's iterator, so there
    // should be one of these tags per loop pass.
    final Omega3MessageLoopTag OMEGA3_MESSAGE_LOOP_TAG =
      (Omega3MessageLoopTag) TagSupport.findAncestorWithClass(this,
        Omega3MessageLoopTag.class);

    // Used outside a message loop, the tag fails with its own class name and the required parent
    // class name.
    if (OMEGA3_MESSAGE_LOOP_TAG == null) {
      throw new ClientTagException(-111003, new String[] {
        getClass().getName(), Omega3MessageLoopTag.class.getName()
      });
    }

    try {
      pageContext.getOut().print(
        formatMessage(OMEGA3_MESSAGE_LOOP_TAG.getNextMessage()));
    } catch (IOException e) {
      throw new ClientTagException(-111013, getClass()
        .getName(), e);
    }

    return SKIP_BODY;
  }

  /**
   * Formats the input LocalizedMessage in such a way that it can be outputted
   * on the page.
   * 
   * @param message
   *          message to format
   * 
   * @return the formatted message
   */
  private String formatMessage(LocalizedMessage message) {

    final String MESSAGE_STRING = message.getMessage();
    // The extra 256 characters leave room for the wrapping li, div and span markup.
    StringBuffer output = new StringBuffer(MESSAGE_STRING.length() + 256);

    BufferedReader input =
      new BufferedReader(new StringReader(MESSAGE_STRING));

    String altText = getAltText(message.getSeverity());
    boolean firstLine = true;

    try {

      // html to aid the styling of the messages
      output.append("<li class=\"level-" + message.getSeverity() + "\">");

      String line;
      // Each line of a multi-line message becomes its own div, and only the first line carries the
      // severity label.
      while ((line = input.readLine()) != null) {

        output.append("<div>");

        if (firstLine) {
          output.append("<span>" + altText + ": </span>");
        }

        // Markers are resolved before escaping, so whatever they turn into is escaped along with
        // the rest of the line.
        line = BidiUtils.substituteOrDropTempMarker(line);
        line = XMLEscaper.escapeXML(line);
        output.append(line).append("</div>");
        firstLine = false;
      }

      output.append("</li>");

    } catch (IOException e) {
      // will never throw...
    }

    return output.toString();
  }

  /**
   * Get the alternative text for the message in the current locale.
   * 
   * @param type
   *          the message severity
   * 
   * @return the escaped alternative text
   */
  private String getAltText(String type) {

    return XMLEscaper.escapeXML(CDEJResources.getProperty(ALT_KEY_PREFIX
      + type));
  }
}
