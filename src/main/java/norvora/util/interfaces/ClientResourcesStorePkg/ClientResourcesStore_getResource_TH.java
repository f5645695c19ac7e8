/*
 * Wraps a remote ClientResourcesStore.getResource call in a property-driven helper. setStubInputs
 * copies the locale code and the name from properties 2 and 4 into resourceKey. invokeStub sends
 * that key through the stub with the caller's locale string and keeps the returned
 * ClientResourceDetails. getStubOutputs then writes the not-found flag and the detail fields into
 * the other nine properties.
 */
package norvora.util.interfaces.ClientResourcesStorePkg;

import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.internal.resources.struct.ClientResourceDetails;
import norvora.util.internal.resources.struct.ResourceKey;

public final class ClientResourcesStore_getResource_TH extends
    norvora.omega3.texthelper.TextHelper {

  /**
   * An entry's array position is the bare index that getRawProperty and storeAndFormat use, so
   * reordering it means updating the _idx constants and literal indexes too. Entries marked 1 are
   * the two key fields read as inputs, and entries marked 2 are the nine result fields written
   * back.
   */
  private static final PropertyInfo[] pInfo = {
   prop("result$resourceNotFound", "BOOLEAN_TYPE", 2, false, 0)
,  prop("result$dtls$locale", "RS_RESOURCE_LOCALE", 2, false, 0)
,  prop("resourceKey$locale", "RS_RESOURCE_LOCALE", 1, false, 0)
,  prop("result$dtls$name", "RS_RESOURCE_NAME", 2, false, 0)
,  prop("resourceKey$name", "RS_RESOURCE_NAME", 1, false, 0)
,  prop("result$dtls$contentType", "RS_RESOURCE_CONTENT_TYPE", 2, false, 0)
,  prop("result$dtls$internal", "RS_RESOURCE_INTERNAL", 2, false, 0)
,  prop("result$dtls$contentDisposition", "RS_RESOURCE_CONTENT_DISPOSITION", 2, false, 0)
,  prop("result$dtls$description", "RS_RESOURCE_DESCRIPTION", 2, false, 0)
,  prop("result$dtls$content", "RS_RESOURCE_CONTENT", 2, false, 0)
,  prop("result$dtls$category", "RS_RESOURCE_CATEGORY", 2, false, 0)
  };

  public ClientResourcesStore_getResource_TH()
   throws ClientException {
  }

  private ClientResourceDetails result = new ClientResourceDetails();

  private ResourceKey resourceKey = new ResourceKey();

  public PropertyInfo[] getPropertiesInfo() {
    return pInfo;
  }

  // Positions of the properties in pInfo.
  public final static int result$resourceNotFound_idx = 0;
  public final static int result$dtls$locale_idx = 1;
  public final static int resourceKey$locale_idx = 2;
  public final static int result$dtls$name_idx = 3;
  public final static int resourceKey$name_idx = 4;
  public final static int result$dtls$contentType_idx = 5;
  public final static int result$dtls$internal_idx = 6;
  public final static int result$dtls$contentDisposition_idx = 7;
  public final static int result$dtls$description_idx = 8;
  public final static int result$dtls$content_idx = 9;
  public final static int result$dtls$category_idx = 10;

  protected void setStubInputs() throws norvora.util.client.ClientException {
    // The locale property holds a code item, so only its code goes into the key. Property 4 is
    // cast straight to String.
    resourceKey.locale
      = ((norvora.util.common.util.CodeItem) this.getRawProperty(2)).getCode();
    resourceKey.name = (java.lang.String) this.getRawProperty(4);
  }

  protected void invokeStub() throws
    norvora.util.exception.SvrRemoteException, java.rmi.RemoteException {
    // The service method is addressed by its fully qualified name, with the key as its only
    // argument. The cast expects a ClientResourceDetails back.
    result = (ClientResourceDetails) this.getStub().invoke(getLocale().toString(),
        "norvora.util.internal.resources.intf.ClientResourcesStore.getResource",

        new Object[] { resourceKey });

  }

  public Object getReturnStruct() {
    return result;
  }

  protected void getStubOutputs() throws norvora.util.common.JDEException {
    // Booleans are boxed. Locale and category go through getCodeItem with their own property
    // index, and strings are stored unchanged.
    this.storeAndFormat(
        Boolean.valueOf(result.resourceNotFound),
        0);
    this.storeAndFormat(
        this.getCodeItem(1
            , result.dtls.locale),
        1);
    this.storeAndFormat(
        result.dtls.name,
        3);
    this.storeAndFormat(
        result.dtls.contentType,
        5);
    this.storeAndFormat(
        Boolean.valueOf(result.dtls.internal),
        6);
    this.storeAndFormat(
        result.dtls.contentDisposition,
        7);
    this.storeAndFormat(
        result.dtls.description,
        8);
    this.storeAndFormat(
        result.dtls.content,
        9);
    this.storeAndFormat(
        this.getCodeItem(10
        , result.dtls.category),
        10);

  }

  public void setupInputStructs() {
  super.setupInputStructs();
  // This is the same resourceKey instance that setStubInputs fills.
  this.addInputStruct(this.resourceKey);
  }
}
