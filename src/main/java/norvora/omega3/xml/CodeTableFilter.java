package norvora.omega3.xml;

import norvora.omega3.codetable.CodeTable;
import norvora.util.client.ClientException;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * An XML filter that is able to insert code table descriptions into
 * the XML document before passing it along to transformation
 * engine. Mappings can be registered which associate element/attribute
 * pairs with a specific code table.
 */
public class CodeTableFilter extends XMLFilterImpl {

    /**
     * Mappings run in the order they were added. If two mappings name the same element and
     * attribute, the second looks up the description the first one wrote, not the original code.
     */
    private final List<Mapping> mappings = new ArrayList<Mapping>();

    /**
     * Adds a mapping of element/attribute pair to the specified code
     * table.
     * 
     * @param element The element whose attribute should be mapped to
     * a description.
     * 
     * @param attribute The attribute whose value should be mapped to
     * a description.
     * 
     * @param codeTable The code table in which to look up the
     * description.
     */
    public void addMapping(String element, String attribute, CodeTable codeTable) {

        // A null code table is dropped here, so that attribute keeps its raw value.
        if (codeTable != null) {
            this.mappings.add(new Mapping(element, attribute, codeTable));
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName,
        Attributes attributes) throws SAXException {

        // The incoming SAX Attributes interface has no setters. The mutable copy is the one passed
        // downstream.
        AttributesImpl newAtts = new AttributesImpl(attributes);

        for (Mapping mapping : mappings) {

            // Matches on local name only; the namespace URI is not compared.
            if (mapping.getElement().equals(localName)) {

                String attribute = mapping.getAttribute();
                CodeTable codeTable = mapping.getCodeTable();

                int length = newAtts.getLength();

                for (int i = 0; i < length; i++) {

                    if (attribute.equals(newAtts.getLocalName(i))) {

                        try {

                            String value = newAtts.getValue(i);

                            // Null, empty and whitespace-only values are passed on unchanged
                            // without a lookup.
                            if (value != null && !value.trim().equals("")) {

                                String description = codeTable.getDescription(newAtts.getValue(i));

                                // Replaces the code in place, so later handlers see only the
                                // description.
                                newAtts.setValue(i, description);
                            }

                        } catch (ClientException ce) {

                            // A failed lookup aborts the parse; the ClientException is kept as the
                            // cause.
                            throw new SAXException(ce);
                        }
                    }
                }
            }
        }

        super.startElement(uri, localName, qName, newAtts);
    }

    /**
     * A mapping between element and attribute name pair to a code
     * table.
     */
    private static class Mapping {

        private final String element;

        private final String attribute;

        private final CodeTable codeTable;

        protected Mapping(String element, String attribute,
            CodeTable codeTable) {

            this.element = element;
            this.attribute = attribute;
            this.codeTable = codeTable;
        }

        protected String getAttribute() {

            return this.attribute;
        }

        protected CodeTable getCodeTable() {

            return this.codeTable;
        }

        protected String getElement() {

            return this.element;
        }
    }
}
