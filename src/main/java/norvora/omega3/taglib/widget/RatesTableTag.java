/*
 * Renders the rates-table tag by parsing its XML data through RatesTableMetaDataFilter and
 * transforming the result with rates-table.xsl. The filter adds COL_INDEX and ROW_INDEX attributes
 * and formats MAXIMUM, MINIMUM and VALUE attributes for the domain named in RatesTableConfig.xml.
 * It also counts columns, rows and sub-columns. configureTransformer reads those counts from the
 * filter field that doStartTag assigns, so it depends on doStartTag having built the document
 * first. The same configuration file supplies the code-table names and the rates-config node set,
 * and the current request parameters are rebuilt into the o3-parameters string.
 */
package norvora.omega3.taglib.widget;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.transform.JDOMSource;
import norvora.omega3.codetable.CodeTableRepository;
import norvora.omega3.request.RequestHandler;
import norvora.omega3.request.RequestHandlerFactory;
import norvora.omega3.request.RequestUtils;
import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.util.CDEJResources;
import norvora.omega3.xml.XMLDocumentCache;
import norvora.util.client.ClientException;

import java.io.StringReader;
import java.util.Enumeration;

import javax.servlet.jsp.JspException;
import javax.xml.transform.Transformer;

/**
 * A Tag class that implements the rates-table component.
 *
 */
public class RatesTableTag extends XSLTagSupport {

  private static final long serialVersionUID = 1L;

  /** The base of the URI for the rates table stylesheet. */
  private final static String URI_BASE = "rates/";

  // ___________________________________________________________________________
  /** The <code>rates-table.xsl</code> stylesheet URI. */
  private final static String RATES_TABLE_STYLESHEET = URI_BASE
      + "rates-table.xsl";

  /**
   * This minimal root is used when the tag has no data, so the build and transform still run with
   * every filter count at zero.
   */
  private final static String EMPTY_RATES_TABLE_STRING = "<RATES_DATA></RATES_DATA>";

  private final static String CONFIG_URI = "RatesTableConfig.xml";

  /** The param name of the rates config document. */
  private final static String CONFIG_PARAMETER = "rates-config";

  /**
   * A new filter is created on each doStartTag, so counts from an earlier parse never carry over;
   * configureTransformer depends on it being non-null.
   */
  private RatesTableMetaDataFilter filter;

  public RatesTableTag() {
  }

  /**
   * Override the XSLTagSupport doStartTag parent method.
   *
   */
  @Override
  public int doStartTag() throws JspException {
    super.doStartTag();


    String data = this.getXMLString();
    if (data == null || data.equals("")) {
      // use an empty rates table.
      data = EMPTY_RATES_TABLE_STRING;
    }
    RatesSAXBuilder tableBuilder = new RatesSAXBuilder();
    // The domain name is read from the configuration before parsing, because each filtered
    // attribute is parsed and re-formatted for that domain.
    filter = new RatesTableMetaDataFilter(getDomainName());
    tableBuilder.setXMLFilter(filter);

    Document doc;
    try {
      // Any exception from the build, including domain parse failures the filter wraps as
      // SAXException, is printed and rethrown as ClientTagException.
      doc = tableBuilder.build(new StringReader(data));
    } catch (Exception e) {
      e.printStackTrace();
      throw new ClientTagException(-111013, this.getClass().getName(), e);
    }

    JDOMSource domSource = new JDOMSource(doc);
    // The filter's counts are complete only once the whole document has been built, so the
    // transform follows the build.
    doTransformation(domSource, getTransformer(RATES_TABLE_STYLESHEET));

    return SKIP_BODY;
  }

