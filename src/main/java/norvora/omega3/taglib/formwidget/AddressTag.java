package norvora.omega3.taglib.formwidget;

import norvora.omega3.config.appconfig.AddressElement;
import norvora.omega3.config.appconfig.AddressFormat;
import norvora.omega3.config.appconfig.NorvoraConfig;
import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.TagLibUtil;
import norvora.omega3.util.CDEJResources;
import norvora.util.common.util.xml.XMLEscaper;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * Renders an Address text item. In edit mode text and code table entry fields
 * are displayed. In view mode the address elements as they are required for the
 * configured rendition given the locale.
 *
 *
 */
public class AddressTag extends FormTagSupport {

  /**
   * Address header ID string
   */
  public static final String ADDRESS_HDR_PARAM = "HDR";
  
  /**
   *
   * Version number used in serialization tasks.
   */
  private static final long serialVersionUID = 1L;
  
  /**
   * Will hold "true" or "false" if mandatory label is needed.
   */
  private String mandatory;

  /**
   * The page layout.
   */
  private String layout;

  /**
   * The number of columns to be displayed.
   */
  private int columnCount;

  /**
   * Used to hold the current column being written to.
   */
  private int currentColumn;
  
  /**
   * Writes complete table rows for all elements of the address format and never evaluates the
   * body.
   */
  @Override
  public int doStartTag() throws JspException {

    // Work out whether readonly or not
    boolean readOnly = getTargetBean() == null ? true : false;

    // The header hidden field is written once, into the first value cell, and only in edit mode.
    String header = null;
    
    // Column state is reset on every start because a reused tag instance keeps its fields from the
    // previous use.
    currentColumn = 0;
    
    columnCount = 1;

    super.doStartTag();

    StringBuffer buffer = new StringBuffer(1024);

    // The address is parsed first because its format name selects which elements are rendered.
    NorvoraAddress address = parseAddressData();

    AddressFormat addressFormat = NorvoraConfig
        .getInstance().getAddressConfig()
        .getAddressFormat(address.getAddressFormatName());

    // create header field
    if (!readOnly) {
      header = createAddressHeader(address);
    }

    // If columns is populated, overwrite the default column number 1 with the
    // field value. 
    if (getColumns() != null && !getColumns().equals("")) {
      // A value that is not numeric throws NumberFormatException. With 0 or less, isLastCell is
      // never true, so all elements share one row.
      columnCount = Integer.parseInt(getColumns());
    }
    

    for (AddressElement addressElement : addressFormat) {
      String addressElementName = addressElement.getName();

      String addressElementWidgetName = createAddressWidgetName(addressElementName);

      // A submitted request value takes precedence over the stored address, so input entered by
      // the user is shown again on redisplay.
      String addressElementValue = pageContext.getRequest()
          .getParameter(addressElementWidgetName);

      // Get the value from the address element rather than the request if there is not one set
      if (addressElementValue == null) {
        addressElementValue = address.getAddressElement(addressElementName);
      }
      
      String labelText = CDEJResources.getProperty(
          addressElement.getLabel());

      // If first column of the row, start new row
      if (currentColumn == 0) {
        buffer.append("<tr>");
      }
     
      // Each element uses a label cell plus a value cell, so every logical column spans two table
      // cells.
      buildLabel(buffer, addressElement, readOnly);
      
      if (!readOnly) {

        // Elements that have a code table get a select list and the rest get a text field. Both
        // also get a hidden field named after the element.
        if (addressElement.getCodeTable() != null && !addressElement.getCodeTable().equals("")) {
  
          //Tag last cell if last in row
          if (isLastCell()) {
            buffer.append("<td class=\"address codetable last-cell\">");
          } else {
            buffer.append("<td class=\"address codetable\">");
          }

          if (header != null) {
            buffer.append(header);
            // prevent adding the header multiple times.
            header = null;
          }

  
          // This contains the 'real' value of the address field
          buffer.append(buildHiddenField(addressElementName, labelText).getHTMLString());

          
          // Add in the CT list for the address field.
          buffer.append(buildCTList(addressElementWidgetName,
              addressElementValue, addressElement.getCodeTable(), labelText).getHTMLString());
  
        } else {
  
          //Tag last cell if last in row
          if (isLastCell()) {
            buffer.append("<td class=\"address last-cell\">");
          } else {
            buffer.append("<td class=\"address\">");
          }
          if (header != null) {
            buffer.append(header);
            // prevent adding the header multiple times.
            header = null;
          }
  
          // This contains the value taken from the text field
          buffer.append(buildHiddenField(addressElementName, labelText).getHTMLString());
  
          // This is the 'display' value
          buffer.append(buildTextField(addressElementWidgetName, 
              addressElementValue, labelText).getHTMLString());
        }
        
      } else {
        
        //Tag last cell if last in row
        if (isLastCell()) {
          buffer.append("<td class=\"address last-cell\">");
        } else {
          buffer.append("<td class=\"address\">");
        }
        
        // In view mode a code-table value is shown as its translated description for the locale
        // before it is escaped.
        if (addressElement.getCodeTable() != null && !addressElement.getCodeTable().equals("")) {
          addressElementValue = TagLibUtil.translateCodeTableCode(addressElement
              .getCodeTable(), addressElementValue, getLocale());          
        }
            
        if (addressElementValue != null) {
          buffer.append(XMLEscaper.escapeXML(addressElementValue));
        }
      }
          
      buffer.append("</td>");
      
      //Close row, reset column counter, if last column.
      if (isLastCell()) {
        buffer.append("</tr>");
        currentColumn = 0;
      } else {
        
        //Iterate column
        currentColumn++;
      }
    }

    try {
      pageContext.getOut().print(buffer.toString());
    } catch (IOException e) {
      throw new ClientTagException(-111013,
          this.getClass().getName(), e);
    }

    return SKIP_BODY;
  }

