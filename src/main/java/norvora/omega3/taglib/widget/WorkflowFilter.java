package norvora.omega3.taglib.widget;

import norvora.omega3.codetable.CodeTable;
import norvora.omega3.taglib.ClientTagException;
import norvora.util.client.BidiUtils;
import norvora.util.client.ClientException;
import norvora.util.client.domain.util.DomainUtils;
import norvora.util.common.util.JavaScriptEscaper;
import norvora.util.type.Date;
import norvora.util.type.DateTime;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Set;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xpath.NodeSet;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Helps organisation and display of workflows in diagrams.
 *
 */
public class WorkflowFilter extends XMLFilterImpl {

  /**
   * This filter keeps track of the links (gateways) in the workflows so that
   * multiple links can be avoided. This set keeps track of the transition id's
   * seen so far.
   */
  private final Set<String> lines;

  /**
   * The codetable for process activities.
   */
  private final CodeTable activityCodetable;

  /**
   * The codetable for process task status.
   */
  private final CodeTable taskStatusCodetable;

  /**
   * The codetable process for status.
   */
  private final CodeTable processStatusCodetable;

  /**
   * The codetable process instance activity status.
   */
  private final CodeTable activityStatusCodetable;

  /**
   * An exception to be thrown to the client.
   */
  private ClientException clientException;

  /**
   * If not null, then this contains instance data.
   */
  private NodeSet instanceData;

  /**
   * Used to create DOM elements in the XML document.
   */
  private Document instanceDataDocument;

  /**
   * The root for the instance data elements.
   */
  private Element instanceDataRoot;

  /**
   * The name of the request parameter to highlight.
   */
  private String highlightParamName;

  /**
   * The value of the request parameter to highlight.
   */
  private String highlightParamValue;

  /**
   * Whether the node referenced by highlightParamName/highlightParamValue has
   * been found during parsing of the diagram's XML.
   */
  private boolean highlightParamFound;

  /**
   * Constructor.
   *
   * @param activityCodetable
   *          Activities code table.
   * @param taskStatusCodetable
   *          Task status code table.
   * @param processStatusCodetable
   *          Process status code table.
   * @param activityStatusCodetable
   *          Activity status code table.
   */
  public WorkflowFilter(final CodeTable activityCodetable,
    final CodeTable taskStatusCodetable,
    final CodeTable processStatusCodetable,
    final CodeTable activityStatusCodetable) {
    // A null activity code table disables ACTIVITY-TYPE-TEXT. A null task or activity status table
    // leaves the raw code in item5 or item4.
    this.activityCodetable = activityCodetable;
    this.taskStatusCodetable = taskStatusCodetable;
    this.processStatusCodetable = processStatusCodetable;
    this.activityStatusCodetable = activityStatusCodetable;
    lines = new HashSet<>();
  }

