package norvora.omega3.taglib.widget;

import norvora.util.client.ClientException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Passes the decision matrix XML through unchanged, but rejects a document where an OUTCOME
 * appears before any QUESTION.
 */
public class DecisionMatrixFilter extends XMLFilterImpl {

	/** True if at least one question exists, false otherwise. */
	private boolean questionsExist;

	/**
	 * Start of the document parsing.
	 */
	public void startDocument() throws SAXException {

		// Reset per document so a reused filter does not carry a QUESTION over from an earlier
		// parse.
		questionsExist = false;

		super.startDocument();
	}

	/**
	 * Start of the element parsing. An outcome before any question is
	 * rejected.
	 * 
	 * @param uri
	 *            <code>String</code> representation of the element uri.
	 * @param localName
	 *            <code>String</code> representation of the element localName.
	 * @param qName
	 *            <code>String</code> representation of the element tag
	 *            attribute.
	 * @param attributes
	 *            <code>Attributes</code> representation of the element
	 *            attributes.
	 */
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// This goes by document order, not nesting: a QUESTION anywhere earlier is enough.
		if (localName.equals("QUESTION")) {

			questionsExist = true;

		} else if (localName.equals("OUTCOME") && !questionsExist) {

			// Wrapping the client error in a SAXException stops the parse at the first misplaced
			// OUTCOME.
			throw new SAXException(new ClientException(
					-111035));
		}

		super.startElement(uri, localName, qName, attributes);
	}

}
