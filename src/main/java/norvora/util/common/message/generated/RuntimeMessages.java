package norvora.util.common.message.generated;

/**
 * The runtime message catalog,
 * <code>norvora/util/common/message/generated/RuntimeMessages.properties</code>
 * beside this interface, whose keys are the message IDs that the exceptions of
 * the client runtime carry. Exceptions implement it to show that their message
 * IDs are in that catalog; the code writes the IDs as numbers where it throws
 * them, so the interface declares no constants.
 */
public interface RuntimeMessages {
}
