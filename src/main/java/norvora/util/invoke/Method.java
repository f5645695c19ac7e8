package norvora.util.invoke;

import norvora.util.exception.SvrRemoteException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The application server's single entry point: it invokes a server operation
 * by its name, <code>norvora.util.&lt;...&gt;.intf.&lt;Interface&gt;.&lt;op&gt;</code>,
 * with its arguments, and returns its result. Arguments and results are
 * serializable, as they may travel over RMI; it is the server's remote
 * business interface.
 */
public interface Method extends Remote {

  // ___________________________________________________________________________
  /**
   * Invokes a server operation in the server's default locale.
   *
   * @param methodName the name of the operation.
   * @param arguments the arguments.
   * @return the result, or null if the operation returns none.
   * @throws RemoteException if the server cannot be reached.
   * @throws SvrRemoteException if the server reports a problem.
   */
  Object invoke(String methodName, Object[] arguments)
    throws RemoteException, SvrRemoteException;

  // ___________________________________________________________________________
  /**
   * Invokes a server operation for a user's locale.
   *
   * @param locale the user's locale, e.g. <code>en_US</code>.
   * @param methodName the name of the operation.
   * @param arguments the arguments.
   * @return the result, or null if the operation returns none.
   * @throws RemoteException if the server cannot be reached.
   * @throws SvrRemoteException if the server reports a problem.
   */
  Object invoke(String locale, String methodName, Object[] arguments)
    throws RemoteException, SvrRemoteException;
}
