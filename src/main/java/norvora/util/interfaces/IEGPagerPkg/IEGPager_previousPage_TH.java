/*
 * Carries one remote previousPage request, which needs only the execution ID. setStubInputs wraps
 * that ID in a ScriptExecutionIdentifier. invokeStub sends it with the locale string and keeps the
 * returned PageDetails, and getStubOutputs flattens that result into properties. The fields carry
 * state between the steps, so the steps must run in that order.
 */
package norvora.util.interfaces.IEGPagerPkg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;
import norvora.util.exception.SvrRemoteException;
import norvora.util.internal.ieg.struct.IEGInformationalMessage;
import norvora.util.internal.ieg.struct.PageDetails;
import norvora.util.internal.ieg.struct.ScriptExecutionIdentifier;

import java.rmi.RemoteException;

public final class IEGPager_previousPage_TH extends TextHelper {

  public IEGPager_previousPage_TH() throws ClientException {
  }

  /**
   * Only the first entry, marked 1 in the third argument, is an input. The rest, marked 2, are
   * outputs, and the message entry is list group 1.
   */
  private final static PropertyInfo[] pInfo = {
    prop("execution$executionID", "IEG_EXECUTION_ID", 1, false, 0),
    prop("result$executionID", "IEG_EXECUTION_ID", 2, false, 0),
    prop("result$scriptCompletedInd", "IEG_SCRIPT_COMPLETED", 2, false, 0),
    prop("result$messageList$message", "IEG_INFORMATIONAL_MESSAGE", 2, false, 1),
    prop("result$pageInformation", "IEG_PAGE_INFORMATION", 2, false, 0),
    prop("result$scriptSummary", "IEG_SCRIPT_SUMMARY", 2, false, 0)};

  public PropertyInfo[] getPropertiesInfo() {
    return pInfo;
  }

  /**
   * Each index matches the entry's position in pInfo, so result$scriptSummary, the last of six
   * entries, is 5.
   */
  public static final int execution$executionID_idx = 0;
  public static final int result$executionID_idx = 1;
  public static final int result$scriptCompletedInd_idx = 2;
  public static final int result$messageList$message_idx = 3;
  public static final int result$pageInformation_idx = 4;
  public static final int result$scriptSummary_idx = 5;

  private PageDetails result = new PageDetails();
  private ScriptExecutionIdentifier execution = new ScriptExecutionIdentifier();

  /*
   * Set all of the fields we will pass to our stub
   */
  protected void setStubInputs() throws ClientException {

    // Any type other than Long in the raw property fails the cast with a ClassCastException.
    execution.executionID = (Long) getRawProperty(execution$executionID_idx);

  }

  protected void invokeStub() throws SvrRemoteException, RemoteException {
    result = (PageDetails) getStub().invoke(getLocale().toString(),
      "norvora.util.internal.ieg.intf.IEGPager.previousPage",
      new Object[] {execution});
  }

  /*
   * Flatten all of the response contents into their relevant properties.
   */
  protected void getStubOutputs() throws JDEException {

    storeAndFormat(Long.valueOf(result.executionID), result$executionID_idx);
    storeAndFormat(Boolean.valueOf(result.scriptCompletedInd),
      result$scriptCompletedInd_idx);
    storeAndFormat(result.pageInformation, result$pageInformation_idx);
    storeAndFormat(result.scriptSummary, result$scriptSummary_idx);
    int msgCnt;
    int i;
    // Zero messages give an empty list group, a zero-length array and no pass through the loop.
    msgCnt = result.messageList.size();
    // the message list is list group 1 in pInfo
    initListProperties(1, msgCnt);

    // Gives one slot per message, so with two messages the loop fills rows 0 and 1.
    setRawProperties(result$messageList$message_idx, new String[msgCnt]);

    for (i = 0; i < msgCnt; i++) {
      storeAndFormat(
        ((IEGInformationalMessage) result.messageList.item(i)).message,
        result$messageList$message_idx, i);
    }

  }

}
