package norvora.omega3.mockobjects;

/**
 * <p>
 * Marks the objects of the mock system, which stand in for the application
 * server and the servlet container when the client runs without them (the
 * <code>mock</code> server connection type, unit tests).
 */
public interface MockObject {

}
