/*
 * Writes an HTML image for the current field value, chosen from the image map configuration: the
 * configured domain maps the untranslated value and the locale to an image path and alternate
 * text. The configuration, the domain and the mapping each have their own error code, raised when
 * that lookup finds nothing. The image URL is the static content server's URL joined by "/" to the
 * mapping's image path, and the sort order insert is written right after the image.
 */
package norvora.omega3.taglib.widget;

import norvora.omega3.config.appconfig.NorvoraConfig;
import norvora.omega3.config.appconfig.XSLTConfigFactory;
import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.widget.imagemapconfig.Domain;
import norvora.omega3.taglib.widget.imagemapconfig.Map;
import norvora.omega3.taglib.widget.imagemapconfig.Mapping;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class DisplayAsImageTag extends XSLTagSupport {

  private static final long serialVersionUID = 1L;

  private static final String IMAGE_MAP_URI = "ImageMapConfig.xml";

  private String domain;

  @Override
  public int doStartTag() throws JspException {
    super.doStartTag();
    JspWriter out = pageContext.getOut();
    Map map = XSLTConfigFactory.getInstance().getImageMapConfig(
        resolveConfigURI(IMAGE_MAP_URI));
    if (map == null) {
      throw new ClientTagException(-111022);
    }

    String fieldValue;
    // Inside a loop, the loop index selects one entry from the untranslated source values; an
    // index of -1 means the tag shows a single value.
    if (getLoopIndex() > -1) {
      fieldValue = getUntranslatedSourceValues()[getLoopIndex()];
    } else {
      fieldValue = getUntranslatedSourceValue();
    }

    Domain domainConfig = map.getDomainForName(getDomain());
    if (domainConfig == null) {
      throw new ClientTagException(-111023, getDomain());
    }

    Mapping mapping = domainConfig.getMappingForValue(fieldValue, getLocale());

    if (mapping == null) {
      throw new ClientTagException(
          -111025,
          new String[] { fieldValue, getLocale().toString(), getDomain() });
    }

    String imageLocation = NorvoraConfig.getInstance().getStaticContentServer()
        .getUrl()
        + "/" + mapping.getImage();

    try {
      // The mapping's alt text is used for both the alt and title attributes.
      out.print("<img src=\"" + imageLocation + "\" alt=\""
          + mapping.getAlt() + "\" title=\"" + mapping.getAlt() + "\"/>");
      out.print(getSortOrderInsert());
    } catch (IOException e) {
      throw new ClientTagException(
          -111013, this.getClass()
              .getName(), e);
    }

    // done, no need for body processing
    return SKIP_BODY;
  }

  public String getDomain() {
    return domain;
  }

  public void setDomain(String domain) {
    this.domain = domain;
  }
}
