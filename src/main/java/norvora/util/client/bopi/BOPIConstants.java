package norvora.util.client.bopi;

/**
 * Interface to define general BOPI constants.
 */
public interface BOPIConstants {

  // property direction constants
  public static final int DIR_IN = 1;

  /**
   * Must differ from DIR_IN so the two directions stay distinguishable.
   */
  public static final int DIR_OUT = 2;
}
