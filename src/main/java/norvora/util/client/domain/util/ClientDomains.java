package norvora.util.client.domain.util;

import norvora.omega3.ApplicationController;
import norvora.util.client.ClientException;
import norvora.util.client.Trace;
import norvora.util.client.domain.ClientDomain;
import norvora.util.common.domain.DefaultMutableDomains;
import norvora.util.common.domain.Domain;
import norvora.util.common.domain.DomainException;
import norvora.util.common.domain.DomainFactory;
import norvora.util.common.domain.DomainOptionsFactory;
import norvora.util.common.domain.Domains;
import norvora.util.common.domain.MutableDomain;
import norvora.util.common.domain.MutableDomainOptions;
import norvora.util.common.domain.MutableDomains;
import norvora.util.common.domain.config.DomainsController;
import norvora.util.common.plugin.DefaultPlugInConfigurations;
import norvora.util.common.plugin.PlugInConfigurations;
import norvora.util.common.plugin.PlugInException;
import norvora.util.common.plugin.PlugInTarget;
import norvora.util.common.plugin.config.PlugInsController;
import norvora.util.common.resource.ApplicationResource;
import norvora.util.common.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.xml.sax.InputSource;

/**
 * The set of domains available to a client program. A client program may
 * access the domains in this object through the {@link
 * Domains#getDomain(String)} method.
 * <p>
 * The domains in this set are configured using the configuration files,
 * <tt>norvora/util/client/domain/domains-config.xml</tt> and
 * <tt>norvora/util/client/domain/plug-ins-config.xml</tt>. The system provides
 * a means to extend the default set of domains and plug-ins, by means of
 * configuration files, <tt>norvora/util/client/domain/DomainsConfig.xml</tt>
 * and <tt>norvora/util/client/domain/PlugInsConfig.xml</tt>.
 */
public final class ClientDomains implements Domains {

  /** The domain definitions configuration file. */
  private static final String DOMAINS_CONFIG =
    "norvora/util/client/domain/domains-config.xml";

  /**
   * The default domain configuration file. The contents of this file may be
   * customized.
   */
  private static final String CUSTOM_DOMAINS_CONFIG =
    "norvora/util/client/domain/DomainsConfig.xml";

  /** The plug-ins configuration file. */
  private static final String PLUG_INS_CONFIG =
    "norvora/util/client/domain/plug-ins-config.xml";

  /**
   * The default plug-ins configuration file. The contents of this file may be
   * customized. It is loaded after {@link #PLUG_INS_CONFIG}.
   */
  private static final String CUSTOM_PLUG_INS_CONFIG =
    "norvora/util/client/domain/PlugInsConfig.xml";

  /** File name of the application BOPI model. */
  private static final String BOPI_MODEL = "bopi-model.xml";

  /** Location of the master BOPI model. */
  private static final String APP_INF_BOPI_MODEL =
    "norvora/util/" + BOPI_MODEL;

  /**
   * The fully qualified class name of the application resource cache.
   */
  private static final String ARC_CLASS_NAME =
    "norvora.util.client.application.ApplicationResourceCache";

  /**
   * The fully qualified class name of the domain factory.
   */
  private static final String DOMAIN_FACTORY =
    "norvora.util.client.domain.ClientDomainFactory";

  /**
   * The fully qualified class name of the domain options factory.
   */
  private static final String DOMAIN_OPTIONS_FACTORY =
    "norvora.util.client.domain.ClientDomainOptionsFactory";

  /** The prefix of the names of code table domains created at runtime. */
  private static final String CT_DOMAIN_PREFIX = "_o3_";

  /**
   * The number of statically loaded domains excluding those created at
   * runtime.
   */
  private static final int NUM_STATIC = 2;

  /** The dynamic evidence domains XML definition */
  private static final String DYN_EVD_DOMAINS = "DynEvdDomains.xml";

  /** The name of the boolean configuration parameter indicating whether
   *  or not dynamic evidence domains are enabled */
  private static final String DYN_EVD_ENABLED = "dynamicDomainsEnabled";

