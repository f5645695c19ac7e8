package norvora.util.client.domain;

import norvora.util.client.domain.compare.DomainComparator;
import norvora.util.client.domain.convert.DomainConverter;
import norvora.util.client.domain.defaults.DomainDefault;
import norvora.util.common.domain.Domain;
import norvora.util.common.domain.DomainException;
import norvora.util.common.domain.DomainOptions;
import norvora.util.common.domain.DomainPlugIn;
import norvora.util.common.domain.MutableDomain;
import norvora.util.common.plugin.PlugInContext;
import norvora.util.common.plugin.PlugInTarget;
import norvora.util.common.plugin.ThreadLocalPlugInContext;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A client domain, created by {@link ClientDomainFactory}. Its converters and
 * default are the configured plug-ins bound to it (see
 * {@link AbstractDomainPlugIn}); its converters are kept per locale.
 */
public class DefaultClientDomain implements ClientDomain, MutableDomain {

  /** The name of the root of the code table domains. */
  private static final String CODETABLE_CODE = "CODETABLE_CODE";

  /** The domain name. */
  private final String name;

  /** The parent domain, or <code>null</code> for a root domain. */
  private final DefaultClientDomain parent;

  /** The plug-ins added to this domain and their targets, by type name. */
  private final Map<String, Entry> plugIns =
    new ConcurrentHashMap<String, Entry>();

  /** The converters of this domain, by locale. */
  private final Map<Locale, DomainConverter> converters =
    new ConcurrentHashMap<Locale, DomainConverter>();

  /** The default of this domain, once bound. */
  private volatile DomainDefault domainDefault;

  // __________________________________________________________________________

  /**
   * A plug-in and its targets.
   */
  private static final class Entry {

    /** The plug-in. */
    private final DomainPlugIn plugIn;

    /** The targets. */
    private final List<PlugInTarget> targets;

    /**
     * Creates an entry.
     *
     * @param plugIn the plug-in.
     * @param targets the targets.
     */
    private Entry(final DomainPlugIn plugIn, final PlugInTarget[] targets) {
      this.plugIn = plugIn;
      this.targets = Arrays.asList(targets);
    }

  }

  // __________________________________________________________________________

  /**
   * Creates a domain with no plug-ins.
   *
   * @param name the domain name.
   * @param parent the parent domain, created by the same factory, or
   *        <code>null</code> for a root domain.
   */
  public DefaultClientDomain(final String name, final Domain parent) {
    this.name = name;
    this.parent = (DefaultClientDomain) parent;
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public String getName() {
    return name;
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public Domain getRootDomain() {
    return parent == null ? this : parent.getRootDomain();
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public boolean isDescendant(final String domainName) {
    return name.equals(domainName)
      || parent != null && parent.isDescendant(domainName);
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public DomainPlugIn getHeritablePlugIn(final String plugInName)
    throws DomainException {

    DomainPlugIn plugIn = getPlugIn(plugInName, PlugInTarget.SELF);

    for (DefaultClientDomain ancestor = parent; plugIn == null
      && ancestor != null; ancestor = ancestor.parent) {
      plugIn = ancestor.getPlugIn(plugInName, PlugInTarget.DESCENDANTS);
    }

    if (plugIn == null) {
      throw new DomainException(-121701, new String[] {name, plugInName});
    }

    return plugIn;
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public DomainPlugIn addPlugIn(final DomainPlugIn plugIn,
    final PlugInTarget[] targets) {

    plugIns.put(plugIn.getPlugInName(), new Entry(plugIn, targets));
    converters.clear();
    domainDefault = null;
    return plugIn;
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public DomainConverter getConverter(final Locale locale)
    throws DomainException {

    DomainConverter converter = converters.get(locale);

    if (converter == null) {
      converter = (DomainConverter) ((AbstractDomainPlugIn) getHeritablePlugIn(
        DomainConverter.PLUG_IN_NAME)).bind(this, locale);
      converters.put(locale, converter);
    }

    return converter;
  }

  // __________________________________________________________________________

  /**
   * Gets a converter for the locale of the current plug-in context, or for
   * {@link ClientDomain#GENERIC_LOCALE} if there is no context.
   *
   * @return the converter.
   * @throws DomainException if no converter is configured for this domain.
   */
  @Override
  public DomainConverter getConverter() throws DomainException {

    final PlugInContext context =
      ThreadLocalPlugInContext.getInstance().getContext();

    return getConverter(context == null || context.getLocale() == null
      ? GENERIC_LOCALE : context.getLocale());
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public DomainComparator getComparator() throws DomainException {
    return (DomainComparator) getHeritablePlugIn(DomainComparator.PLUG_IN_NAME);
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public DomainDefault getDefault() throws DomainException {

    if (domainDefault == null) {
      domainDefault = (DomainDefault) ((AbstractDomainPlugIn)
        getHeritablePlugIn(DomainDefault.PLUG_IN_NAME)).bind(this,
          GENERIC_LOCALE);
    }

    return domainDefault;
  }

  // __________________________________________________________________________

  /**
   * Gets the options of this domain, parsed (on first use) by the converter
   * for {@link ClientDomain#GENERIC_LOCALE}.
   *
   * @return the options.
   * @throws DomainException if the domain has no options or an option is not
   *         valid.
   */
  @Override
  public ClientDomainOptions getClientOptions() throws DomainException {

    final ClientDomainOptions options =
      (ClientDomainOptions) getHeritablePlugIn(DomainOptions.PLUG_IN_NAME);

    synchronized (options) {
      options.init(getConverter(GENERIC_LOCALE));
    }

    return options;
  }

  // __________________________________________________________________________

  /**
   * Checks whether this domain descends from <tt>CODETABLE_CODE</tt>.
   *
   * @return <code>true</code> if the values of this domain are code table
   *         codes.
   */
  @Override
  public boolean isCodeTable() {
    return isDescendant(CODETABLE_CODE);
  }

  // __________________________________________________________________________

  /**
   * Creates a <tt>domain</tt> element with the attributes <tt>name</tt> and
   * <tt>root</tt> and one attribute per option set.
   *
   * @return the element.
   * @throws DomainException if the element cannot be created.
   */
  @Override
  public Node toNode() throws DomainException {

    final Element element;

    try {
      element = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .newDocument().createElement("domain");
    } catch (final ParserConfigurationException e) {
      throw new DomainException(-121705, name, e);
    }

    element.setAttribute("name", name);
    element.setAttribute("root", getRootDomain().getName());

    final DomainOptions options =
      (DomainOptions) getHeritablePlugIn(DomainOptions.PLUG_IN_NAME);

    for (final String option : options.getOptionNames()) {
      element.setAttribute(option, options.getOption(option));
    }

    return element;
  }

  // __________________________________________________________________________

  /**
   * Gets the plug-in of the named type added to this domain for a target.
   *
   * @param plugInName the plug-in type name.
   * @param target the target.
   * @return the plug-in, or <code>null</code> if there is none.
   */
  private DomainPlugIn getPlugIn(final String plugInName,
    final PlugInTarget target) {

    final Entry entry = plugIns.get(plugInName);

    return entry != null && entry.targets.contains(target) ? entry.plugIn
      : null;
  }

}
