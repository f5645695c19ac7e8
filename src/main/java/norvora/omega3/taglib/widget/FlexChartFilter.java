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
 * Rewrites attributes of CAPTION and BLOCK elements as they stream past. All other elements pass
 * through unchanged.
 */
public class FlexChartFilter extends XMLFilterImpl implements
    ChartResourceConfiguration {

  // ___________________________________________________________________________
  private static final String BC_ROOT = "BAR_CHART"; //$NON-NLS-1$

  private static final String CAPTION = "CAPTION"; //$NON-NLS-1$

  /**
   * Parses incoming dates in the fixed yyyy-MM-dd form. dateParser is used only to format them in
   * the caller's pattern. SimpleDateFormat is not thread-safe, so a filter instance must not be
   * shared between threads.
   */
  private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"); //$NON-NLS-1$

  private final SimpleDateFormat dateParser;

  private final Locale currentLocale;

  // ___________________________________________________________________________
  /**
   * The caption table that might be used for captioning bars.
   */
  private CodeTable codeTable;

  // ___________________________________________________________________________
  /**
   * Indicates the type of bar chart that we are processing.
   */
  private boolean oldBarChart;

  // ___________________________________________________________________________
  /**
   * Constructor
   * 
   * @param locale
   *          the locale to parse the date with
   * @param dateFormatPattern
   *          the date format pattern to use
   * @param captionTable
   *          the caption table to be used
   * @throws JDEException 
   */
  public FlexChartFilter(Locale locale, String dateFormatPattern, String captionTable) throws JDEException {

    currentLocale = locale;
    dateParser = new SimpleDateFormat(dateFormatPattern, locale);
    // This must follow the assignment of currentLocale, because the code table is looked up in
    // that locale.
    setCodeTable(captionTable);

  }

  // ___________________________________________________________________________
  /**
   * @see org.xml.sax.helpers.XMLFilterImpl#startElement(java.lang.String,
   *      java.lang.String, java.lang.String, org.xml.sax.Attributes)
   */
  @Override
  public void startElement(String resource, String localName, String qName,
      Attributes attributes) throws SAXException {

    AttributesImpl newAtts = null;
    String data1 = ""; //$NON-NLS-1$
    String data2 = ""; //$NON-NLS-1$

    // Once a BAR_CHART element is seen, oldBarChart stays true for the rest of the document. The
    // element itself still passes through unchanged.
    if (localName.equals(BC_ROOT)) {
      // Check BC_ROOT before processing data to set oldBarChart flag
      oldBarChart = true;
    } else if (localName.equals(CAPTION)) {
      // Process CAPTION element data

      newAtts = new AttributesImpl(attributes);

      int attIndex;

      try {
        // Make internal date representation influenced by current locale
        attIndex = newAtts.getIndex("START_DATE"); //$NON-NLS-1$
        // END_DATE is read only when START_DATE is present. With both, the derived caption is
        // "start-end" in the output pattern. Without START_DATE, the derived caption is empty.
        if (attIndex != -1) {
          data1 = dateParser.format(dateFormat.parse(newAtts
              .getValue(attIndex)));
          newAtts.setValue(attIndex, data1);

          attIndex = newAtts.getIndex("END_DATE"); //$NON-NLS-1$
          if (attIndex != -1) {
            data2 = dateParser.format(dateFormat.parse(newAtts
                .getValue(attIndex)));
            newAtts.setValue(attIndex, data2);

            data1 = data1 + "-" + data2; //$NON-NLS-1$
          }
        }
      } catch (ParseException pe) {
        // An unparsable date aborts the whole parse.
        throw new SAXException(pe);
      }

      // Look for the caption text
      attIndex = newAtts.getIndex("TEXT"); //$NON-NLS-1$

      // If text found then use it
      if (attIndex != -1 && !newAtts.getValue(attIndex).equals("")) { //$NON-NLS-1$
        newAtts
            .addAttribute(
                resource,
                "parsed-caption", //$NON-NLS-1$
                "parsed-caption", //$NON-NLS-1$
                "CDATA", getCaptionText(newAtts.getValue("TEXT"))); //$NON-NLS-1$ //$NON-NLS-2$
      } else {
        // If we don't have Text then use the derived date
        newAtts.addAttribute(resource, "parsed-caption", "parsed-caption", //$NON-NLS-1$ //$NON-NLS-2$
            "CDATA", data1); //$NON-NLS-1$
      }

      // The early return keeps the original attributes from being forwarded a second time.
      super.startElement(resource, localName, qName, newAtts);

      return;

    } else if (localName.equals("BLOCK")) { //$NON-NLS-1$

      newAtts = new AttributesImpl(attributes);

      for (int idx = 0; idx < newAtts.getLength(); idx++) {

        // DUE_DATE is only reformatted. Every other attribute value is escaped for JavaScript.
        if (newAtts.getLocalName(idx).equals("DUE_DATE")) { //$NON-NLS-1$
          try {
            data1 = dateParser.format(dateFormat
                .parse(newAtts.getValue(idx)));
          } catch (ParseException pe) {
            throw new SAXException(pe);
          }
        } else {
          data1 = JavaScriptEscaper.escapeText(newAtts.getValue(idx));
        }

        newAtts.setValue(idx, data1);
      }

      super.startElement(resource, localName, qName, newAtts);

      return;
    }

    super.startElement(resource, localName, qName, attributes);
  }

  // ___________________________________________________________________________
  /**
   * This is used to get the captioning text either from the code table, or from
   * the resource bundle.
   * 
   * Every configurable elements of interest will contain some text of this type
   * or just a reference to a key for search in resource bundle.
   * 
   * @param value
   *          value, whose text description should be used.
   * 
   * @return Real description of the captioning text
   */
  private String getCaptionText(String value) {

    // Choose a default resource bundle
    String resBundle = "norvora.omega3.i18n.Chart"; //$NON-NLS-1$

    // Only the raw-value fallback is escaped. Code table descriptions and bundle texts are
    // returned as found.
    String result = ""; //$NON-NLS-1$

    // For captioning the bars, we will use code table description
    if (getCodeTable() != null) {
      try {
        // A code table lookup failure falls through to the resource bundle rather than failing the
        // caption.
        return getCodeTable().getDescription(value);
      } catch (ClientException e) {
        // fall back to the resource bundle
      }
    }

    // For the old bar chart use the BarChart properties file where
    // categories and ranges can be replaced
    if (oldBarChart) {
      resBundle = "norvora.omega3.i18n.BarChart"; //$NON-NLS-1$
    }

    try {
      // Any exception from the lookup returns the escaped key itself as the caption.
      result = CDEJResources.getProperty(resBundle, value);
    } catch (Exception e) {
      // if no translation found return what we have got
      return JavaScriptEscaper.escapeText(value);
    }

    return result;
  }

  // ___________________________________________________________________________
  /**
   * @return Returns the code table, that is used for captioning bars, or null,
   *         if not set
   */
  private CodeTable getCodeTable() {

    return codeTable;
    
  }

  // ___________________________________________________________________________
  /**
   * @param tableName
   *          Set the code table, that will be used for captions. Set null, if
   *          we do not want to supply the code table.
   * @throws JDEException 
   */
  private void setCodeTable(String tableName) throws JDEException {

    // A null table name leaves codeTable null, so captions come from the resource bundles only.
    if (tableName != null) {
      codeTable = CodeTableRepository.getInstance().getCodeTable(
          tableName, currentLocale);
    }
    
  }

}
