package norvora.util.client.domain.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import norvora.omega3.codetable.CodeTable;
import norvora.omega3.codetable.CodeTableRepository;
import norvora.util.client.domain.ClientDomain;
import norvora.util.client.path.util.ClientPathResolvers;
import norvora.util.client.plugin.PlugInUtils;
import norvora.util.common.JDEException;
import norvora.util.common.domain.DomainOptions;
import norvora.util.common.domain.MutableDomainOptions;
import norvora.util.common.util.CodeItem;
import norvora.util.type.Date;
import norvora.util.type.DateTime;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tests that field values are parsed, validated and formatted through the
 * shipped domains, as TextHelper does it.
 */
public class DomainUtilsTest {

  /** The time zone of the test user. */
  private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

  /**
   * Loads the shipped paths and domains, sets the plug-in context of a user
   * in en_US and UTC, and caches a code table sorted through its domain.
   *
   * @throws Exception if the configuration cannot be loaded.
   */
  @BeforeClass
  public static void loadDomains() throws Exception {

    // Paths are loaded before the domains, and the plug-in context is set before any value is
    // parsed.
    ClientPathResolvers.loadPathResolvers();
    ClientDomains.getInstanceInternal().loadDomains();
    // This user time zone is the zone the date-time test builds its expected value in.
    PlugInUtils.setDisplayPhaseContext(null, null, Locale.US, UTC);

    final CodeTable table =
      new CodeTable("RESOURCE_LOCALE", "", Locale.US, false, null, null);
    // French is added first but has sort order 2. English has sort order 1, so sort() must put
    // English first, as checked at the end of the code table test.
    table.addCodeItem(new CodeItem("fr_FR", "French", Locale.US, 2, true));
    table.addCodeItem(new CodeItem("en_US", "English", Locale.US, 1, true));
    table.sort();
    // The table is cached for Locale.US, the locale of the plug-in context.
    CodeTableRepository.getInstance().addCodeTable(table, Locale.US);
  }

  /**
   * Text is trimmed as its domain says and kept within its maximum length;
   * a value of another type is not formatted.
   *
   * @throws Exception if a valid value fails.
   */
  @Test
  public void stringIsTrimmedValidatedAndFormatted() throws Exception {

    // The text " AB12 " has its two spaces trimmed, leaving AB12.
    assertEquals("AB12", DomainUtils.parseAndValidate(" AB12 ", "CT_CODE",
      false));
    assertEquals("AB12", DomainUtils.format("AB12", "CT_CODE"));
    // Eleven characters are over the maximum length of CT_CODE.
    assertMessage(-121800,
      () -> DomainUtils.parseAndValidate("ABCDEFGHIJK", "CT_CODE", false));
    // A value that is not text cannot be formatted through a text domain.
    assertMessage(-121530, () -> DomainUtils.format(Integer.valueOf(1),
      "CT_CODE"));
  }

  /**
   * Whole numbers are parsed within the domain's minimum; a blank optional
   * field is zero and a blank mandatory field is an error.
   *
   * @throws Exception if a valid value fails.
   */
  @Test
  public void integerIsParsedWithinRangeAndFormatted() throws Exception {

    assertEquals(Integer.valueOf(42),
      DomainUtils.parseAndValidate("42", "VERSION_NO", false));
    assertEquals("42", DomainUtils.format(Integer.valueOf(42), "VERSION_NO"));
    // A blank optional field gives zero, not null.
    assertEquals(Integer.valueOf(0),
      DomainUtils.parseAndValidate("", "VERSION_NO", false));
    // Minus one is below the minimum of VERSION_NO.
    assertMessage(-121802,
      () -> DomainUtils.parseAndValidate("-1", "VERSION_NO", false));
    // Trailing letters make the text malformed rather than a number that is cut short.
    assertMessage(-121804,
      () -> DomainUtils.parseAndValidate("4x", "VERSION_NO", false));
    // A single space counts as blank, so a mandatory field fails.
    assertMessage(-110008,
      () -> DomainUtils.parseAndValidate(" ", "VERSION_NO", true));
  }

  /**
   * Dates use the configured date format (d/M/yyyy by default) and are
   * written generically as ISO 8601; an impossible date is malformed.
   *
   * @throws Exception if a valid value fails.
   */
  @Test
  public void dateIsParsedAndFormatted() throws Exception {

    final Date date =
      (Date) DomainUtils.parseAndValidate("31/12/2020", "SVR_DATE", false);

    assertEquals("31/12/2020", DomainUtils.format(date, "SVR_DATE"));
    // The generic form is the year, month and day as digits with no separators.
    assertEquals("20201231", DomainUtils.formatGeneric(date, "SVR_DATE"));
    // Month 13 fails as malformed, not as out of range.
    assertMessage(-121805,
      () -> DomainUtils.parseAndValidate("31/13/2020", "SVR_DATE", false));
  }

