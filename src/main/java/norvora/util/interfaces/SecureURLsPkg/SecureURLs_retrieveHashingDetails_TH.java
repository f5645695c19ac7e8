/*
 * Fetches hashing settings through a remote call and exposes them as three formatted properties.
 * invokeStub sends an empty argument array with the locale and the qualified operation name, then
 * replaces result with the returned struct. getStubOutputs copies that struct's algorithm, salt
 * and iteration count into the property slots. Because result is shared between these steps,
 * getStubOutputs formats whatever the last invokeStub stored, or the empty struct built at
 * construction if none has run.
 */
package norvora.util.interfaces.SecureURLsPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;
import norvora.util.internal.security.struct.SecureURLsHashingDetails;

import java.rmi.RemoteException;

public final class SecureURLs_retrieveHashingDetails_TH extends
    TextHelper {

  public void setupInputStructs() {

    // No input structs for this method

    super.setupInputStructs();
  }

  public SecureURLs_retrieveHashingDetails_TH() throws ClientException {
    super();
  }

  /**
   * Each _idx value is its entry's position in pInfo, so reordering pInfo means renumbering these
   * constants to match.
   */
  public static final int result$messageDigestAlgorithm_idx = 0;

  public static final int result$messageDigestSalt_idx = 1;

  public static final int result$messageDigestIterationCount_idx = 2;

  private static final PropertyInfo[] pInfo;
  static

  {
    // All three entries pass 2 as the third argument, as result-side properties do, and 0 as the
    // last, marking single values rather than list columns.
    pInfo = new PropertyInfo[] {
      prop("result$messageDigestAlgorithm",
          "MESSAGE_DIGEST_ALGORITHM", 2, false, 0),
      prop("result$messageDigestSalt", "MESSAGE_DIGEST_SALT", 2, false, 0),
      prop("result$messageDigestIterationCount",
          "MESSAGE_DIGEST_ITERATION_COUNT", 2, false, 0) };
  }

  // Objects for method's return and input structs
  private SecureURLsHashingDetails result = new SecureURLsHashingDetails();

  public PropertyInfo[] getPropertiesInfo() {

    return pInfo;
  }

  protected void setStubInputs() throws ClientException {

    // No input data for this method
  }

  protected void invokeStub() throws SvrRemoteException, RemoteException {

    // The cast expects a SecureURLsHashingDetails; any other returned type throws
    // ClassCastException and result keeps its previous value.
    result = (SecureURLsHashingDetails) getStub().invoke(
        getLocale().toString(),
        "norvora.util.internal.security.intf.SecureURLs.retrieveHashingDetails",
        new Object[] {});

  }

  @Override
  public Object getReturnStruct() {

    return result;
  }

  protected void getStubOutputs() throws JDEException {

    // Format simple data and store in property elements
    storeAndFormat(result.messageDigestAlgorithm,
        result$messageDigestAlgorithm_idx);
    storeAndFormat(result.messageDigestSalt, result$messageDigestSalt_idx);
    storeAndFormat(result.messageDigestIterationCount,
        result$messageDigestIterationCount_idx);
  }

}
