/*
 * A stand-in for the application server, for development and tests; it is
 * not the real server.
 */
package standin;

import norvora.util.common.util.MessageUtil;
import norvora.util.exception.SvrRemoteException;
import norvora.util.type.Blob;
import norvora.util.type.DateTime;
import norvora.util.type.struct.Struct;
import norvora.util.type.struct.StructList;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The base of the stand-in server's groups of operations: it registers
 * operations with the dispatcher and offers what the operations share, i.e.
 * reading and writing rows of the {@link Store}, converting rows to and from
 * the server structs, and the server's errors.
 */
abstract class Operations {

  /** A server operation. */
  interface Operation {

    /**
     * Runs the operation over the store.
     *
     * @param locale the caller's locale, null for the server's default.
     * @param args the arguments.
     * @return the result, null for none.
     * @throws Exception if the operation fails; an error other than an
     * <code>SvrRemoteException</code> is reported as an application failure.
     */
    Object run(String locale, Object[] args) throws Exception;
  }

  /** The catalog of the server's messages. */
  static final String CATALOG =
    "norvora.util.common.message.generated.RuntimeMessages";

  /** The store the operations work on. */
  final Store store;

  /** The operations of the server by their full name. */
  private final Map<String, Operation> operations;

  // ___________________________________________________________________________
  /**
   * Creates a group of operations.
   *
   * @param store the store.
   * @param operations the operations of the server, which the group joins.
   */
  Operations(Store store, Map<String, Operation> operations) {
    this.store = store;
    this.operations = operations;
  }

  // ___________________________________________________________________________
  /**
   * Registers an operation.
   *
   * @param serverInterface the interface below <code>norvora.util</code>,
   * e.g. <code>internal.codetable.intf.CodeTable</code>.
   * @param name the name of the operation.
   * @param operation the operation.
   */
  void on(String serverInterface, String name, Operation operation) {
    operations.put("norvora.util." + serverInterface + "." + name, operation);
  }

  // ___________________________________________________________________________
  /**
   * Returns the names of the server's operations.
   *
   * @return the full names.
   */
  Collection<String> operationNames() {
    return operations.keySet();
  }

  // ___________________________________________________________________________
  /**
   * Creates the error the server reports.
   *
   * @param severity <code>0</code> an application failure, <code>1</code> an
   * error.
   * @param messageID the ID of the message.
   * @param args the message arguments.
   * @return the error.
   */
  static SvrRemoteException error(String severity, int messageID,
    String... args) {

    return new SvrRemoteException(severity, "", MessageUtil.packMessage(
      CATALOG, String.valueOf(messageID), Arrays.asList(args)));
  }

  // ___________________________________________________________________________
  /**
   * Creates the error for a record that does not exist.
   *
   * @param table the table of the record.
   * @param fieldsAndValues the record's key: field names, each followed by its
   * value.
   * @return the error.
   */
  static SvrRemoteException missing(String table, Object... fieldsAndValues) {
    return error("1", -140001, table, key(fieldsAndValues));
  }

  // ___________________________________________________________________________
  /**
   * Returns the values of a key, joined by <code>/</code>.
   *
   * @param fieldsAndValues field names, each followed by its value.
   * @return the values.
   */
  private static String key(Object... fieldsAndValues) {

    final StringJoiner key = new StringJoiner("/");
    for (int i = 1; i < fieldsAndValues.length; i += 2) {
      key.add(Store.text(fieldsAndValues[i]));
    }
    return key.toString();
  }

  // ___________________________________________________________________________
  /**
   * Returns a record.
   *
   * @param table the table.
   * @param fieldsAndValues the key: field names, each followed by its value.
   * @return the first record with the key.
   * @throws SvrRemoteException if there is none.
   */
  Map<String, Object> get(String table, Object... fieldsAndValues)
    throws SvrRemoteException {

    final Map<String, Object> row = store.find(table, fieldsAndValues);
    if (row == null) {
      throw missing(table, fieldsAndValues);
    }
    return row;
  }

  // ___________________________________________________________________________
  /**
   * Adds a record.
   *
   * @param table the table.
   * @param row the record.
   * @param keyFields the fields that identify the record.
   * @return null, as operations that add return nothing.
   * @throws SvrRemoteException if a record with the same key exists.
   */
  Object add(String table, Map<String, Object> row, String... keyFields)
    throws SvrRemoteException {

    final Object[] key = new Object[keyFields.length * 2];
    for (int i = 0; i < keyFields.length; i++) {
      key[2 * i] = keyFields[i];
      key[2 * i + 1] = row.get(keyFields[i]);
    }
    if (store.find(table, key) != null) {
      throw error("1", -140002, table, key(key));
    }
    store.rows(table).add(row);
    return null;
  }

