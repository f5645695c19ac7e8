package norvora.omega3.xml;

import norvora.util.client.ClientException;
import norvora.util.client.Trace;

import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

import javax.xml.transform.Templates;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

/**
 * Provides a simple caching mechanism for reusable stylesheet templates.
 */
public final class XSLTemplatesCache {

    /**
     * The concurrent map lets lookups run without a lock. Compiled Templates are reused across
     * transformations and threads.
     */
    private static Map<String, Templates> cache = new ConcurrentHashMap<String, Templates>();

    private XSLTemplatesCache() {
        // Do not allow instantiation.
    }

    /**
     * Gets a Templates object for the specified stylesheet URL.
     * 
     * @param url
     *            The URL of the stylesheet.
     * 
     * @return A usable Templates object.
     */
    public static Templates getTemplates(URL url) throws ClientException {

        String urlString = url.toString();

        Templates stylesheet = cache.get(urlString);

        // Two threads that miss at the same time may both compile the stylesheet; the later put
        // wins.
        if (stylesheet == null) {

            try {

                stylesheet =
                    TransformerFactory.newInstance().newTemplates(
                        new StreamSource(urlString));

                cache.put(urlString, stylesheet);

            } catch (Exception e) {

                // Failures are not cached. They are reported as message -118001 with the URL as
                // the argument.
                throw new ClientException(
                    -118001,
                    urlString,
                    e);
            }
        }

        return stylesheet;
    }

    /**
     * Clears the cache of Templates objects.
     */
    public static void clear() {

        // Later calls recompile from the URL, so edited stylesheets take effect after a clear.
        cache.clear();

        Trace.debug("norvora.omega3.xml.XSLTemplatesCache.cleared");
    }

}
