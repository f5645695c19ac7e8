package norvora.omega3.taglib.widget;

import java.util.Date;

import org.jdom.Element;

/**
 * An event of the calendar's month view while {@link CalendarFilter} sorts the
 * events into days: the event's element, its date and start time, whether it
 * lasts all day and, for an event spanning several days, whether it does and
 * its entry on the last day.
 */
public class CalEvent {

  /** The element of the event, copied from the calendar data. */
  private final Element element;

  /** The ID of the event, shared by the entries of a spanning event. */
  private String eventID;

  /** The date of the event. */
  private Date eventDate;

  /** The start time of the event. */
  private Date eventTime;

  /** Whether the event lasts all day. */
  private boolean allDay;

  /** Whether the event spans several days. */
  private boolean spanning;

  /** The entry of a spanning event on its last day. */
  private CalEvent lastEvent;

  // ___________________________________________________________________________
  /**
   * Creates an event for an element of the calendar data.
   *
   * @param element the event's element.
   */
  public CalEvent(final Element element) {
    this.element = element;
  }

  // ___________________________________________________________________________
  /**
   * Gets the element of the event.
   *
   * @return the element.
   */
  public Element getElement() {
    return element;
  }

  // ___________________________________________________________________________
  /**
   * Gets the ID of the event.
   *
   * @return the ID.
   */
  public String getEventID() {
    return eventID;
  }

  // ___________________________________________________________________________
  /**
   * Sets the ID of the event.
   *
   * @param eventID the ID.
   */
  public void setEventID(final String eventID) {
    this.eventID = eventID;
  }

  // ___________________________________________________________________________
  /**
   * Gets the date of the event.
   *
   * @return the date.
   */
  public Date getEventDate() {
    return eventDate;
  }

  // ___________________________________________________________________________
  /**
   * Sets the date of the event.
   *
   * @param eventDate the date.
   */
  public void setEventDate(final Date eventDate) {
    this.eventDate = eventDate;
  }

  // ___________________________________________________________________________
  /**
   * Gets the start time of the event.
   *
   * @return the start time.
   */
  public Date getEventTime() {
    return eventTime;
  }

  // ___________________________________________________________________________
  /**
   * Sets the start time of the event.
   *
   * @param eventTime the start time.
   */
  public void setEventTime(final Date eventTime) {
    this.eventTime = eventTime;
  }

  // ___________________________________________________________________________
  /**
   * Tells whether the event lasts all day.
   *
   * @return true if it does.
   */
  public boolean isAllDay() {
    return allDay;
  }

  // ___________________________________________________________________________
  /**
   * Sets whether the event lasts all day.
   *
   * @param allDay true if it does.
   */
  public void setAllDay(final boolean allDay) {
    this.allDay = allDay;
  }

  // ___________________________________________________________________________
  /**
   * Tells whether the event spans several days.
   *
   * @return true if it does.
   */
  public boolean isSpanning() {
    return spanning;
  }

  // ___________________________________________________________________________
  /**
   * Sets whether the event spans several days.
   *
   * @param spanning true if it does.
   */
  public void setSpanning(final boolean spanning) {
    this.spanning = spanning;
  }

  // ___________________________________________________________________________
  /**
   * Gets the entry of a spanning event on its last day.
   *
   * @return the entry, or null.
   */
  public CalEvent getLastEvent() {
    return lastEvent;
  }

  // ___________________________________________________________________________
  /**
   * Sets the entry of a spanning event on its last day.
   *
   * @param lastEvent the entry.
   */
  public void setLastEvent(final CalEvent lastEvent) {
    this.lastEvent = lastEvent;
  }
}
