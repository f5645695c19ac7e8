package norvora.omega3.taglib.widget;

import norvora.omega3.codetable.CodeTable;
import norvora.omega3.codetable.CodeTableRepository;
import norvora.omega3.util.CDEJResources;
import norvora.util.client.ClientException;
import norvora.util.common.JDEException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Provides the XMLFilter methods needed to filter the XML for the
 * Bar Chart widget. This is used to handle the date and date range
 * formatting.
 */
public class BarChartFilter extends XMLFilterImpl {

  private static final String UNIT = "UNIT";
  private static final String CAPTION = "CAPTION";
  private static final String BLOCK = "BLOCK";

  /**
   * dateFormat reads the incoming yyyy-MM-dd values. dateParser writes them back out in the user's
   * pattern. SimpleDateFormat is not thread-safe, so one filter instance serves one parse at a
   * time.
   */
  private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
  private final SimpleDateFormat dateParser;
  private String startDateParam;
  private String endDateParam;
  /**
   * numberBlocks and numberUnits are only ever incremented. Counts cover everything this instance
   * has filtered, so use a new filter per document.
   */
  private int numberBlocks;
  private int numberUnits;
  private boolean endDateUsed;
  private final Locale currentLocale;
  private CodeTable codeTable;


  /**
   * Creates a new BarChartFilter.
   * @param locale
   *        Locale specifies the locale used for localizing dates
   *        and text within the chart.
   * @param dateFormat
   *        dateFormat indicates the format of the date as it will be displayed
   *        in the chart
   * @param captionTable
   *        The name of the code table used to look up caption text, or null
   *        to use the bar chart resource bundle.
   * @throws  JDEException
   *          Will throw a JDEException if the caption code table cannot be
   *          loaded
   */
  public BarChartFilter(final Locale locale, final String dateFormat,
      final String captionTable) throws JDEException {

    currentLocale = locale;
    // The user's display pattern is applied in the given locale. For example, "dd/MM/yyyy"
    // reorders the input's year-month-day fields to day-month-year.
    dateParser = new SimpleDateFormat(dateFormat, locale);

    setCodeTable(captionTable);

  }

  /**
   * Receive notification of the start of an element.
   *
   * @param  uri
   * @param  localName
   * @param  qName
   * @param  attributes
   *
   * @exception SAXException
   */
  public void startElement(final String uri,
      final String localName,
      final String qName,
      final Attributes attributes)
  throws SAXException {

    // The incoming Attributes are read-only, so changes go into this copy, which is what gets
    // forwarded.
    AttributesImpl newAtts = new AttributesImpl(attributes);

    if (localName.equals(UNIT)) {

      numberUnits++;

    } else if (localName.equals(CAPTION)) {

      // A TEXT attribute makes this a text caption. Without one, the caption is built from
      // START_DATE and END_DATE.
      if (attributes.getValue("TEXT") != null) {

        newAtts.addAttribute(newAtts.getURI(newAtts.getIndex("TEXT")),
            "parsed-text", "parsed-text", "CDATA",
            getCaptionText(newAtts.getValue("TEXT")));

      } else {

        // The caption must be built first. getDateCaptionValue parses the raw yyyy-MM-dd values,
        // and parseCaptionDates then overwrites them with display strings that dateFormat would
        // reject.
        newAtts.addAttribute(newAtts.getURI(newAtts.getIndex("START_DATE")),
            "parsed-text", "parsed-text", "CDATA",
            getDateCaptionValue(newAtts));

        parseCaptionDates(newAtts);
      }

    } else if (localName.equals(BLOCK)) {

      numberBlocks++;

      // DUE_DATE is rewritten in place to the display format. An unparseable value aborts the
      // whole parse with a SAXException.
      if (newAtts.getIndex("DUE_DATE") != -1) {

        String dueDateValue;

        try {

          dueDateValue = dateParser.format(dateFormat.parse(
              newAtts.getValue("DUE_DATE")));

        } catch (ParseException e) {

          throw new SAXException(e);
        }

        newAtts.setValue(newAtts.getIndex("DUE_DATE"), dueDateValue);
      }
    }


    super.startElement(uri, localName, qName, newAtts);
  }