  /**
   * Constructor. Sets activityStatusCodeTable to null.
   *
   * @param activityCodetable
   *          Activities code table.
   * @param taskStatusCodetable
   *          Task status code table.
   * @param processStatusCodetable
   *          Process status code table.
   */
  public WorkflowFilter(final CodeTable activityCodetable,
    final CodeTable taskStatusCodetable,
    final CodeTable processStatusCodetable) {

    this(activityCodetable, taskStatusCodetable, processStatusCodetable, null);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void startElement(final String uri, final String localName,
    final String qName, final Attributes attributes) throws SAXException {
    // SAX parsers may reuse the Attributes object and it cannot be changed, so edits go into this
    // copy. Later steps still read the original `attributes`, so they see unescaped, un-normalised
    // values.
    AttributesImpl newAtts = new AttributesImpl(attributes);
    int length = newAtts.getLength();
    if (localName.equals("NODE")) {
      for (int i = 0; i < length; i++) {
        String name = newAtts.getLocalName(i);
        // Lower-casing makes flags such as "TRUE" arrive downstream as "true"; split and join
        // types are upper-cased instead.
        if (name.equals("HIDDEN") || name.equals("HAS-NOTIFICATION")) {
          newAtts.setAttribute(i, newAtts.getURI(i), name, name,
            newAtts.getType(i), newAtts.getValue(i).toLowerCase());
        } else if (name.equals("SPLIT-TYPE") || name.equals("JOIN-TYPE")) {
          newAtts.setAttribute(i, newAtts.getURI(i), name, name,
            newAtts.getType(i), newAtts.getValue(i).toUpperCase());
        } else //
        if (name.equals("IS-EXECUTED")) {
          String isExecuted = newAtts.getValue(i).toLowerCase();
          newAtts.setAttribute(i, newAtts.getURI(i), name, name,
            newAtts.getType(i), isExecuted);
          // Instance data is collected only for executed nodes, and only after
          // setShowInstanceData(true); otherwise instanceDataDocument is null.
          if (isExecuted.equals("true") && getInstanceData() != null) {
            try {
              addInstanceData(attributes, attributes.getValue("ID"));
            } catch (final ClientTagException ce) {
              throw new SAXException(ce);
            }
          }
        } else //
        if (name.equals("TEXT") || name.equals("TASK-RESERVED-BY")) {
          String nodeCaption = newAtts.getValue(i);
          if (BidiUtils.isBidi()) {
            nodeCaption = BidiUtils.addEmbedingUCC(nodeCaption);
          }
          // Escaping runs after the bidi embedding is added, so the embedding characters also pass
          // through the escaper.
          nodeCaption = JavaScriptEscaper.escapeText(nodeCaption);
          newAtts.setAttribute(i, newAtts.getURI(i), name, name,
            newAtts.getType(i), nodeCaption);
        }
      }
      int attIndex = newAtts.getIndex("ACTIVITY-TYPE-CODE");
      if (attIndex > -1 && activityCodetable != null) {
        String typeCode = newAtts.getValue(attIndex);
        // A blank type code gets no ACTIVITY-TYPE-TEXT attribute, and no lookup is attempted.
        if (!typeCode.trim().equals("")) {
          String newAttributeName = "ACTIVITY-TYPE-TEXT";
          try {
            newAtts.addAttribute(newAtts.getURI(attIndex), newAttributeName,
              newAttributeName, "CDATA",
              activityCodetable.getDescription(typeCode));
          } catch (final ClientException e) {
            // if we can't get the description then we store it so that we can
            // throw the exception later (see checkExceptions).
            clientException = e;
          }
        }
      }
      // look for properties that the client has specified that should cause a
      // node to be highlighted
      for (int i = 0; i < attributes.getLength(); i++) {
        // Highlight matching strips hyphens from the attribute name and ignores case, so a
        // parameter named "taskReservedBy" matches TASK-RESERVED-BY. The value must match exactly,
        // and the raw value is used, not the escaped or lower-cased one.
        final String attribute = attributes.getLocalName(i) //
          .replaceAll("-", "");
        final String paramName = getHighlightParamName();
        final String paramValue = getHighlightParamValue();
        if (paramName != null && paramValue != null
          && getHighlightParamName().equalsIgnoreCase(attribute)
          && getHighlightParamValue().equals(attributes.getValue(i))) {
          // Set once by any matching node and never reset; checkExceptions reports an error if no
          // node in the whole parse matched.
          highlightParamFound = true;
          newAtts.addAttribute(attributes.getURI(i), "HIGHLIGHT", "HIGHLIGHT",
            "CDATA", "true");
        }
      }
    } else if (localName.equals("EDGE")) {
      for (int i = 0; i < length; i++) {
        String name = newAtts.getLocalName(i);
        if (name.equals("HIDDEN") || name.equals("REVERSE-ARROW")
          || name.equals("IS-EXECUTED") || name.equals("ENABLED")) {
          newAtts.setAttribute(i, newAtts.getURI(i), name, name,
            newAtts.getType(i), newAtts.getValue(i).toLowerCase());
        } else if (name.equals("SPLIT-TYPE") || name.equals("JOIN-TYPE")) {
          newAtts.setAttribute(i, newAtts.getURI(i), name, name,
            newAtts.getType(i), newAtts.getValue(i).toUpperCase());
        } else if (name.equals("IS-EXECUTED")) {
          String isExecuted = newAtts.getValue(i).toLowerCase();
          newAtts.setAttribute(i, newAtts.getURI(i), name, name,
            newAtts.getType(i), isExecuted);
          if (isExecuted.equals("true") && getInstanceData() != null) {
            try {
              addInstanceData(attributes, attributes.getValue("ID"));
            } catch (final ClientTagException ce) {
              throw new SAXException(ce);
            }
          }
        }
      }
      String realFrom = attributes.getValue("REAL-FROM");
      String realTo = attributes.getValue("REAL-TO");
      String reverseString = attributes.getValue("REVERSE-ARROW").toLowerCase();
      if (realFrom != null || realTo != null) {
        String transitionId = attributes.getValue("TRANSITION-ID");
        String key;
        if (reverseString.equals("true")) {
          // The direction is part of the key, so "T7_t" and "T7_f" are separate. A transition
          // drawn both ways gets one real edge per direction.
          key = transitionId + "_t";
        } else {
          key = transitionId + "_f";
        }
        // Draw a "real" edge provided there is no existing edge for this
        // transition, otherwise emit only a segment referring to it
        if (!lines.contains(key)) {
          if (realFrom != null) {
            int attIndex = newAtts.getIndex("FROM");
            newAtts.setValue(attIndex, realFrom);
          }
          if (realTo != null) {
            int attIndex = newAtts.getIndex("TO");
            newAtts.setValue(attIndex, realTo);
          }
          lines.add(key);
        } else {
          // A later edge for the same key is replaced by an element carrying only SEGMENT (its
          // FROM value) and RELATED-ID. All other attributes, including TO, HIDDEN and
          // IS-EXECUTED, are dropped.
          int attIndex = newAtts.getIndex("FROM");
          String attValue = newAtts.getValue(attIndex);
          String namespace = newAtts.getURI(attIndex);
          newAtts = new AttributesImpl();
          newAtts.addAttribute(namespace, "SEGMENT", "SEGMENT", "CDATA",
            attValue);
          newAtts.addAttribute(namespace, "RELATED-ID", "RELATED-ID", "CDATA",
            transitionId);
        }
      }
    }
    // The downstream handler receives the rewritten attributes, which may be the segment-only set
    // built above.
    super.startElement(uri, localName, qName, newAtts);
  }

  /**
   * Throw any caught exceptions.
   *
   * @throws ClientException
   *           Caught exception
   * @throws ClientTagException
   *           If the node to highlight was not found
   */
  public void checkExceptions() throws ClientException, ClientTagException {

    // A stored lookup failure is thrown before the highlight check, so a missing highlight node
    // goes unreported in that case.
    if (clientException != null) {
      throw clientException;
    }

    // Only the name is tested. With a name set and no matching node, this throws even when the
    // value is null, because null values never match.
    if (getHighlightParamName() != null && !highlightParamFound) {

      throw new ClientTagException(
        -111034,
        new String[] {
          getHighlightParamName(), getHighlightParamValue()
        });
    }
  }

  /**
   * Whether instance dara should be build for the filtered diagram.
   *
   * @param showData
   *          To show instance data or not.
   */
  public void setShowInstanceData(final boolean showData) {
    // Passing false leaves any data already created in place. Passing true again discards it and
    // starts a new empty root.
    if (showData) {
      instanceDataDocument = new DocumentImpl();
      instanceDataRoot = instanceDataDocument.createElement("instance-data");
      instanceData = new NodeSet(instanceDataRoot);
    }
  }

  /**
   * Get the instance data.
   *
   * @return Instance data.
   */
  public NodeSet getInstanceData() {
    return instanceData;
  }


  /**
   * Gets the value.
   *
   * @return the highlightParamName
   */
  public String getHighlightParamName() {
    return highlightParamName;
  }

  /**
   * Sets the value.
   *
   * @param highlightParamName
   *          the highlightParamName to set
   */

  public void setHighlightParamName(final String highlightParamName) {
    this.highlightParamName = highlightParamName;
  }

  /**
   * Gets the value.
   *
   * @return the highlightParamValue
   */
  public String getHighlightParamValue() {
    return highlightParamValue;
  }

  /**
   * Sets the value.
   *
   * @param highlightParamValue
   *          the highlightParamValue to set
   */
  public void setHighlightParamValue(final String highlightParamValue) {
    this.highlightParamValue = highlightParamValue;
  }

  /**
   * Add instance data to this document
   *
   * @param attributes
   *          Attributes provided in XML document.
   * @param nodeID
   *          Node id.
   * @throws ClientTagException
   *           If a date time cannot be localized
   */
  private void addInstanceData(final Attributes attributes,
    final String nodeID) throws ClientTagException {
    // Reads the original attributes, so item1 and item6 hold the unescaped text without bidi
    // embedding.
    Element data = instanceDataDocument.createElement("data");
    data.setAttribute("id", nodeID);
    data.setAttribute("item1", attributes.getValue("TEXT"));
    data.setAttribute("item2",
      getLocalizedDateTime(attributes.getValue("START-DATE-TIME")));
    data.setAttribute("item3",
      getLocalizedDateTime(attributes.getValue("END-DATE-TIME")));

    // where there is an activity status code table, the description of the
    // status is used, otherwise just the status
    data.setAttribute("item4", attributes.getValue("STATUS"));
    final String activityStatusCode = attributes.getValue("STATUS");
    if (activityStatusCode != null && !activityStatusCode.equals("")
      && activityStatusCodetable != null) {
      try {
        data.setAttribute("item4",
          activityStatusCodetable.getDescription(activityStatusCode));
      } catch (final ClientException e) {
        // if we can't get the description then we store it so that we can
        // throw the exception later
        clientException = e;
      }
    }

    data.setAttribute("item5", attributes.getValue("TASK-STATUS"));
    final String taskStatusCode = attributes.getValue("TASK-STATUS");
    if (taskStatusCode != null && !taskStatusCode.equals("")
      && taskStatusCodetable != null) {
      try {
        data.setAttribute("item5",
          taskStatusCodetable.getDescription(taskStatusCode));
      } catch (final ClientException e) {
        // if we can't get the description then we store it so that we can
        // throw the exception later
        clientException = e;
      }
    }
    data.setAttribute("item6", attributes.getValue("TASK-RESERVED-BY"));
    data.setAttribute("item7", attributes.getValue("TASK-TOTAL-TIME-WORKED"));
    data.setAttribute("item8", attributes.getValue("NUMBER-ITERATIONS"));
    data.setAttribute("item9", attributes.getValue("RAISED-BY-USER"));
    instanceDataRoot.appendChild(data);
  }

  /**
   * Localizes a date time string.
   *
   * @param dateTime
   *          A date time string.
   * @return The localized date time string, or the input if it is null or
   *         empty.
   *
   * @throws ClientTagException
   *           If the date time cannot be parsed or formatted
   */
  private String getLocalizedDateTime(final String dateTime)
    throws ClientTagException {
    // Null and empty input are returned unchanged rather than parsed.
    if (dateTime != null && !dateTime.equals("")) {
      String localizedDateTime = "";
      try {
        String dateTimeFormat = Date.kDateTimeFormatFromProps;
        if (dateTimeFormat == null) {
          dateTimeFormat = "yyyy-MM-dd HH:mm:ss";
        }
        // A new SimpleDateFormat is built on each call because the class keeps mutable state. Its
        // parse accepts the leading part of the text, so trailing characters are ignored.
        final java.util.Date date = new SimpleDateFormat(dateTimeFormat)
          .parse(dateTime);
        final DateTime dateTimeToLocalize = new DateTime(date.getTime());
        localizedDateTime = DomainUtils.format(dateTimeToLocalize,
          "SVR_DATETIME");
      } catch (final Exception e) {
        // Any parse or format failure, including runtime exceptions, is reported as the same
        // client tag error with the cause attached.
        throw new ClientTagException(
          -111013, getClass().getName(),
          e);
      }
      return localizedDateTime;
    }
    return dateTime;
  }

}
