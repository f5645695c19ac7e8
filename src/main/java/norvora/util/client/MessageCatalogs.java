package norvora.util.client;

/**
 * Defines names of catalogs that contain the runtime messages.
 */
public interface MessageCatalogs {
  /**
   * The catalog with custom product messages for runtime messages.
   */
  String CUSTOM_RUNTIME_MESSAGES = "norvora.omega3.i18n.RuntimeMessages";

  /**
   * The catalog with default product messages for runtime messages.
   */
  String DEFAULT_RUNTIME_MESSAGES = "norvora.util.common.message.generated.RuntimeMessages";
}
