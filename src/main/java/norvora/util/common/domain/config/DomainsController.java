package norvora.util.common.domain.config;

import norvora.util.common.domain.Domain;
import norvora.util.common.domain.DomainException;
import norvora.util.common.domain.DomainFactory;
import norvora.util.common.domain.DomainOptions;
import norvora.util.common.domain.DomainOptionsFactory;
import norvora.util.common.domain.DomainPlugIn;
import norvora.util.common.domain.MutableDomain;
import norvora.util.common.domain.MutableDomainOptions;
import norvora.util.common.domain.MutableDomains;
import norvora.util.common.plugin.PlugInConfigurations;
import norvora.util.common.plugin.PlugInException;
import norvora.util.common.plugin.PlugInTarget;
import norvora.util.common.plugin.config.PlugInsController;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads domain definitions and domain configuration files.
 * <p>
 * A domain definitions file (a BOPI model) defines domains, each after its
 * parent, with their options; a domain starts with the options of its parent
 * and its own options replace them:
 *
 * <pre>
 * &lt;bopi-model&gt;
 *   &lt;domain name="SVR_STRING"/&gt;
 *   &lt;domain name="CT_CODE" parent="SVR_STRING"&gt;
 *     &lt;option name="max-size" value="10"/&gt;
 *   &lt;/domain&gt;
 * &lt;/bopi-model&gt;
 * </pre>
 *
 * A domain configuration file adds plug-ins to domains; each applies to the
 * domain and its descendants. Domains that are not in the set configured are
 * skipped:
 *
 * <pre>
 * &lt;domains-config&gt;
 *   &lt;domain name="SVR_STRING"&gt;
 *     &lt;plug-in name="converter"
 *       class="norvora.util.client.domain.convert.StringConverter"/&gt;
 *   &lt;/domain&gt;
 * &lt;/domains-config&gt;
 * </pre>
 */
public final class DomainsController {

  /** The targets of the option plug-in read from a definition. */
  private static final PlugInTarget[] OPTIONS_TARGETS = {PlugInTarget.SELF};

  /** The targets of the plug-ins read from a configuration file. */
  private static final PlugInTarget[] CONFIGURED_TARGETS =
    {PlugInTarget.SELF, PlugInTarget.DESCENDANTS};

  /** Hidden: static methods only. */
  private DomainsController() {
    // Do nothing
  }

  // __________________________________________________________________________

  /**
   * Adds the domains of a definitions file on the class path to the given set.
   *
   * @param domains the set to fill.
   * @param domainFactory creates the domains.
   * @param optionsFactory creates the domain options.
   * @param loader the class loader that reads the file.
   * @param file the class path name of the definitions file.
   * @throws DomainException if the file is missing or not valid.
   */
  public static void loadDomains(final MutableDomains domains,
    final DomainFactory domainFactory,
    final DomainOptionsFactory optionsFactory, final ClassLoader loader,
    final String file) throws DomainException {

    final InputStream in = loader.getResourceAsStream(file);

    if (in == null) {
      throw new DomainException(-121703, file);
    }

    try {
      try {
        loadDomains(domains, domainFactory, optionsFactory, file,
          new InputSource(in));
      } finally {
        in.close();
      }
    } catch (final IOException e) {
      throw new DomainException(-121703, file, e);
    }
  }

  // __________________________________________________________________________

  /**
   * Adds the domains of a definitions document to the given set.
   *
   * @param domains the set to fill.
   * @param domainFactory creates the domains.
   * @param optionsFactory creates the domain options.
   * @param systemId the name of the document, for messages.
   * @param source the document.
   * @throws DomainException if the document is not valid or names a parent
   *         that is not defined before its child.
   */
  public static void loadDomains(final MutableDomains domains,
    final DomainFactory domainFactory,
    final DomainOptionsFactory optionsFactory, final String systemId,
    final InputSource source) throws DomainException {

    final Document document;

    try {
      document =
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source);
    } catch (final Exception e) {
      throw new DomainException(-121703, systemId, e);
    }

    final NodeList list =
      document.getDocumentElement().getElementsByTagName("domain");

    for (int i = 0; i < list.getLength(); i++) {
      final Element element = (Element) list.item(i);
      final String name = element.getAttribute("name");
      final String parentName = element.getAttribute("parent");
      Domain parent = null;

      final MutableDomainOptions options = optionsFactory.createDomainOptions();

      if (parentName.length() > 0) {
        parent = domains.seekDomain(parentName);

        if (parent == null) {
          throw new DomainException(-121702, new String[] {name, parentName});
        }

        final DomainOptions parentOptions =
          (DomainOptions) parent.getHeritablePlugIn(DomainOptions.PLUG_IN_NAME);

        for (final String option : parentOptions.getOptionNames()) {
          options.setOption(option, parentOptions.getOption(option));
        }
      }

      final NodeList optionList = element.getElementsByTagName("option");

      for (int j = 0; j < optionList.getLength(); j++) {
        final Element option = (Element) optionList.item(j);
        options.setOption(option.getAttribute("name"),
          option.getAttribute("value"));
      }

      final Domain domain = domainFactory.createDomain(name, parent);

      try {
        ((MutableDomain) domain).addPlugIn(options, OPTIONS_TARGETS);
        domains.confirmDomain(domain);
      } catch (final PlugInException e) {
        throw new DomainException(-121708, name, e);
      }
    }
  }

  // __________________________________________________________________________

  /**
   * Adds the plug-ins named in the given configuration files, in order, to
   * the domains of the given set; a later file replaces a plug-in of the same
   * type. Files that are not on the class path are skipped.
   *
   * @param domains the domains to configure.
   * @param configurations the plug-in types, which check the plug-in classes.
   * @param loader the class loader that reads the files and loads the
   *        plug-ins.
   * @param files the class path names of the configuration files.
   * @throws DomainException if a file cannot be read or a plug-in cannot be
   *         created.
   */
  public static void loadDomainConfiguration(final MutableDomains domains,
    final PlugInConfigurations configurations, final ClassLoader loader,
    final String... files) throws DomainException {

    for (final String file : files) {

      try {
        final Document document =
          PlugInsController.readConfiguration(loader, file);

        if (document == null) {
          continue;
        }

        final NodeList list =
          document.getDocumentElement().getElementsByTagName("domain");

        for (int i = 0; i < list.getLength(); i++) {
          final Element element = (Element) list.item(i);
          final Domain domain =
            domains.seekDomain(element.getAttribute("name"));

          if (domain == null) {
            continue;
          }

          final NodeList plugIns = element.getElementsByTagName("plug-in");

          for (int j = 0; j < plugIns.getLength(); j++) {
            final Element plugIn = (Element) plugIns.item(j);

            ((MutableDomain) domain).addPlugIn(
              (DomainPlugIn) configurations.createPlugIn(
                plugIn.getAttribute("name"), plugIn.getAttribute("class"),
                loader), CONFIGURED_TARGETS);
          }
        }
      } catch (final PlugInException e) {
        throw new DomainException(-121704, file, e);
      }
    }
  }

}