  /** The domain factory. */
  private static volatile DomainFactory domainFactory;

  /** The domain options factory. */
  private static volatile DomainOptionsFactory domainOptionsFactory;

  /**
   * The configuration of the plug-ins to use, loaded from the XML
   * configuration file. This value is computed lazily and then shared by all
   * instances.
   */
  private static volatile PlugInConfigurations plugInConfigurations;

  /** A singleton instance. */
  private static volatile ClientDomains singleton;

  /** The domains statically configured from the domains definition XMLs */
  private volatile List<MutableDomains> staticDomains;

  /** The domains dynamically configured */
  private volatile List<MutableDomains> dynamicDomains;

  /** Set during the loading of dynamic domains to signify that the loading of
   * dynamic domains is in progress. Used to prevent a look-up of a domain causing
   * a recursive attempt to reload domains */
  private volatile boolean dynamicDomainsLoading;

  /** Hidden. */
  private ClientDomains() {
    // Do nothing
  }

  /**
   * Returns the singleton set of client domains, creating it if necessary.
   * @return the client domains.
   */
  public static Domains getInstance() {

    // Created on first call. After destroy(), the next call creates a fresh instance with no
    // domains loaded.
    if (singleton == null) {
      singleton = new ClientDomains();
    }

    return singleton;
  }

  /**
   * Returns the singleton set of client domains as a {@link ClientDomains}.
   * @return the client domains.
   */
  public static ClientDomains getInstanceInternal() {
    return (ClientDomains) ClientDomains.getInstance();
  }

  /**
   * Destroys the singleton instance of the application domains.
   */
  public static void destroy() {
    // Code already holding the old instance keeps using it. On the new instance, getDomain throws
    // until one of the loadDomains methods runs.
    singleton = null;
  }

  /**
   * Returns the requested domain.
   * <p>
   * The domain is first sought in the dynamically loaded domains and then in
   * the static domains; a dynamic domain overrides a static domain of the same
   * name.
   *
   * @param domainName the name of the domain, which must not be
   *        <code>null</code>.
   * @return the domain matching the given name.
   * @throws DomainException if no static domains are loaded, or if a problem
   *         occurs using domains.
   */
  @Override
  public Domain getDomain(final String domainName) throws DomainException {
    Domain domain = null;

    // Static domains must be published first; dynamic domains are never loaded without them.
    if (staticDomains == null || staticDomains.isEmpty()) {
      throw new DomainException(-121712);
    }

    // Returns at once when dynamic domains are already loaded, or when this lookup happens while
    // they are loading.
    loadDynamicDomains();

    if (dynamicDomains != null) {

      // The first dynamic set holding the name wins. A null from seekDomain moves the search on.
      for (final MutableDomains domains : dynamicDomains) {
        domain = domains.seekDomain(domainName);

        if (domain != null) {
          break;
        }
      }
    }

    if (domain == null) {
      // The counter reaches zero on the last entry. For three sets, the first two are asked with
      // seekDomain and the third with getDomain, so only the last set decides what a name found
      // nowhere produces.
      int i = staticDomains.size();

      for (final MutableDomains domains : staticDomains) {

        // Only the last set of domains is asked with getDomain
        if (--i == 0) {
          domain = domains.getDomain(domainName);
        } else {
          domain = domains.seekDomain(domainName);
        }

        if (domain != null) {
          break;
        }
      }
    }

    return domain;
  }

  /**
   * Returns the requested domain from the internal {@link Domains} object, and
   * casts it to a {@link ClientDomain} object.
   *
   * @param name the name of the domain to retrieve from ClientDomains. Must
   *        not be <code>null</code>.
   * @return the domain matching the given name.
   * @throws DomainException if an error occurs.
   */
  public static ClientDomain getClientDomain(final String name)
    throws DomainException {

    return (ClientDomain) ClientDomains.getInstance().getDomain(name);
  }