  /**
   * Date-times use the date and time formats in the user's time zone.
   *
   * @throws Exception if a valid value fails.
   */
  @Test
  public void dateTimeIsParsedInUserTimeZoneAndFormatted() throws Exception {

    final DateTime dateTime = (DateTime) DomainUtils.parseAndValidate(
      "31/12/2020 13:45", "LOGIN_TIMESTAMP", false);
    // clear() zeroes the seconds and milliseconds, which the parsed value does not carry.
    final Calendar expected = new GregorianCalendar(UTC);
    expected.clear();
    expected.set(2020, Calendar.DECEMBER, 31, 13, 45);

    assertEquals(expected.getTimeInMillis(), dateTime.asLong());
    assertEquals("31/12/2020 13:45",
      DomainUtils.format(dateTime, "SVR_DATETIME"));
    // Hour 25 is malformed, just as month 13 is.
    assertMessage(-121805, () -> DomainUtils.parseAndValidate(
      "31/12/2020 25:00", "SVR_DATETIME", false));
  }

  /**
   * A code is parsed into the item of the domain's code table and formatted
   * as its description, also through a code table domain made at run time
   * with a default code; the table was sorted by the comparator of
   * CODETABLE_CODE.
   *
   * @throws Exception if a valid value fails.
   */
  @Test
  public void codeTableCodeIsParsedAndFormatted() throws Exception {

    final CodeItem item = (CodeItem) DomainUtils.parseAndValidate("en_US",
      "RS_RESOURCE_LOCALE", false);

    assertEquals("en_US", item.getCode());
    assertEquals("English", DomainUtils.format(item, "RS_RESOURCE_LOCALE"));
    assertMessage(-121808, () -> DomainUtils.parseAndValidate("xx",
      "RS_RESOURCE_LOCALE", false));

    final String runtimeDomain =
      DomainUtils.getCodeTableDomainName("RESOURCE_LOCALE");
    ((MutableDomainOptions) ClientDomains.getClientDomain(runtimeDomain)
      .getHeritablePlugIn(DomainOptions.PLUG_IN_NAME)).setOption("default",
        "en_US");
    assertEquals("French", DomainUtils.format(
      DomainUtils.parseAndValidate("fr_FR", runtimeDomain, false),
      runtimeDomain));
    // The default code en_US is shown as its CodeItem.
    assertEquals("en_US", ((CodeItem) ClientDomains.getClientDomain(
      runtimeDomain).getDefault().getDisplayedDefault()).getCode());

    final Iterator<CodeItem> sorted = CodeTableRepository.getInstance()
      .getCodeTable("RESOURCE_LOCALE", Locale.US).iterator();
    assertEquals("en_US", sorted.next().getCode());
  }

  /**
   * A plug-in set on an ancestor is found for a descendant; a plug-in set on
   * no ancestor is an error.
   *
   * @throws Exception if a plug-in is not found.
   */
  @Test
  public void ancestorPlugInIsFoundForDescendant() throws Exception {

    final ClientDomain ctCode = ClientDomains.getClientDomain("CT_CODE");

    // The converter is the very instance held by SVR_STRING, not a copy.
    assertSame(ClientDomains.getClientDomain("SVR_STRING")
      .getHeritablePlugIn("converter"), ctCode.getHeritablePlugIn("converter"));
    assertEquals("SVR_STRING", ctCode.getRootDomain().getName());
    // No domain from RS_RESOURCE_CONTENT up to its root has a comparator.
    assertMessage(-121701, () -> ClientDomains.getClientDomain(
      "RS_RESOURCE_CONTENT").getHeritablePlugIn("comparator"));
  }

  /**
   * A call that is expected to fail.
   */
  private interface Call {

    /**
     * Makes the call.
     *
     * @return the result.
     * @throws JDEException the expected failure.
     */
    Object run() throws JDEException;
  }

  /**
   * Asserts that a call fails with a message ID.
   *
   * @param messageID the expected message ID.
   * @param call the call.
   */
  private static void assertMessage(final int messageID, final Call call) {

    try {
      call.run();
      // fail() throws AssertionError, which the catch of JDEException does not take, so a call
      // that succeeds still fails the test.
      fail("expected " + messageID);
    } catch (final JDEException e) {
      assertEquals(messageID, e.getMessageObject().getMessageID());
    }
  }

}