  // ___________________________________________________________________________
  /**
   * Removes a record.
   *
   * @param table the table.
   * @param fieldsAndValues the key: field names, each followed by its value.
   * @return null, as operations that remove return nothing.
   * @throws SvrRemoteException if there is no such record.
   */
  Object remove(String table, Object... fieldsAndValues)
    throws SvrRemoteException {

    store.rows(table).remove(get(table, fieldsAndValues));
    return null;
  }

  // ___________________________________________________________________________
  /**
   * Returns the record for a locale: the record of the locale, else of its
   * language, else of no locale.
   *
   * @param table the table.
   * @param localeField the field holding the locale of a record.
   * @param locale the locale.
   * @param fieldsAndValues the rest of the key: field names, each followed by
   * its value.
   * @return the record.
   * @throws SvrRemoteException if there is none.
   */
  Map<String, Object> getLocalized(String table, String localeField,
    String locale, Object... fieldsAndValues) throws SvrRemoteException {

    final Map<String, Object> row =
      pick(store.select(table, fieldsAndValues), localeField, locale);
    if (row == null) {
      throw error("1", -140001, table, key(fieldsAndValues) + "/" + locale);
    }
    return row;
  }

  // ___________________________________________________________________________
  /**
   * Changes a record and adds one to its version number.
   *
   * @param row the record.
   * @param changes the new fields.
   * @param key the fields that identify the record, which stay as they are.
   * @return null, as operations that change return nothing.
   */
  static Object update(Map<String, Object> row, Map<String, Object> changes,
    Map<String, Object> key) {

    row.putAll(changes);
    row.putAll(key);
    return bump(row, "versionNo");
  }

  // ___________________________________________________________________________
  /**
   * Returns the logged-in user.
   *
   * @return the first row of the table <code>user</code>.
   */
  Map<String, Object> user() {
    return store.rows("user").get(0);
  }

  // ___________________________________________________________________________
  /**
   * Returns the name of the logged-in user.
   *
   * @return the user name.
   */
  String userName() {
    return Store.text(user().get("userName"));
  }

  // ___________________________________________________________________________
  /**
   * Adds one to a number field of a row.
   *
   * @param row the row.
   * @param field the field.
   * @return null, as operations that change return nothing.
   */
  static Object bump(Map<String, Object> row, String field) {
    row.put(field, (int) number(row.get(field)) + 1);
    return null;
  }

  // ___________________________________________________________________________
  /**
   * Reads a number field.
   *
   * @param value the value of the field.
   * @return the number, 0 for an empty value.
   */
  static long number(Object value) {
    return Store.text(value).isEmpty() ? 0 : Long.parseLong(Store.text(value));
  }

  // ___________________________________________________________________________
  /**
   * Returns the current time.
   *
   * @return the time as the server passes it.
   */
  static DateTime now() {
    return new DateTime(System.currentTimeMillis());
  }

  // ___________________________________________________________________________
  /**
   * Returns the language of a locale.
   *
   * @param locale a locale such as <code>en_US</code>.
   * @return the language, e.g. <code>en</code>.
   */
  static String language(String locale) {
    return Store.text(locale).split("_")[0];
  }

  // ___________________________________________________________________________
  /**
   * Picks the row for a locale: the row of the locale, else of its language,
   * else of no locale.
   *
   * @param rows the rows to pick from.
   * @param localeField the field holding the locale of a row.
   * @param locale the locale.
   * @return the row, or null if there is none.
   */
  static Map<String, Object> pick(List<Map<String, Object>> rows,
    String localeField, String locale) {

    for (String wanted : new String[] {Store.text(locale), language(locale),
      ""}) {
      for (Map<String, Object> row : rows) {
        if (Store.text(row.get(localeField)).equals(wanted)) {
          return row;
        }
      }
    }
    return null;
  }

