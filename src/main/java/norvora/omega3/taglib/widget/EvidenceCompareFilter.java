/*
 * Reformats answer values in evidence comparison XML as it is parsed, as a SAX filter that
 * forwards every element. A QUESTION element that has a SUB_TYPE records its TYPE and SUB_TYPE,
 * and for NORMAL questions it looks up the client domain named by SUB_TYPE. The BASELINE1,
 * BASELINE2 and ANSWER elements that follow are formatted with this stored state, that is, by the
 * most recent question that had a SUB_TYPE. Values go through the domain's parse and format, or
 * else through code table translation for the given locale.
 */
package norvora.omega3.taglib.widget;

import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.TagLibUtil;
import norvora.util.client.domain.ClientDomain;
import norvora.util.client.domain.util.ClientDomains;
import norvora.util.client.domain.util.DomainUtils;
import norvora.util.common.JDEException;
import norvora.util.common.domain.DomainException;

import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLFilterImpl;

public class EvidenceCompareFilter extends XMLFilterImpl {

  /** Domain name of the answer element. */
  private String domainName;

  /**
   * Domain for the answer element passed in. Either it is a Normal domain and
   * thus this cannot be null or it is a code table and should be null.
   */
  private ClientDomain domain;

  /**
   * TYPE of the last question that had a SUB_TYPE; the value NORMAL selects domain formatting over
   * code table translation.
   */
  private String type;

  private final Locale locale;

  public EvidenceCompareFilter(Locale locale) {
    this.locale = locale;
  }

  @Override
  public void startElement(String resource, String localName, String qName,
      Attributes attributes) throws SAXException {

    // BASELINE elements carry their value in the ANSWER attribute and ANSWER elements in VALUE;
    // all other elements pass through unchanged.
    if (localName.equals("QUESTION")) {
      processQuestionElement(resource, localName, qName, attributes);
    } else if (localName.equals("BASELINE1")
             || localName.equals("BASELINE2")) {
      processAnswerItemValueElement(resource, localName, qName, attributes,
          "ANSWER");

    } else if (localName.equals("ANSWER")) {
      processAnswerItemValueElement(resource, localName, qName, attributes,
          "VALUE");
    } else {
      super.startElement(resource, localName, qName, attributes);
    }

  }

  public void processQuestionElement(String resource, String localName,
      String qName, Attributes attributes)
    throws SAXException {
    // If the SUB_TYPE attribute does not exist, its probably empty
    // question whose formatting should be skipped
    if (attributes.getValue("SUB_TYPE") != null) {

      type = attributes.getValue("TYPE");

      domainName = attributes.getValue("SUB_TYPE");

      if (type.equals("NORMAL")) {

        try {
          domain = ClientDomains.getClientDomain(domainName);
        } catch (final DomainException de) {
          throw new SAXException(de);
        }
      } else {
        domain = null;
      }

      // A TYPICAL_ANSWER other than n/a (compared ignoring case) is formatted on the QUESTION
      // element itself.
      if (attributes.getValue("TYPICAL_ANSWER") != null
          && !attributes.getValue("TYPICAL_ANSWER").equalsIgnoreCase("n/a")) {
        processAnswerItemValueElement(resource, localName, qName, attributes,
            "TYPICAL_ANSWER");
      } else {
        super.startElement(resource, localName, qName, attributes);
      }

    } else {
      super.startElement(resource, localName, qName, attributes);
    }
  }

  /**
   * Copies the attributes, replaces the named attribute with its formatted text and forwards the
   * element; an element that already carries DISPLAY_TEXT is forwarded as is. Parse, validation,
   * format and translation failures are wrapped in SAXException, which stops the parse.
   */
  public void processAnswerItemValueElement(String resource, String localName,
      String qName, Attributes attributes, String theAttribute)
    throws SAXException {

    final AttributesImpl newAtts = new AttributesImpl(attributes);
    final String originalValue = newAtts.getValue(theAttribute);

    if (newAtts.getIndex("DISPLAY_TEXT") != -1) {
      super.startElement(resource, localName, qName, newAtts);
      return;
    }

    final String formattedValue;
    if (domain != null) {
      try {
        final Object valueObj = DomainUtils.parseAndValidateGeneric(
            originalValue, domain);

        formattedValue = DomainUtils.format(valueObj, domain);
      } catch (final JDEException jde) {
        throw new SAXException(jde);
      }
    } else {
      try {
        formattedValue = TagLibUtil.translateCodeTableCode(domainName,
            originalValue, locale);
      } catch (final ClientTagException cte) {
        throw new SAXException(cte);
      }
    }
    newAtts.setValue(newAtts.getIndex(theAttribute), formattedValue);
    super.startElement(resource, localName, qName, newAtts);
  }

}