  /**
   * Parses date values for the caption, formatting them appropriately for the
   * user's dateFormat.
   *
   * @param newAtts
   *        The AttributesImpl representing the attributes for the current
   *        XML element.
   *
   * @throws SAXException
   */
  private void parseCaptionDates(final AttributesImpl newAtts)
  throws SAXException {

    try {

      // Each missing date attribute is simply left out.
      if (newAtts.getIndex("START_DATE") != -1) {

        String startDateValue = dateParser.format(dateFormat.parse(
            newAtts.getValue("START_DATE")));

        newAtts.setValue(newAtts.getIndex("START_DATE"), startDateValue);

      }

      if (newAtts.getIndex("END_DATE") != -1) {

        String endDateValue = dateParser.format(dateFormat.parse(
            newAtts.getValue("END_DATE")));

        newAtts.setValue(newAtts.getIndex("END_DATE"), endDateValue);

      }

    } catch (ParseException e) {

      throw new SAXException(e);
    }
  }

  /**
   * Looks up the caption text in the code table if there is one, otherwise
   * in the bar chart resource bundle.
   *
   * @param value
   *          The text value to look up.
   *
   * @return the description from the code table, null if the code table
   * lookup fails, or the resource bundle text when there is no code table.
   */
  private String getCaptionText(final String value) {

    // With a code table, a failed lookup yields null. There is no fallback to the resource bundle.
    if (getCodeTable() != null) {

      try {

        return getCodeTable().getDescription(value);

      } catch (ClientException e) {

        return null;
      }

    }

    return CDEJResources.getProperty(BarChartTag.BAR_CHART_BUNDLE, value);
  }

  /**
   * Getter for the codeTable value.
   *
   * @return The codeTable value.
   */
  private CodeTable getCodeTable() {

    return codeTable;
  }


  /**
   * Setter for the codeTable value.
   * @param  value
   *         The codeTable value to set.
   * @throws JDEException
   *        Indicates an invalid tableName
   */
  private void setCodeTable(final String value) throws JDEException {

    // A null name leaves codeTable null, which sends caption lookups to the bar chart bundle.
    if (value != null) {

      codeTable = CodeTableRepository.getInstance().getCodeTable(
          value, currentLocale);

    }
  }

  /**
   * Generate a string to use as the caption. Reformats the date given
   * in the <code>attributes</code> AttributesImpl object.
   *
   * @param attributes
   *        AttributesImpl attributes containing the metadata
   *        supplied by the blocks
   *
   * @throws SAXException
   *  Indicates a parsing error
   *
   * @return captionText
   *  A String representation of the date caption text.
   */
  private String getDateCaptionValue(final AttributesImpl attributes)
  throws SAXException {

    String startDate = null;
    String endDate = null;
    StringBuffer result = null;

    result = new StringBuffer("");

    startDate = attributes.getValue("START_DATE");

    endDate = attributes.getValue("END_DATE");

    if (startDate != null) {

      try {

        startDateParam = dateParser.format(dateFormat.parse(startDate));

        result.append(startDateParam);

      } catch (ParseException e) {

        throw new SAXException(e);
      }

    }

    // With both dates the result is "start - end". With only END_DATE it is " - end", and with
    // only START_DATE it is just "start".
    if (endDate != null) {

      result.append(" - ");

      try {

        endDateParam = dateParser.format(dateFormat.parse(endDate));

        result.append(endDateParam);

        // Once any caption has an END_DATE this stays true for the rest of the document.
        endDateUsed = true;

      } catch (ParseException e) {

        throw new SAXException(e);
      }
    }

    return result.toString();
  }

  /**
   * Getter for the numberBlocks value.
   *
   * @return The numberBlocks value.
   */
  public int getNumberBlocks() {

    return numberBlocks;
  }


  /**
   * Getter for the numberUnits value.
   *
   * @return The numberUnits value.
   */
  public int getNumberUnits() {

    return numberUnits;
  }

  /**
   * Getter for the endDateUsed value.
   *
   * @return The endDateUsed value.
   */
  public boolean isEndDateUsed() {

    return endDateUsed;
  }

}