  /*
   * Sets the transformer parameters from the filter metadata, the localised
   * properties, the request parameters and the table config file.
   */
  @Override
  protected void configureTransformer(Transformer transformer)
      throws ClientTagException {
    // params accumulates the query string, and rpu starts as the name of the return-page parameter
    // appended at the end.
    StringBuffer params = new StringBuffer(50);
    StringBuffer rpu = new StringBuffer("__o3rpu");
    // colIndex counts a COLUMN plus each SUB_COLUMN after its first, e.g. COLUMN, SUB_COLUMN,
    // SUB_COLUMN, COLUMN, SUB_COLUMN gives total-cols 3 and num-sub-cols 3.
    transformer.setParameter("total-cols", new Integer(filter.getColumnCount()));
    // This counts ROW elements only; the sub-rows in NUM_SUB_ROWS advance ROW_INDEX instead.
    transformer.setParameter("num-rows", new Integer(filter.getNumRows()));
    transformer.setParameter("num-sub-cols",
        new Integer(filter.getSubColumnCount()));

    // Each call uses the property key as the parameter name and its text from the RatesTable
    // bundle as the value.
    setTransformerParameter(transformer, "Rates.Table.Summary");

    // setInternationalisation Strings passed to the XSL
    setTransformerParameter(transformer, "ManageColumn.Tooltip");
    setTransformerParameter(transformer, "ManageRow.Tooltip");
    setTransformerParameter(transformer, "Range.Separator");

    setTransformerParameter(transformer, "ModifySubColumn.Image");
    setTransformerParameter(transformer, "DeleteSubColumn.Image");
    setTransformerParameter(transformer, "NewSubColumn.Image");
    setTransformerParameter(transformer, "AddCellData.Image");
    setTransformerParameter(transformer, "ModifyCellData.Image");
    setTransformerParameter(transformer, "RemoveCellData.Image");
    setTransformerParameter(transformer, "AddCellData.Image");
    setTransformerParameter(transformer, "NewRow.Image");
    setTransformerParameter(transformer, "NewColumn.Image");
    setTransformerParameter(transformer, "DeleteSubRow.Image");
    setTransformerParameter(transformer, "AddSubRow.Below.Image");
    setTransformerParameter(transformer, "AddRow.Below.Image");
    setTransformerParameter(transformer, "AddSubRow.Beginning.Image");
    setTransformerParameter(transformer, "NewColumn.ToRight.Image");
    setTransformerParameter(transformer, "AddSubColumn.Beginning.Image");
    setTransformerParameter(transformer, "ModifySubColumn.Tooltip");
    setTransformerParameter(transformer, "DeleteSubColumn.Tooltip");
    setTransformerParameter(transformer, "NewSubColumn.Tooltip");
    setTransformerParameter(transformer, "AddCellData.Tooltip");
    setTransformerParameter(transformer, "ModifyCellData.Tooltip");
    setTransformerParameter(transformer, "RemoveCellData.Tooltip");
    setTransformerParameter(transformer, "AddCellData.Tooltip");

    setTransformerParameter(transformer, "Global.NewRow.Tooltip");
    setTransformerParameter(transformer, "Global.NewColumn.Tooltip");

    setTransformerParameter(transformer, "DeleteSubRow.Tooltip");
    setTransformerParameter(transformer, "AddSubRow.Below.Tooltip");
    setTransformerParameter(transformer, "AddRow.Below.Tooltip");
    setTransformerParameter(transformer, "AddSubRow.Beginning.Tooltip");
    setTransformerParameter(transformer, "NewColumn.ToRight.Tooltip");
    setTransformerParameter(transformer, "AddSubColumn.Beginning.Tooltip");

    // Check if the table is readOnly
    if (filter.isReadOnly()) {
      // This is true only when the RATES_DATA element's READ_ONLY attribute parses as true.
      transformer.setParameter("read-only", Boolean.TRUE);
    } else {
      transformer.setParameter("read-only", Boolean.FALSE);
    }

    // Sub-row headers are shown once any ROW declares NUM_SUB_ROWS greater than 1.
    if (filter.isSubRowHeadersVisible()) {
      transformer.setParameter("sub-rowHeadersVisible", Boolean.TRUE);
    } else {
      transformer.setParameter("sub-rowHeadersVisible", Boolean.FALSE);
    }

    // Get any previous request parameters list.
    Enumeration<String> enumeration = pageContext.getRequest()
        .getParameterNames();
    // Repopulate the request parameters ready to append them to the RPU
    while (enumeration.hasMoreElements()) {
      String name = enumeration.nextElement();
      // The return-page parameter, suhtp and the rate cell, row and column selection parameters
      // are dropped, so they are not repeated in the rebuilt string.
      if (name.equals("__o3rpu") || name.equals("RateSubColumnID")
          || name.equals("RateColumnID") || name.equals("RateSubColumnIndex")
          || name.equals("RateRowID") || name.equals("RateCellIndex")
          || name.equals("RateCellType") || name.equals("RateSubColIndex")
          || name.equals("RateCellID") || name.equals("RowIndex")
          || name.equals("SubRowIndex") || name.equals("SubColumnIndex")
          || name.equals("ColumnIndex") || name.equals("suhtp")) {
        continue;
      }
      String[] values = pageContext.getRequest().getParameterValues(name);

      // Each value of a multi-valued parameter becomes its own escaped pair with a trailing
      // ampersand, e.g. a=1&a=2&.
      for (int i = 0; i < values.length; i++) {
        params.append(RequestUtils.escapeURL(name)).append("=")
            .append(RequestUtils.escapeURL(values[i])).append("&");
      }
    }

    try {
      RequestHandler rh = RequestHandlerFactory.getRequestHandler(pageContext
          .getRequest());
      // The __o3rpu pair is appended last, so the string ends without an ampersand, e.g.
      // x=5&__o3rpu=<encoded URL>.
      params.append(rpu.append("=").append(rh.getEncodedURL()));
      transformer.setParameter("o3-parameters", params.toString());

      Document doc = XMLDocumentCache
          .getDOMDocument(resolveConfigURI(CONFIG_URI));

      Element root = doc.getRootElement();

      // These elements name the code tables whose entries, in the tag's locale, become
      // code-table-row and code-table-column.
      Element rowElement = root.getChild("ROW_TYPE_CODETABLE_NAME");

      Element columnElement = root.getChild("COLUMN_TYPE_CODETABLE_NAME");

      transformer.setParameter(CONFIG_PARAMETER, doc);
      // pass the colum and row code table names through
      transformer.setParameter("code-table-column", CodeTableRepository
          .getCodeTableNodeSet(columnElement.getText(), getLocale()));
      transformer.setParameter("code-table-row", CodeTableRepository
          .getCodeTableNodeSet(rowElement.getText(), getLocale()));

      // rates-config ends up holding the configuration file's node set.
      transformer.setParameter(CONFIG_PARAMETER, XMLDocumentCache
          .getNodeSet(resolveConfigURI(CONFIG_URI)));

      // The username defaults to an empty string when the session has no secureURLsUsernameInfo
      // attribute.
      String username = "";

      if (pageContext.getSession().getAttribute(
          "secureURLsUsernameInfo") != null) {
        username = (String) pageContext.getSession().getAttribute(
            "secureURLsUsernameInfo");
      }

      transformer.setParameter("username", username);

    } catch (ClientException e) {
      // Failures to obtain the request handler or read the configuration file are rethrown with
      // the tag's class name.
      throw new ClientTagException(-111013, this.getClass().getName(), e);
    }

  }

  /**
   * The domain is the text of the root's DOMAIN_NAME child, or RATE_STRING when that child is
   * absent.
   */
  private String getDomainName() throws ClientTagException {
    String domainName;

    try {
      Document doc = XMLDocumentCache
          .getDOMDocument(resolveConfigURI(CONFIG_URI));

      Element domainNameChild = doc.getRootElement().getChild("DOMAIN_NAME");

      if (domainNameChild == null) {
        domainName = "RATE_STRING";
      } else {
        domainName = domainNameChild.getValue();
      }
    } catch (ClientException e) {
      throw new ClientTagException(-111013, this.getClass().getName(), e);
    }
    return domainName;
  }

  /**
   * Sets the transformer parameter with an internationalised property
   *
   * @param transformer The transformation.
   * @param property The name of the property to set.
   */
  private void setTransformerParameter(Transformer transformer,
      final String property) {
    // The lookup is made in the norvora.omega3.i18n.RatesTable bundle under the given key.
    transformer.setParameter(property, CDEJResources.getProperty(
        "norvora.omega3.i18n.RatesTable", property));

  }

}
