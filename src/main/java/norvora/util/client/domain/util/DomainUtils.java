package norvora.util.client.domain.util;

import norvora.util.client.domain.ClientDomain;
import norvora.util.client.domain.convert.ClientDomainConverter;
import norvora.util.client.domain.convert.ConversionException;
import norvora.util.client.domain.convert.DomainConverter;
import norvora.util.client.domain.convert.FilteredDomainConverter;
import norvora.util.common.JDEException;
import norvora.util.common.domain.DomainException;
import norvora.util.common.plugin.PlugInException;

import org.apache.xpath.NodeSet;

/**
 * Provides utility methods to access client-side domains.
 */
public final class DomainUtils {

  // ////////////////////////////////////////////////////////////////////////////
  // Constructors
  // ////////////////////////////////////////////////////////////////////////////
  /**
   * Prevent instantiation.
   */
  private DomainUtils() {
    // Do nothing
  }

  /**
   * @param domainName
   *          The name of the client-side domain.
   *
   * @return the specified domain as a NodeSet, or <code>null</code> if it
   *         cannot be built.
   */
  public static NodeSet getDomainNodeSet(String domainName) {

    // Any failure, including an unknown domain name or an error from toNode, leaves this null. The
    // exception is discarded, so callers must check for null.
    NodeSet domainNodeSet = null;
    try {

      ClientDomain domain = ClientDomains.getClientDomain(domainName);
      domainNodeSet = new NodeSet(domain.toNode());
    } catch (Exception e) {
      // do nothing.
    }
    return domainNodeSet;
  }

  /**
   * @param tableName
   *          The name of a code table.
   *
   * @return Returns the name of the corresponding code table domain.
   *
   * @throws JDEException
   */
  public static String getCodeTableDomainName(String tableName)
    throws JDEException {

    // Only the name of the domain built by createCodeTableDomain is handed back; its exceptions
    // propagate.
    return ClientDomains.getInstanceInternal().createCodeTableDomain(tableName)
      .getName();
  }

  /**
   * Retrieves the specified domain and uses it to parse and validate the given
   * data. The parsing of the data includes CustomFormat magic.
   *
   * @param data
   *          The data to parse and validate.
   * @param domainName
   *          The name of the domain to use to parse and validate the data.
   * @param mandatory
   *          Whether the data is mandatory: <code>true</code> means that a null
   *          or empty (<code>""</code>) data will be flagged as an error.
   *
   *
   * @return Returns the data in its 'computable' form (the processed form
   *         {@link ClientDomain#getJavaType()} used by Jade's MVC runtime).
   * @throws JDEException
   *           In case of any error associated with parsing the data.
   *
   *
   */
  public static Object parseAndValidate(String data, String domainName,
    boolean mandatory) throws JDEException {

    // A null context means pre-validation always takes the plain preValidate path.
    return parseAndValidate(data, ClientDomains.getClientDomain(domainName),
      mandatory, null);
  }

  /**
   * Retrieves the specified domain and uses it to parse and validate the given
   * data, which might be localized. The parsing of the data includes
   * CustomFormat magic.
   *
   * @param data
   *          The data to parse and validate.
   * @param domainName
   *          The name of the domain to use to parse and validate the data.
   * @param mandatory
   *          Whether the data is mandatory: <code>true</code> means that a null
   *          or empty (<code>""</code>) data will be flagged as an error.
   * @param contextParam
   *          A domain argument that potentially provides context sensitive
   *          information to aid in validation.
   *
   * @return Returns the data in its 'computable' form (the processed form
   *         {@link ClientDomain#getJavaType()} used by Jade's MVC runtime).
   * @throws JDEException
   *           In case of any error associated with parsing the data into the
   *           correct form (see above for description of processed form).
   *
   */
  public static Object parseAndValidate(String data, String domainName,
    boolean mandatory, String contextParam) throws JDEException {

    return parseAndValidate(data, ClientDomains.getClientDomain(domainName),
      mandatory, contextParam);
  }

