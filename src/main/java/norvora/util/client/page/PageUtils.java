package norvora.util.client.page;

/**
 * This class contains helper methods for pages.
 *
 */
public final class PageUtils {

  /**
   * Suffix of a Presentation Object display page.
   */
  private static final String DISPLAY_PHASE_SUFFIX = "Page";
  
  /**
   * Suffix of a Presentation Object action page.
   */
  private static final String ACTION_PHASE_SUFFIX = "Action";
  
  /**
   * Private constructor.
   */
  private PageUtils() {
    // do nothing
  }
  
  /**
   * Returns the page id (BOPI id) for the specified path. For example
   * "PrintDocumentPage.do" would return "PrintDocument"
   * @param path
   *  The path. For example "PrintDocumentPage.do"
   * 
   * @return The BOPI id for the specified path, or null if path does not contain
   * ".do" or the part before it does not end with "Page" or "Action"
   */
  public static String getPageId(String path) {
    // The page id is derived from the naming convention of page paths.
    String pageID = null;
    String delimiter = ".do";
    // The path must not be null. Only text before the first ".do" is used, and any leading
    // directory is kept. "/x/PrintDocumentAction.do" gives "/x/PrintDocument".
    if (path.contains(delimiter)) {
      // Strip off from text before the delimeter. I.e. from "/BOPI.do", the
      // following steps produce "/BOPI".
      String currentPath = path.substring(0, path.indexOf(delimiter));

      // "Page" is tested before "Action". "Page.do" gives an empty id, not null. A name with
      // neither suffix gives null.
      if (currentPath.endsWith(DISPLAY_PHASE_SUFFIX)) {
        pageID = currentPath.substring(0, currentPath.length()
            - DISPLAY_PHASE_SUFFIX.length());
      } else if (currentPath.endsWith(ACTION_PHASE_SUFFIX)) {
        pageID = currentPath.substring(0, currentPath.length()
            - ACTION_PHASE_SUFFIX.length());
      }
    }
    return pageID;
  }

}
