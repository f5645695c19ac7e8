package norvora.util.common.plugin;

/**
 * Holds the {@link PlugInContext} of the current thread, so that plug-ins
 * find the context of the request the thread serves.
 */
public final class ThreadLocalPlugInContext {

  /** The singleton instance. */
  private static final ThreadLocalPlugInContext INSTANCE =
    new ThreadLocalPlugInContext();

  /** The context of each thread. */
  private final ThreadLocal<PlugInContext> context =
    new ThreadLocal<PlugInContext>();

  // __________________________________________________________________________

  /** Hidden: use {@link #getInstance()}. */
  private ThreadLocalPlugInContext() {
    // Do nothing
  }

  // __________________________________________________________________________

  /**
   * Gets the singleton instance.
   *
   * @return the instance.
   */
  public static ThreadLocalPlugInContext getInstance() {
    return INSTANCE;
  }

  // __________________________________________________________________________

  /**
   * Gets the context of the current thread.
   *
   * @return the context, or <code>null</code> if none has been set.
   */
  public PlugInContext getContext() {
    return context.get();
  }

  // __________________________________________________________________________

  /**
   * Sets the context of the current thread.
   *
   * @param newContext the context.
   */
  public void setContext(final PlugInContext newContext) {
    context.set(newContext);
  }

}