  /**
   * 
   * @return Whether the cell that is currently being written to is last in the row.
   */
  private boolean isLastCell() {
    // Columns are counted from 0, so with a column count of 2 the last cell is column 1.
    if (currentColumn == columnCount - 1) {
      return true;
    }
    return false;
  }

  /**
   * Creates an AddressCTList using the parameters submitted
   * 
   * @param addressElementWidgetName
   *          ID of the Address Element to be rendered
   * @param addressElementValue
   *          Value of the element to be rendered
   * @param codeTable
   *          Code table name to populate the list from
   * @param propertyValue
   *          the tooltip text
   * @return Newly created AddressCTList
   */
  private AddressCTList buildCTList(String addressElementWidgetName,
      String addressElementValue, String codeTable, String propertyValue) {
    AddressCTList ctList = new AddressCTList();
    ctList.setWidgetName(addressElementWidgetName);
    ctList.setValue(addressElementValue);
    ctList.setCodeTable(codeTable);
    ctList.setAllowBlankEntry("true");
    ctList.setWidth(getWidth());
    ctList.setCssClass("codetable-list");
    ctList.setWidthUnits(getWidthUnits());
    ctList.setUseDefaultCode("true");
    ctList.setPageContext(pageContext);
    ctList.setBodyContent(getBodyContent());
    ctList.setToolTip(propertyValue);

    return ctList;

  }

  /**
   * Builds a hidden field for the specified Address element
   * 
   * @param addressElementName
   *          ID of the Address Element to build the Hidden Field for
   * @param propertyValue
   *          the value of the hidden field
   * @return The newly created HiddenFieldTag
   */
  private HiddenFieldTag buildHiddenField(String addressElementName, String propertyValue) {
    HiddenFieldTag hf = new HiddenFieldTag();
    hf.setTargetBean(getTargetBean());
    hf.setTargetField(getTargetField());
    // For bean "b", field "f" and element "city" the name is "__o3fwlc.b.f.city".
    hf.setWidgetName("__o3fwlc." + getTargetBean() + "." + getTargetField()
        + "." + addressElementName);
    // The value is the label text that doStartTag resolved for the element.
    hf.setValue(propertyValue);
    return hf;
  }

  /**
   * Creates an AddressTextField using the supplied ID and Value
   * 
   * @param addressElementWidgetName
   *          ID of the Address Element to be rendered
   * @param addressElementValue
   *          the value of the Address Element to be rendered
   * @param propertyValue
   *          the tooltip text
   * @return The newly created AddressTextField
   */
  private AddressTextField buildTextField(String addressElementWidgetName,
      String addressElementValue, String propertyValue) {
    AddressTextField tf = new AddressTextField();
    tf.setWidgetName(addressElementWidgetName);
    tf.setValue(addressElementValue);
    tf.setWidth(getWidth());
    tf.setWidthUnits(getWidthUnits());
    tf.setCssClass("text");
    tf.setPageContext(pageContext);
    tf.setToolTip(propertyValue);
    tf.setBodyContent(getBodyContent());
    return tf;

  }

