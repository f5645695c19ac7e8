package norvora.omega3.taglib.widget;

import norvora.util.client.domain.util.ClientDomains;
import norvora.util.common.domain.DomainException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Prepares the user's preferences for the stylesheet of the user preference
 * editor: each <code>preference</code> element gets a
 * <code>rootDomain</code> attribute, the root domain of its
 * <code>type</code>, by which the stylesheet chooses the preference's field.
 */
public class UserPreferenceEditorFilter extends XMLFilterImpl {

  /** The element of a preference. */
  private static final String PREFERENCE_ELEMENT = "preference";

  /** The attribute that names the domain of a preference. */
  private static final String TYPE_ATTRIBUTE = "type";

  /** The attribute added: the root domain of the preference's domain. */
  private static final String ROOT_DOMAIN_ATTRIBUTE = "rootDomain";

  // ___________________________________________________________________________
  /**
   * Adds the root domain to a preference element.
   *
   * @throws SAXException if the domain of a preference is not known.
   */
  @Override
  public void startElement(final String uri, final String localName,
    final String qName, final Attributes attributes) throws SAXException {

    if (!localName.equals(PREFERENCE_ELEMENT)) {
      super.startElement(uri, localName, qName, attributes);
      return;
    }

    final AttributesImpl newAtts = new AttributesImpl(attributes);
    try {
      newAtts.addAttribute(uri, ROOT_DOMAIN_ATTRIBUTE, ROOT_DOMAIN_ATTRIBUTE,
        "CDATA", ClientDomains.getClientDomain(
          attributes.getValue(TYPE_ATTRIBUTE)).getRootDomain().getName());
    } catch (DomainException e) {
      throw new SAXException(getClass().getName(), e);
    }
    super.startElement(uri, localName, qName, newAtts);
  }
}
