/*
 * Fetches the code table hierarchies returned by listCodeTableHierarchies, an operation called
 * with no arguments, and exposes the rows as four list properties. invokeStub sends only the
 * locale string and an empty argument array. getStubOutputs copies each row's hierarchyName,
 * description, codetable and versionNo into element i of the matching property array.
 */
package norvora.util.interfaces.CodeTableAdminPkg;

public final class CodeTableAdmin_listCodeTableHierarchies_TH
    extends norvora.omega3.texthelper.TextHelper {

  /**
   * Every constant here is an output. Each equals the position of its entry in pInfo.
   */
  public static final int result$dtls$codetable_idx = 0,
    result$dtls$hierarchyName_idx = 1, result$dtls$description_idx = 2,
    result$dtls$versionNo_idx = 3;

 public CodeTableAdmin_listCodeTableHierarchies_TH()
    throws norvora.util.client.ClientException {
  }

  private final static norvora.util.client.bopi.PropertyInfo[] pInfo = {
    prop("result$dtls$codetable", "CT_CODE", 2, false, 1),
    prop("result$dtls$hierarchyName", "CT_NAME", 2, false, 1),
    prop("result$dtls$description", "CT_DESCRIPTION", 2, false, 1),
    prop("result$dtls$versionNo", "VERSION_NO", 2, false, 1) };

  public norvora.util.client.bopi.PropertyInfo[] getPropertiesInfo() {
    return pInfo;
  }

  private norvora.util.administration.struct.CodeTableHierarchyList result
    = new norvora.util.administration.struct.CodeTableHierarchyList();

  /**
   * Nothing to copy because the operation takes no inputs. A parameter would need a struct filled
   * here and registered in setupInputStructs, as in the keyed helpers.
   */
  protected void setStubInputs() throws norvora.util.client.ClientException {
  }

  protected void invokeStub() throws norvora.util.exception.SvrRemoteException,
    java.rmi.RemoteException {
    result = (norvora.util.administration.struct.CodeTableHierarchyList) getStub()
      .invoke(this.getLocale().toString(),
        "norvora.util.administration.intf.CodeTableAdmin.listCodeTableHierarchies",
        new Object[] {});
  }

  public Object getReturnStruct() {
    return result;
  }

  protected void getStubOutputs() throws norvora.util.common.JDEException {
    int size;

    // With zero hierarchies, four empty arrays are set and the loop does not run.
    size = result.dtls.size();

    initListProperties(1, size);

    setRawProperties(result$dtls$hierarchyName_idx, new String[size]);
    setRawProperties(result$dtls$description_idx, new String[size]);
    setRawProperties(result$dtls$codetable_idx, new String[size]);
    setRawProperties(result$dtls$versionNo_idx, new Integer[size]);

    for (int i = 0; i < size; i++) {
      // Rows are cast to CodeTableHierarchyDetails before each field is read.
      storeAndFormat(
        ((norvora.util.administration.struct.CodeTableHierarchyDetails) result.dtls.item(i)).hierarchyName,
        result$dtls$hierarchyName_idx, i);
      storeAndFormat(
        ((norvora.util.administration.struct.CodeTableHierarchyDetails) result.dtls.item(i)).description,
        result$dtls$description_idx, i);
      storeAndFormat(
        ((norvora.util.administration.struct.CodeTableHierarchyDetails) result.dtls.item(i)).codetable,
        result$dtls$codetable_idx, i);
      storeAndFormat(
        ((norvora.util.administration.struct.CodeTableHierarchyDetails) result.dtls.item(i)).versionNo,
        result$dtls$versionNo_idx, i);
    }
  }

  public void setupInputStructs() {
    // No addInputStruct call, matching the empty argument array in invokeStub.
    super.setupInputStructs();
  }

}
