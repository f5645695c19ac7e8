package norvora.util.administration.struct;

/** One version of an XSL template, with its document. */
public class XSLTemplateInstDetails extends XSLTemplateVersionSearchDtls {

  private static final long serialVersionUID = 1L;

  /** The XSL document. */
  public String document = "";
}
