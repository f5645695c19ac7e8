package norvora.omega3.codetable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import norvora.omega3.Omega3ServerException;
import norvora.omega3.WebAppRunner;
import norvora.util.client.ClientException;
import norvora.util.common.util.CodeItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Code tables loaded from the application server and looked up.
 */
public class CodeTableRepositoryTest {

  /**
   * Shared by all tests, so the identity checks compare tables from one cache.
   */
  private static CodeTableRepository repository;

  /** Starts the webapp, against the stand-in server. */
  @BeforeClass
  public static void start() throws Exception {
    WebAppRunner.shared();
    repository = CodeTableRepository.getInstance();
  }

  /**
   * A code table is loaded from the server once per locale, in sort order,
   * and gives an item's description in its locale.
   */
  @Test
  public void codeTableIsLoadedFromTheServer() throws Exception {

    final CodeTable english =
      repository.getCodeTable("PersonTitle", Locale.ENGLISH);
    // other tests may add items: the seeded ones come in their sort order
    final List<String> codes = codes(english.getCodeItems());
    // retainAll keeps the loaded order and drops items other tests add, such as PROF from
    // FormSubmissionTest.
    codes.retainAll(Arrays.asList("MR", "MRS", "DR", "MX"));
    assertEquals(Arrays.asList("MR", "MRS", "DR", "MX"), codes);
    assertEquals("MR", english.getDefaultCode());
    assertEquals("Mr", english.getDescription("MR"));
    assertEquals("M.", repository.getCodeTable("PersonTitle", Locale.FRENCH)
      .getDescription("MR"));
    // This is the same object, not an equal copy, because the table is read once per locale and
    // cached.
    assertSame(english, repository.getCodeTable("PersonTitle", Locale.ENGLISH));
  }

  /**
   * A view gives the enabled codes it names with its own default; a context
   * without a view gives the whole table.
   */
  @Test
  public void viewFiltersTheCodeTable() throws Exception {

    final CodeTable formal =
      repository.getCodeTable("PersonTitle", Locale.ENGLISH, "formal");
    // The list is compared whole: the view lists only the codes it names, so items other tests add
    // stay out.
    assertEquals(Arrays.asList("MR", "MRS", "DR"),
      codes(formal.getCodeItems()));
    // The view's own default, DR, replaces the table's default, MR.
    assertEquals("DR", formal.getDefaultCode());
    // The context "informal" names no view, so it gets the cached whole table.
    assertSame(repository.getCodeTable("PersonTitle", Locale.ENGLISH),
      repository.getCodeTable("PersonTitle", Locale.ENGLISH, "informal"));
  }

  /**
   * A table of a hierarchy knows the hierarchy's tables, and a code's
   * children are read as a table of their own.
   */
  @Test
  public void hierarchyGivesChildCodes() throws Exception {

    final CodeTable region = repository.getCodeTable("Region", Locale.ENGLISH);
    assertEquals("Region", region.getName());
    assertTrue(region.isInHierarchy());
    assertArrayEquals(new String[] {"Country", "Region"},
      region.getCodeTableNames());
    // These are the children of the code IE of the table Country.
    assertEquals(Arrays.asList("LEINSTER", "MUNSTER"), codes(repository
      .getChildCodeTable("Country", "IE", Locale.ENGLISH).getCodeItems()));
  }

  /**
   * An unknown code and an unknown table fail with their message IDs; the
   * server's error is the cause.
   */
  @Test
  public void unknownCodeOrTableFails() throws Exception {

    try {
      // The table loads, but the unknown code fails when it is looked up.
      repository.getCodeTable("PersonTitle", Locale.ENGLISH)
        .getDescription("XX");
      fail();
    } catch (ClientException e) {
      assertEquals(-121002, e.getMessageObject().getMessageID());
    }
    try {
      repository.getCodeTable("NoSuchTable", Locale.ENGLISH);
      fail();
    } catch (ClientException e) {
      // Only the table load goes to the server, so only this error carries the server's exception
      // as its cause.
      assertEquals(-121003, e.getMessageObject().getMessageID());
      assertTrue(e.getCause() instanceof Omega3ServerException);
    }
  }

  /**
   * Returns the codes in the items' order; an empty list gives an empty list.
   */
  private static List<String> codes(final List<CodeItem> items) {

    final List<String> codes = new ArrayList<>();
    for (final CodeItem item : items) {
      codes.add(item.getCode());
    }
    return codes;
  }
}
