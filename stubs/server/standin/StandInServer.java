/*
 * A stand-in for the application server, for development and tests; it is
 * not the real server.
 */
package standin;

import norvora.util.exception.SvrRemoteException;
import norvora.util.invoke.RMIMethod;
import norvora.util.invoke.RMIMethodHome;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.NoSuchObjectException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;

/**
 * The stand-in for the application server. It starts an RMI registry on the
 * loopback interface and binds there, under {@link #HOME_NAME}, an
 * <code>RMIMethodHome</code> whose <code>RMIMethod</code> runs the server
 * operations that the client invokes by name, over an in-memory
 * {@link Store} seeded from <code>standin-data.xml</code>. An unknown
 * operation or a missing record raises an <code>SvrRemoteException</code>.
 * <p>
 * Run <code>standin.StandInServer [port]</code> (default port 1099), or, in a
 * test, {@link #start(int)} and {@link #stop()}.
 * </p>
 */
public final class StandInServer {

  /** The name the home is bound under in the registry. */
  public static final String HOME_NAME = "NorvoraMethodHome";

  /** The default registry port. */
  private static final int DEFAULT_PORT = 1099;

  /** The data file, on the class path. */
  private static final String DATA_FILE = "/standin-data.xml";

  /** The server that {@link #main(String[])} runs, kept from collection. */
  private static StandInServer running;

  /** The store. */
  private final Store store;

  /** The operations by their full name. */
  private final Map<String, Operations.Operation> operations = new HashMap<>();

  /** The registry. */
  private final Registry registry;

  /** The server's entry point. */
  private final RMIMethod entry = new RMIMethod() {

    @Override
    public Object invoke(String methodName, Object[] arguments)
      throws SvrRemoteException {
      return dispatch(null, methodName, arguments);
    }

    @Override
    public Object invoke(String locale, String methodName,
      Object[] arguments) throws SvrRemoteException {
      return dispatch(locale, methodName, arguments);
    }
  };

  /** The home bound in the registry: it creates the entry point. */
  private final RMIMethodHome home = () -> entry;

  // ___________________________________________________________________________
  /**
   * Loads the store and exports the server on the loopback interface.
   *
   * @param port the registry port.
   * @throws Exception if the data file cannot be read or the port is taken.
   */
  private StandInServer(int port) throws Exception {

    try (InputStream data = StandInServer.class.getResourceAsStream(DATA_FILE)) {
      store = new Store(data);
    }
    new CodeTableOperations(store, operations);
    new AdminOperations(store, operations);
    new XSLTemplateOperations(store, operations);
    new UserOperations(store, operations);
    new TabOperations(store, operations);
    new IEGOperations(store, operations);

    System.setProperty("java.rmi.server.hostname", "localhost");
    final RMIServerSocketFactory loopback =
      p -> new ServerSocket(p, 0, InetAddress.getLoopbackAddress());
    registry = LocateRegistry.createRegistry(port, null, loopback);
    UnicastRemoteObject.exportObject(entry, 0, null, loopback);
    registry.rebind(HOME_NAME,
      UnicastRemoteObject.exportObject(home, 0, null, loopback));
  }

  // ___________________________________________________________________________
  /**
   * Starts the stand-in server.
   *
   * @param port the registry port.
   * @return the running server.
   * @throws Exception if the data file cannot be read or the port is taken.
   */
  public static StandInServer start(int port) throws Exception {
    return new StandInServer(port);
  }

  // ___________________________________________________________________________
  /**
   * Stops the server and its registry.
   *
   * @throws NoSuchObjectException if the server was stopped before.
   */
  public void stop() throws NoSuchObjectException {

    UnicastRemoteObject.unexportObject(home, true);
    UnicastRemoteObject.unexportObject(entry, true);
    UnicastRemoteObject.unexportObject(registry, true);
  }

  // ___________________________________________________________________________
  /**
   * Returns the store, for a test to seed or inspect.
   *
   * @return the store.
   */
  public Store store() {
    return store;
  }

  // ___________________________________________________________________________
  /**
   * Runs an operation, one at a time.
   *
   * @param locale the caller's locale, null for the server's default.
   * @param name the full name of the operation.
   * @param arguments the arguments.
   * @return the result.
   * @throws SvrRemoteException if the operation is not known or fails.
   */
  private Object dispatch(String locale, String name, Object[] arguments)
    throws SvrRemoteException {

    final Operations.Operation operation = operations.get(name);
    if (operation == null) {
      throw Operations.error("0", -140000, String.valueOf(name));
    }
    synchronized (store) {
      try {
        return operation.run(locale, arguments);
      } catch (SvrRemoteException e) {
        throw e;
      } catch (Exception e) {
        throw Operations.error("0", -132000, e.toString());
      }
    }
  }

  // ___________________________________________________________________________
  /**
   * Starts the stand-in server until the process is ended.
   *
   * @param args the registry port, optional.
   * @throws Exception if the server cannot start.
   */
  public static void main(String[] args) throws Exception {

    final int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
    running = start(port);
    System.out.println("Stand-in application server: rmi://localhost:" + port
      + "/" + HOME_NAME);
    // Serve until the process is stopped.
    Thread.currentThread().join();
  }
}
