package norvora.util.common.util;

import java.util.List;

/**
 * Packs messages in the form the application server sends them in (see
 * {@link norvora.util.common.message.PackedMessage}).
 */
public final class MessageUtil {

  // ___________________________________________________________________________
  /**
   * Not instantiable.
   */
  private MessageUtil() {
  }

  // ___________________________________________________________________________
  /**
   * Packs a message without severity and field name:
   * <code>catalog|messageKey|argument1|...</code>, where <code>\</code> and
   * <code>|</code> within a field are escaped by a <code>\</code>.
   *
   * @param catalog the resource bundle holding the message text.
   * @param messageKey the key of the text in that bundle.
   * @param arguments the arguments, or null if the message has none.
   * @return the packed message.
   */
  public static String packMessage(String catalog, String messageKey,
    List<String> arguments) {

    StringBuilder result = new StringBuilder(escape(catalog));
    result.append('|').append(escape(messageKey));
    if (arguments != null) {
      for (String argument : arguments) {
        result.append('|').append(escape(argument));
      }
    }
    return result.toString();
  }

  // ___________________________________________________________________________
  /**
   * Escapes a field of a packed message.
   *
   * @param field the field.
   * @return the field with <code>\</code> and <code>|</code> escaped.
   */
  public static String escape(String field) {
    return field.replace("\\", "\\\\").replace("|", "\\|");
  }
}
