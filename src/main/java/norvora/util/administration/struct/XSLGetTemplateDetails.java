package norvora.util.administration.struct;

/** One version of an XSL template, with its document and file name. */
public final class XSLGetTemplateDetails extends XSLTemplateInstDetails {

  private static final long serialVersionUID = 1L;

  /** The file name of the template. */
  public String fileName = "";
}
