package norvora.omega3.taglib;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.Text;
import norvora.omega3.codetable.CodeTable;
import norvora.omega3.codetable.CodeTableRepository;
import norvora.omega3.taglib.flow.LoopTag;
import norvora.omega3.util.FrequencySummary;
import norvora.util.client.BidiUtils;
import norvora.util.client.domain.util.ClientDomains;
import norvora.util.common.JDEException;
import norvora.util.common.domain.DomainException;
import norvora.util.common.util.xml.XMLEscaper;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.el.ELException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * TagLibUtil This utility class provides methods used by the taglibs.
 * <p>
 * <em>WARNING: this is internal tag library code and should not be called by
 * custom code. There is no guarantee that this code will remain the same, or
 * compatible, in newer releases.</em>
 * </p>
 */
public final class TagLibUtil {

  /**
   * Constructor to prevent instancing
   */
  private TagLibUtil() {

  }

  /**
   * The name of the attribute used to hold the access rights information.
   */
  public static final String ACCESS_RIGHTS_NAME = "__ar";

  /**
   * Method to go to the code table and return the description for the code
   * passed in.
   * 
   * @param codeTableName
   *          The code table to access
   * @param code
   *          The code to find the description for
   * @param locale
   *          Locale that is used for description translation
   * @return The description associated with the passed in code
   * @throws ClientTagException
   *           Error getting description
   */
  public static String translateCodeTableCode(String codeTableName,
    String code, Locale locale)
      throws ClientTagException {

    // A null or empty code gives "" without touching the repository.
    if ((code == null) || (code.equals(""))) {

      return "";
    }

    try {
      CodeTable ct = CodeTableRepository.getInstance().getCodeTable(
        codeTableName, locale);

      // An unknown code table also gives "" rather than an error.
      if (ct == null) {
        return "";
      }

      return ct.getDescription(code);
    } catch (JDEException jde) {

      throw new ClientTagException(-111013,
        TagLibUtil.class.getName(), jde);
    }
  }

  /**
   * This is used to find a CodeTable object
   * 
   * @param codeTableName
   *          The code table to access
   * @param locale
   *          The current locale to access (this is used for translations)
   * @return The codetable object or null if none found
   * @throws ClientTagException
   *           exception getting code table
   */
  public static CodeTable getCodeTable(String codeTableName, Locale locale)
      throws ClientTagException {

    try {
      // This may return null when the table is not found, which callers must handle.
      return CodeTableRepository.getInstance().getCodeTable(codeTableName,
        locale);
    } catch (JDEException jde) {

      throw new ClientTagException(-111013,
        TagLibUtil.class.getName(), jde);
    }

  }

  /**
   * This methods call the Domains class to get the underlying base domain name
   * for a given id
   * 
   * @param domainName
   *          The domain ID e.g. NumberDomain of dt11
   * @return The base domain name
   * @throws DomainException
   *           exception getting base domain
   */
  public static String getBaseDomainName(String domainName)
      throws DomainException {

    // Get the domain and find its base domain
    return ClientDomains.getInstance().getDomain(domainName).getRootDomain()
        .getName();

  }

  /**
   * Finds the current loop index of a tag
   * 
   * @param tag
   *          the tag
   * @return The current loop index
   * @throws ClientTagException
   *           If Taglib exception thrown
   */
  public static int getCurrentLoopIndex(TagSupport tag)
      throws ClientTagException {

    // The nearest LoopTag ancestor is used, so inside nested loops this is the innermost loop's
    // index.
    LoopTag loop = (LoopTag) TagSupport.findAncestorWithClass(tag,
      LoopTag.class);

    if (loop == null) {

      throw new ClientTagException(-111003, new String[] {
        tag.getClass().getName(), LoopTag.class.getName() });
    }

    return loop.getLoopIndex();
  }

  /**
   * Accessor for {@link LoopTag#isOnLast()}
   * 
   * @param tag
   *          the tag
   * @return if the loop is on last index of elements being worked on
   * @throws ClientTagException
   *           Thrown if no LoopTag is found in the ancestry of the given tag
   */
  public static boolean isLastInLoop(TagSupport tag)
      throws ClientTagException {

    LoopTag loop = (LoopTag) TagSupport.findAncestorWithClass(tag,
      LoopTag.class);

    if (loop == null) {

      throw new ClientTagException(-111003, new String[] {
        tag.getClass().getName(), LoopTag.class.getName() });
    }

    return loop.isOnLast();
  }

