/*
 * Looks up one stored resource by locale and name through the remote ResourcesStore getResource
 * operation and exposes its details as output properties. setupInputStructs registers resourceKey,
 * and setStubInputs fills it from input properties 1 and 3. invokeStub sends it and keeps the
 * ResourceDetails reply, and getStubOutputs copies eight of that reply's fields to properties 0, 2
 * and 4 to 9. Locale and name each appear twice, once as key input and once as result output, with
 * the same property types. Locale and category cross as codes: they are unwrapped from code items
 * on the way in and wrapped again on the way out.
 */
package norvora.util.interfaces.ResourcesStorePkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.common.util.CodeItem;
import norvora.util.exception.SvrRemoteException;
import norvora.util.internal.resources.struct.ResourceDetails;

import java.rmi.RemoteException;

/*   Constructs text helper class for ResourcesStore.getResource Interface method
 *
 *
 */
public final class ResourcesStore_getResource_TH extends TextHelper {

  /**
   * Result and key entries alternate at the start, so resourceKey$name_idx is 3 and
   * result$contentType_idx is 4; the literals in setStubInputs and getStubOutputs must agree with
   * these.
   */
  public final static int result$locale_idx = 0;

  public final static int resourceKey$locale_idx = result$locale_idx + 1;

  public final static int result$name_idx = resourceKey$locale_idx + 1;

  public final static int resourceKey$name_idx = result$name_idx + 1;

  public final static int result$contentType_idx = resourceKey$name_idx + 1;

  public final static int result$internal_idx = result$contentType_idx + 1;

  public final static int result$contentDisposition_idx = result$internal_idx + 1;

  public final static int result$description_idx = result$contentDisposition_idx + 1;

  public final static int result$content_idx = result$description_idx + 1;

  public final static int result$category_idx = result$content_idx + 1;

  /*
   **************************************************
   *   Constructor
   **************************************************
   */
  public ResourcesStore_getResource_TH()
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
    prop("result$locale","RS_RESOURCE_LOCALE",2, false,0), // 0
    prop("resourceKey$locale","RS_RESOURCE_LOCALE",1, false,0), // 1
    prop("result$name","RS_RESOURCE_NAME",2, false,0), // 2
    prop("resourceKey$name","RS_RESOURCE_NAME",1, false,0), // 3
    prop("result$contentType","RS_RESOURCE_CONTENT_TYPE",2, false,0), // 4
    prop("result$internal","RS_RESOURCE_INTERNAL",2, false,0), // 5
    prop("result$contentDisposition","RS_RESOURCE_CONTENT_DISPOSITION",2, false,0), // 6
    prop("result$description","RS_RESOURCE_DESCRIPTION",2, false,0), // 7
    prop("result$content","RS_RESOURCE_CONTENT",2, false,0), // 8
    prop("result$category","RS_RESOURCE_CATEGORY",2, false,0), // 9
  };
  private ResourceDetails result = new ResourceDetails();
  /**
   * The same object is registered through addInputStruct and sent by invokeStub, so the key set in
   * setStubInputs is the one the call carries.
   */
  private norvora.util.internal.resources.struct.ResourceKey resourceKey = new norvora.util.internal.resources.struct.ResourceKey();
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
    // The raw locale must be a CodeItem, and getCode supplies the string that is sent; a null or
    // differently typed property fails here before any call is made.
    resourceKey.locale = ((CodeItem) getRawProperty(1)).getCode();
    resourceKey.name = (String) getRawProperty(3);
  }

  protected void invokeStub() throws SvrRemoteException, RemoteException {
    // Throws ClassCastException if the reply is not a ResourceDetails.
    result = (ResourceDetails) getStub().invoke(
        getLocale().toString(),
        "norvora.util.internal.resources.intf.ResourcesStore.getResource",
        new Object [] { resourceKey }
        );
  }
  public Object getReturnStruct() {
    return result;
  }

  protected void getStubOutputs() throws JDEException {
    // getCodeItem takes the slot's own index, 0 here and 9 for category, and its result is stored
    // in that same slot.
    storeAndFormat(getCodeItem(0,
        result.locale), 0);
    storeAndFormat(result.name, 2);
    storeAndFormat(result.contentType, 4);
    // The internal flag is wrapped with Boolean.valueOf before it is stored in slot 5.
    storeAndFormat(Boolean.valueOf(result.internal), 5);
    storeAndFormat(result.contentDisposition, 6);
    storeAndFormat(result.description, 7);
    storeAndFormat(result.content, 8);
    storeAndFormat(getCodeItem(9,
        result.category), 9);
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
    addInputStruct((norvora.util.type.struct.Struct)resourceKey);
  }
}
