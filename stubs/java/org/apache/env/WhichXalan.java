/*
 * Stand-in for the Xalan environment-check class org.apache.env.WhichXalan
 * (xml-commons "which"), which no Maven registry serves; written for this
 * project. It has only the getInfo method that the web client uses, and takes
 * the version from Xalan's own org.apache.xalan.Version.
 */
package org.apache.env;

import java.util.Hashtable;

/**
 * Reports the version of the Xalan XSLT processor on the class path.
 */
public class WhichXalan {

  // ___________________________________________________________________________
  /**
   * Puts the Xalan version under the key <code>Xalan22+.version</code>, e.g.
   * <code>Xalan Java 2.7.3</code>.
   *
   * @param hash the table to fill.
   * @param options ignored.
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  public void getInfo(Hashtable hash, String options) {
    hash.put("Xalan22+.version", org.apache.xalan.Version.getVersion());
  }
}
