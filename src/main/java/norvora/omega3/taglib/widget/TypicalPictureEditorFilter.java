package norvora.omega3.taglib.widget;

import norvora.util.client.domain.ClientDomain;
import norvora.util.client.domain.util.ClientDomains;
import norvora.util.client.domain.util.DomainUtils;
import norvora.util.common.JDEException;
import norvora.util.common.domain.DomainException;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * XML filter which filters the XML data and adds in an additional attributes
 * in order to make the correct typical answer display value.
 *
 *
 */
public class TypicalPictureEditorFilter extends XMLFilterImpl {
  private static final String ELE_QUESTION = "QUESTION";
  private static final String ATT_TYPE = "TYPE";
  private static final String ATT_SUB_TYPE = "SUB_TYPE";
  private static final String ATT_QUESTION_ID = "QUESTION_ID";
  private static final String ATT_VALUE = "VALUE";
  private static final String ATT_MIN = "MIN";
  private static final String ATT_MAX = "MAX";
  private static final String ATT_DOMAIN = "DOMAIN";
  private static final String ATT_ROOT_DOMAIN = "ROOT_DOMAIN";
  private static final String ATT_CODETABLE = "CODETABLE";
  private final HttpServletRequest request;
  private final String targetBean;
  private final String targetField;
  private final Locale locale;

  public TypicalPictureEditorFilter(HttpServletRequest aRequest,
    String aTargetBean, String aTargetField, Locale aLocale) {
    super();
    request = aRequest;
    targetBean = aTargetBean;
    targetField = aTargetField;
    locale = aLocale;
  }

  @Override
  public void startElement(String uri, String localName, String qName,
    Attributes attributes) throws SAXException {
    // Matches on localName, so the parser must report namespaces. Without that, SAX may leave
    // localName empty and QUESTION passes through unchanged.
    if (localName.equals(ELE_QUESTION)) {
      processQuestionElement(uri, localName, qName, attributes);
    } else {
      // pass the rest through
      super.startElement(uri, localName, qName, attributes);
    }
  }

  // adds a domain attribute to the question element
  // also adds a root domain attribute
  // also changes the default values to reflect any edits made in the page
  private void processQuestionElement(String uri, String localName,
    String qName, Attributes attributes) throws SAXException {
    // A copy, so the incoming attributes stay unchanged.
    AttributesImpl newAttributes = new AttributesImpl(attributes);
    String type = attributes.getValue(ATT_TYPE);
    String domainName = attributes.getValue(ATT_SUB_TYPE);
    ClientDomain domain;

    try {
      // TYPE must be present. "NORMAL" looks the domain up by the SUB_TYPE name; any other type
      // builds a code table domain from it.
      if (type.equals("NORMAL")) { // use RuBeN
        domain = ClientDomains.getClientDomain(domainName);
      } else { // use legacy domains
        domain =
          ClientDomains.getInstanceInternal().createCodeTableDomain(
            domainName);
      }

      // add the domain name to the resulting xml
      newAttributes.addAttribute(uri, ATT_DOMAIN, ATT_DOMAIN, "CDATA",
        domain.getName());

      // add the root domain name as well
      newAttributes.addAttribute(uri, ATT_ROOT_DOMAIN, ATT_ROOT_DOMAIN,
        "CDATA", domain.getRootDomain().getName());
    } catch (DomainException e) {
      // Wrapping stops the parse with the domain error as cause.
      throw new SAXException(e);
    }

    // update any client side entered fields from the previous form posting
    setAttributeFromRequest(ATT_VALUE, newAttributes, domain);

    // update any client side entered MIN MAX as well.
    setAttributeFromRequest(ATT_MIN, newAttributes, domain);
    setAttributeFromRequest(ATT_MAX, newAttributes, domain);

    // handle default value parsing/formatting for display on client side.
    String value = newAttributes.getValue(ATT_VALUE);

    try {
      // Parsing and then formatting normalizes the display form. On failure, the value from the
      // request or definition is kept as is.
      if (!domain.isCodeTable()) {
        // validate the default value. The formatting and parsing will get it
        // into the correct format as a String for display.
        value =
          DomainUtils.format(DomainUtils.parseAndValidateGeneric(
            value, domain), domain);
      } else {
        // add code table
        newAttributes.addAttribute(uri, ATT_CODETABLE, ATT_CODETABLE,
          "CDATA", domainName);
      }
    } catch (JDEException e) {
      // failed. Just use the value stored with the definition then...
    }

    // Written back even when unchanged.
    newAttributes.setValue(newAttributes.getIndex(ATT_VALUE), value);

    super.startElement(uri, localName, qName, newAttributes);
  }

  private void setAttributeFromRequest(String attributeName,
    AttributesImpl newAttributes, ClientDomain domain) {
    String questionID = newAttributes.getValue(ATT_QUESTION_ID);
    String domainName = domain.getName();
    // For example, bean "b", field "f", domain "D", locale en_US, question 7 and VALUE give
    // "__o3tpe.b.f.D.en_US.7.VALUE".
    String paramName =
      "__o3tpe." + targetBean + "." + targetField + "." + domainName + "."
        + locale + "." + questionID + "." + attributeName;

    String value = request.getParameter(paramName);

    // Only a posted value replaces the one from the definition.
    if (value != null) {
      newAttributes
        .setValue(newAttributes.getIndex(attributeName), value);
    }
  }
}
