package norvora.util.jmx.internal;

/**
 * The layers of the application whose invocations in flight are collected.
 */
public enum ApplicationLayer {

  /** The web client: requests for URLs. */
  web
}
