/*
 * Builds a JDOM tree of calendar events from SAX events, and passes every SAX call on unchanged to
 * the next handler. Each EVENT or SINGLE_DAY_EVENT element becomes a CalEvent, and the elements
 * after it are copied under it. Its parsed DATE files it in a per-day list. Occurrences that share
 * an ID on different dates are linked as one spanning event. At end of document the days are
 * walked in date order, and each day's events are marked, sorted and capped at the cell height
 * under the root element, which getDocument then wraps.
 */
package norvora.omega3.taglib.widget;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jdom.Document;
import org.jdom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLFilterImpl;

public class CalendarFilter extends XMLFilterImpl {

  final static private String NORVORA_CALENDAR_DATA = "NORVORA_CALENDAR_DATA";
  static private final String ID = "ID";
  final static private String POSITION = "POSITION";
  final static private String DATE = "DATE";
  final static private String STARTTIME = "STARTTIME";
  final static private String ALL_DAY = "ALL_DAY";
  final static private String SINGLE_DAY_EVENT = "SINGLE_DAY_EVENT";
  final static private String EVENT = "EVENT";
  final static private String SPANNING = "SPANNING";
  final static private String LAST_ROW = "LAST_ROW";
  private static final String DESCRIPTION = "DESCRIPTION";

  /**
   * The most events kept for one day when the day has several; the last one kept is flagged
   * LAST_ROW.
   */
  private int cellHeight;
  /**
   * Null between an end tag and the next start tag, so any text outside an element is dropped.
   */
  private Element currentElement;
  private CalEvent currentEvent;
  private Element rootElement;
  private String currentText;
  private final DateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd");
  private final DateFormat timeParser = new SimpleDateFormat("HH:mm:ss");
  /**
   * A TreeMap, so endDocument visits days in ascending order; the key is the parsed date in
   * milliseconds.
   */
  private final Map<Long, List<CalEvent>> events =
    new TreeMap<Long, List<CalEvent>>();
  /**
   * Maps an event ID to its earliest-dated occurrence; that occurrence's last event points to a
   * later one. filterSpanningEvents replaces this map before output.
   */
  private Map<String, CalEvent> spanningEvents =
    new HashMap<String, CalEvent>();

  /**
   * Orders a day's events: spanning ones first, earlier-starting spans first; then all-day ones;
   * then timed ones by start time. Two spanning events never compare as equal, even when they
   * start on the same date.
   */
  private Comparator<CalEvent> eventComparator = new Comparator<CalEvent>() {
    public int compare(CalEvent event1, CalEvent event2) {

      if (event1.isSpanning() && event2.isSpanning()) {
        // Looks up the first occurrence, so every day of a span sorts by the span's start date and
        // not by its own date.
        CalEvent spanEvent1 = getSpanningEvents().get(event1.getEventID());
        CalEvent spanEvent2 = getSpanningEvents().get(event2.getEventID());
        if (spanEvent1.getEventDate().before(spanEvent2.getEventDate())) {
          return -1;
        } else {
          return 1;
        }
      } else if (event1.isSpanning()) {
        return -1;
      } else if (event2.isSpanning()) {
        return 1;
      } else if (event1.isAllDay() && event2.isAllDay()) {
        return 0;
      } else if (event1.isAllDay()) {
        return -1;
      } else if (event2.isAllDay()) {
        return 1;
      } else {
        // Reached only by events that are neither spanning nor all-day; these need a STARTTIME, or
        // they have no time to compare.
        return event1.getEventTime().compareTo(event2.getEventTime());
      }
    }
  };

  /**
   * The comparator and setPosition read the map through this getter, so they see the filtered map
   * once it replaces the field.
   */
  protected Map<String, CalEvent> getSpanningEvents() {
    return spanningEvents;
  }

  public CalendarFilter(int height) {
    cellHeight = height;
  }

  public void startElement(String resource, String localName, String qName,
    Attributes attributes) throws SAXException {

    if (!localName.equals(NORVORA_CALENDAR_DATA)) {
      currentElement = new Element(localName);
      // Every other element name is taken as an event child, so it must appear inside an event.
      // Each child is attached directly to the event element, whatever its nesting.
      if (localName.equals(EVENT) || localName.equals(SINGLE_DAY_EVENT)) {
        currentEvent = new CalEvent(currentElement);
        if (localName.equals(SINGLE_DAY_EVENT))
          currentEvent.setAllDay(true);
      } else {
        currentEvent.getElement().addContent(currentElement);
      }
    } else {
      // The attributes are copied so that the output root keeps them.
      rootElement = new Element(localName);
      for (int i = 0; i < attributes.getLength(); i++) {
        rootElement.setAttribute(attributes.getLocalName(i),
          attributes.getValue(i));
      }
    }
    super.startElement(resource, localName, qName, attributes);
  }

  public void characters(char[] characters, int start, int length)
  throws SAXException {
    if(currentElement != null)
    {

      // SAX may split one text node over several calls, so the chunks are appended and not
      // replaced.
      currentText = new String(characters, start, length);

      if(currentElement.getText() != null)
      {
        currentElement.setText(currentElement.getText() + currentText);
      }
      else
      {
        currentElement.setText(currentText);
      }

    }

    super.characters(characters, start, length);
  }

