package norvora.omega3.request;

import norvora.util.client.domain.util.TimeFormatStrings;

/**
 * The DateTimeRequestItem object is a mergeable request item that handles
 * localized Date-Time widgets.
 * 
 */
public class DateTimeRequestItem extends SimpleMappableRequestItem implements Mergeable {

  /**
   * @see norvora.omega3.request.SimpleRequestItem#parse(String, String)
   */
  @Override
  public void parse(final String name, final String value)
    throws RequestException {

    super.parse(name, value);

    // Part 3 of the name selects which part of the widget this item carries.
    setElementName(getNameField(IDX_DATETIME_ELEMENT));

    // Any name other than DATE or HOUR is stored as minutes here, whereas merge accepts only MIN
    // and ignores any other name.
    if (getElementName().equals("DATE")) {
      setDateElement(value);
    } else if (getElementName().equals("HOUR")) {
      setHourElement(value);
    } else {
      setMinutesElement(value);
    }
  }

  /**
   * @see norvora.omega3.request.SimpleRequestItem#getMinimumSize()
   */
  @Override
  public int getMinimumSize() {

    // Exactly four name parts are required.
    return 4;
  }

  /**
   * @see norvora.omega3.request.SimpleRequestItem#getMaximumSize()
   */
  @Override
  public int getMaximumSize() {

    return 4;
  }

  /**
   * @see norvora.omega3.request.Mergeable#merge(RequestItem)
   */
  @Override
  public void merge(final RequestItem item) throws RequestException {

    // The merged item must be a DateTimeRequestItem. This item's own part was already set by
    // parse, so merges supply the remaining parts.
    final DateTimeRequestItem dateTimeItem = (DateTimeRequestItem) item;

    if (dateTimeItem.getElementName().equals("DATE")) {
      setDateElement(item.getValue());
    } else if (dateTimeItem.getElementName().equals("HOUR")) {
      setHourElement(item.getValue());
    } else if (dateTimeItem.getElementName().equals("MIN")) {
      setMinutesElement(item.getValue());
    }

    // Once all parts are set, the DateTime widget can be calculated from the
    // date, hour and minutes sections.
    if (getDateElement() != null && getHourElement() != null
      && getMinutesElement() != null) {

      // If all three parts are empty, the value stays empty. If only some are empty, the parts are
      // still joined. For example, date "D", hour "9" and minutes "05" give "D 9", then the
      // separator, then "05".
      if (getDateElement().equals("") && getHourElement().equals("")
        && getMinutesElement().equals("")) {
        setValue("");
      } else {
        setValue(getDateElement() + " " + getHourElement()
          + TimeFormatStrings.getSeparator() + getMinutesElement());
      }
    }
  }

  /**
   * Retrieve the name of the element (will be the value DATE, HOUR or MIN).
   * 
   * @return An element of the DateTimeRequestItem widget.
   */
  public String getElementName() {

    return elementName;
  }

  /**
   * Set the name of the element (DATE, HOUR or MIN).
   * 
   * @param elementName An element of the DateTimeRequestItem widget.
   */
  public void setElementName(final String elementName) {

    this.elementName = elementName;
  }

  /**
   * Retrieve the date element.
   * 
   * @return The date element.
   */
  public String getDateElement() {

    return dateElement;
  }

  /**
   * Retrieve the hour element.
   * 
   * @return The hour element.
   */
  public String getHourElement() {

    return hourElement;
  }

  /**
   * Retrieve the minutes element.
   * 
   * @return The minutes element.
   */
  public String getMinutesElement() {

    return minutesElement;
  }

  /**
   * Set the date value.
   * 
   * @param dateElement The text value of the date element.
   */
  public void setDateElement(final String dateElement) {

    this.dateElement = dateElement;
  }

  /**
   * Set the hour value.
   * 
   * @param hourElement The text value of the hour element.
   */
  public void setHourElement(final String hourElement) {

    this.hourElement = hourElement;
  }

  /**
   * Set the minutes value.
   * 
   * @param minutesElement The text value of the minutes element.
   */
  public void setMinutesElement(final String minutesElement) {

    this.minutesElement = minutesElement;
  }

  protected static final int IDX_DATETIME_ELEMENT = 3;

  private String elementName;

  private String dateElement;

  private String hourElement;

  private String minutesElement;
}
