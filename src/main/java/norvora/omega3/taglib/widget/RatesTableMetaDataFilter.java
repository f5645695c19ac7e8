package norvora.omega3.taglib.widget;

import norvora.util.client.domain.util.DomainUtils;
import norvora.util.common.JDEException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Used to capture data requried by the Rates Table XSL, to format the data.
 *
 *
 */
public class RatesTableMetaDataFilter extends XMLFilterImpl {

  private static final String COLUMN = "COLUMN";

  private static final String SUB_COLUMN = "SUB_COLUMN";

  private static final String CELL = "CELL";

  private static final String COL_INDEX = "COL_INDEX";

  private static final String ROW = "ROW";

  private static final String ROW_INDEX = "ROW_INDEX";

  private static final String RATES_DATA = "RATES_DATA";

  /** The index for the current column */
  private int colIndex;

  /** Any recently started value is for a new column */
  private boolean newCol;

  /** Is the set to read-only format */
  private boolean readOnly;

  /** The index for the current row */
  private int rowIndex;

  /** The number of rows */
  private int numRows;

  /** The number of sub columns */
  private int numSubCols;

  private boolean subRowHeadersVisible;

  /**
   * Domain used to parse and reformat MAXIMUM, MINIMUM and VALUE on SUB_COLUMN and CELL elements.
   */
  private final String domain;

  /**
   * Counters are never reset. The getters report totals for everything parsed through this
   * instance, so use one filter per document.
   */
  public RatesTableMetaDataFilter(String domain) {
    this.domain = domain;
  }

  // __________________________________________________________________
  /**
   * Intercept SAX event and handle according to what type the current node is.
   *
   */
  @Override
  public void startElement(String resource, String localName, String qName,
    Attributes attributes) throws SAXException {

    // Handle a new column
    if (localName.equals(COLUMN)) {
      // mark that a new column has started, so its first sub-column does not
      // increment the column index again
      newCol = true;
      // Column indexes are 1-based. The first COLUMN gets COL_INDEX 1, and getColumnCount returns
      // the last index issued.
      colIndex++;
      // Add the column index as an attribute
      AttributesImpl newAtts = new AttributesImpl(attributes);
      newAtts.addAttribute("", COL_INDEX, COL_INDEX, "CDATA",
        Integer.toString(colIndex));

      super.startElement(resource, localName, qName, newAtts);
    } else if (localName.equals(SUB_COLUMN)) {
      numSubCols++;
      // Check to see if it is a column or a sub-column (by looking to see if
      // the column increment has been processed)
      if (!newCol) {
        // The first SUB_COLUMN directly after a COLUMN shares its index; later ones get new
        // indexes. For example, COLUMN, SUB, SUB, COLUMN, SUB yields indexes 1, 1, 2, 3, 3, with
        // column count 3 and sub-column count 3.
        colIndex++;
      }
      // Any further sub column will not need the column attribute
      newCol = false;
      AttributesImpl newAtts = new AttributesImpl(attributes);
      newAtts.addAttribute("", COL_INDEX, COL_INDEX, "CDATA",
        Integer.toString(colIndex));

      // pass the cell information into the method to deal with processing
      // cells, so that formating the rates can be used
      processCellElement(resource, localName, qName, newAtts);
    } else {
      // Any other element clears newCol. A SUB_COLUMN shares its COLUMN's index only if it is the
      // very next element started.
      newCol = false;
      // for every row found increment the row index by its number of sub rows
      if (localName.equals(ROW)) {
        numRows++;
        // Add the row index as an attribute
        AttributesImpl newAtts = new AttributesImpl(attributes);
        // ROW_INDEX is the 0-based position of this row's first sub-row. For example, rows with
        // NUM_SUB_ROWS 2 and 1 get ROW_INDEX 0 and 2, and rowIndex ends at 3. numRows counts ROW
        // elements only.
        newAtts.addAttribute("", ROW_INDEX, ROW_INDEX, "CDATA",
          Integer.toString(rowIndex));

        // Every ROW must carry a numeric NUM_SUB_ROWS. Otherwise a NumberFormatException escapes
        // the parse rather than a SAXException.
        int numSubRows = getCount(attributes, "NUM_SUB_ROWS");
        rowIndex += numSubRows;
        // if a sub row is found set the flag to say that sub row headers should
        // be shown
        if (numSubRows > 1) {
          // Only ever set to true, so one row with more than one sub-row turns sub-row headers on
          // for the whole table.
          setSubRowHeadersVisible(true);
        }
        super.startElement(resource, localName, qName, newAtts);
      } else if (localName.equals(CELL)) {
        // pass the cell information into the method to deal with processing
        // cells, so that formating the rates can be used
        processCellElement(resource, localName, qName, attributes);
      } else {
        if (localName.equals(RATES_DATA)) {
          // Mark the table as read-only if the READ_ONLY attribute of the
          // <CODE>RATES_DATA</CODE> element is true.
          String value = attributes.getValue("READ_ONLY");
          if (value != null) {
            // Boolean.valueOf accepts "true" in any case; other values leave readOnly as it was.
            // Once set, it never returns to false.
            if (Boolean.valueOf(value)) {
              readOnly = true;
            }

          }

        }
        super.startElement(resource, localName, qName, attributes);
      }
    }

  }

