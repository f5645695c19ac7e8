package norvora.util.common.plugin.config;

import norvora.util.common.plugin.PlugInConfigurations;
import norvora.util.common.plugin.PlugInException;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads plug-in configuration files. A plug-in configuration file names the
 * plug-in types and the interface each implements:
 *
 * <pre>
 * &lt;plug-ins&gt;
 *   &lt;plug-in name="converter"
 *     interface="norvora.util.client.domain.convert.DomainConverter"/&gt;
 * &lt;/plug-ins&gt;
 * </pre>
 *
 * Configuration files are read through a class loader; a file that is not on
 * the class path is skipped, so customisation files are optional.
 */
public final class PlugInsController {

  /** Hidden: static methods only. */
  private PlugInsController() {
    // Do nothing
  }

  // __________________________________________________________________________

  /**
   * Adds the plug-in types of the given configuration files, in order, to the
   * given configurations; a later file replaces a type of the same name.
   *
   * @param configurations the configurations to fill.
   * @param loader the class loader that reads the files and loads the
   *        interfaces.
   * @param files the class path names of the configuration files.
   * @throws PlugInException if a file cannot be read or names an unknown
   *         interface.
   */
  public static void loadPlugInConfigurations(
    final PlugInConfigurations configurations, final ClassLoader loader,
    final String... files) throws PlugInException {

    for (final String file : files) {
      final Document document = readConfiguration(loader, file);

      if (document == null) {
        continue;
      }

      final NodeList plugIns =
        document.getDocumentElement().getElementsByTagName("plug-in");

      for (int i = 0; i < plugIns.getLength(); i++) {
        final Element plugIn = (Element) plugIns.item(i);
        final String type = plugIn.getAttribute("interface");

        try {
          configurations.addPlugInType(plugIn.getAttribute("name"),
            Class.forName(type, false, loader));
        } catch (final ClassNotFoundException e) {
          throw new PlugInException(-121501, e, new String[] {type});
        }
      }
    }
  }

  // __________________________________________________________________________

  /**
   * Parses a configuration file found through the given class loader.
   *
   * @param loader the class loader that finds the file.
   * @param file the class path name of the file.
   * @return the parsed document, or <code>null</code> if the file is not on
   *         the class path.
   * @throws PlugInException if the file cannot be read or parsed.
   */
  public static Document readConfiguration(final ClassLoader loader,
    final String file) throws PlugInException {

    final InputStream in = loader.getResourceAsStream(file);

    if (in == null) {
      return null;
    }

    try {
      try {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
          .parse(in, file);
      } finally {
        in.close();
      }
    } catch (final Exception e) {
      throw new PlugInException(-121500, e, new String[] {file});
    }
  }

}
