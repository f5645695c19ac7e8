/*
 * Stores a resource through the remote ResourcesStore setResource operation. setupInputStructs
 * registers details with the base class, setStubInputs copies input properties 0 to 7 into it, and
 * invokeStub sends that same object as the only argument. The reply is discarded and
 * getStubOutputs stores nothing, so all eight properties are inputs.
 */
package norvora.util.interfaces.ResourcesStorePkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.common.util.CodeItem;
import norvora.util.exception.SvrRemoteException;
import norvora.util.internal.resources.struct.ResourceDetails;
import norvora.util.type.Blob;

import java.rmi.RemoteException;

/*   Constructs text helper class for ResourcesStore.setResource Interface method
 *
 *
 */
public final class ResourcesStore_setResource_TH extends TextHelper {

  /**
   * Indices run 0 to 7 in pInfo order and match the literals passed to getRawProperty in
   * setStubInputs.
   */
  public final static int details$locale_idx = 0;

  public final static int details$name_idx = details$locale_idx + 1;

  public final static int details$contentType_idx = details$name_idx + 1;

  public final static int details$internal_idx = details$contentType_idx + 1;

  public final static int details$contentDisposition_idx = details$internal_idx + 1;

  public final static int details$description_idx = details$contentDisposition_idx + 1;

  public final static int details$content_idx = details$description_idx + 1;

  public final static int details$category_idx = details$content_idx + 1;

  /*
   **************************************************
   *   Constructor
   **************************************************
   */
  public ResourcesStore_setResource_TH()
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
    prop("details$locale","RS_RESOURCE_LOCALE",1, false,0), // 0
    prop("details$name","RS_RESOURCE_NAME",1, false,0), // 1
    prop("details$contentType","RS_RESOURCE_CONTENT_TYPE",1, false,0), // 2
    prop("details$internal","RS_RESOURCE_INTERNAL",1, false,0), // 3
    prop("details$contentDisposition","RS_RESOURCE_CONTENT_DISPOSITION",1, false,0), // 4
    prop("details$description","RS_RESOURCE_DESCRIPTION",1, false,0), // 5
    prop("details$content","RS_RESOURCE_CONTENT",1, false,0), // 6
    prop("details$category","RS_RESOURCE_CATEGORY",1, false,0), // 7
  };
  /**
   * The same object is registered through addInputStruct and sent by invokeStub, so the values set
   * in setStubInputs are the ones the call carries.
   */
  private ResourceDetails details = new ResourceDetails();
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
    // Locale and category arrive as CodeItem objects and only their code strings are kept; a null
    // property here throws NullPointerException before the call is made.
    details.locale = ((CodeItem) getRawProperty(0)).getCode();
    details.name = (String) getRawProperty(1);
    details.contentType = (String) getRawProperty(2);
    // The raw value must be a Boolean; any other type throws ClassCastException.
    details.internal = (Boolean) getRawProperty(3);
    details.contentDisposition = (String) getRawProperty(4);
    details.description = (String) getRawProperty(5);
    // Content must be supplied as a Blob instance, or the cast throws ClassCastException.
    details.content = (Blob) getRawProperty(6);
    details.category = ((CodeItem) getRawProperty(7)).getCode();
  }

  protected void invokeStub() throws SvrRemoteException, RemoteException {
    // The return value is ignored; success shows only as the absence of SvrRemoteException or
    // RemoteException.
    getStub().invoke(
        getLocale().toString(),
        "norvora.util.internal.resources.intf.ResourcesStore.setResource",
        new Object [] { details }
        );
  }
  /**
   * Empty because the operation returns nothing that this helper keeps.
   */
  protected void getStubOutputs() throws JDEException {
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
    addInputStruct((norvora.util.type.struct.Struct)details);
  }
}
