package norvora.util.common.message;

import norvora.util.common.util.EscapedStringTokenIterator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A message from the application server, packed in one string. It is
 * localised by a {@link CustomMessageLocalizer} from the catalog it names.
 * <p>
 * Packed format: fields separated by <code>|</code>, in this order
 * </p>
 * <pre>
 * severity|fieldName|catalog|messageKey|argument1|argument2|...
 * </pre>
 * <ul>
 * <li><code>severity</code>: <code>0</code> a failure of the application,
 * <code>1</code> an error, <code>2</code> information;</li>
 * <li><code>fieldName</code>: the server field the message is about, or empty;
 * </li>
 * <li><code>catalog</code>: the resource bundle holding the message text;</li>
 * <li><code>messageKey</code>: the key of the text in that bundle;</li>
 * <li>the arguments, as many as the message has (none at all is fine); the
 * text refers to them as <code>%1s</code>, <code>%2d</code>..., the letter
 * being the argument type that the message builder formats.</li>
 * </ul>
 * <p>
 * Within a field, <code>\|</code> stands for <code>|</code> and
 * <code>\\</code> for <code>\</code>. Example:
 * <code>1|dateOfBirth|norvora.app.Messages|ERR_DATE_FUTURE|2031-01-31</code>.
 * The part from <code>catalog</code> on is what
 * <code>MessageUtil.packMessage</code> produces;
 * <code>SvrRemoteException</code> puts the severity and field name in front.
 * </p>
 */
public class PackedMessage extends DefaultCustomMessage {

  private static final long serialVersionUID = 1L;

  /**
   * Number of fields before the arguments.
   */
  private static final int FIXED_FIELDS = 4;

  // __________________________________________________________________________

  private final String severity;

  private final String fieldName;

  // __________________________________________________________________________

  /**
   * Unpacks a server message.
   *
   * @param packedMessage
   *          the message in the packed format described above.
   */
  public PackedMessage(String packedMessage) {

    this(unpack(packedMessage));
  }

  // __________________________________________________________________________

  /**
   * Creates the message from its unpacked fields.
   *
   * @param fields
   *          the fields in packed order.
   */
  private PackedMessage(String[] fields) {

    super(fields[2], fields[3],
        Arrays.copyOfRange(fields, FIXED_FIELDS, fields.length));
    this.severity = fields[0];
    this.fieldName = fields[1];
  }

  // __________________________________________________________________________

  /**
   * Splits a packed message into its fields, undoing the escapes.
   *
   * @param packedMessage
   *          the packed message.
   * @return the fields.
   */
  private static String[] unpack(String packedMessage) {

    final List<String> fields = new ArrayList<String>();
    for (String field : new EscapedStringTokenIterator(packedMessage, '|',
        '\\')) {
      fields.add(field == null ? "" : field);
    }
    return fields.toArray(new String[fields.size()]);
  }

  // __________________________________________________________________________

  /**
   * Returns the severity the server gave the message.
   *
   * @return the severity.
   */
  @Override
  public String getSeverity() {

    return this.severity;
  }

  // __________________________________________________________________________

  /**
   * Returns the name of the server field the message is about.
   *
   * @return the field name, empty if the message is about no field.
   */
  public String getFieldName() {

    return this.fieldName;
  }
}
