package norvora.omega3.taglib.message;

import norvora.omega3.config.appconfig.NorvoraConfig;
import norvora.omega3.request.RequestHandlerFactory;
import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.NorvoraTagSupport;
import norvora.omega3.taglib.ScreenContext;
import norvora.omega3.util.CDEJResources;
import norvora.util.client.BidiUtils;
import norvora.util.common.util.xml.XMLEscaper;

import javax.servlet.jsp.JspException;

/**
 * Tag used in index pages to print out the number of records currently
 * on-screen.
 * 
 */
public class RecordNumberTag extends NorvoraTagSupport {

  /**
   * Serialization UID.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Record count message identifier.
   */
  private static final String RECORD_COUNT_MSG = "record.number.message";
  
  /**
   * The heading id
   */
  private String headingId;

  // ___________________________________________________________________________
  @Override
  public int doStartTag() throws JspException {

    super.doStartTag();

    try {

      // if we're in the display phase, count and write out the number of
      // records
      RequestHandlerFactory.getRequestHandler(pageContext.getRequest());
      // The count is written only when context bit 2 is set and list row counting is configured as
      // "true" in any letter case.
      ScreenContext sc = ScreenContext.getContextFromRequest(pageContext);

      // Only output the count when list row counting is enabled.
      if (sc.hasContextBits(2) &&
        NorvoraConfig.getInstance().getListRowCount().equalsIgnoreCase("true")) {

        int countRecords;

        // Missing source values count as zero records.
        if (getSourceValues() != null) {
          countRecords = getSourceValues().length;
        } else {
          countRecords = 0;
        }

        final String escapedVal =
          XMLEscaper.escapeXML(CDEJResources
            .getProperty(RecordNumberTag.RECORD_COUNT_MSG));

        // For example, a label of "records" with 5 values gives " (records 5)". Only the label
        // needs escaping, because the count is an int.
        String resultStr = " (" + escapedVal + " " + countRecords + ")";
        
        
        // In bidi mode the whole string is wrapped in embedding control characters.
        if(BidiUtils.isBidi()) {
          
          resultStr = BidiUtils.addEmbedingUCC(resultStr);
        }
        // The text is inserted inside a double-quoted JavaScript string literal.
        insertAriaLiveRecordNumber(resultStr);
        
        // if results turned up empty, then we reset the key at SessionStorage.
        if ( countRecords == 0 ) {
          
          // An empty result removes the norvoraDefaultActionId key from the browser's session
          // storage.
          removeSessionStorageProperty("norvoraDefaultActionId");  
        }  
      }
      return SKIP_BODY;
    } catch (Exception e) {
      // Any failure, including a write failure, is reported with the output error code.
      throw new ClientTagException(-111013, getClass()
        .getName(), e);
    }
  }
  
  /**
   * Add the AriaLive Region the update the record number.
   * 
   * @param searchResultsNumText
   *          The new record
   * @throws Exception
   *           If an error occurs.
   */
 private void insertAriaLiveRecordNumber(String searchResultsNumText) throws Exception {

    // The script waits for dojo/ready so the heading named by headingId exists before the label is
    // inserted.
    pageContext
      .getOut()
      .print(
        "<span><script type=\"text/javascript\">require(['dojo/ready'], function(ready) { ready(function(){ "
          + " norvora.util.insertAriaLiveLabelRecordSearchItem(\"" + searchResultsNumText
          + "\", \"" + getHeadingId() + "\");});}); </script> </span>");
  }
 
  /**
   * Resets the key at sessionStorage.
   * 
   * @param property
   *          The key to be removed.
   * @throws Exception
   *           If an error occurs.
   */
  private void removeSessionStorageProperty(String property) throws Exception{
    
    pageContext
    .getOut()
    .print(
      "<span><script type=\"text/javascript\">require(['dojo/ready'], function(ready) { ready(function(){ "
        + " norvora.util.removeSessionStorageProperty('"+property+"');});}); </script> </span>");
    
  }

  /**
   * Gets the heading id.
   * 
   * @return String
   *          The heading id.
   *          
   */
  public String getHeadingId() {
  
    return headingId;
  }

  /**
   * Sets the heading id.
   * 
   * @param headingId
   *          The heading id
   */
  public void setHeadingId(String headingId) {
  
    this.headingId = headingId;
  }

}