  public void endElement(String namespaceURI, String localName, String qName)
  throws SAXException {
    if (localName.equals(DATE)) {
      try {
        currentEvent.setEventDate(dateParser.parse(currentElement.getText()));
      } catch (ParseException e) {
        throw new SAXException(e);
      }
      Long dateKey = currentEvent.getEventDate().getTime();
      List<CalEvent> dayEvents =
        events.get(dateKey);
      if (dayEvents == null) {
        dayEvents = new ArrayList<CalEvent>(5);
        events.put(dateKey, dayEvents);
      }
      dayEvents.add(currentEvent);
      // This check uses the event's ID, so ID must come before DATE within an event.
      checkSpanningEvents();

    } else if (localName.equals(STARTTIME)) {
      try {
        currentEvent.setEventTime(timeParser.parse(currentElement.getText()));
      } catch (ParseException e) {
        throw new SAXException(e);
      }
    }else if (localName.equals(ALL_DAY)){
      // Only the text "true", in any letter case, sets the flag; any other text leaves it as it
      // is.
      if (currentElement.getText().equalsIgnoreCase("true")){
        currentEvent.setAllDay(true);
      }
    }else if (localName.equals(ID)){
        currentEvent.setEventID(currentElement.getText());
    }

    currentElement = null;

    super.endElement(namespaceURI, localName, qName);
  }

  private void checkSpanningEvents() {
    Iterator<String> keys = getSpanningEvents().keySet().iterator();
    String id;
    CalEvent conflictingEvent = null;
    while (keys.hasNext()) {
      id = keys.next();
      // Example: ID A arrives dated Mar 3 and is stored. It then arrives dated Mar 1; Mar 3 is not
      // before Mar 1, so the Mar 1 event is stored with Mar 3 as its last event. On equal dates
      // the newer event is stored.
      if (id.equals(currentEvent.getEventID())) {
        conflictingEvent = getSpanningEvents().get(id);
        if (conflictingEvent.getEventDate().before(currentEvent.getEventDate())) {
          conflictingEvent.setLastEvent(currentEvent);
        } else {
          currentEvent.setLastEvent(conflictingEvent);
          getSpanningEvents().put(id, currentEvent);
        }
        break;
      }
    }
    if (conflictingEvent == null) {
      getSpanningEvents().put(currentEvent.getEventID(), currentEvent);
    }
  }

  public void endDocument() throws SAXException {

    CalEvent event = null;

    // This must run first, so that only IDs seen on more than one date count as spanning when
    // positions are set and the days are sorted.
    filterSpanningEvents();

    for (List<CalEvent> dayEvents : events.values()) {
      if (dayEvents.size() == 1) {
        event = dayEvents.get(0);
        setPosition(event);
        rootElement.addContent(event.getElement());
      } else {
        // setPosition marks every occurrence of a span as spanning, and the comparator depends on
        // that mark, so it runs before the sort.
        for (int i=0; i < dayEvents.size(); i++) {
          event = dayEvents.get(i);
          setPosition(event);
        }
        Collections.sort(dayEvents, eventComparator);
        for (int j = 0; j < dayEvents.size(); j++) {
          // Example: with cellHeight 3 and five events, indexes 0 to 2 are added. At j == 3, event
          // still holds index 2, which gets LAST_ROW, and the last two events are left out.
          if (j == cellHeight) {
            event.getElement().setAttribute(LAST_ROW, "true");
            break;
          }
          event = dayEvents.get(j);
          rootElement.addContent(event.getElement());
        }
      }
    }

    super.endDocument();
  }

  private void setPosition(CalEvent event) {
    if (getSpanningEvents().containsKey(event.getEventID())) {
      CalEvent spanningEvent = getSpanningEvents().get(event.getEventID());
      event.getElement().setAttribute(SPANNING, "true");
      event.setSpanning(true);
      // The stored entry is the span's start and gets "first", and its last event gets "last"; any
      // occurrence in between gets SPANNING but no POSITION.
      if (spanningEvent.equals(event)) {
        Element position = new Element(POSITION);
        position.setText("first");
        event.getElement().addContent(position);
      } else if (spanningEvent.getLastEvent().equals(event)) {
        Element position = new Element(POSITION);
        position.setText("last");
        event.getElement().addContent(position);
      }
    }
  }

  private void filterSpanningEvents() {
    CalEvent checkEvent;
    Map<String, CalEvent> newMap = new HashMap<String, CalEvent>(getSpanningEvents().size());
    Iterator<CalEvent> events = getSpanningEvents().values().iterator();
    while (events.hasNext()) {
      checkEvent = events.next();
      // Keeps only the IDs that had a later occurrence linked to them.
      if (checkEvent.getLastEvent() != null) {
        checkEvent.setSpanning(true);
        newMap.put(checkEvent.getEventID(), checkEvent);
      }
    }

    spanningEvents = newMap;
  }

  /**
   * Call this after parsing has finished, since endDocument is what fills the root.
   */
  public Document getDocument() {
    return new Document(rootElement);
  }

  public static String getDescriptionStr() {
    return DESCRIPTION;
  }
}