  // ___________________________________________________________________________
  /**
   * Returns a copy of a row with fields set.
   *
   * @param row the row.
   * @param fieldsAndValues field names, each followed by its value.
   * @return the copy.
   */
  static Map<String, Object> with(Map<String, ?> row,
    Object... fieldsAndValues) {

    final Map<String, Object> copy = new LinkedHashMap<>(row);
    for (int i = 0; i < fieldsAndValues.length; i += 2) {
      copy.put((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
    }
    return copy;
  }

  // ___________________________________________________________________________
  /**
   * Creates a struct from a row: each public field of the struct that the row
   * has is set from it; nested structs and lists are left as they are.
   *
   * @param <T> the struct type.
   * @param type the struct class.
   * @param row the row.
   * @return the struct.
   */
  static <T> T struct(Class<T> type, Map<String, ?> row) {

    try {
      final T struct = type.getDeclaredConstructor().newInstance();
      for (Field field : type.getFields()) {
        final Object value = row.containsKey(field.getName())
          ? value(field.getType(), row.get(field.getName())) : null;
        if (value != null && !Modifier.isStatic(field.getModifiers())) {
          field.set(struct, value);
        }
      }
      return struct;
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  // ___________________________________________________________________________
  /**
   * Converts a row value to the type of a struct field.
   *
   * @param type the field type.
   * @param value the value.
   * @return the converted value, or null for a field of another type.
   */
  private static Object value(Class<?> type, Object value) {

    final String text = Store.text(value);
    if (type.isInstance(value)) {
      return value;
    } else if (type == String.class) {
      return text;
    } else if (type == int.class) {
      return (int) number(value);
    } else if (type == long.class) {
      return number(value);
    } else if (type == boolean.class) {
      return Boolean.valueOf(text);
    } else if (type == DateTime.class) {
      return new DateTime(
        text.isEmpty() ? 0 : Instant.parse(text).toEpochMilli());
    } else if (type == Blob.class) {
      return new Blob(text.getBytes(StandardCharsets.UTF_8));
    }
    return null;
  }

  // ___________________________________________________________________________
  /**
   * Creates a row from a struct's public fields, leaving out nested structs
   * and lists.
   *
   * @param struct the struct.
   * @return the row; a null field is an empty value.
   */
  static Map<String, Object> row(Object struct) {

    final Map<String, Object> row = new LinkedHashMap<>();
    try {
      for (Field field : struct.getClass().getFields()) {
        final Object value = field.get(struct);
        if (!Modifier.isStatic(field.getModifiers())
          && !(value instanceof Struct || value instanceof List)) {
          row.put(field.getName(), value == null ? "" : value);
        }
      }
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
    return row;
  }

  // ___________________________________________________________________________
  /**
   * Creates a list of structs from rows.
   *
   * @param <T> the struct type.
   * @param type the struct class.
   * @param rows the rows.
   * @return the structs.
   */
  static <T> StructList<T> items(Class<T> type,
    Collection<Map<String, Object>> rows) {

    final StructList<T> items = new StructList<>();
    for (Map<String, Object> row : rows) {
      items.add(struct(type, row));
    }
    return items;
  }

  // ___________________________________________________________________________
  /**
   * Creates a list struct, whose list field is <code>dtls</code>, from rows.
   *
   * @param <L> the list struct type.
   * @param type the list struct class.
   * @param itemType the struct class of the entries.
   * @param rows the rows.
   * @return the list struct.
   */
  static <L> L list(Class<L> type, Class<?> itemType,
    Collection<Map<String, Object>> rows) {

    final L list = struct(type, new LinkedHashMap<>());
    try {
      type.getField("dtls").set(list, items(itemType, rows));
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    return list;
  }

  // ___________________________________________________________________________
  /**
   * Creates an element whose attributes are the fields of a row.
   *
   * @param document the document of the element.
   * @param name the element name.
   * @param row the row.
   * @return the element.
   */
  static Element element(Document document, String name, Map<String, ?> row) {

    final Element element = document.createElement(name);
    for (Map.Entry<String, ?> field : row.entrySet()) {
      element.setAttribute(field.getKey(), Store.text(field.getValue()));
    }
    return element;
  }

  // ___________________________________________________________________________
  /**
   * Writes the fields of a row as a JSON object; boolean values stay
   * booleans, the others become strings.
   *
   * @param row the row.
   * @return the JSON text.
   */
  static String json(Map<String, ?> row) {

    final StringJoiner json = new StringJoiner(",", "{", "}");
    for (Map.Entry<String, ?> field : row.entrySet()) {
      json.add(quote(field.getKey()) + ":" + (field.getValue() instanceof Boolean
        ? field.getValue() : quote(Store.text(field.getValue()))));
    }
    return json.toString();
  }

  // ___________________________________________________________________________
  /**
   * Quotes a JSON string.
   *
   * @param text the text.
   * @return the quoted, escaped text.
   */
  private static String quote(String text) {

    final StringBuilder quoted = new StringBuilder("\"");
    for (char c : text.toCharArray()) {
      if (c == '"' || c == '\\') {
        quoted.append('\\').append(c);
      } else if (c < ' ') {
        quoted.append(String.format("\\u%04x", (int) c));
      } else {
        quoted.append(c);
      }
    }
    return quoted.append('"').toString();
  }
}
