package norvora.util.invoke;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The remote object that the server binds in its naming service; the client
 * looks it up and creates its {@link RMIMethod} from it.
 */
public interface RMIMethodHome extends Remote {

  // ___________________________________________________________________________
  /**
   * Creates the remote entry point.
   *
   * @return the entry point.
   * @throws RemoteException if the server cannot be reached.
   */
  RMIMethod create() throws RemoteException;
}