  /**
   * Creates a non-standard domain which will have the validation defined by
   * the code table referenced by the codeTableName parameter and the specified
   * domain options.
   *
   * @param codeTableName the name of the code table.
   *
   * @return the new domain matching the given name.
   */
  public ClientDomain createCodeTableDomain(final String codeTableName)
    throws DomainException {

    // The last NUM_STATIC entries are the statically configured domains;
    // the domain is created in the first of them.
    int i = staticDomains.size();
    // The last NUM_STATIC entries are the application and master sets, and domains are created in
    // the first of them. For size 3 ([dynamic, application, master]), index 1 is used. For size 2
    // or 1, index 0 is used. Static domains must already be loaded.
    if (i >= NUM_STATIC) {
      i -= NUM_STATIC;
    } else {
      i = 0;
    }

    return createCodeTableDomain(codeTableName, staticDomains.get(i));

  }

  /**
   * Creates a non-standard domain which will have the validation defined by
   * the code table referenced by the codeTableName parameter and the specified
   * domain options.
   *
   * @param codeTableName the name of the code table.
   * @param domains the domains to search in.
   *
   * @return the new domain matching the given name.
   */
  protected ClientDomain createCodeTableDomain(final String codeTableName,
    final MutableDomains domains) throws DomainException {

    // The name depends only on codeTableName, so a second call for the same table returns the
    // domain made by the first.
    final String newDomainName = createUniqueName(codeTableName);
    Domain resultDomain = domains.seekDomain(newDomainName);

    if (resultDomain != null) {
      return (ClientDomain) resultDomain;
    }

    // Prepare the domain
    final Domain parent = domains.getDomain("CODETABLE_CODE");
    final Domain domain =
      ClientDomains.getDomainFactory().createDomain(newDomainName, parent);

    try {
      resultDomain = domains.confirmDomain(domain);
    } catch (final PlugInException pe) {
      throw new DomainException(-132000,
        ClientDomains.class.getName(), pe);
    }

    // Options are added only when confirmDomain kept the new instance. A different domain it
    // returns is left with its own options.
    if (resultDomain == domain) {

      try {

        final MutableDomainOptions options =
          (MutableDomainOptions) ((MutableDomain) domain).addPlugIn(
            ClientDomains.getDomainOptionsFactory().createDomainOptions(),
            new PlugInTarget[] {PlugInTarget.SELF});
        options.setOption("code-table-name", codeTableName);

      } catch (final PlugInException pe) {
        throw new DomainException(-121723, newDomainName,
          pe);
      }

    }

    return (ClientDomain) resultDomain;
  }

  /**
   * Loads domains from the given definitions file, configures them with the
   * given configuration files and publishes them as the static domains. The
   * dynamic domains are reset to an empty list.
   *
   * @param domainsConfigFile the domain definitions file, loaded through the
   *        class loader.
   * @param plugInsConfigFile the domain configuration files, loaded through
   *        the class loader.
   * @throws DomainException if a problem occurs using domains.
   */
  public void loadDomains(final String domainsConfigFile,
    final String... plugInsConfigFile) throws DomainException {

    // This variant publishes a single set, so getDomain asks it directly with getDomain and
    // createCodeTableDomain uses index 0.
    final ClassLoader loader = getClass().getClassLoader();
    final List<MutableDomains> newDomains = new ArrayList<MutableDomains>();

    // Initialize the testing set of domains
    final MutableDomains testDomains = new DefaultMutableDomains();

    DomainsController.loadDomains(testDomains, ClientDomains.getDomainFactory(),
      ClientDomains.getDomainOptionsFactory(), loader, domainsConfigFile);

    // A fresh plug-in configuration is used here, so the shared cache in plugInConfigurations is
    // neither read nor filled.
    DomainsController.loadDomainConfiguration(testDomains,
      new DefaultPlugInConfigurations(), loader, plugInsConfigFile);

    newDomains.add(testDomains);

    // Publish the new domains

    this.publishStaticDomains(newDomains);

    // Reset our dynamic domains for the new static domains
    publishDynamicDomains(new ArrayList<MutableDomains>());
  }

