package norvora.util.invoke;

import java.rmi.Remote;

/**
 * The server entry point as a remote object, reached over RMI; it is created
 * by {@link RMIMethodHome#create()}.
 */
public interface RMIMethod extends Method, Remote {
}
