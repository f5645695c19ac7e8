package norvora.omega3.taglib.paymentstatement;

/**
 * Constants to help working with XML elements containing Payment Statement
 * data.
 *
 */
public interface PaymentStatementXMLElements {

  /** Root tag for payment statement document. */
  public final String ROOT = "PAYMENT_STATEMENT";

  /** Row tag that contains all the row data. */
  public final String ROW = "ROW";

  /** Reassessment info ID tag for each row. */
  public final String REASSESS_INFO_ID = "REASSESS_INFO_ID";

  /** From date tag for each row. */
  public final String FROM_DATE = "FROM_DATE";

  /** To date tag for each row. */
  public final String TO_DATE = "TO_DATE";

  /** Each row item. */
  public final String ITEM = "ITEM";

  /** Type tag for each item. */
  public final String TYPE = "TYPE";

  /** Actual amount tag for each item. */
  public final String ACTUAL_AMOUNT = "ACTUAL_AMOUNT";

  /** Reassessment amount tag for each item. */
  public final String REASSESS_AMOUNT = "REASSESS_AMOUNT";

  /** Received amount tag for each item applicable to Liabilities. */
  public final String RECEIVED_AMOUNT = "RECEIVED_AMOUNT";

  /** Difference amount tag for each item. */
  public final String DIFF_AMOUNT = "DIFF_AMOUNT";

  /** Total gross amount applicable to Payments. */
  public final String TOTAL_GROSS = "TOTAL_GROSS";

  /** Total tax liability amount applicable to Payments. */
  public final String TOTAL_TAX = "TOTAL_TAX";

  /** Total utility liability amount applicable to Payments. */
  public final String TOTAL_UTILITY = "TOTAL_UTILITY";

  /** Total liability amount applicable to Payments. */
  public final String TOTAL_LIABILITY = "TOTAL_LIABILITY";

  /** Total net amount. */
  public final String TOTAL_NET = "TOTAL_NET";

}
