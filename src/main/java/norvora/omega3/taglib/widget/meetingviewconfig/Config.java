package norvora.omega3.taglib.widget.meetingviewconfig;

import norvora.util.client.domain.util.TimeFormatStrings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * This is the class to hold configuration information for the type attribute.
 *
 */
public class Config {

  /** The widget type value*/
  private String type;

  /** The interval value*/
  private String interval;

  /** The start time value */
  private String start;

  /** The end time value */
  private String end;

  /** Bean to hold link information to User Home widget */
  private UserHome userHome;

  /** Bean to hold link information to New Event widget */
  private NewEvent newEvent;

  /** Bean to hold link information for Multi Select Object events. */
  private MultiSelect multiSelect;

  /** Temporary array of formatted time strings*/
  private List<String> timeArray;

  /** Temporary array of time slot date values */
  private List<Date> timeSlotArray;

  /** Temporary array of time values, for alt text */
  private List<String> timeGridArray;

  /** Start and end time offsets, for relevant grid block length calculation */
  private Date startTime;
  private Date endTime;

  /** Number of quarter hours between start and end time */
  private int numQuarterHours;

  /** Interval value as an int */
  private int intervalInt;

  /** End time attribute retrieved method */
  public String getEnd() {
    return end;
  }

  /** Interval attribute retrieved method */
  public String getInterval() {
    return interval;
  }

  /**
   * Interval attribute retrieved method as an int.
   * Use getInterval to get the string version. The parsed value is
   * cached after the first call.
   */
  public int getIntervalInt() {
    if (intervalInt == 0) {
      intervalInt = Integer.parseInt(getInterval());
    }
    return intervalInt;
  }

  /** Start time attribute retrieved method */
  public String getStart() {
    return start;
  }

  /** Type attribute retrieved method */
  public String getType() {
    return type;
  }

  /** End time attribute modification method */
  public void setEnd(String string) {
    end = string;
  }

  /** Interval attribute modification method */
  public void setInterval(String string) {
    interval = string;
  }

  /** Start time attribute modification method */
  public void setStart(String string) {
    start = string;
  }

  /** Type attribute modification method */
  public void setType(String string) {
    type = string;
  }

  /**
   * Add for the User Home object.
   * Creates the element representing the widget given in the
   * page attribute.
   * @param userHome
   */
  public void addUserHome(UserHome userHome) {
    this.userHome = userHome;
  }

  /**
   * Add for the New Event object.
   * Creates the element representing the widget given in the
   * page attribute.
   * @param newEvent
   */
  public void addNewEvent(NewEvent newEvent) {
    this.newEvent = newEvent;
  }

  /**
   * Add for the Multi Select Object.
   * Creates the element representing the widget given in the
   * page attribute.
   * @param multiSelect
   */
  public void addMultiSelect(MultiSelect multiSelect) {
    this.multiSelect = multiSelect;
  }

  /** Required for XSL transformation Object.
   * @return MultiSelect
   */
  public MultiSelect getMultiSelect() {
    return multiSelect;
  }

  /** Required for XSL transformation Object.
   * @return NewEvent
   */
  public NewEvent getNewEvent() {
    return newEvent;
  }

  /** Required for XSL transformation Object.
   * @return UserHome
   */
  public UserHome getUserHome() {
    return userHome;
  }

  /**
   * Method creates the start and end times and the list of times
   * based on the start and end attribute values
   * @throws ParseException
   */
  public void createTimeArray() throws ParseException {
    SimpleDateFormat timeFormat = new SimpleDateFormat(
        TimeFormatStrings.getFormat());
    // used for Date comparisons
    int compareVal = 0;

    if (this.timeArray == null) {
      SimpleDateFormat format = new SimpleDateFormat("HH:mm");
      GregorianCalendar timeMarker = new GregorianCalendar();
      GregorianCalendar timeSlotMarker = new GregorianCalendar();
      this.timeArray = new ArrayList(48);
      this.timeSlotArray = new ArrayList(200);
      this.timeGridArray = new ArrayList(200);
      // Number of interval blocks in each full hour
      int numQuarters = getNumberIntervals();

      startTime = format.parse(getStart());
      endTime = format.parse(getEnd());

      // initialise counters with the start time
      timeMarker.setTime(startTime);
      timeSlotMarker.setTime(startTime);

      while (timeMarker.getTime().compareTo(endTime) <= 0) {
        this.timeArray.add(timeFormat.format(timeMarker.getTime()));
        compareVal = timeMarker.getTime().compareTo(endTime);
        if (compareVal < 0) {
          for (int i = 0; i < numQuarters; i++) {
            this.timeSlotArray.add((Date) timeSlotMarker.getTime().clone());
            this.timeGridArray.add(format.format(timeSlotMarker.getTime()));
            timeSlotMarker.add(Calendar.MINUTE, getIntervalInt());
          }
          this.numQuarterHours += numQuarters;
        } else {
          this.timeGridArray.add(format.format(timeSlotMarker.getTime()));
        }
        timeMarker.add(Calendar.HOUR, 1);
      }
    }
  }

  private int getNumberIntervals() {
    int numQuarters = 0;
    switch (getIntervalInt()) {
      default : // default is 15 minutes
      case 15 :
        numQuarters = 4;
        break;
      case 30 :
        numQuarters = 2;
        break;
      case 60 :
        numQuarters = 1;
        break;
    }
    return numQuarters;
  }

  /**
   * Required for XSL transformation Object.
   *
   * @return List of formatted time stamps
   */
  public List<String> getTimeArray() {
    return this.timeArray;
  }

  /**
   * Getter for the number of quarter hour blocks needed in
   * the grid for this day.
   *
   * @return  Number of size based blocks needed in this day.
   */
  public int getNumQuarterHours() {
    return this.numQuarterHours;
  }

  /**
   * Getter for the end time for this configuration.
   *
   * @return End time as a Date value.
   */
  public Date getEndTime() {
    return this.endTime;
  }

  /**
   * Getter for the start time for this configuration.
   *
   * @return Start time as a Date value.
   */
  public Date getStartTime() {
    return this.startTime;
  }

  /**
   * Getter for the list of time slots for this day,
   * based on the start, end and interval attributes.
   *
   * @return List of Date objects representing the individual
   * timeslots for this day.
   */
  public List<Date> getTimeSlotArray() {
    return this.timeSlotArray;
  }

  /**
   * Required for XSL transformation Object.
   *
   * @param index
   * @return Formatted time stamp for this day
   */
  public String getAltText(int index) {
    return getTimeGridArray().get(index);
  }

  /**
   * Required for XSL transformation Object.
   *
   * @return The grid array times
   */
  public List<String> getTimeGridArray() {
    return timeGridArray;
  }
}