  /**
   * Add a single attribute into an attribute String Buffer
   * 
   * @param name
   *          Name of the attribute
   * @param value
   *          Value of the attribute
   * @param attributes
   *          Buffer to add the attribute into
   */
  public static void addAttribute(String name, String value,
    StringBuffer attributes) {

    // The value is escaped first, and the null or empty check then applies to the escaped result.
    TagLibUtil.addAttributeNoEscape(name, XMLEscaper.escapeXML(value),
      attributes);
  }

  /**
   * Add a single attribute into an attribute String Buffer without escaping the
   * value
   * 
   * @param name
   *          Name of the attribute
   * @param value
   *          Value of the attribute
   * @param attributes
   *          Buffer to add the attribute into
   */
  public static void addAttributeNoEscape(String name, String value,
    StringBuffer attributes) {

    // Null or empty values write nothing at all, not even the attribute name.
    if ((value != null) && (value.length() > 0)) {
      // Each attribute is written as a leading space followed by name="value". For example, id and
      // x1 give ` id="x1"`, so successive calls concatenate directly.
      attributes.append(' ').append(name).append('=').append('"').append(value)
          .append('"');
    }
  }

  /**
   * Simple method for serializing an Element.
   * 
   * @param el
   *          Element to be serialized
   * @param writer
   *          Writer to serialize to
   * @throws IOException
   *           error occurs during serialization
   */
  public static void serializeElement(Element el, Writer writer)
      throws IOException {

    writer.write('<');
    writer.write(el.getName());
    for (Iterator i = el.getAttributes().iterator(); i.hasNext();) {
      Attribute att = (Attribute) i.next();
      writer.write(' ');
      writer.write(att.getName());
      writer.write("=\"");
      // Attribute values are escaped here, but text content below is not.
      writer.write(XMLEscaper.escapeXML(att.getValue()));
      writer.write('\"');
    }
    writer.write('>');

    // Only Element, Text and String content is written. Other JDOM content, such as comments, is
    // dropped silently.
    for (Iterator i = el.getContent().iterator(); i.hasNext();) {
      Object obj = i.next();

      if (obj instanceof Element) {
        // element
        serializeElement((Element) obj, writer);
      } else if (obj instanceof Text) {
        // text content
        writer.write(((Text) obj).getText());
      } else if (obj instanceof String) {
        // text content
        writer.write((String) obj);
      }
    }

    // A closing tag is always written, even for empty elements. For example, the output is <input
    // type="hidden"></input>.
    writer.write("</");
    writer.write(el.getName());
    writer.write('>');
  }

  /**
   * This method translate the frequency pattern to string.For e.g.1D1 will be
   * displayed as "Daily for 1 day" in English language
   * 
   * @param frequencyPattern
   *          The frequency pattern.
   * @param locale
   *          Locale that is used for description translation
   * @return The description associated with the passed in code.
   */
  public static String translateFrequencyPattern(String frequencyPattern,
    Locale locale) {

    FrequencySummary freq = null;
    String description = "";

    // A null or empty pattern gives "" without creating a FrequencySummary.
    if ((frequencyPattern == null) || (frequencyPattern.equals(""))) {

      return description;
    }

    freq = new FrequencySummary(locale);

    freq.setPattern(frequencyPattern);

    description = freq.getText();
    return description;
  }

  /**
   * Get the label text from a ResourceBundle. Encodes the value for a label if
   * it is not null
   * <p>
   * This version can check that the label exists in the resource bundle.
   * </p>
   *
   * @param bundle
   *          the resource bundle containing the labels
   * @param key
   *          the resource name in the bundle to return
   *
   * @return the label (XML encoded string), the key if not found, or null if
   *         bundle is null
   */
  public static String getLabelText(ResourceBundle bundle, String key) {

    String value;

    if (bundle == null) {
      return null;
    }

    try {
      // A missing key throws MissingResourceException, which is caught below and turned into the
      // key itself.
      value = bundle.getString(key);
      if (BidiUtils.isBidi()) {

        // The bidi marker is added before escaping, so it is part of the escaped output.
        value = BidiUtils.prependEmbedingUCC(value);
      }

      // An empty value is returned as is, without escaping.
      if ((value == null) || (value.length() <= 0)) {
        return value;
      }

      try {
        return XMLEscaper.escapeXML(value);
      } catch (Exception e) {
        // The escape failure is rethrown as the unchecked ELException, so callers are not forced
        // to handle it.
        throw new ELException(e);
      }
    } catch (MissingResourceException mse) {

      // The fallback key is returned unescaped, unlike values found in the bundle.
      return key;
    }

  }
}
