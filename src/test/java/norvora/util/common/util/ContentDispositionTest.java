package norvora.util.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Tests the content disposition header of downloaded files.
 */
public class ContentDispositionTest {

  /**
   * A set file name replaces the given one; a value that is not a token is
   * quoted.
   */
  @Test
  public void setsAndQuotesFileName() throws Exception {

    ContentDisposition cd =
      ContentDisposition.valueOf("inline; filename=old.txt");
    // The space means the value is not a token, so it is quoted, and it replaces old.txt.
    cd.setParameter("filename", "my report.pdf");
    assertEquals("inline; filename=\"my report.pdf\"", cd.toString());

    cd = ContentDisposition.valueOf("attachment");
    // A token is written without quotes, and the parameter is added to a header that had none.
    cd.setParameter("filename", "report.pdf");
    assertEquals("attachment; filename=report.pdf", cd.toString());
  }
}
