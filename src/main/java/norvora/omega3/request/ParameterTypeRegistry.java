package norvora.omega3.request;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry for mapping parameter name prefixes to their RequestItem types.
 *
 */
public final class ParameterTypeRegistry {

  /**
   * Every prefix except PREFIX_FRAME starts with this. Lookups match the whole first token
   * exactly, so "__o3fwph" never resolves as "__o3fwp".
   */
  public static final String O3_PREFIX = "__o3";

  public static final String O3_ALT_PREFIX = "o3";

  public static final char DELIM_PARAM_NAME_CHAR = '.';

  /**
   * A one-character string form of the delimiter, for APIs that take a String.
   */
  public static final String DELIM_PARAM_NAME = new String(new char[] {
    DELIM_PARAM_NAME_CHAR });

  public static final String PREFIX_ADDRESS_ELEMENT = O3_PREFIX + "aw";

  public static final String PREFIX_MULTISELECT_LIST = O3_PREFIX + "msl";

  public static final String PREFIX_BATCH_PARAM = O3_PREFIX + "bfwp";

  public static final String PREFIX_FILE_UPLOAD = O3_PREFIX + "fuwp";

  public static final String PREFIX_SUBMIT_BUTTON = O3_PREFIX + "btn";

  public static final String PREFIX_FORM_PARAM = O3_PREFIX + "fwp";

  public static final String PREFIX_HIDDEN_FORM_FIELD = O3_PREFIX + "fwph";

  public static final String PREFIX_FORM_LABEL = O3_PREFIX + "fwl";

  public static final String PREFIX_COMPOSITE_LABEL = O3_PREFIX + "fwlc";

  public static final String PREFIX_MULTISELECT_WIDGET = O3_PREFIX + "msw";

  public static final String PREFIX_MULTISELECT_ALL = O3_PREFIX + "mswa";

  public static final String PREFIX_RULES_SIM = O3_PREFIX + "rs";

  public static final String PREFIX_DATE_TIME = O3_PREFIX + "dt";

  public static final String PREFIX_TIME_ONLY = O3_PREFIX + "tmo";

  public static final String PREFIX_TYPICAL_PICTURE_EDITOR = O3_PREFIX + "tpe";

  public static final String PREFIX_USER_PREFERENCE = O3_PREFIX + "urpf";

  public static final String PREFIX_EVIDENCE_REVIEW_WIDGET = O3_PREFIX + "ewr";

  /** Prefix of the fields that the decision matrix widget posts. */
  public static final String PREFIX_DECISION_MATRIX = O3_PREFIX + "dmx";

  /** Prefix of the fields that the file edit widget posts. */
  public static final String PREFIX_FILE_EDIT = O3_PREFIX + "fe";

  public static final String PREFIX_RETURN_PAGE = O3_PREFIX + "rpu";

  public static final String PREFIX_CURRENT_PAGE = O3_PREFIX + "cpu";

  public static final String PREFIX_IGNORABLE = O3_PREFIX + "ign";

  public static final String PREFIX_NG_ITEM = O3_PREFIX + "id";

  /**
   * Built from O3_ALT_PREFIX, so frame parameters start "o3frame" rather than "__o3".
   */
  public static final String PREFIX_FRAME = O3_ALT_PREFIX + "frame";

  public static final String PREFIX_INIT_LIST = O3_PREFIX + "initLs";

  /**
   * Filled only in the constructor and only read afterwards.
   */
  private final Map<String, Class<? extends RequestItem>> registry;

  // A singleton
  private static ParameterTypeRegistry singleton = null;