  /**
   * process EVERY element found with Attributes that is either a sub column or
   * a cell
   *
   * @param resource
   * @param localName
   * @param qName
   * @param attributes
   * @throws SAXException
   */
  private void processCellElement(String resource, String localName,
    String qName, Attributes attributes) throws SAXException {

    // Works on a copy. Each processAttribute call updates and returns the same instance, so the
    // three formats accumulate.
    AttributesImpl newAtts = new AttributesImpl(attributes);

    // Check to see if any of the rate attributes below exist and format them
    // for the domain.
    // If the attribute is found process it, and get the updated
    // attributesImpl returned containing the updated values ready to replace
    // the older value found in the attributes
    if (attributes.getValue("MAXIMUM") != null) {
      newAtts = processAttribute(resource, localName, qName, newAtts, "MAXIMUM");
    }
    if (attributes.getValue("MINIMUM") != null) {
      newAtts = processAttribute(resource, localName, qName, newAtts, "MINIMUM");
    }
    if (attributes.getValue("VALUE") != null) {
      newAtts = processAttribute(resource, localName, qName, newAtts, "VALUE");
    }
    super.startElement(resource, localName, qName, newAtts);

  }

  /**
   * Replaces the value held in the attributes passed in with the value
   * formatted for the domain.
   *
   * @param uri
   * @param localName
   * @param qName
   * @param attributes
   * @param theAttribute
   * @throws SAXException
   */
  public AttributesImpl processAttribute(String uri, String localName,
    String qName, AttributesImpl attributes, String theAttribute)
    throws SAXException {

    // Get the value found in the XML
    String originalValue = attributes.getValue(theAttribute);

    String formattedValue;
    // parse and format the value for the domain
    try {
      // A value the domain cannot parse becomes a SAXException, which aborts the whole build.
      Object valueObj = DomainUtils.parseAndValidateGeneric(originalValue,
        this.domain);

      formattedValue = DomainUtils.format(valueObj, this.domain);
    } catch (JDEException jde) {
      throw new SAXException(jde);
    }

    // replace it with the updated value
    attributes.setValue(attributes.getIndex(theAttribute), formattedValue);

    return attributes;
  }

  /** Sets whether the sub-row headers need to be displayed. */
  private void setSubRowHeadersVisible(boolean state) {
    subRowHeadersVisible = state;
  }

  /**
   * Provides the visibility of the sub-rows
   *
   * @return <CODE>true</CODE> if the sub-row header needs to be displayed.
   */
  public boolean isSubRowHeadersVisible() {
    return subRowHeadersVisible;
  }

  /**
   * Reads the value of the given attribute as a count.
   *
   * @param tagName
   * The attribute name.
   * @return The count.
   */
  private int getCount(Attributes attributes, String tagName) {
    // Integer.valueOf(null) and non-numeric text both throw NumberFormatException.
    return Integer.valueOf(attributes.getValue(tagName));
  }

  /**
   * Provides the number of columns
   *
   * @return The number of columns is returned.
   */
  public int getColumnCount() {
    return colIndex;
  }

  /**
   * Provides the number of rows
   *
   * @return The number of rows.
   */
  public int getNumRows() {
    return numRows;
  }

  /**
   * Provides the number of sub columns
   *
   * @return the number of sub-columns.
   */
  public int getSubColumnCount() {
    return numSubCols;
  }

  /**
   * @return the readOnly
   */
  public boolean isReadOnly() {
    return readOnly;
  }
}
