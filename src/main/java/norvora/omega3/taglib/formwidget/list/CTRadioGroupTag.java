/*
 * Renders a code table as a group of radio buttons by overriding the markup hooks that
 * CTListTag.getOptionString and getHTMLString call. The start and end wrappers are empty, so the
 * plain (non-hierarchy) path emits only per-option markup. For each enabled code, getOptionStart
 * opens an input, getHTMLForSelected may add the checked marker, CTListTag adds the value and
 * title attributes, and getOptionEnd closes the input and appends its labels.
 */
package norvora.omega3.taglib.formwidget.list;

import norvora.omega3.taglib.ClientTagException;
import norvora.util.common.util.xml.XMLEscaper;

/**
 * Creates a group of related radio buttons with content depending on the
 * configured predefined code table.
 */
public class CTRadioGroupTag extends CTListTag {

  /** Sequence Number for serializable classes. */
  private static final long serialVersionUID = 1L;

  /**
   * The input tag is left open so that CTListTag can append the checked marker and the value and
   * title attributes before closing it with ">".
   */
  private static final String START_RADIO_BUTTON = "<input type=\"radio\" ";
  private static final String RADIO_CLASS = "class=\"norvora-checkbox\" ";
  private static final String END_RADIO_BUTTON = "</input>";

  /**
   * Returning empty buffers means no select element wraps the buttons.
   */
  @Override
  protected StringBuffer getHTMLStart() throws ClientTagException {
    // suppressing start for radio group
    return new StringBuffer();
  }

  @Override
  protected StringBuffer getHTMLEnd() throws ClientTagException {
    // suppressing end for radio group
    return new StringBuffer();
  }

  @Override
  protected String getOptionStart(String code) {

    // Every button shares this name, so the browser treats them as one group. The id appends "."
    // and the escaped code, so widget "w" and code "A1" give id "w.A1".
    String safeWidgetName = XMLEscaper.escapeXML(createWidgetName());

    StringBuffer sb = new StringBuffer(300);
    sb.append(START_RADIO_BUTTON).append(RADIO_CLASS).append(
      "curamrenderertype=\"").append(this.getClass().getSimpleName()).append(
      "\" name=\"").append(safeWidgetName).append("\" id=\"").append(
      safeWidgetName).append("." + XMLEscaper.escapeXML(code)).append("\" ");

    // Each event handler is written only when it is set, and it is escaped for use in an
    // attribute.
    String evtAction = getOnclick();
    if (evtAction != null) {
      sb.append("onclick=\"").append(XMLEscaper.escapeXML(evtAction)).append(
        "\" ");
    }

    evtAction = getOnblur();
    if (evtAction != null) {
      sb.append("onblur=\"").append(XMLEscaper.escapeXML(evtAction)).append(
        "\" ");
    }

    evtAction = getOnchange();
    if (evtAction != null) {
      sb.append("onchange=\"").append(XMLEscaper.escapeXML(evtAction)).append(
        "\" ");
    }

    evtAction = getOndblclick();
    if (evtAction != null) {
      sb.append("ondblclick=\"").append(XMLEscaper.escapeXML(evtAction)).append(
        "\" ");
    }

    evtAction = getOnfocus();
    if (evtAction != null) {
      sb.append("onfocus=\"").append(XMLEscaper.escapeXML(evtAction)).append(
        "\" ");
    }

    evtAction = getOnkeypress();
    if (evtAction != null) {
      sb.append("onkeypress=\"").append(XMLEscaper.escapeXML(evtAction)).append(
        "\" ");
    }

    evtAction = getOnmouseover();
    if (evtAction != null) {
      sb.append("onmouseover=\"").append(XMLEscaper.escapeXML(evtAction)).append(
        "\" ");
    }

    return sb.toString();

  }

  @Override
  protected String getOptionEnd(String code, String addition) {

    // Rebuilds the same id as getOptionStart so that each label's for attribute points at this
    // button.
    StringBuilder id = new StringBuilder(
      XMLEscaper.escapeXML(createWidgetName())).append(".").append(
        XMLEscaper.escapeXML(code));

    return new StringBuilder().append(END_RADIO_BUTTON).append(
      "<label for=\"").append(id).append(
        "\" aria-hidden=\"true\">&nbsp;</label>").append("<label for=\"").append(
          id).append(
            "\" aria-hidden=\"true\" class=\"checkbox-touchable-area\" title=\""
          + getTitleAttribute() + "\">&nbsp;</label>").append(
        "<label class=\"ct-radio\" for=\"").append(id).append("\" >").append(
          XMLEscaper.escapeXML(addition)).append("</label>").toString();

  }
  
  
  /**
   * Returns the escaped description of the current code item, used as the
   * title attribute of the radio button.
   *
   * @return String containing the title attribute of the radio-button
   */
  private String getTitleAttribute () {
    
    // Reads the item that getOptionString has just advanced to, so this is only meaningful while
    // options are being generated.
    String title = XMLEscaper.escapeXML(getCurrentCodeItem().getDescription());
    
    if (title == null) {
      title = " ";
    }
    
    return title;
  }


  @Override
  protected String getHTMLForSelected() {
    // Surrounding spaces keep this separate from the attributes written before and after it.
    return " checked=\"checked\" ";
  }

}
