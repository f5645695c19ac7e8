package norvora.omega3.taglib.bean;

import norvora.omega3.taglib.NorvoraTagSupport;
import norvora.omega3.util.CDEJResources;
import norvora.util.client.BidiUtils;
import norvora.util.common.util.xml.XMLEscaper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

import javax.servlet.jsp.JspException;

public class GetFieldTag extends NorvoraTagSupport {

  private static final long serialVersionUID = 1L;

  private static final String NON_BREAKING_SPACE = "\u00A0";

  /**
   * Written in place of an empty single-line value: an HTML comment the output can be searched
   * for, followed by a non-breaking space.
   */
  public static final String NO_VALUE_MARKER = "<!--o3nv-->"
    + NON_BREAKING_SPACE;

  @Override
  public int doStartTag() throws JspException {
    super.doStartTag();
    checkSource();

    String value;

    // A field the user may not view shows a resource text instead, and that text goes through the
    // same formatting as a real value.
    if (passFieldLevelSecurity(getBOPI(getSourceBean()))) {
      if (getLoopIndex() > -1) {
        value = getFieldValue(getSourceBean(), getSourceField(), getLoopIndex());
      } else {
        value = getFieldValue(getSourceBean(), getSourceField());
      }
    } else {
      value = CDEJResources.getProperty("Field.Not.Viewable");
    }

    // Bidi embedding is added before the newline check, so the added characters are part of what
    // is split and escaped.
    if (BidiUtils.isBidi())
      value = BidiUtils.addEmbedingUCC(value);

    // One-line values go through appendControlledValue; multi-line values become one div per line,
    // with each line XML-escaped.
    if (value.indexOf("\n") == -1) {
      // value is just one line
      if ((value.length() == 0) && !("true".equals(ignoreEmpty))) {
        // empty fields get a special marker unless ignoreEmpty is set
        appendText(NO_VALUE_MARKER);
      } else {
        appendControlledValue(value);
      }
    } else {
      // value contains multiple lines of text, so we output each one
      BufferedReader in = new BufferedReader(new StringReader(value));
      String line;
      appendText("<div class=\"text-field\">");
      try {
        while ((line = in.readLine()) != null) {
          appendText("<div class=\"line\">");

          // An empty line becomes a non-breaking space so its div is never empty.
          if (!line.equals(""))
            appendText(XMLEscaper.escapeXML(line));
          else
            appendText(NON_BREAKING_SPACE);
          appendText("</div>");
        }
      } catch (IOException exception) {
        // ignore - not reading lines from a file, so will not happen
      }
      appendText("</div>");
    }
    // Appended after the value in every branch.
    appendText(getSortOrderInsert());

    writeOutput();
    return SKIP_BODY;

  }

  /** Indicates that empty fields should not be given the no-value marker */
  private String ignoreEmpty;

  /**
   * Sets the ignoreEmpty value for this GetFieldTag.
   *
   * @param ignoreEmpty The flag value to ignore empty fields.
   */
  public void setIgnoreEmpty(String ignoreEmpty) {
    // Only the exact string "true" suppresses the marker; null or any other text keeps it.
    this.ignoreEmpty = ignoreEmpty;
  }
}
