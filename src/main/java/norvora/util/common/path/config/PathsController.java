package norvora.util.common.path.config;

import norvora.util.common.path.DefaultPath;
import norvora.util.common.path.PathResolverContainerFactory;
import norvora.util.common.path.PathResolvers;
import norvora.util.common.plugin.PlugInConfigurations;
import norvora.util.common.plugin.PlugInException;
import norvora.util.common.plugin.config.PlugInsController;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads paths configuration files, which name the resolver plug-in of each
 * root path:
 *
 * <pre>
 * &lt;paths-config&gt;
 *   &lt;path name="/text/config"&gt;
 *     &lt;plug-in name="resolver"
 *       class="norvora.util.client.path.resolver.ConfigResourceResolver"/&gt;
 *   &lt;/path&gt;
 * &lt;/paths-config&gt;
 * </pre>
 *
 * Files that are not on the class path are skipped.
 */
public final class PathsController {

  /** Hidden: static methods only. */
  private PathsController() {
    // Do nothing
  }

  // __________________________________________________________________________

  /**
   * Adds the resolvers named in the given configuration files to the given
   * path resolvers, each in a container made by the given factory.
   *
   * @param pathResolvers the path resolvers to fill.
   * @param containerFactory makes the containers of the resolver plug-ins.
   * @param configurations the plug-in types, which check the plug-in classes.
   * @param loader the class loader that reads the files and loads the
   *        plug-ins.
   * @param files the class path names of the configuration files.
   * @throws PlugInException if a file cannot be read or a plug-in cannot be
   *         created.
   */
  public static void loadPathConfiguration(final PathResolvers pathResolvers,
    final PathResolverContainerFactory containerFactory,
    final PlugInConfigurations configurations, final ClassLoader loader,
    final String... files) throws PlugInException {

    for (final String file : files) {
      final Document document =
        PlugInsController.readConfiguration(loader, file);

      if (document == null) {
        continue;
      }

      final NodeList paths =
        document.getDocumentElement().getElementsByTagName("path");

      for (int i = 0; i < paths.getLength(); i++) {
        final Element path = (Element) paths.item(i);
        final NodeList plugIns = path.getElementsByTagName("plug-in");

        for (int j = 0; j < plugIns.getLength(); j++) {
          final Element plugIn = (Element) plugIns.item(j);

          pathResolvers.addResolver(
            new DefaultPath(new String[] {path.getAttribute("name")}),
            containerFactory.createContainer(configurations.createPlugIn(
              plugIn.getAttribute("name"), plugIn.getAttribute("class"),
              loader)));
        }
      }
    }
  }

}
