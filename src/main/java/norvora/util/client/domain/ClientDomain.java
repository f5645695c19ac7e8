package norvora.util.client.domain;

import norvora.util.client.domain.compare.DomainComparator;
import norvora.util.client.domain.convert.DomainConverter;
import norvora.util.client.domain.defaults.DomainDefault;
import norvora.util.common.domain.Domain;
import norvora.util.common.domain.DomainException;

import java.util.Locale;

import org.w3c.dom.Node;

/**
 * An interface for the client functionality of a domain.
 * 
 */
public interface ClientDomain extends Domain {

  /**
   * Default locale (ClientDomain implementations are guaranteed to be able to
   * handle this locale).
   */
  public static final Locale GENERIC_LOCALE = new Locale("en", "US");

  /**
   * Gets a converter for this domain.
   * 
   * @param locale
   *          The locale for converter.
   * @return A converter for this domain.
   * @throws DomainException
   *           if the locale or the content of the domain prevents converter
   *           creation.
   */
  public DomainConverter getConverter(Locale locale) throws DomainException;

  /**
   * Gets a converter for this domain using users locale.
   * 
   * @return A converter for this domain.
   * @throws DomainException
   *           if the user's locale or the content of the domain prevents
   *           converter creation.
   */
  public DomainConverter getConverter() throws DomainException;

  /**
   * Gets a comparator for this domain.
   * 
   * @return An appropriate comparison for this domain.
   * @throws DomainException
   *           If the content of the domain prevents comparator creation.
   */
  public DomainComparator getComparator() throws DomainException;

  /**
   * Gets a set of basic defaults for this domain.
   * 
   * @return Defaults for this domain.
   * @throws DomainException
   *           If the content of the domain prevents default information
   *           creation.
   */
  public DomainDefault getDefault() throws DomainException;

  /**
   * Gets a set of options for this domain.
   * 
   * @return Options for this domain.
   * @throws DomainException
   *           If the content of the domain prevents option information
   *           creation.
   */
  public ClientDomainOptions getClientOptions() throws DomainException;

  /**
   * Is this domain a code table?
   * 
   * @return If this domain is a code table.
   * @throws DomainException
   *           If the content of the domain prevents this check.
   */
  public boolean isCodeTable() throws DomainException;

  /**
   * Converts this domain element into a node for inclusion into an XML
   * document.
   * 
   * @return A node for this domain.
   * @throws DomainException
   *           If the content of the domain or the XML document prevent this
   *           operation.
   */
  public Node toNode() throws DomainException;

}
