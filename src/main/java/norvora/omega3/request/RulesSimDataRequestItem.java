/*
 * Collects simulation data sent as many request parameters into one item, using the command field
 * of each parameter name to choose what happens. Store commands add value elements to a lazily
 * built XML values document, add commands queue distinct RDO names, and meta commands keep a
 * Base64 metadata string. The first item under a name is the one the handler keeps, and later
 * items are passed to merge. The item's own command is applied only when the values document is
 * first built. Callers read the results as XPath node sets, as serialized XML written into a text
 * helper field, or as a parsed metadata document.
 */
package norvora.omega3.request;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.DOMOutputter;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import norvora.omega3.texthelper.TextHelper;
import norvora.util.resources.XMLParserCache;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.xpath.NodeSet;

public class RulesSimDataRequestItem extends SimpleMappableRequestItem implements
  Mergeable {
  // ___________________________________________________________________________
  /**
   * Simulation Command - store.
   */
  public final static int CMD_STORE        = 0;

  //__________________________________________________________________________
  /**
   * Simulation Command - add row to DOM.
   */
  public final static int CMD_ADD          = 1;

  //__________________________________________________________________________
  /**
   * Simulation Command - meta data.
   */
  public final static int CMD_META         = 2;

  // ___________________________________________________________________________
  /**
   * Command part of the item name
   */
  protected final static int IDX_SIM_COMMAND = 3;

  //__________________________________________________________________________
  /**
   * RDO name part of the item name
   */
  protected final static int IDX_SIM_RDO_NAME = 4;

  //__________________________________________________________________________
  /**
   * Data item name part of the item name
   */
  protected final static int IDX_SIM_DATAITEM_NAME = 5;

  //__________________________________________________________________________
  /**
   * Axis part of the item name
   */
  protected final static int IDX_SIM_AXIS = 5;

  //__________________________________________________________________________
  /**
   * Index part of the item name
   */
  protected final static int IDX_SIM_INDEX = 6;

  //__________________________________________________________________________
  private static final String COMMANDS = "sam";

  //__________________________________________________________________________
  private static final int CMD_UNKNOWN        = -1;

  //__________________________________________________________________________
  private Document values;

  // ___________________________________________________________________________
  private String encodedMetaData;

  // ___________________________________________________________________________
  private Document metaDataDOM;

  // ___________________________________________________________________________
  private List<String> queuedCommands;

  // ___________________________________________________________________________
  @Override
  public void merge(final RequestItem item) throws RequestException {

    // The cast relies on the handler calling merge only with an item of exactly this class, which
    // saveRequestItem checks first. The command comes from the incoming item's fields, not from
    // this item's fields.
    final RulesSimDataRequestItem simItem = (RulesSimDataRequestItem) item;
    // The command field at index 3 is matched by its position in the command letters: "s" gives 0
    // (store), "a" gives 1 (add row) and "m" gives 2 (metadata). A field that is not found gives
    // -1, no case runs and the item has no effect.
    switch (COMMANDS.indexOf(simItem.getNameField(IDX_SIM_COMMAND))) {
      case CMD_STORE:
        addItemToDOM(simItem);
        break;
      case CMD_ADD:
        addRowToDOM(simItem.getNameField(IDX_SIM_RDO_NAME));
        break;
      case CMD_META:
        setEncodedMetaData(simItem.getValue());
        break;
    }
  }

  //__________________________________________________________________________
  private Document getValues() throws RequestException {

    if (values == null) {
      // values must be assigned before merge(this), because storing this item calls getValues
      // again, and with the field still null that call would recurse without end.
      values = new Document(new Element("values"));
      // Applies this item's own command once, when the document is first built. If this item
      // stores "5" and a later store item "7" is merged, the document holds "5" and then "7".
      merge(this);
    }

    return values;
  }

  //__________________________________________________________________________
  public NodeSet getDataValues() throws RequestException {
    try {
      final DOMOutputter domOutputter = new DOMOutputter();
      // The JDOM document is converted to a W3C DOM and wrapped as an XPath node set; any failure
      // becomes RequestException -117500.
      return new NodeSet(domOutputter.output(getValues()));

    } catch (final Exception e) {
      throw new RequestException(-117500, e);
    }
  }

  //__________________________________________________________________________
  private void addRowToDOM(final String rdoName) {

    // RDO names stay unique and keep the order in which they were first seen; adding a name a
    // second time is ignored.
    if (!getQueuedCommands().contains(rdoName)) {
      getQueuedCommands().add(rdoName);
    }
  }

  //__________________________________________________________________________
  private List<String> getQueuedCommands() {
    // Created lazily, so an item that never received an add command reads as an empty queue.
    if(queuedCommands == null){
      queuedCommands = new ArrayList<>();
    }
    return queuedCommands;
  }

  //__________________________________________________________________________
  public NodeSet getCommands() throws RequestException {

    final Element commands = new Element("commands");
    // Each queued name becomes one add element, so queue [A, B] gives commands with add rdoname A
    // and add rdoname B. An empty queue yields an empty commands element.
    for (String command : getQueuedCommands()) {
      commands.addContent(new Element("add").setAttribute("rdoname", command));
    }

    try {
      final DOMOutputter domOutputter = new DOMOutputter();
      return new NodeSet(domOutputter.output(new Document(commands)));

    } catch (final Exception e) {
      throw new RequestException(-117500, e);
    }
  }

  //__________________________________________________________________________
  /**
   * @param item the item whose value is stored in the values DOM
   */
  private void addItemToDOM(final RulesSimDataRequestItem item)
    throws RequestException {

    // A null or empty value adds nothing, and in that case the values document is not built.
    if ((item.getValue() != null) && !item.getValue().equals("")) {

      final Element newValue = new Element("value");
      newValue.setAttribute("value", item.getValue());
      // Example: name fields x.b.f.s.R.D.2 give a value element with rdoname R, dataitemname D and
      // index 2.
      newValue.setAttribute("rdoname", item.getNameField(IDX_SIM_RDO_NAME));
      newValue.setAttribute("dataitemname",
        item.getNameField(IDX_SIM_DATAITEM_NAME));

      // The index attribute is written only for a seven-field name, since getNameField returns
      // null past the last field.
      if (item.getNameField(IDX_SIM_INDEX) != null) {
        newValue.setAttribute("index", item.getNameField(IDX_SIM_INDEX));
      }

      getValues().getRootElement().addContent(newValue);
    }
  }

  //__________________________________________________________________________
  /*
   * (non-Javadoc)
   * @see norvora.omega3.request.SimpleMappableRequestItem#setTextHelperField(norvora.omega3.texthelper.TextHelper)
   */
  @Override
  public void setTextHelperField(final TextHelper textHelper)
    throws RequestException {

    final StringWriter xmlWriter = new StringWriter();
    final XMLOutputter domOutputter = new XMLOutputter(Format.getRawFormat());

    // Raw format writes the document with no added whitespace. The getValues call also applies
    // this item's own command if no merge has built the document yet.
    try {
      domOutputter.output(getValues(), xmlWriter); // should produce "value"
                                                   // objects
    } catch (final IOException eaten) {
      // writing to a StringWriter does not fail
    }

    // The serialized XML must become the value before the superclass call, because that call
    // copies getValue into the text helper field.
    setValue(xmlWriter.toString());
    super.setTextHelperField(textHelper);
  }

  //__________________________________________________________________________
  /**
   * @see norvora.omega3.request.SimpleMappableRequestItem#getMinimumSize()
   */
  @Override
  public int getMinimumSize() {

    // Four fields are required so that the command at index 3 exists.
    return 4;
  }

  //__________________________________________________________________________
  /**
   * @see norvora.omega3.request.SimpleEncodedRequestItem#getMaximumSize()
   */
  @Override
  public int getMaximumSize() {

    // Seven fields at most, ending with the index part at position 6.
    return 7;
  }

  // ___________________________________________________________________________
  public Document getMetaDataDOM() throws RequestException {

    // The metadata is parsed once and cached, so a later meta command changes the encoded string
    // but not a DOM that is already built. Returns null while no meta command has been merged.
    if (getEncodedMetaData() != null && metaDataDOM == null) {

      try {

        // The Base64 text is read as UTF-8 bytes and decoded, and the decoded bytes are turned
        // into text with the platform default charset.
        final String decodedMetaData =
          new String(
            new Base64().decode(getEncodedMetaData().getBytes("UTF-8")),
            Charset.defaultCharset());

        final SAXBuilder builder =
          XMLParserCache.getSAXBuilderDisallowAllDTD();
        // The builder comes from XMLParserCache; decoding and parsing failures are both wrapped as
        // -117500.
        metaDataDOM = builder.build(new StringReader(decodedMetaData));

      } catch (final Exception e) {
        throw new RequestException(-117500, e);
      }
    }

    return metaDataDOM;
  }

  // ___________________________________________________________________________
  public String getEncodedMetaData() {

    return encodedMetaData;
  }

  // ___________________________________________________________________________
  private void setEncodedMetaData(final String encodedMetaData) {

    this.encodedMetaData = encodedMetaData;
  }

  // ___________________________________________________________________________
  public static String getCommandString(int idx) {
    // Maps a command constant back to its letter, so CMD_ADD gives "a". An index outside 0 to 2
    // throws StringIndexOutOfBoundsException.
    return String.valueOf(COMMANDS.charAt(idx));
  }

}
