package norvora.omega3.taglib.widget;

import org.jdom.input.SAXBuilder;

/**
 * The JDOM builder of the rates table data. The data comes from the
 * application server, so the builder rejects documents that declare a
 * document type, and thus reads no external entities.
 */
public class RatesSAXBuilder extends SAXBuilder {

  // ___________________________________________________________________________
  /**
   * Creates the builder.
   */
  public RatesSAXBuilder() {
    setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
  }
}