  /**
   * Loads the master and application BOPI model domains, configures them via
   * the cached plug-in configurations and publishes them.
   *
   * @throws DomainException if a problem occurs using domains.
   * @throws ClientException if a problem occurs obtaining an application
   *         resource.
   * @throws PlugInException if a problem occurs creating or configuring
   *         plug-ins.
   */
  public void loadDomains() throws DomainException, ClientException,
    PlugInException {

    final ClassLoader loader = getClass().getClassLoader();
    final MutableDomains applicationDomains = new DefaultMutableDomains();

    // Note: we load our master domains before the application domains
    final MutableDomains appInfDomains = new DefaultMutableDomains();

    DomainsController.loadDomains(appInfDomains,
      ClientDomains.getDomainFactory(),
      ClientDomains.getDomainOptionsFactory(), loader, APP_INF_BOPI_MODEL);

    // The first configureDomains call also loads and caches the plug-in configurations.
    configureDomains(appInfDomains);

    // Load the application domains from the project package
    String packageName = ApplicationController
      .getConfigParameter("projectPackage");

    // A package such as "my.project" gives "my/project/bopi-model.xml". A missing parameter that
    // returns null throws NullPointerException here.
    packageName = packageName.replace('.', '/');

    DomainsController.loadDomains(applicationDomains,
      ClientDomains.getDomainFactory(),
      ClientDomains.getDomainOptionsFactory(), loader,
      packageName + "/" + BOPI_MODEL);

    configureDomains(applicationDomains);

    final List<MutableDomains> newDomains = new ArrayList<MutableDomains>();

    // Order matters. Application domains are sought first, and the master set, asked last with
    // getDomain, supplies any name the application does not define. This list has exactly
    // NUM_STATIC entries.
    newDomains.add(applicationDomains);
    newDomains.add(appInfDomains);

    // Publish the new domains
    publishStaticDomains(newDomains);
  }

  /**
   * Attempts to load all dynamic BOPI domains (conditionally enabled by
   * configuration) from the BOPI evidence-domains XML document
   */
  private void loadDynamicDomains() throws DomainException {

    if ((dynamicDomainsLoading) || (dynamicDomains != null)) {
      return;
    }

    // Set before loading, so getDomain calls made while loading return without recursing. Those
    // calls see dynamicDomains still null and search the static domains only.
    dynamicDomainsLoading = true;

    String enableDynDomains = null;

    // If anything goes wrong when attempting to obtain the indicative
    // configuration parameter, simply assume no dynamic domains
    try {
      enableDynDomains =
        ApplicationController.getConfigParameter(DYN_EVD_ENABLED);
    } catch (final Exception e) {
      // Any failure reading the parameter is treated as disabled.
      enableDynDomains = null;
    }

    final List<MutableDomains> allNewDomains = new ArrayList<MutableDomains>();

    // Only the exact string "true" enables loading; "TRUE" or " true" does not.
    if ("true".equals(enableDynDomains)) {
      // If anything goes wrong with retrieving the dynamic domains,
      // we can't throw anything to the caller, so warn the developer
      try {
        // Load the evidence domains from the XML document:
        final ApplicationResource resource = getResource(DYN_EVD_DOMAINS);

        // A resource whose content is not a byte array is skipped, leaving the dynamic list empty.
        if (resource.contentIsByteArray()) {
          final MutableDomains newDomains = new DefaultMutableDomains();

          // Okay, load domains from the XML content
          DomainsController.loadDomains(newDomains,
            ClientDomains.getDomainFactory(),
            ClientDomains.getDomainOptionsFactory(), DYN_EVD_DOMAINS,
            new InputSource(new ByteArrayInputStream(
              (byte[]) resource.getContent())));

          configureDomains(newDomains);

          allNewDomains.add(newDomains);
        }

      } catch (final Exception e) {

        // Failures are printed rather than thrown, and the list is still published. After an error
        // the dynamic list is empty and is not retried until invalidateDynamicDomains.
        e.printStackTrace();
      }
    } else {
      Trace.debug(
        "norvora.util.client.domain.util.ClientDomains.dynamic");
    }

    // Publishing even an empty list marks loading as done; only null triggers a reload.
    publishDynamicDomains(allNewDomains);

    dynamicDomainsLoading = false;
  }

