package norvora.omega3.mockobjects;

import norvora.util.client.Trace;
import norvora.util.common.util.MessageUtil;
import norvora.util.exception.SvrRemoteException;
import norvora.util.invoke.Method;

import java.util.Collections;

/**
 * <p>
 * Repository of the mock proxy (the <i>moxy</i>) that stands in for the
 * application server in the <code>mock</code> server connection type. The
 * moxy answers a server operation with the item that the mock
 * {@link MockDatabase} maps to the operation's name, e.g.
 * <code>norvora.util.internal.resources.intf.ResourcesStore.getResource</code>,
 * which the mock loaders (or tests) write there.
 */
public final class MoxyRepository {

  // _________________________________________________________________________
  // Static Variables

  // The catalog of the message for an operation that has no answer
  private static final String CATALOG =
    "norvora.util.common.message.generated.RuntimeMessages";

  // The moxy
  private static Method moxy;

  // _________________________________________________________________________
  // Construction

  // Private constructor: the repository has only static methods
  private MoxyRepository() {

  }

  // _________________________________________________________________________
  // Static Methods

  /**
   * <p>
   * Initialises the repository: creates the moxy, which answers from the
   * mock database.
   */
  public static void init() {

    moxy = new Method() {

      public Object invoke(final String methodName, final Object[] arguments)
        throws SvrRemoteException {

        return invoke(null, methodName, arguments);
      }

      public Object invoke(final String locale, final String methodName,
        final Object[] arguments) throws SvrRemoteException {

        Trace.debug("norvora.omega3.mockobjects.MoxyRepository.invoke",
          methodName);
        final Object answer = MockDatabase.getInstance().read(methodName);
        if (answer == null) {
          throw new SvrRemoteException("0", "", MessageUtil.packMessage(
            CATALOG, "-116006", Collections.singletonList(methodName)));
        }
        return answer;
      }
    };
  }

  /**
   * <p>
   * Gets a proxy for the application server.
   *
   * @param name The name of the proxy; <code>null</code> for the application
   * server's, the one proxy the repository holds.
   *
   * @return The moxy, or <code>null</code> before {@link #init()}.
   */
  public static Method getProxy(final String name) {

    return moxy;
  }

}