  /**
   * Returns specified data in its computable form: that is a processed form
   * {@link ClientDomain#getJavaType()} form as used by Jade's MVC runtime.
   *
   * @param data
   *          The data to parse and validate.
   * @param domain
   *          The domain to use to parse and validate the data.
   * @param mandatory
   *          Whether the data is mandatory: <code>true</code> means that a null
   *          or empty (<code>""</code>) data will be flagged as an error.
   *
   *
   * @return Returns the data in its 'computable' form.
   * @throws JDEException
   *           In case of any error associated with parsing the data into the
   *           correct form (see above for description of processed form).
   *
   */
  public static Object parseAndValidate(String data, ClientDomain domain,
    boolean mandatory) throws JDEException {

    return parseAndValidate(data, domain, mandatory, null);
  }

  /**
   * Returns specified data in its processed form
   * {@link ClientDomain#getJavaType()} form, as used by Jade's MVC runtime.
   *
   * @param data
   *          The data to parse and validate.
   * @param domain
   *          The domain to use to parse and validate the data.
   * @param mandatory
   *          Whether the data is mandatory: <code>true</code> means that a null
   *          or empty (<code>""</code>) data will be flagged as an error.
   * @param contextParam
   *          A domain argument that potentially provides context sensitive
   *          information to aid in validation. This parameter is only used
   *          where converters implement FilteredDomainConverter to allow them
   *          to perform context sensitive validation. If it is <code>null</code>
   *          this is ignored.
   *
   * @return Returns the data in its 'computable' form.
   * @throws JDEException
   *           In case of any error associated with parsing the data into the
   *           correct form (see above for description of processed form).
   *
   */
  public static Object parseAndValidate(String data, ClientDomain domain,
    boolean mandatory, String contextParam) throws JDEException {

    // The converter is fetched first, so a null domain fails here with a NullPointerException.
    DomainConverter converter = domain.getConverter();

    // Null is treated as an empty string, so the mandatory check and the default fallback handle
    // null and "" the same way.
    String s = data;
    if (s == null) {
      s = ""; // NON-NLS-1$
    }
    if (converter instanceof ClientDomainConverter) {
      // preParse runs before the mandatory check and may change the text or return null; the null
      // checks below account for that.
      s = ((ClientDomainConverter) converter).preParse(s);
    }

    // Make sure we have non-empty data if the domain is mandatory
    // Note: accounts for having whitespace only
    if (mandatory
      && (s == null || s.length() == 0 || s.trim().length() == 0)) {

      // Whitespace-only input counts as missing only when the data is mandatory. Otherwise it has
      // a non-zero length and goes to the parse branch below, not to the default.
      throw new ConversionException(-110008);
    }

    Object o;
    if (s == null || s.length() == 0) {
      // Empty input takes the domain's assumed default instead of being parsed, and if there is
      // none, error -121706 names the domain. The default still passes through the validation
      // steps below.
      o = domain.getDefault().getAssumedDefault();
      if (o == null) {
        throw new DomainException(-121706,
          new String[] {
            domain.getName()
          });
      }
    } else {
      // CustomFormat magic rewrites the text before the converter parses it; format applies the
      // same magic to the converter's output.
      o = converter.parse(
        CustomFormatValidateMagic.getInstance().doMagicResultGetting(s,
          domain));
    }

    if (converter instanceof ClientDomainConverter) {

      // The filtered check replaces preValidate rather than adding to it. It runs only when a
      // context is given and the converter supports it; otherwise the context is ignored.
      if (contextParam != null
        && converter instanceof FilteredDomainConverter) {
        ((FilteredDomainConverter) converter).preValidateFiltered(o,
          contextParam);
      } else {
        ((ClientDomainConverter) converter).preValidate(o);
      }

    }
    // Final validation runs for every converter after any pre-validation, including on an assumed
    // default.
    converter.validate(o);
    return o;
  }

  /**
   * Retrieves the specified domain and uses it to parse and validate the given
   * data with the generic converter.
   *
   * @param data
   *          The data to parse and validate.
   * @param domainName
   *          The name of the domain to use to parse and validate the data.
   *
   * @return Returns the data parsed with the generic converter.
   * @throws JDEException
   *           In case of any error associated with parsing the data.
   *
   *
   */
  public static Object parseAndValidateGeneric(String data, String domainName)
    throws JDEException {

    return parseAndValidateGeneric(data,
      ClientDomains.getClientDomain(domainName));
  }