  /**
   * Loads dynamically-configured domains from XML format into a new {@link Domains}
   * object. The resultant domains are published in front of the last
   * {@link #NUM_STATIC} sets of static domains, so they may override existing
   * domains.
   *
   * @param domains the InputSource of the dynamically-loaded domains
   *        configuration XML content
   */
  public static void loadDynamicDomains(final InputSource domains)
    throws DomainException, ClientException, PlugInException {

    // These domains are published into staticDomains, not dynamicDomains.
    final MutableDomains dynamicDomains = new DefaultMutableDomains();

    DomainsController.loadDomains(dynamicDomains,
      ClientDomains.getDomainFactory(),
      ClientDomains.getDomainOptionsFactory(), "dynamic-domains", domains);

    ClientDomains.configureDomains(dynamicDomains);

    // Only the last NUM_STATIC sets are kept. [dynA, application, master] becomes [application,
    // master], then [dynB, application, master]. A set loaded earlier this way is therefore
    // replaced, not stacked. Static domains must already be loaded.
    final List<MutableDomains> newDomains =
      copyDomains(getInstanceInternal().staticDomains, NUM_STATIC);

    // Domains loaded most recently are sought first
    newDomains.add(0, dynamicDomains);

    getInstanceInternal().publishStaticDomains(newDomains);
  }

  /**
   * Configures a new set of domains, using the cached domain configurations.
   *
   * @param domains the set of domains to configure.
   * @throws PlugInException if an error occurs loading the domain
   *         configurations.
   * @throws DomainException if a problem occurs using domains.
   */
  private static void configureDomains(final MutableDomains domains)
    throws PlugInException, DomainException {

    final ClassLoader loader = ClientDomains.class.getClassLoader();

    // Load the plug-in configurations, if not already loaded
    if (ClientDomains.plugInConfigurations == null) {
      final PlugInConfigurations newConfig =
        new DefaultPlugInConfigurations();
      PlugInsController.loadPlugInConfigurations(newConfig, loader,
        PLUG_INS_CONFIG, CUSTOM_PLUG_INS_CONFIG);

      ClientDomains.plugInConfigurations = newConfig;
    }

    // The base and custom domain configurations are both applied on every call.
    DomainsController.loadDomainConfiguration(domains,
      ClientDomains.plugInConfigurations, loader, DOMAINS_CONFIG,
      CUSTOM_DOMAINS_CONFIG);
  }

  /**
   * Discards only the the dynamically loaded domain definitions so that when
   * they are next requested, they will be reloaded.
   */
  public void invalidateDynamicDomains() {
    // Null, unlike an empty list, makes the next getDomain reload the dynamic domains.
    publishDynamicDomains(null);
  }

  /**
   * Publishes a set of static domains to the ClientDomains application cache.
   *
   * @param newStaticDomains a set of domains newly published
   */
  private void publishStaticDomains(final List<MutableDomains> newStaticDomains) {

    // Callers pass a freshly built list and keep no reference to it, so the published view does
    // not change afterwards.
    this.staticDomains = Collections.unmodifiableList(newStaticDomains);
  }

  /**
   * Publishes a set of dynamic domains to the ClientDomains application cache.
   *
   * @param newDynamicDomains a set of domains newly published; may be <code>null</code>
   */
  private void publishDynamicDomains(final List<MutableDomains> newDynamicDomains) {

    if (newDynamicDomains == null) {
      this.dynamicDomains = null;
    } else {
      this.dynamicDomains = Collections.unmodifiableList(newDynamicDomains);
    }
  }

