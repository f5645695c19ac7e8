/*
 * Sends four input properties to the remote NavigationTree getTree operation and exposes the
 * returned tree as one output property. setupInputStructs registers configData with the base
 * class, and setStubInputs copies properties 0, 2, 3 and 4 into it. invokeStub passes that same
 * object as the only argument and keeps the NavigationOut reply, whose navigationTree field
 * getStubOutputs copies to property 1. In pInfo, the entries read as inputs carry 1 in the third
 * prop argument and the output carries 2.
 */
package norvora.util.interfaces.NavigationTreePkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;
import norvora.util.internal.tab.struct.NavigationOut;

import java.rmi.RemoteException;

/*   Constructs text helper class for NavigationTree.getTree Interface method
 *
 *
 */
public final class NavigationTree_getTree_TH extends TextHelper {

  public final static int configData$lazyLoad_idx = 0;

  /**
   * The one output sits between the inputs, so the input slots are 0, 2, 3 and 4 rather than 0 to
   * 3.
   */
  public final static int result$navigationTree_idx = configData$lazyLoad_idx + 1;

  public final static int configData$tabName_idx = result$navigationTree_idx + 1;

  public final static int configData$tabConfig_idx = configData$tabName_idx + 1;

  public final static int configData$tabParams_idx = configData$tabConfig_idx + 1;

  /*
   **************************************************
   *   Constructor
   **************************************************
   */
  public NavigationTree_getTree_TH()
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
    prop("configData$lazyLoad","TAB_STRING",1, false,0), // 0
    prop("result$navigationTree","NAVIGATION_TREE",2, false,0), // 1
    prop("configData$tabName","TAB_NAME",1, false,0), // 2
    prop("configData$tabConfig","NAVIGATION_CONFIG",1, false,0), // 3
    prop("configData$tabParams","NAVIGATION_PARAMS",1, false,0), // 4
  };
  private NavigationOut result = new NavigationOut();
  /**
   * The same object is registered through addInputStruct and sent by invokeStub, so the values set
   * in setStubInputs are the ones the call carries.
   */
  private norvora.util.internal.tab.struct.NavigationIn configData = new norvora.util.internal.tab.struct.NavigationIn();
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
    // Each raw property is cast to String; a value of another type throws ClassCastException,
    // while null is passed through unchanged.
    configData.lazyLoad = (String) getRawProperty(0);
    configData.tabName = (String) getRawProperty(2);
    configData.tabConfig = (String) getRawProperty(3);
    configData.tabParams = (String) getRawProperty(4);
  }

  protected void invokeStub() throws SvrRemoteException, RemoteException {
    // Throws ClassCastException if the reply is not a NavigationOut.
    result = (NavigationOut) getStub().invoke(
        getLocale().toString(),
        "norvora.util.internal.tab.intf.NavigationTree.getTree",
        new Object [] { configData }
        );
  }
  public Object getReturnStruct() {
    return result;
  }

  protected void getStubOutputs() throws JDEException {
    // Only navigationTree is copied out; the other fields of the reply are reachable only through
    // getReturnStruct.
    storeAndFormat(result.navigationTree, 1);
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

    /*
     **************************************************
     *   Generated code to initialise the input -- DO NOT MODIFY!
     ***************************************************
     */
    addInputStruct((norvora.util.type.struct.Struct)configData);
  }
}
