package norvora.util.common.plugin;

/**
 * The domains a plug-in applies to, relative to the domain it is added to: the
 * domain itself and/or the domains descending from it.
 */
public enum PlugInTarget {

  /** The plug-in applies to the domain it is added to. */
  SELF,

  /** The plug-in applies to the descendants of the domain it is added to. */
  DESCENDANTS

}