  /**
   * Private constructor
   * Prepare the data
   */
  private ParameterTypeRegistry() {
    // Initialise registry
    this.registry = new HashMap<String, Class<? extends RequestItem>>(20);

    // Populate prefix to type mappings
    registry.put(PREFIX_BATCH_PARAM, BatchFunctionRequestItem.class);
    registry.put(PREFIX_ADDRESS_ELEMENT, AddressElementRequestItem.class);
    // Visible and hidden form fields parse the same way.
    registry.put(PREFIX_FORM_PARAM, SimpleMappableRequestItem.class);
    registry.put(PREFIX_HIDDEN_FORM_FIELD, SimpleMappableRequestItem.class);
    registry.put(PREFIX_FORM_LABEL, FieldLabelRequestItem.class);
    registry.put(PREFIX_FILE_UPLOAD, FileUploadRequestItem.class);
    registry.put(PREFIX_SUBMIT_BUTTON, SubmitButtonRequestItem.class);
    registry.put(PREFIX_RULES_SIM, RulesSimDataRequestItem.class);
    registry.put(PREFIX_DATE_TIME, DateTimeRequestItem.class);
    // Both multiselect variants share one item type.
    registry.put(PREFIX_MULTISELECT_LIST, TabbedMappableRequestItem.class);
    registry.put(PREFIX_MULTISELECT_WIDGET, TabbedMappableRequestItem.class);
    registry.put(PREFIX_TIME_ONLY, TimeOnlyRequestItem.class);
    registry.put(PREFIX_COMPOSITE_LABEL, CompositeFieldLabelRequestItem.class);
    registry.put(PREFIX_EVIDENCE_REVIEW_WIDGET,
      EvidenceReviewRequestItem.class);
    registry.put(PREFIX_TYPICAL_PICTURE_EDITOR,
      TypicalPictureEditorRequestItem.class);
    registry.put(PREFIX_USER_PREFERENCE, UserPreferenceEditorRequestItem.class);
    registry.put(PREFIX_DECISION_MATRIX, DecisionMatrixRequestItem.class);
    registry.put(PREFIX_FILE_EDIT, FileEditRequestItem.class);
    registry.put(PREFIX_IGNORABLE, IgnorableRequestItem.class);
    // Multiselect "select all" parameters are ignorable
    registry.put(PREFIX_MULTISELECT_ALL, IgnorableRequestItem.class);
    registry.put(PREFIX_FRAME, FrameRequestItem.class);
    // Any first token that merely starts with "__o3id" also reaches this entry, through the
    // normalisation in getRequestItem.
    registry.put(PREFIX_NG_ITEM, TabbedNGRequestItem.class);
  }

  /**
   * Singleton instance
   * @return ParameterTypeRegistry singleton
   */
  public static ParameterTypeRegistry getInstance() {
    // Created lazily on the first call.
    if (singleton == null) {
      singleton = new ParameterTypeRegistry();
    }
    return singleton;
  }

  /**
   * Convenience method to return suitable request item from the first part up
   * to the first DELIM_PARAM_NAME exclusive.
   *
   * @param paramName - parameter name
   *
   * @return A request item suitable for the param name (defaults to
   *         SimpleRequestItem)
   * @throws RequestException On parsing error
   */
  public RequestItem getRequestItem(String paramName) throws RequestException {
    // Only the text before the first '.' selects the type, e.g. "__o3fwp.name.1" gives "__o3fwp".
    String firstToken = RequestUtils.getFirstToken(paramName, DELIM_PARAM_NAME);

    // Any token starting with the NG item prefix maps to TabbedNGRequestItem
    if (firstToken.startsWith(ParameterTypeRegistry.PREFIX_NG_ITEM)) {
      firstToken = ParameterTypeRegistry.PREFIX_NG_ITEM;
    }

    // Exact map lookup, so "__o3fwlc" gets CompositeFieldLabelRequestItem, not
    // FieldLabelRequestItem.
    RequestItem newItem = getRequestItemByPrefix(firstToken);

    if (newItem != null) {
      return newItem;
    }
    // Unregistered or unprefixed names fall back here, so this method never returns null.
    return new SimpleRequestItem();
  }

  /**
   * Convenience method to return a request item for parameters relating to the
   * prefix. To add to the registry, edit the constructor
   *
   * @param prefix A parameter name prefix
   *
   * @return A request item suitable for the parameter prefix or null if couldn't
   *         find a matching registered type
   * @throws RequestException on exception
   */
  public RequestItem getRequestItemByPrefix(String prefix)
      throws RequestException {

    // A null prefix yields null instead of an exception.
    if (prefix != null) {
      Class<? extends RequestItem> itemClass = registry.get(prefix);

      if (itemClass != null) {
        // Create instance of registered RequestItem implementation
        try {
          // Each call builds a fresh item, so a registered class needs an accessible no-argument
          // constructor.
          return itemClass.newInstance();
        } catch (Exception e) {
          // Any reflective failure is reported under a single message ID, with the cause kept.
          throw new RequestException(-117502, e);
        }
      }
    }

    return null;
  }
}
