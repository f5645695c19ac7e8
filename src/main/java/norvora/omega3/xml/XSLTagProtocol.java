/*
 * Loads stylesheets that an XSL document references by reading each href as a servlet-context
 * resource and parsing it into a namespace-aware DOM for the transformer. Directory settings go to
 * SimpleProtocol, while getSource parses afresh on each call.
 */
package norvora.omega3.xml;

import norvora.util.common.util.xml.SimpleProtocol;

import java.io.InputStream;

import javax.servlet.ServletContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;

/** 
 * This class is responsible for getting the XSL which is referenced within
 * the xsl document.
 */
public class XSLTagProtocol extends SimpleProtocol  {

    private final ServletContext servletContext;

    public XSLTagProtocol(String name, String defaultDir, ServletContext context, boolean cache) {
        super(name, defaultDir, null, cache);
        setBaseDirectory(defaultDir);
        this.servletContext = context;
    }
    
    public DOMSource getSource(String href) throws TransformerException {
        
        DOMSource source = null;
        
        try {
            InputStream inputStream = this.servletContext.getResource(href).openStream();
            
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            
            // XSL elements are matched by namespace, so a parser without namespace awareness would
            // produce a tree the transformer cannot read as a stylesheet.
            dbf.setNamespaceAware(true);
            
            source = new DOMSource(dbf.newDocumentBuilder().parse(inputStream));
            
        } catch (Exception e) {
            
            // Any failure, including a null resource for an unknown href, surfaces as one
            // TransformerException naming the href.
            throw new TransformerException("Error loading " + href + ". " + e.getMessage());
        }
        
        return source;
    }

}
