package norvora.util.jmx.internal.web;

import norvora.util.jmx.internal.InFlightData;

import java.util.UUID;

/**
 * A request for a URL in flight: its user and the remote end that sent it.
 */
public class InFlightURLStatsData extends InFlightData {

  /** The user, or null. */
  private final String username;

  /** The IP address of the remote end. */
  private final String remoteAddress;

  /** The port of the remote end. */
  private final int remotePort;

  // ___________________________________________________________________________
  /**
   * Creates the data of a request that starts now.
   *
   * @param parent the invocation the request is part of, or null.
   * @param url the URL.
   * @param username the user, or null.
   * @param remoteAddress the IP address of the remote end.
   * @param remotePort the port of the remote end.
   */
  public InFlightURLStatsData(final UUID parent, final String url,
    final String username, final String remoteAddress, final int remotePort) {

    super(parent, url);
    this.username = username;
    this.remoteAddress = remoteAddress;
    this.remotePort = remotePort;
  }

  // ___________________________________________________________________________
  /**
   * Returns the user.
   *
   * @return the username, or null.
   */
  public String getUsername() {
    return username;
  }

  // ___________________________________________________________________________
  /**
   * Returns the IP address of the remote end.
   *
   * @return the address.
   */
  public String getRemoteAddress() {
    return remoteAddress;
  }

  // ___________________________________________________________________________
  /**
   * Returns the port of the remote end.
   *
   * @return the port.
   */
  public int getRemotePort() {
    return remotePort;
  }
}
