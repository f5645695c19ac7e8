package norvora.util.invoke;

import norvora.util.exception.SvrRemoteException;

/**
 * The server entry point in the client's own JVM. Arguments and result are
 * passed serialized, so that the caller and the server share no objects.
 */
public interface MethodLocal {

  // ___________________________________________________________________________
  /**
   * Invokes a server operation.
   *
   * @param locale the user's locale, e.g. <code>en_US</code>, or null for the
   * server's default.
   * @param methodName the name of the operation.
   * @param arguments the serialized arguments; null for a null argument.
   * @param customUserId the user the operation runs for, or null for the
   * caller.
   * @param deferredUserName the user a deferred operation runs for, or null.
   * @return the serialized result, or null if the operation returns none.
   * @throws SvrRemoteException if the server reports a problem.
   */
  byte[] invokeLocal(String locale, String methodName, byte[][] arguments,
    String customUserId, String deferredUserName) throws SvrRemoteException;
}
