package norvora.omega3;

import norvora.util.exception.SvrRemoteException;
import norvora.util.invoke.Method;
import norvora.util.invoke.MethodLocal;

import java.io.Serializable;
import java.rmi.RemoteException;

import org.apache.commons.lang3.SerializationUtils;

// ___________________________________________________________________________
/**
 * Wrapper exposing a MethodLocal implementation through the Method
 * interface. Arguments are serialized before the local invocation and the
 * result is deserialized afterwards.
 *
 */
public class MethodLocalWrapper implements Method {

  private final MethodLocal methodLocal;

  public MethodLocalWrapper(MethodLocal methodLocal) {
    this.methodLocal = methodLocal;

  }

  // ___________________________________________________________________________
  /**
   * {@inheritDoc}
   */
  @Override
  public Object invoke(final String methodName,
    final Object[] arguments) throws RemoteException, SvrRemoteException {
    // All overloads funnel into the five-argument form, with null for an omitted locale or user
    // name.
    return invoke(null, methodName, arguments, null, null);
  }

  // ___________________________________________________________________________
  /**
   * Invokes the method without a locale, on behalf of the given users.
   */
  @SuppressWarnings("unused")
  public Object invoke(final String methodName, final Object[] arguments,
    final String customUserId, final String deferredUserName)
    throws RemoteException, SvrRemoteException {
    return invoke(null, methodName, arguments, customUserId, deferredUserName);
  }

  // ___________________________________________________________________________
  /**
   * {@inheritDoc}
   */
  @Override
  public Object invoke(final String locale, final String methodName,
    final Object[] arguments) throws RemoteException, SvrRemoteException {
    return invoke(locale, methodName, arguments, null, null);
  }

  // ___________________________________________________________________________
  /**
   * Invokes the method locally with serialized arguments and returns the
   * deserialized result.
   */
  @SuppressWarnings("unused")
  public Object invoke(final String locale, final String methodName,
    final Object[] arguments, final String customUserId,
    final String deferredUserName) throws RemoteException, SvrRemoteException {

    // Arguments are serialized before the local call and the result is deserialized after it.
    // Caller and callee therefore work on copies, as with a remote call.
    return deserialize(locale, methodLocal.invokeLocal(locale, methodName,
      serializeObjects(locale, arguments), customUserId, deferredUserName));
  }

  // ___________________________________________________________________________
  /**
   * Converts an array of serialized bytes to an object.
   *
   * @param serializedObject
   *          Serialized byte array.
   * @return The deserialized back object.
   */
  @SuppressWarnings("unused")
  private Object deserialize(String locale, byte[] serializedObject) {
    // A null result is returned as null without deserializing.
    if (serializedObject == null) {
      return null;
    }

    return SerializationUtils.deserialize(serializedObject);

  }

  // ___________________________________________________________________________
  /**
   * Converts an array of objects to serialized byte arrays.
   *
   * @param objects
   *          Array of objects to serialize.
   * @return serialized byte arrays.
   */
  @SuppressWarnings("unused")
  private byte[][] serializeObjects(String locale,
    final Object[] objects) throws SvrRemoteException {

    // arguments must not be null. Null elements stay null slots, and every other element must be
    // Serializable or the cast fails.
    final byte[][] serializedObjects = new byte[objects.length][];

    for(int i = 0; i < objects.length; i++ ){
      if(objects[i] == null){
        serializedObjects[i] = null;
      }else{
        serializedObjects[i] = SerializationUtils.serialize((Serializable) objects[i]);
      }
        
    }
    return serializedObjects;
  }
}