  /**
   * Copies the final <code>keep</code> elements of the given list of domains
   * such that these domains may be published in a newly-created set of domains.
   *
   * @param oldDomains the list of domains to copy from; it is not modified
   * @param keep the number of last entries to keep
   * @return a new list containing the last <code>keep</code> elements of the
   *      given list.
   */
  private static List<MutableDomains> copyDomains(
    final List<MutableDomains> oldDomains, final int keep) {

    final List<MutableDomains> newDomains = new ArrayList<MutableDomains>();

    // For size 3 and keep 2, indices 1 and 2 are copied. For size 1, only index 0 is copied.
    for (int i = Math.max(0, oldDomains.size() - keep); i < oldDomains.size(); ++i) {
      newDomains.add(oldDomains.get(i));
    }

    return newDomains;
  }

  /**
   * Creates a domain name for a non-standard domain. The returned name is a
   * valid Java identifier made from the given name, prefixed with the {@link
   * #CT_DOMAIN_PREFIX}.
   *
   * @param name the name to use in the domain name.
   *
   * @return a valid domain name.
   */
  private static String createUniqueName(final String name) {

    // The same codeTableName always gives the same name, which createCodeTableDomain relies on to
    // find an existing domain.
    return StringUtils.makeJavaIdentifier(name, CT_DOMAIN_PREFIX);
  }

  /**
   * Gets the domain factory being used.
   *
   * @return the domain factory.
   *
   * @throws DomainException if an error occurs obtaining the factory.
   */
  private static DomainFactory getDomainFactory() throws DomainException {

    // Cached only on success. A failure throws on this call and is tried again on the next.
    if (ClientDomains.domainFactory == null) {

      try {
        ClientDomains.domainFactory =
          (DomainFactory) Class.forName(ClientDomains.DOMAIN_FACTORY)
            .newInstance();
      } catch (final Exception e) {
        throw new DomainException(-121725,
          ClientDomains.DOMAIN_FACTORY, e);
      }
    }

    return ClientDomains.domainFactory;
  }

  /**
   * Gets the domain options factory being used.
   *
   * @return the domain options factory.
   *
   * @throws DomainException if an error occurs obtaining the factory.
   */
  private static DomainOptionsFactory getDomainOptionsFactory()
    throws DomainException {

    if (ClientDomains.domainOptionsFactory == null) {

      try {
        ClientDomains.domainOptionsFactory =
          (DomainOptionsFactory) Class
            .forName(ClientDomains.DOMAIN_OPTIONS_FACTORY).newInstance();
      } catch (final Exception e) {
        throw new DomainException(-121725,
          ClientDomains.DOMAIN_OPTIONS_FACTORY, e);
      }
    }

    return ClientDomains.domainOptionsFactory;
  }

  /**
   * Gets an application resource by using reflection to access the
   * application resource cache.
   *
   * @param name name of resource.
   *
   * @return the resource with the given name.
   *
   * @throws DomainException if an error occurs obtaining the resource.
   */
  private static ApplicationResource getResource(final String name)
    throws DomainException {

    // The resource cache is accessed by reflection to avoid a compile time
    // dependency on it.
    try {
      // The cache is looked up on every call, and a null locale is passed to getResource.
      final Class<?> arcClass =
        Class.forName(ClientDomains.ARC_CLASS_NAME);
      final Method instantiator =
        arcClass.getMethod("getInstance", (Class[]) null);
      final Method getter =
        arcClass.getMethod("getResource", String.class, Locale.class);
      final Object arc = instantiator.invoke(null, (Object[]) null);

      return (ApplicationResource) (getter.invoke(arc, name,
        (Locale) null));

    } catch (final Exception e) {
      // String.valueOf turns a null name into "null" for the message argument.
      throw new DomainException(-121726,
        String.valueOf(name), e);
    }

  }

}
