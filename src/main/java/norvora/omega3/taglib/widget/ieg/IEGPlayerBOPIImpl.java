package norvora.omega3.taglib.widget.ieg;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.common.JDEException;
import norvora.util.interfaces.IEGPagerPkg.IEGPager_gotoPage_TH;
import norvora.util.interfaces.IEGPagerPkg.IEGPager_nextPage_TH;
import norvora.util.interfaces.IEGPagerPkg.IEGPager_previousPage_TH;

/**
 * Implementation class for IEG player BOPI object. The business operations
 * performed by this class are to retrieve the next, previous and requested
 * pages of an IEG.
 */
public class IEGPlayerBOPIImpl implements IEGPlayerBOPI {

  /**
   * Gets the next page of an IEG.
   *
   * @param input
   *            contains the execution id and answers submitted by the user.
   * @return result
   *          This contains the execution id, the page info xml, a boolean
   *          indicating if the IEG session is complete, summary xml and any
   *          informationals.
   * @throws JDEException in case of any server errors.
   */
  @Override
  public IEGPlayerBOPIResult nextPage(final IEGPlayerBOPIInput input) throws JDEException {
    //create a new text helper
    TextHelper th = new IEGPager_nextPage_TH();
    //create an IEGPlayerBOPIResult object to save info in
    IEGPlayerBOPIResult result = new IEGPlayerBOPIResult();
    //set the execution id and answers xml as fields for the text helper
    th.setFieldValue(0, input.getExecutionID());
    // Field indices follow each text helper's layout and differ between the three operations. Here
    // 0 is the execution id and 5 the answers; outputs are 1, 4, 6, 2 and 3.
    th.setFieldValue(5, input.getAnswersXML());
    //call the server to get the next page
    th.callServer();
    //save information returned by the text helper in the IEG result object
    result.setExecutionID(th.getFieldValue(1));
    result.setPageInfoXML(th.getFieldValue(4));
    result.setSummaryXML(th.getFieldValue(6));
    // The raw property must be a non-null Boolean, because it is unboxed into the primitive
    // setter.
    result.setCompletedInd((Boolean) th.getRawProperty(2));
    result.setInformationals(th.getListField(3));
    return result;
  }

  /**
   * Gets the previous page of an IEG.
   *
   * @param input
   *            contains the execution id needed to make the request.
   * @return result
   *          This contains the execution id, the page info xml, a boolean
   *          indicating if the IEG session is complete, summary xml and any
   *          informationals.
   * @throws JDEException in case of any server errors.
   */
  @Override
  public IEGPlayerBOPIResult previousPage(final IEGPlayerBOPIInput input) throws JDEException {
    //create a new text helper
    TextHelper th = new IEGPager_previousPage_TH();
    //create an IEGPlayerBOPIResult object to save info in
    IEGPlayerBOPIResult result = new IEGPlayerBOPIResult();
    //set the execution id as a field for the text helper
    th.setFieldValue(0, input.getExecutionID());
    //call the server to get the previous page
    th.callServer();
    //save information returned by the text helper in the IEG result object
    result.setExecutionID(th.getFieldValue(1));
    result.setPageInfoXML(th.getFieldValue(4));
    // Unlike nextPage, the summary XML of the previous-page helper is at index 5.
    result.setSummaryXML(th.getFieldValue(5));
    result.setCompletedInd((Boolean) th.getRawProperty(2));
    result.setInformationals(th.getListField(3));
    return result;
  }

  /**
   * Gets a page from an IEG whose page id and loop index are provided.
   *
   * @param input
   *            contains the execution id, page id and loop index needed to 
   *            make the request.
   * @return result
   *          This contains the execution id, the page info xml, a boolean
   *          indicating if the IEG session is complete, summary xml and any
   *          informationals.
   * @throws JDEException in case of any server errors.
   */
  @Override
  public IEGPlayerBOPIResult goToPage(final IEGPlayerBOPIInput input) throws JDEException {
    //create a text helper
    TextHelper th = new IEGPager_gotoPage_TH();
    //create an IEGPlayerBOPIResult object to save info in
    IEGPlayerBOPIResult result = new IEGPlayerBOPIResult();
    //set the execution id, page id and loop index as fields for the text helper
    th.setFieldValue(1, input.getExecutionID());
    // In the goto helper the page id takes index 0 and the execution id index 1. Every output
    // index is shifted by one from nextPage.
    th.setFieldValue(0, input.getPageID());
    th.setFieldValue(6, input.getLoopIndex());
    //call the server to get the requested page
    th.callServer();
    //save information returned by the text helper in the IEG result object
    result.setExecutionID(th.getFieldValue(2));
    result.setPageInfoXML(th.getFieldValue(5));
    result.setSummaryXML(th.getFieldValue(7));
    // The raw property must be a non-null Boolean, because it is unboxed into the primitive
    // setter.
    result.setCompletedInd((Boolean) th.getRawProperty(3));
    result.setInformationals(th.getListField(4));
    return result;
  }
}
