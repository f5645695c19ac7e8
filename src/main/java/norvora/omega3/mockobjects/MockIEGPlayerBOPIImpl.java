/*
 * Serves fixed IEG player test data: every navigation call returns the same summary and question
 * XML, read from files under src/main/resources/testData/IEG. goToPage and previousPage hand their
 * input straight to nextPage. nextPage loads both files and then checks the answers XML in the
 * input for two marker strings. The text iegerror makes it throw a server exception, and ieginfo
 * adds two informational messages to the result.
 */
package norvora.omega3.mockobjects;

import norvora.omega3.Omega3ServerException;
import norvora.omega3.taglib.widget.ieg.IEGPlayerBOPI;
import norvora.omega3.taglib.widget.ieg.IEGPlayerBOPIInput;
import norvora.omega3.taglib.widget.ieg.IEGPlayerBOPIResult;
import norvora.util.common.JDEException;
import norvora.util.common.util.MessageUtil;
import norvora.util.exception.SvrRemoteException;

import java.util.ArrayList;

public class MockIEGPlayerBOPIImpl implements IEGPlayerBOPI {

  @Override
  public IEGPlayerBOPIResult nextPage(IEGPlayerBOPIInput input)
      throws JDEException {

    IEGPlayerBOPIResult result = new IEGPlayerBOPIResult();

    try {
      // The paths are relative, so they resolve against the JVM working directory. Any failure
      // reading either file becomes an unchecked RuntimeException whose message includes the
      // caught exception's text.
      result.setSummaryXML(MockUtilities
          .getFileContents("src/main/resources/testData/IEG/summary.xml", "UTF-8"));
      result.setPageInfoXML(MockUtilities
          .getFileContents("src/main/resources/testData/IEG/questions.xml", "UTF-8"));
    } catch (Exception e) {
      throw new RuntimeException("ERROR retrieving IEG test data" + e);
    }

    /*
     * If the answers contain the string "iegerror", a test error is thrown.
     * For example, the test XML might look like: <AD_HOC_QUESTION
     * ID="Q124" KEY="14" LABEL="iegerror test"/>
     */
    if(input.getAnswersXML() != null) {
      // This is a case-sensitive substring match anywhere in the answers XML. It runs only after
      // both files have loaded, so a file read failure is reported first.
      if (input.getAnswersXML().indexOf("iegerror") != -1) {
        // The wrapped message is entry 1007 of the test catalog, packed with no arguments.
        SvrRemoteException sre = new SvrRemoteException(
            "0", "", MessageUtil.packMessage(
                "norvora.omega3.texthelper.test.TestCatalog", "1007", null));
          throw new Omega3ServerException(sre, "IEG_BEAN_INSTANCE");
      }
    }

    /*
     * If the answers contain the string "ieginfo", test informational
     * messages are returned.
     * For example, the test XML might look like: <AD_HOC_QUESTION
     * ID="Q124" KEY="14" LABEL="ieginfo test"/>
     */
    if(input.getAnswersXML() != null) {
      // Both markers may be present, but iegerror is checked first, so its exception means no
      // informational messages are returned.
      if (input.getAnswersXML().indexOf("ieginfo") != -1) {
        ArrayList<String> args = new ArrayList<String>();
        args.add("Test Message Argument");
        // The first message is packed with one argument string and the second with none. Each
        // array entry is the detail string at index 0 of a remote exception built with code "2".
        result.setInformationals(new String[] {
            new SvrRemoteException("2", "", MessageUtil.packMessage(
                "norvora.omega3.texthelper.test.TestCatalog", "ieg.info.msg.1", args)
                ).getExceptionDetails(0),
            new SvrRemoteException("2", "", MessageUtil.packMessage(
                "norvora.omega3.texthelper.test.TestCatalog", "ieg.info.msg.2", null)
            ).getExceptionDetails(0)
        }); 
      }
    }
       
    return result;
  }

  @Override
  public IEGPlayerBOPIResult goToPage(IEGPlayerBOPIInput input)
      throws JDEException {

    return nextPage(input);
  }

  @Override
  public IEGPlayerBOPIResult previousPage(IEGPlayerBOPIInput input)
      throws JDEException {

    return nextPage(input);
  }

}
