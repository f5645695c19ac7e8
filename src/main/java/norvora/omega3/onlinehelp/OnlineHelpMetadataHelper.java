package norvora.omega3.onlinehelp;

import norvora.util.client.message.OnlineHelpInterimMetadata;
import norvora.util.resources.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * The OnlineHelpMetadataHelper class provides help metadata callback methods
 * for parsing a page descriptor.
 *
 */

public class OnlineHelpMetadataHelper {

  /**
   * The LABEL attribute values of the FIELD elements and the PROPERTY values of
   * the connected LABEL elements in the page descriptor.
   */
  private final List<String> helpFieldIDs = new ArrayList<String>();

  /**
   * The LABEL attribute values of all ACTION_CONTROL elements in the page
   * descriptor.
   */
  private final List<String> helpActionIDs = new ArrayList<String>();

  /**
   * True if currently processing the PAGE_TITLE element.
   */
  private boolean isInPageTitleElement;

  /**
   * The property value of the first SOURCE element within the PAGE_TITLE
   * element.
   */
  private String pageTitlePropName;

  /**
   * True if currently processing the LABEL element.
   */
  private boolean isInLabelElement;

  /**
   * True if currently processing the CONNECT element within a LABEL element.
   */
  private boolean isInConnectElement;

  /**
   * The start element callback function.
   *
   * @param uri The URI of the associated namespace for this element.
   * @param localName The local part of the element name.
   * @param qName The QName of this element.
   * @param attributes The attributes attached to the element.
   */
  public void startElement(String uri, String localName, String qName,
    Attributes attributes) {

    // The page title branch is tested first, so a SOURCE inside PAGE_TITLE is taken as the title
    // property and never as a label field. Only the first non-empty PROPERTY is kept, because
    // pageTitlePropName must still be null.
    if (isInPageTitleElement && pageTitlePropName == null &&
      localName.equals("SOURCE")) {
      String propName = attributes.getValue("PROPERTY");
      if (!StringUtil.isNullOrEmpty(propName)) {
        pageTitlePropName = propName;
      }
    } else if (localName.equals("LABEL")) {
      isInLabelElement = true;
    } else if (localName.equals("CONNECT")) {
      isInConnectElement = true;
    } else if (isInLabelElement && isInConnectElement
      && localName.equals("SOURCE")) {
      String propName = attributes.getValue("PROPERTY");
      if (!StringUtil.isNullOrEmpty(propName)) {
        helpFieldIDs.add(propName);
        // Once one property is recorded, both flags are cleared so that later SOURCE elements in
        // the same LABEL and CONNECT are not added as well.
        isInLabelElement = false;
        isInConnectElement = false;
      }

    } else if (localName.equals("PAGE_TITLE")) {
      isInPageTitleElement = true;
    } else if (localName.equals("FIELD")) {
      String propName = attributes.getValue("LABEL");
      if (!StringUtil.isNullOrEmpty(propName)) {
        helpFieldIDs.add(propName);
      }
    }

    // This sits outside the else-if chain, so an ACTION_CONTROL label is recorded whichever branch
    // above ran. Repeated action labels are stored once, while field IDs may repeat.
    if (localName.equals("ACTION_CONTROL")) {
      String propName = attributes.getValue("LABEL");
      if (!StringUtil.isNullOrEmpty(propName)) {
        if (!helpActionIDs.contains(propName)) {
          helpActionIDs.add(propName);
        }
      }
    }

  }

  /**
   * The end element callback.
   *
   * @param uri    The URI of the associated namespace for this element.
   * @param localName   The name of the element.
   * @param qName    The QName of this element.
   */
  public void endElement(String uri, String localName, String qName) {
    if (localName.equals("PAGE_TITLE")) {
      isInPageTitleElement = false;
    } else if (localName.equals("LABEL")) {
      isInLabelElement = false;
    } else if (localName.equals("CONNECT")) {
      isInConnectElement = false;
    }
  }

  /**
   * Gets the help metadata collected so far.
   *
   * @return help metadata object
   */
  public OnlineHelpInterimMetadata getHelpInterimMetadata() {
    // A new object is built on each call from whatever has been gathered so far.
    return new OnlineHelpInterimMetadata(pageTitlePropName, helpFieldIDs,
      helpActionIDs);
  }

  /**
   * Moves the help related page properties described by the help metadata
   * into the help properties.
   *
   * @param metadata    The help metadata for the page.
   * @param pageProps   properties specified by the page author.
   * @param helpProps   properties which store page related help metadata.
   */
  public static void applyHelpMetadata(OnlineHelpInterimMetadata metadata,
    Map pageProps, Map helpProps) {
    // copy the page title property
    String pageTitleProp = metadata.getPageTitleProp();
    if (pageTitleProp != null) {
      String pageTitleValue = (String) pageProps.get(pageTitleProp);
      if (pageTitleValue != null) {
        // A blank or whitespace-only title is not copied. A title that is copied keeps its
        // untrimmed value.
        if (pageTitleValue.trim().length() > 0) {
          helpProps.put("Page.Title", pageTitleValue);
        }
      }
    }

    // get fields associated with help texts
    int fieldIndex = 0;
    for (String idField : metadata.getFields()) {
      String idFieldHelp = idField + ".Help";
      // Help text is moved out of the page properties. Only fields that have help take an index,
      // so keys run 1, 2, ... with no gaps. For example, fields A, B and C where only A and C have
      // help give "f.1.A" and "f.2.C". A repeated field ID finds its help already removed and gets
      // no second entry.
      if (pageProps.containsKey(idFieldHelp)) {
        // a help text has been specified for the field
        String removedValue = (String) pageProps.remove(idFieldHelp);
        // create a new group of properties to store the info
        fieldIndex++;
        String helpKey = "f." + fieldIndex + "." + idField;
        helpProps.put(helpKey, removedValue);
      }
    }

    // get the actions associated with help texts
    int actionIndex = 0;
    for (String idAction : metadata.getActions()) {
      String idActionHelp = idAction + ".Help";
      // Every action gets an entry even when it has no help, with "" as the value. For example,
      // actions X and Y give "lk.1.X" and "lk.2.Y".
      Object removedValue = "";
      if (pageProps.containsKey(idActionHelp)) {
        removedValue = pageProps.remove(idActionHelp);
      }
      // create a new property to store the info
      actionIndex++;
      String actionKey = "lk." + actionIndex + "." + idAction;
      helpProps.put(actionKey, removedValue);
    }

    // Remove all related help and cross reference info from the page
    // properties.
    String[] pageKeys = new String[pageProps.size()];
    // The keys are copied into an array first, so removals do not happen while iterating the map's
    // own key set. Every key must be a String, or toArray throws ArrayStoreException.
    pageProps.keySet().toArray(pageKeys);
    for (String currentKey : pageKeys) {
      if (currentKey.startsWith("Help.Related.")
        || currentKey.startsWith("Help.Xref.")) {
        pageProps.remove(currentKey);
      }
    }

  }
}
