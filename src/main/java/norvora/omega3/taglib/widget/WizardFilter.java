package norvora.omega3.taglib.widget;

import norvora.omega3.taglib.widget.imagemapconfig.Domain;
import norvora.omega3.taglib.widget.imagemapconfig.Map;
import norvora.omega3.taglib.widget.imagemapconfig.Mapping;
import norvora.util.common.util.JavaScriptEscaper;

import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * A Map aware XMLFilter. Applies image and alt attributes where possible.
 *
 */
public class WizardFilter
  extends XMLFilterImpl {

  /**
   * The domain to use for looking up agenda wizard images.
   */
  private static final String AGENDA_DOMAIN = "AGENDA_XML";

  /**
   * The Section element.
   */
  private static final String SECTION_ELEMENT = "section";

  /**
   * The Flow element.
   */
  private static final String FLOW_ELEMENT = "page-flow";

  /**
   * The Summary element.
   */
  private static final String SUMMARY_ELEMENT = "summary";

  /**
   * The status attribute.
   */
  private static final String STATUS_ATTRIBUTE = "status";

  /**
   * The description attribute of section element.
   */
  private static final String DESCRIPTION_ATTRIBUTE = "description";

  /**
   * The alt attribute.
   */
  private static final String ALT_ATTRIBUTE = "alt";

  /**
   * The Locale to use when looking up the map.
   */
  private final Locale locale;

  /**
   * The image map to use for looking up agenda images.
   */
  private final Map map;

  /**
   * Indicates if the section start tag needs to be added.
   */
  private boolean startSection;

  /**
   * Indicates if the section end tag needs to be added.
   */
  private boolean endSection;

  /**
   * Creates a new instance.
   *
   * @param aMap The image map to use for looking up agenda images. Not
   * <code>null</code>.
   * @param aLocale The Locale to use when looking up the map. Not
   * <code>null</code>.
   */
  public WizardFilter(final Map aMap, final Locale aLocale) {

    locale = aLocale;

    // Stash the mappings for later use.
    map = aMap;

  }

  /**
   * This wraps the children of page-flow in a generated section element when the first child is
   * not already a section. It also replaces each status value with its mapped image, adds an alt
   * attribute, and escapes description values.
   */
  @Override
  public void startElement(final String namespace, final String localName,
    final String qname, final Attributes attributes) throws SAXException {

    // Override attributes.
    Mapping mapping = null;

    // check the start section condition
    if (startSection) {
      // The first child of page-flow is already a section, so nothing is wrapped. Element names
      // are compared case-insensitively, by local name only.
      if (localName.equalsIgnoreCase(SECTION_ELEMENT)) {
        startSection = false;
      } else {
        startSection = false;
        endSection = true;
        // The generated section is opened before the current element, so the current element
        // becomes its first child. endSection records that a matching close is still owed.
        super.startElement(namespace, SECTION_ELEMENT, SECTION_ELEMENT,
          new AttributesImpl());
      }
    }
    // This is set after the check above, so it takes effect for the next element, the first child
    // of page-flow.
    if (localName.equalsIgnoreCase(FLOW_ELEMENT)) {
      startSection = true;
    }

    // Summary closes the generated section before it opens, so summary becomes a sibling of the
    // section, not a child.
    if (endSection && localName.equalsIgnoreCase(SUMMARY_ELEMENT)) {
      super.endElement(namespace, SECTION_ELEMENT, qname);
      endSection = false;
    }

    final AttributesImpl newAtts = new AttributesImpl(attributes);
    // The count is taken before the loop, so alt attributes appended inside the loop are never
    // visited by it.
    final int numberOfAttributes = newAtts.getLength();

    // When the domain is missing, every status value on every element becomes empty.
    final Domain domainConfig = map.getDomainForName(AGENDA_DOMAIN);

    // Apply image mapping where necessary
    for (int i = 0; i < numberOfAttributes; i++) {

      if (newAtts.getLocalName(i).equals(STATUS_ATTRIBUTE)) {

        if (domainConfig != null) {
          mapping = domainConfig.getMappingForValue(newAtts.getValue(i),
            locale);
        }
        if (mapping == null) {
          // An unmapped status becomes an empty string instead of keeping its original value, and
          // no alt is added.
          newAtts.setValue(i, "");
        } else {
          // The alt attribute is appended with the same namespace URI and type as the status
          // attribute.
          newAtts.setValue(i, mapping.getImage());

          // Override 'alt' attribute.
          newAtts.addAttribute(newAtts.getURI(i), ALT_ATTRIBUTE, ALT_ATTRIBUTE,
            newAtts.getType(i), mapping.getAlt());

        }
      } else if (newAtts.getLocalName(i).equals(DESCRIPTION_ATTRIBUTE)) {
        // The escaping is applied to every description attribute, including the one on the
        // generated section when it is present in the input.
        newAtts.setValue(i,
          JavaScriptEscaper.escapeText(newAtts.getValue(i), true));
      }
    }

    // Pass event.
    super.startElement(namespace, localName, qname, newAtts);
  }

  @Override
  public void endElement(final String namespace, final String localName,
    final String qname) throws SAXException {

    // When no summary closed the generated section, it is closed here, so it still nests inside
    // page-flow.
    if (endSection && localName.equalsIgnoreCase(FLOW_ELEMENT)) {
      super.endElement(namespace, SECTION_ELEMENT, qname);
      endSection = false;
    }
    super.endElement(namespace, localName, qname);
  }

}