  /**
   * Returns specified data parsed using the generic converter.
   *
   * @param data
   *          The data to parse and validate.
   * @param domain
   *          The domain to use to parse and validate the data.
   *
   * @return Returns the data parsed by the generic converter.
   * @throws JDEException
   *           In case of any error associated with parsing the data into the
   *           correct form .
   *
   */
  public static Object parseAndValidateGeneric(String data, ClientDomain domain)
    throws JDEException {

    // Same steps as parseAndValidate, except that there is no mandatory check, no CustomFormat
    // magic and no context-sensitive pre-validation.
    DomainConverter converter = domain.getConverter();

    String s = data;
    if (s == null) {
      s = ""; // NON-NLS-1$
    }
    if (converter instanceof ClientDomainConverter) {
      s = ((ClientDomainConverter) converter).preParse(s);
    }
    Object o;
    if (s == null || s.length() == 0) {
      o = domain.getDefault().getAssumedDefault();
      if (o == null) {
        throw new DomainException(-121706,
          new String[] {
            domain.getName()
          });
      }
    } else {
      o = converter.parseGeneric(s);
    }

    if (converter instanceof ClientDomainConverter) {

      ((ClientDomainConverter) converter).preValidate(o);

    }
    converter.validate(o);
    return o;
  }

  /**
   * Formats the given data (using the specified domain) with CustomFormat
   * magic.
   *
   * @param data
   *          The data to format.
   * @param domainName
   *          The name of the domain to use to format the data.
   *
   * @return The formatted string.
   * @throws JDEException
   *           In case of any error associated with formatting the data.
   *
   */
  public static String format(Object data, String domainName)
    throws JDEException {

    return format(data, ClientDomains.getClientDomain(domainName));
  }

  /**
   * Formats the specified data using the given domain and CustomFormat magic.
   *
   * @param data
   *          The data to format.
   * @param domain
   *          The domain to use to format the data.
   *
   * @return The formatted String.
   * @throws JDEException
   *           In case of any error associated with formatting the data with the
   *           domain.
   *
   */
  public static String format(Object data, ClientDomain domain)
    throws JDEException {

    final DomainConverter converter = domain.getConverter();
    // Checked before formatting so that an unsupported data type fails with error -121530, naming
    // the converter and data classes, rather than failing inside the converter.
    acceptData(data, converter);
    // Magic is applied to the converter's formatted text, the reverse of parsing, where it is
    // applied before the converter runs.
    return CustomFormatValidateMagic.getInstance().doMagicResultGetting(
      converter.format(data), domain);
  }

  /**
   * Formats the given data generically.
   *
   * @param data
   *          The data to format.
   * @param domainName
   *          The name of the domain, the converter of which is used to format
   *          the data.
   *
   * @return The formatted string.
   * @throws JDEException
   *           In case of any error associated with formatting the data.
   *
   */
  public static String formatGeneric(Object data, String domainName)
    throws JDEException {

    return formatGeneric(data, ClientDomains.getClientDomain(domainName));
  }

  /**
   * Formats the specified data using the given domain.
   *
   * @param data
   *          The data to format.
   * @param domain
   *          The domain, the converter of which is used to format the data.
   *
   * @return The formatted String.
   * @throws JDEException
   *           In case of any error associated with formatting the data with the
   *           converter.
   *
   */
  public static String formatGeneric(Object data, ClientDomain domain)
    throws JDEException {

    final DomainConverter converter = domain.getConverter();
    acceptData(data, converter);
    // No CustomFormat magic is applied here; the converter's generic output is returned as is.
    return converter.formatGeneric(data);
  }

  /**
   * Ensure the converter will definitely accept this data.
   *
   * @param data
   *          The data to be processed.
   * @param converter
   *          The converter that will format or parse.
   * @throws PlugInException
   *           if the converter will not accept the data
   */
  private static void acceptData(Object data, final DomainConverter converter)
    throws PlugInException {

    boolean accepted;
    try {
      // A PlugInException from the converter is rethrown under the same code, -121530, with the
      // original as its cause. A refusal and a failure to decide therefore look alike to callers.
      accepted = converter.acceptData(data);
    } catch (PlugInException e) {
      throw new PlugInException(
        -121530,
        e,
        new String[] {
          converter.getClass().getName(),
          data == null ? "null" : data.getClass().getName() //$NON-NLS-1$
        });
    }

    if (!accepted) {
      throw new PlugInException(
        -121530,
        new String[] {
          converter.getClass().getName(),
          data == null ? "null" : data.getClass().getName() //$NON-NLS-1$
        });
    }
  }

}
