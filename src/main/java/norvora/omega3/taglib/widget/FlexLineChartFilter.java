package norvora.omega3.taglib.widget;

import norvora.omega3.codetable.CodeTable;
import norvora.omega3.codetable.CodeTableRepository;
import norvora.omega3.util.CDEJResources;
import norvora.util.client.ClientException;
import norvora.util.common.JDEException;
import norvora.util.common.util.JavaScriptEscaper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Filter to modify XML generated to make it suitable for the chart
 * implementation. This filter essentially parses the date sent from the
 * Business Logic and adds a parsed-caption sub field with localised
 * information and adhere to the specific requirements of the chart.
 */
public class FlexLineChartFilter extends XMLFilterImpl implements
    ChartResourceConfiguration {

  /**
   * Constant identifying the caption element
   */
  private static final String CAPTION = "CAPTION"; //$NON-NLS-1$


  /**
   * Used to format the date
   */
  private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"); //$NON-NLS-1$

  /**
   * Used to localize date
   */
  private final SimpleDateFormat dateParser;

  /**
   * Used both for the output date pattern and for the code table lookup.
   */
  private final Locale currentLocale;

  /**
   * Null when no caption table was given. Text captions then come only from the resource bundle.
   */
  private CodeTable codeTable;


  /**
   * Constructor to setup the data format to be used
   * for the chart.
   *
   * @param dateFormat the date format to be used
   */
  public FlexLineChartFilter(Locale locale, String dateFormat,
      String captionTable) throws JDEException {

    // Must be set before setCodeTable, which passes it to the repository lookup.
    currentLocale = locale;

    // Formats dates in the user's pattern. Incoming values are parsed with the fixed yyyy-MM-dd
    // pattern held in dateFormat.
    dateParser = new SimpleDateFormat(dateFormat, locale);

    setCodeTable(captionTable);

  }

  /**
   * Process the start of element element and modify attributes to make
   * output suitable for the Flex chart
   *
   * @param uri the Namespace URI, or the empty string if the
   *        element has no Namespace URI or if Namespace
   *        processing is not being performed.
   * @param localName local name the local name (without prefix), or
   *        the empty string if Namespace processing is not being
   *        performed.
   * @param qName the qualified name (with prefix), or the
   *        empty string if qualified names are not available.
   * @param attributes the attributes attached to the element.
   *
   * @throws SAXException any SAX exception, possibly
   *            wrapping another exception.
   */
  @Override
  public void startElement(String uri, String localName, String qName,
      Attributes attributes) throws SAXException {

    AttributesImpl newAtts = null;

    // intercept any CAPTIONS
    if (localName.equals(CAPTION)) {
      // A copy is made so that parsed-caption is added without changing the parser's attribute
      // list. Downstream handlers receive the copy.
      newAtts = new AttributesImpl(attributes);

      int attIndex = 0;

      // A TEXT attribute that is present and non-empty gives a text caption. An absent or empty
      // TEXT falls back to the start and end dates.
      if ((attIndex = newAtts.getIndex("TEXT")) != -1 && //$NON-NLS-1$
          !newAtts.getValue(attIndex).equals("")) { //$NON-NLS-1$
        newAtts.addAttribute(uri, "parsed-caption", "parsed-caption", "CDATA", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            getCaptionText(newAtts.getValue("TEXT"))); //$NON-NLS-1$
      } else {
        newAtts.addAttribute(uri, "parsed-caption", "parsed-caption", "CDATA", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            getDateCaption(attributes));
      }

      super.startElement(uri, localName, qName, newAtts);
    } else {
      super.startElement(uri, localName, qName, attributes);
    }
  }

  /**
   * Logic to parse caption values TEXT is not empty or null and return the
   * localised value if found, otherwise, return the TEXT value
   *
   * When a Code Table is specified in the configuration, the method will use the
   * value as a reference
   *
   * @param value value of the TEXT attribute
   * @return the appropriate value depending on the value of TEXT
   */
  private String getCaptionText(String value) {

    String resBundle = "norvora.omega3.i18n.Chart";//$NON-NLS-1$

    // Attempt to use the user supplied Code Table
    if (this.getCodeTable() != null) {
      try {
        // Tried first. A ClientException falls through to the resource bundle.
        return this.getCodeTable().getDescription(value);
      } catch (ClientException e) {
        // Failed to retrieve description. Just ignore and fall through
      }
    }

    /*
     * Attempt to retrieve from res bundle. This allows for CodeTables which
     * haven't had their descriptions generated to still be supported.
     */
    try {
      // Any exception from the bundle lookup returns the raw value escaped. Values from the code
      // table or the bundle are returned as they come.
      return CDEJResources.getProperty(resBundle, value);

    } catch (Exception ex) {
      // .... something wrong with resource bundle. Default to escaped text
      return JavaScriptEscaper.escapeText(value);
    }
  }

  /**
   * Return the Code Table
   *
   * @return the codeTable
   */
  private CodeTable getCodeTable() {
    return codeTable;
  }

  /**
   * Initialize the Code Table using the table name given
   *
   * @param tableName
   * @throws JDEException
   */
  private void setCodeTable(String tableName) throws JDEException {

    // A null name leaves codeTable null. A failed lookup propagates as JDEException out of the
    // constructor.
    if (tableName != null) {
      this.codeTable = CodeTableRepository.getInstance().getCodeTable(
          tableName, currentLocale);
    }

  }

  /**
   * Return the generated caption string by parsing START_DATE
   * and END_DATE.
   *
   * @param attributes Attributes from the underlying source XML
   * @return the parsed caption based on an item's start and end date
   * @throws SAXException
   */
  private String getDateCaption(Attributes attributes) throws SAXException {

    String startDate = null;
    String endDate = null;
    StringBuffer result = null;

    // Assume no dates exist. If they do, then we override with correct values
    result = new StringBuffer(""); //$NON-NLS-1$

    // Get date value
    startDate = attributes.getValue("START_DATE"); //$NON-NLS-1$
    endDate = attributes.getValue("END_DATE"); //$NON-NLS-1$

    // Parse and setup the startDate value, if it's not null.
    if (startDate != null) {
      try {
        // An unparseable START_DATE throws SAXException and ends the whole parse.
        result.append(dateParser.format(dateFormat.parse(startDate)));
      } catch (ParseException e) {
        throw new SAXException(e);
      }
    }

    // Parse and setup the endDate value, if it's not null.
    if (endDate != null) {
      // The separator is added whenever END_DATE exists. With only an end date the caption reads "
      // - end", and with neither date it is empty.
      result.append(" - "); //$NON-NLS-1$
      try {
        result.append(dateParser.format(dateFormat.parse(endDate)));
      } catch (ParseException e) {
        throw new SAXException(e);
      }
    }

    return result.toString();
  }

}
