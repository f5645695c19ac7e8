package norvora.omega3.taglib.paymentstatement;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.transform.JDOMSource;
import norvora.omega3.config.appconfig.NorvoraConfig;
import norvora.omega3.request.RequestException;
import norvora.omega3.request.RequestHandler;
import norvora.omega3.request.RequestHandlerFactory;
import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.widget.XSLTagSupport;
import norvora.omega3.util.CDEJResources;

import java.text.NumberFormat;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;
import javax.xml.transform.Transformer;

/**
 * Body Contents: Empty tag
 * <p/>
 * Attributes: <code>outputType</code> - indicates type of payments to
 * output in the statement (<code>payment</code> or <code>liability</code>)
 * <p>
 * Required Attributes: none
 * <p/>
 * This tag renders the HTML for the Payment Statement page.
 * <p/>
 * The following parameter is passed into the XSL <br>
 * <code>static-content-server-url</code> <br>
 * URL of the static content server
 * <p/>
 * The following parameter is passed into the XSL when the output type is
 * <b>liability</b><br>
 * <code>outputType</code>
 * <p/>
 * The following key value parameter pairs may be passed in: <br>
 * <code>numberFormat</code> <br>
 * <code>returnPageParam</code> <br>
 * <code>username</code>
 * 
 */
public class PaymentStatementTag extends XSLTagSupport implements
  PaymentStatementXMLElements {

  private static final long serialVersionUID = 1L;

  private static final String DATA_START_TOKEN = "DATA_START";

  private static final String ROW_START_TOKEN = "ROW_START";

  private static final String ROW_END_TOKEN = "ROW_END";

  private static final String NUMBER_FORMAT_PARAM = "numberFormat";

  private static final String OUTPUT_TYPE_PARAM = "outputType";

  private static final String RETURN_URL_PARAM = "returnPageParam";

  private static final String URI_BASE = "payment-statement/";

  private static final String PAYMENT_STATEMENT_STYLESHEET = URI_BASE
    + "payment-statement.xsl";

  /**
   * Any value other than "liability" selects the benefit labels. The totals labels and the four
   * payment totals are read only for exactly "payment", so a third value gets benefit labels, no
   * totals and only the net total.
   */
  private String outputType = "payment";

  /**
   * Parses the tab-separated data into a JDOM document and transforms it with the payment
   * statement stylesheet. The tag body is never evaluated.
   */
  public int doStartTag() throws JspException {

    // Call base class
    super.doStartTag();

    // Transformation
    doTransformation(
      new JDOMSource(parseData(getXMLString(), getOutputType())),
      getTransformer(PAYMENT_STATEMENT_STYLESHEET));

    return SKIP_BODY;
  }

  protected void configureTransformer(Transformer transformer)
    throws ClientTagException {

    setResourceStrings(transformer);

    // Locale grouping with exactly two decimals. For example, 1234.5 renders as "1,234.50" in an
    // English locale.
    NumberFormat numberFormat = NumberFormat.getInstance(getLocale());

    numberFormat.setMaximumFractionDigits(2);
    numberFormat.setMinimumFractionDigits(2);

    transformer.setParameter(NUMBER_FORMAT_PARAM, numberFormat);

    // For payment output the stylesheet gets no outputType parameter at all.
    if (getOutputType().equals("liability")) {
      transformer.setParameter(OUTPUT_TYPE_PARAM, getOutputType());
    }

    try {
      RequestHandler requestHandler = RequestHandlerFactory
        .getRequestHandler(this.pageContext.getRequest());
      // The return URL is passed as a ready-made query pair, name and encoded URL together.
      String returnURL = "__o3rpu="
        + requestHandler.getEncodedURL();

      transformer.setParameter(RETURN_URL_PARAM, returnURL);
    } catch (RequestException re) {
      throw new ClientTagException(
        -111013, getClass()
          .getName(), re);
    }
  }

  /**
   * Set the localized text and row link parameters into the transformer.
   *
   * @param transformer
   *          The transformer object to pass the paraemters to
   */
  private void setResourceStrings(Transformer transformer) {
    // Get property file data for benefit and liability summary pages
    String pageId;
    String parameterName;
    String label;
    String image;

    // Language parameters for XSL that are different between Payment and
    // Liability statements
    if (getOutputType().equals("liability")) {
      pageId = getResourceProperty("PaymentStatement.RowLink.Liability.PageID");
      parameterName = getResourceProperty("PaymentStatement.RowLink.Liability."
        + "ParameterName");
      label = getResourceProperty("PaymentStatement.RowLink.Liability.Label");
      // Trimmed so that a whitespace-only image property counts as empty in the check below.
      image = getResourceProperty("PaymentStatement.RowLink.Liability.Image")
        .trim();

      transformer.setParameter("PaymentStatement.Text.Received",
        getResourceProperty("PaymentStatement.Text.Liability.Received"));

      // summary table accessibility text content
      transformer
        .setParameter(
          "PaymentStatement.Table.Summary",
          getResourceProperty("PaymentStatement.Liability.Table.Summary"));

    } else {
      pageId = getResourceProperty("PaymentStatement.RowLink.Benefit.PageID");
      parameterName = getResourceProperty("PaymentStatement.RowLink.Benefit."
        + "ParameterName");
      label = getResourceProperty("PaymentStatement.RowLink.Benefit.Label");
      image = getResourceProperty("PaymentStatement.RowLink.Benefit.Image")
        .trim();

      // summary table accessibility text content
      transformer
        .setParameter(
          "PaymentStatement.Table.Summary",
          getResourceProperty("PaymentStatement.Benefit.Table.Summary"));
    }

    transformer.setParameter("PaymentStatement.Text.Action",
      getResourceProperty("PaymentStatement.Text.Action"));

    transformer.setParameter("PaymentStatement.Text.Period",
      getResourceProperty("PaymentStatement.Text.Period"));

    transformer.setParameter("PaymentStatement.Text.Desc",
      getResourceProperty("PaymentStatement.Text.Desc"));

    transformer.setParameter("PaymentStatement.Text.Actual",
      getResourceProperty("PaymentStatement.Text.Actual"));

    transformer.setParameter("PaymentStatement.Text.Reassessed",
      getResourceProperty("PaymentStatement.Text.Reassessed"));

    transformer.setParameter("PaymentStatement.RowLink.PageID", pageId);
    transformer.setParameter("PaymentStatement.RowLink.ParameterName",
      parameterName);
    transformer.setParameter("PaymentStatement.RowLink.Label", label);

    // Set the image only if there is a path defined to prevent an empty
    // attribute being added to img tag
    if (!"".equals(image)) {
      transformer.setParameter("PaymentStatement.RowLink.Image", image);
    }

    transformer.setParameter("PaymentStatement.Text.Diff",
      getResourceProperty("PaymentStatement.Text.Diff"));

    transformer.setParameter("PaymentStatement.Text.fromToDateSeparator",
      getResourceProperty("PaymentStatement.Text.fromToDateSeparator"));

    // Matches exactly "payment", like the totals read in parseData, so labels and data stay in
    // step.
    if (getOutputType().equals("payment")) {
      transformer.setParameter("PaymentStatement.Text.GrossTotal",
        getResourceProperty("PaymentStatement.Text.GrossTotal"));

      transformer.setParameter("PaymentStatement.Text.TaxTotal",
        getResourceProperty("PaymentStatement.Text.TaxTotal"));

      transformer.setParameter("PaymentStatement.Text.UtilityTotal",
        getResourceProperty("PaymentStatement.Text.UtilityTotal"));

      transformer.setParameter("PaymentStatement.Text.LiabilityTotal",
        getResourceProperty("PaymentStatement.Text.LiabilityTotal"));
    }

    transformer.setParameter("PaymentStatement.Text.NetTotal",
      getResourceProperty("PaymentStatement.Text.NetTotal"));

    transformer.setParameter("static-content-server-url", NorvoraConfig
      .getInstance().getStaticContentServer().getUrl());

    // Defaults to empty so the username parameter is always set, even with no session attribute.
    String username = "";

    if (pageContext.getSession().getAttribute("secureURLsUsernameInfo") != null) {
      username = (String) pageContext.getSession().getAttribute(
        "secureURLsUsernameInfo");
    }

    transformer.setParameter("username", username);
  }

  /**
   * Creates a document object from the XMLString data. XMLString is a tab
   * separated string in the following raw format: <br>
   * "DATA_START" <br>
   * <code>numRows (Integer)</code> <br>
   * rows[numRows], each one being "ROW_START", the reassessment info ID, the
   * from date, the to date, <code>numItems (Integer)</code>, the items and
   * "ROW_END" <br>
   * [ payment output type only: <br>
   * <code>grossItems (Double)</code> <br>
   * <code>taxLiabilityItems (Double)</code> <br>
   * <code>utilityLiabilityItems (Double)</code> <br>
   * <code>liabilityItems (Double)</code> ]<br>
   * <code>netTotal (Double)</code>
   * <p>
   *
   * @param xmlstring
   *          The raw data string.
   * @param outputType
   *          The statement output type (payment or liability).
   * @return The payment statement document.
   * @throws ClientTagException
   *           If the data is not in the expected format.
   */
  public static Document parseData(String xmlstring, String outputType)
    throws ClientTagException {

    int numRows = 0;
    int numItems = 0;
    Element rootElement = null;
    StringTokenizer stString = null;

    // Only the prefix is checked here. The first token is then skipped without being compared.
    if (!xmlstring.startsWith(DATA_START_TOKEN)) {
      throw new ClientTagException(-111009,
        new String[] { PaymentStatementTag.class.getName(), DATA_START_TOKEN });
    }

    // StringTokenizer merges consecutive tabs, so an empty field is dropped and every later field
    // shifts one place.
    stString = new StringTokenizer(xmlstring, "\t");

    // Advance past first token
    stString.nextToken();

    rootElement = new Element(ROOT);

    // Read the number of payment rows
    numRows = new Integer(stString.nextToken()).intValue();

    for (int i = 0; i < numRows; i++) {
      // This is a row of data
      if (!stString.nextToken().equals(ROW_START_TOKEN)) {
        throw new ClientTagException(-111009,
          new String[] { PaymentStatementTag.class.getName(), ROW_START_TOKEN });
      }

      // Create the row rootElement
      Element row = new Element(ROW);

      // Add payment id, from data, and to data
      addElement(row, REASSESS_INFO_ID, stString.nextToken());
      addElement(row, FROM_DATE, stString.nextToken());
      addElement(row, TO_DATE, stString.nextToken());

      // Add all items
      numItems = new Integer(stString.nextToken()).intValue();
      // Each item takes 4 tokens, or 5 for liability. A payment row with 2 items takes ROW_START,
      // id, from, to, count, 8 item tokens and ROW_END, which is 14 tokens.
      for (int j = 0; j < numItems; j++) {
        // Crete the item rootElement
        Element item = new Element(ITEM);

        // Add type, actual amt, reassess amt and difference
        addElement(item, TYPE, stString.nextToken());
        addElement(item, ACTUAL_AMOUNT, stString.nextToken());
        addElement(item, REASSESS_AMOUNT, stString.nextToken());

        // Received amt applicable to liabilities
        if (outputType.equals("liability")) {
          // The received amount sits between the reassessed and difference amounts, so field order
          // differs by output type.
          addElement(item, RECEIVED_AMOUNT, stString.nextToken());
        }

        addElement(item, DIFF_AMOUNT, stString.nextToken());

        // Add the item rootElement to the row rootElement
        row.addContent(item);

      }

      // Add the row rootElement to the root rootElement
      rootElement.addContent(row);

      // Finished with row
      if (!stString.nextToken().equals(ROW_END_TOKEN)) {
        throw new ClientTagException(-111009,
          new String[] { PaymentStatementTag.class.getName(), ROW_END_TOKEN });
      }
    }
    // Add the payment totals
    if (outputType.equals("payment")) {
      addElement(rootElement, TOTAL_GROSS, stString.nextToken());
      addElement(rootElement, TOTAL_TAX, stString.nextToken());
      addElement(rootElement, TOTAL_UTILITY, stString.nextToken());
      addElement(rootElement, TOTAL_LIABILITY, stString.nextToken());
    }

    addElement(rootElement, TOTAL_NET, stString.nextToken());

    return new Document(rootElement);
  }

  /**
   * Values are stored as the raw token text. Nothing is parsed as a number here.
   */
  private static void addElement(Element parent, String name, String value) {
    Element newElement = new Element(name);

    newElement.setText(value);

    parent.addContent(newElement);

  }

  private String getResourceProperty(String property) {
    return CDEJResources.getProperty(
      "norvora.omega3.i18n.PaymentStatement", property);
  }

  /**
   * Sets the outputType value for this paymentStatementTag.
   *
   * @param outputType
   *          The outputType value to set.
   */
  public void setOutputType(String outputType) {
    this.outputType = outputType;
  }

  /**
   * Gets the outputType value for this paymentStatementTag.
   *
   * @return The outputType value.
   */
  public String getOutputType() {
    return outputType;
  }

}
