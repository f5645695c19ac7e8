package norvora.omega3.texthelper;

import norvora.util.client.bopi.PropertyInfo;
import norvora.util.client.domain.ClientDomain;
import norvora.util.client.domain.util.ClientDomains;
import norvora.util.common.domain.DomainException;

/**
 * Meta-data about an individual field.
 */
public class TextHelperFieldMetaData implements PropertyInfo {

  private final String name;

  private final String domainName;

  private final boolean mandatory;

  private final int direction;

  private final int listID;

  /**
   * Not final: the domain is resolved from domainName on the first getDomain call and cached.
   */
  private ClientDomain domain;

  /**
   * Default constructor for Text Helper Property Meta Data
   * 
   * @param name
   *            The property name
   * @param domainName
   *            The domain definition used for the property
   * @param direction
   *            the direction of the property
   * @param isMandatory
   *            specifies if this property is mandatory or not
   * @param listID
   *            the id of the list
   */
  public TextHelperFieldMetaData(final String name,
      final String domainName, final int direction,
      final boolean isMandatory, final int listID) {

    // The domain is not resolved here, so an unknown domain name only surfaces when getDomain is
    // first called.
    this.name = name;
    this.mandatory = isMandatory;
    this.direction = direction;
    this.domainName = domainName;
    this.listID = listID;
  }

  /**
   * {@inheritDoc}
   */
  public int getDirection() {

    return this.direction;
  }

  /**
   * {@inheritDoc}
   */
  public boolean isMandatory() {

    return this.mandatory;
  }

  /**
   * {@inheritDoc}
   */
  public String getName() {

    return this.name;
  }

  /**
   * {@inheritDoc}
   */
  public int getListID() {
    return listID;
  }

  /**
   * {@inheritDoc}
   */
  public ClientDomain getDomain() throws DomainException {
    // A failed lookup caches nothing, so it is retried on the next call. Access is unsynchronised,
    // so concurrent first calls may each resolve the domain.
    if (this.domain == null) {
      this.domain = ClientDomains.getClientDomain(getDomainName());
    }
    return this.domain;
  }

  /**
   * @return the domainName
   */
  protected String getDomainName() {
    return domainName;
  }

  public String toString() {
    return "Field Name<" + getName() + "> Domain Definition<"
        + getDomainName() + ">";
  }
}
