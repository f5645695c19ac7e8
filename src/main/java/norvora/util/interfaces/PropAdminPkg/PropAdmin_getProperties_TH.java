/*
 * Fetches property names and values through the remote PropAdmin getProperties operation, which
 * takes no arguments, and spreads the returned list into two parallel list properties. Names go to
 * property 0 and values to property 1, and the same element index in both refers to one pair.
 * getReturnStruct exposes the unflattened list from the latest call.
 */
package norvora.util.interfaces.PropAdminPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;
import norvora.util.internal.properties.struct.PropertyNameAndValue;
import norvora.util.internal.properties.struct.PropertyNameAndValueList;

import java.rmi.RemoteException;

/*   Constructs text helper class for PropAdmin.getProperties Interface method
 *
 *
 */
public final class PropAdmin_getProperties_TH extends TextHelper {

  public final static int result$dtls$name_idx = 0;

  public final static int result$dtls$value_idx = result$dtls$name_idx + 1;

  /*
   **************************************************
   *   Constructor
   **************************************************
   */
  public PropAdmin_getProperties_TH()
    throws ClientException
  {
    super();
  }
  /*
   **************************************************
   *   PropertyInfo instances
   **************************************************
   */
  private static final PropertyInfo [] pInfo = {
    prop("result$dtls$name","PROP_NAME",2, false,1), // 0
    prop("result$dtls$value","PROP_VALUE",2, false,1), // 1
  };
  private PropertyNameAndValueList result = new PropertyNameAndValueList();
  /*
   **************************************************
   *   Helper methods for CNS Client
   **************************************************
   */
  public PropertyInfo [] getPropertiesInfo() {
    return pInfo;
  }

  /*
   **************************************************
   *   Invocation methods
   **************************************************
   */
  protected void setStubInputs() throws ClientException
  {
  }

  protected void invokeStub() throws SvrRemoteException, RemoteException {
    // Throws ClassCastException if the reply is not a PropertyNameAndValueList; a null dtls would
    // fail later in getStubOutputs.
    result = (PropertyNameAndValueList) getStub().invoke(
        getLocale().toString(),
        "norvora.util.internal.properties.intf.PropAdmin.getProperties",
        new Object [] { }
        );
  }
  public Object getReturnStruct() {
    return result;
  }

  protected void getStubOutputs() throws JDEException {
    // The entry count is read once and sizes both arrays and the loop; with zero entries both
    // arrays are empty and nothing is stored.
    final int size$listProperties = result.dtls.size();
    // output code
    initListProperties(1,size$listProperties);
    // Both slots are allocated with the same length, so index i in the name list always lines up
    // with index i in the value list.
    setRawProperties(0, new String[size$listProperties]);
    setRawProperties(1, new String[size$listProperties]);
    for (int i=0; i<size$listProperties; i++) {
      // Each pass looks the item up once per field; with two entries the writes go to (0,0),
      // (1,0), (0,1) and (1,1).
      storeAndFormat(((PropertyNameAndValue) result.dtls.item(i)).name, 0, i);
      storeAndFormat(((PropertyNameAndValue) result.dtls.item(i)).value, 1, i);
    }
  }
  /*
   **************************************************
   *   Initialisation code
   **************************************************
   */
  /**
   * {@inheritDoc}
   */
  public void setupInputStructs() {

    /*
     **************************************************
     *   Call base class to hook up the input
     **************************************************
     */
    super.setupInputStructs();

  }
}