  /**
   * Writes the table cell containing the label for an address element. In
   * edit mode the label is marked mandatory when the tag and the address
   * element are both mandatory.
   * 
   * @param buffer
   *          StringBuffer for the widget, the read-only version of which will
   *          be wrapped by this label
   * @param addressElement
   *          the address element for which we want to build a label
   * @param readOnly
   *          whether the address is in 'view' mode
   */
  public void buildLabel(StringBuffer buffer,
      AddressElement addressElement, boolean readOnly) {
    boolean mandatory = false;

    String labelText = CDEJResources.getProperty(addressElement.getLabel());

    if (NorvoraConfig.getInstance().getAppendColon()
        .equalsIgnoreCase("true")) {
      // The colon is added before the text is used, so both the title and the visible label
      // include it.
      labelText += ":";
    }
    
    if (!readOnly) {
      // Marking as mandatory requires both the tag attribute ("true" in any case) and the
      // element's own flag. View mode never marks a label as mandatory.
      mandatory = (getMandatory() != null && getMandatory().toUpperCase()
          .equals("TRUE"))
          && addressElement.isMandatory();
    }

    // Start building the label in a th
    buffer.append("<th class=\"label\">");
         
    buffer.append("<span class=\"");
    if (mandatory) {
      buffer.append("mandatory-label");
    } else {
      buffer.append("label");
    }
    buffer.append("\"");          
    buffer.append(" title=\"");
    buffer.append(XMLEscaper.escapeXML(labelText) + "\">");      
    buffer.append(labelText);
    buffer.append("</span></th>");

  }

  /**
   * Fetch the address field for this address component and parse it out into
   * the address elements.
   * 
   * @return a NorvoraAddress; either parsed from the address field, or a blank
   *         instance in the default format for this locale
   * @throws ClientTagException
   *           if incorrectly configured
   */
  private NorvoraAddress parseAddressData() throws ClientTagException {
    String addressData = null;

    if (isValidField(getSourceBean(), getSourceField())) {
      addressData = getFieldValue(getSourceBean(), getSourceField());
    }

    // Null or empty data gives a blank address in the default format for the page locale.
    if (addressData == null || addressData.equals("")) {// creation mode
      return new NorvoraAddress(
          NorvoraConfig.getInstance().getAddressConfig()
              .getAddressFormat(getLocale()));
    } else {
      // Full address is set - need to break it up.
      return new NorvoraAddress(addressData);
    }
  }

  /**
   * Writes out a header tag that contains the domain and locale information for
   * this address component
   * 
   * @param address
   *          NorvoraAddress the header metadata is being written for
   * @return String containing the 'raw' HTML for the header tag
   * @throws ClientTagException
   *           if HTML cannot be generated
   */
  private String createAddressHeader(NorvoraAddress address)
      throws ClientTagException {
    HiddenFieldTag hf = new HiddenFieldTag();
    hf.setWidgetName("__o3aw." + getTargetBean() + "." + getTargetField()
        + "." + getDomain() + "." + getLocale() + "." + ADDRESS_HDR_PARAM);
    hf.setValue(address.getAddressHeader());
    hf.setDCLNotBlankable();

    return hf.getHTMLString();
  }

  /**
   * Create the unique ID for an element of this address
   * 
   * @param addressElementName
   *          address element name to use when creating the ID
   * @return String containing the ID of the address element within the page
   */
  public String createAddressWidgetName(String addressElementName) {
    // Element names share the "__o3aw" prefix with the header field and differ only in the last
    // segment.
    return createWidgetName("__o3aw") + "." + getDomain() + "."
        + getLocale().toString() + "." + addressElementName;
  }

  /**
   * Returns no attributes for this tag.
   *
   * @return an empty string
   */
  @Override
  public String getAttributes() {
    // The address tag adds no attributes of its own, because each rendered widget builds its own
    // attributes.
    return ""; // not implemented
  }

  /**
   * @return the accessor for mandatory.
   */
  public String getMandatory() {
    return mandatory;
  }

  /**
   * @param mandatory
   *          the mutator for mandatory.
   */
  public void setMandatory(String mandatory) {
    this.mandatory = mandatory;
  }

  /**
   * Getter method to retrieve the attribute layout.
   * 
   * @return getLayout
   */
  public String getLayout() {
    return layout;
  }

  /**
   * Setter method to set the value for attribute layout.
   * 
   * @param layout the layout
   */
  public void setLayout(String layout) {
    this.layout = layout;
  }
}
