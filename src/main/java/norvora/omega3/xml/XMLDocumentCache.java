package norvora.omega3.xml;

import org.jdom.input.DOMBuilder;
import norvora.util.client.ClientException;
import norvora.util.resources.XMLParserCache;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.xpath.NodeSet;
import org.w3c.dom.Document;

/**
 * Provides a simple way to lookup and cache XML documents and other
 * useful XML features.
 */
public final class XMLDocumentCache {

    /**
     * Entries are keyed by the URL string and never removed. The plain HashMaps are guarded by
     * making each accessor static synchronized, so all callers share the class lock.
     */
    private static Map<String, Document>  w3cDomCache;

    private static Map<String, org.jdom.Document> domCache;

    static {
        w3cDomCache = new HashMap<String, Document>();
        domCache = new HashMap<String, org.jdom.Document>();
    }

    private XMLDocumentCache() {
        // Do not allow instantiation.
    }

    /**
     * Gets a document node set given a URL pointing to an XML
     * document.
     * 
     * @param url
     *            A URL pointing to a valid XML document.
     * 
     * @return A node set as requested, suitable for using as a node
     *         set-type parameter to a stylesheet.
     */
    public static NodeSet getNodeSet(URL url) throws ClientException {

        // The node set wraps the cached document instance.
        return new NodeSet(getW3CDOMDocument(url));
    }

    /**
     * Gets a org.jdom.Document given a URL
     * pointing to an XML document.
     *
     * @param url
     *            A URL pointing to a valid XML document.
     *
     * @return A org.jdom.Document.
     */
    public static synchronized org.jdom.Document getDOMDocument(URL url) throws ClientException {

        String urlString = url.toString();

        org.jdom.Document document = domCache.get(urlString);

        if (document == null) {

            // Built from the cached W3C document, so each URL is fetched and parsed only once for
            // both caches. The nested call takes the same class lock again, which Java allows.
            document = new DOMBuilder().build(getW3CDOMDocument(url));

            domCache.put(urlString, document);
        }

        return document;
    }

    /**
     * Gets a JDOM document given a URL pointing to an XML document: the
     * document that {@link #getDOMDocument(URL)} caches for the URL.
     *
     * @param url
     *            A URL pointing to a valid XML document.
     *
     * @return A org.jdom.Document, shared; callers must not change it.
     */
    public static org.jdom.Document getJDOMDocument(URL url) throws ClientException {

        return getDOMDocument(url);
    }

    /**
     * Gets a W3C DOM Document given a URL pointing to an XML
     * document.
     * 
     * @param url
     *            A URL pointing to a valid XML document.
     * 
     * @return A W3C DOM Document.
     */
    public static synchronized Document getW3CDOMDocument(URL url) throws ClientException {

        String urlString = url.toString();

        Document document = w3cDomCache.get(urlString);

        if (document == null) {

            try {

                // Nothing is cached when parsing fails, so the next call for that URL tries again.
                document = XMLParserCache.getDocumentBuilder(true).parse(urlString);

                w3cDomCache.put(urlString, document);

            } catch (Exception e) {

                // Any parse or I/O failure becomes message -118000, with the URL as its argument.
                throw new ClientException(
                    -118000,
                    urlString,
                    e);
            }
        }

        return document;
    }

}
