/*
 * Stand-in for the Xerces environment-check class org.apache.env.WhichXerces
 * (xml-commons "which"), which no Maven registry serves; written for this
 * project. It has only the getInfo method that the web client uses, and takes
 * the version from Xerces' own org.apache.xerces.impl.Version.
 */
package org.apache.env;

import java.util.Hashtable;

/**
 * Reports the version of the Xerces XML parser on the class path.
 */
public class WhichXerces {

  // ___________________________________________________________________________
  /**
   * Puts the Xerces version under the key <code>Xerces2.version</code>, e.g.
   * <code>Xerces-J 2.12.2</code>.
   *
   * @param hash the table to fill.
   * @param options ignored.
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  public void getInfo(Hashtable hash, String options) {
    hash.put("Xerces2.version", org.apache.xerces.impl.Version.getVersion());
  }
}
