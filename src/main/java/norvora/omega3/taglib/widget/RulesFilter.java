package norvora.omega3.taglib.widget;

import norvora.omega3.codetable.CodeTable;
import norvora.omega3.codetable.CodeTableRepository;
import norvora.omega3.util.CDEJResources;
import norvora.util.client.ClientException;
import norvora.util.common.JDEException;
import norvora.util.common.util.JavaScriptEscaper;
import norvora.util.common.util.StringUtils;
import norvora.util.common.util.xml.XMLEscaper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Filter to localize xml decision.
 */
public class RulesFilter extends XMLFilterImpl{

  private static final String RULE_CONJUNCTION_CT = "RuleConjunction";

  /**
   * Maps the short code in a rule node's "type" attribute to the node type name written back into
   * the output. A code that is not a key here makes getNodeType throw.
   */
  private static final Map<String, String> NODE_TYPES = new HashMap<String, String>();
  static {
    // populate the static map of rule node types
    NODE_TYPES.put("p", "PRODUCT");
    NODE_TYPES.put("r", "RULE");
    NODE_TYPES.put("rg", "RULE_GROUP");
    NODE_TYPES.put("rlg", "RULE_LIST_GROUP");
    NODE_TYPES.put("o", "OBJECTIVE");
    NODE_TYPES.put("og", "OBJECTIVE_GROUP");
    NODE_TYPES.put("olg", "OBJECTIVE_LIST_GROUP");
    NODE_TYPES.put("a", "ASSESSMENT");
    NODE_TYPES.put("srs", "SUBRULESET");
  }

  private final Locale currentLocale;
  private String viewType;

  /** Legislation base URL. */
  private String legislationBase = "";

  public RulesFilter(Locale locale, String view) {
    super();
    this.currentLocale = locale;
    setViewType(view);
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes)  throws SAXException {
    // Prepare the attributes
    AttributesImpl newAtts = new AttributesImpl(attributes);

    // Only rule-node elements get the summary, type, legislation and text handling. The
    // conjunction translation further down applies to every element.
    if (localName.equals("rule-node")) {
      // Deal with summary attribute
      int attIndex = newAtts.getIndex("summary");
      // After this block, summary is always exactly "true" or "false". A missing attribute becomes
      // "true", and any value other than a case-insensitive "true" becomes "false".
      if (attIndex == -1) {
        newAtts.addAttribute(newAtts.getURI(0), "summary", "summary", "CDATA", "true");
      } else if (newAtts.getValue(attIndex).equalsIgnoreCase("true")) {
        newAtts.setValue(attIndex, "true");
      } else {
        newAtts.setValue(attIndex, "false");
      }

      // The raw short code is kept in attValue because the next line overwrites the attribute with
      // the long name, while the icon and alt text lookups need the short code. A missing type
      // gives a null code, and getNodeType rejects it before any lookup runs.
      attIndex = newAtts.getIndex("type");
      String attValue = newAtts.getValue(attIndex);
      // Set the node type
      newAtts.setValue(attIndex, getNodeType(newAtts.getValue(attIndex)));
      // Add the icon type
      newAtts.addAttribute(newAtts.getURI(0), "ICON", "ICON", "CDATA", getIconType(attValue));
      // Add the alt text type
      newAtts.addAttribute(newAtts.getURI(0), "ALT_TEXT", "ALT_TEXT", "CDATA", getAltText(attValue));

      // Deal with legislation-base attribute
      attValue = newAtts.getValue("legislation-base");
      // Blank values are ignored, so the last non-blank legislation-base in the document wins. If
      // none is seen, the base stays "".
      if (attValue != null && !attValue.trim().equals("")) {
        setLegislationBase(attValue);
      }

      // Deal with legislation-link attribute
      attIndex = newAtts.getIndex("legislation-link");
      // legislation-link is always present on the output element, and a whitespace-only value is
      // reduced to "".
      if (attIndex == -1) {
        newAtts.addAttribute(newAtts.getURI(0), "legislation-link", "legislation-link", "CDATA", "");
      } else {
        attValue = newAtts.getValue(attIndex);
        if (attValue.trim().equals("")) {
          newAtts.setValue(attIndex, "");
        }
      }

      // Localise the text attribute
      attIndex = newAtts.getIndex("text");
      attValue = newAtts.getValue(attIndex);
      // The view must be non-null here. DYNAMIC views embed text in script, so their text is
      // JavaScript-escaped as well as localized.
      if (getViewType().equals("DYNAMIC") || getViewType().equals("DYNAMIC_FULL_TREE")) {
        newAtts.setValue(attIndex, getText(attValue, true));
      } else {
        newAtts.setValue(attIndex, getText(attValue, false));
      }
    }

    // Deal with the rule and rule group conjunction types
    try{

      // Get the codetable
      CodeTable conjunctionCT = CodeTableRepository
          .getInstance()
          .getCodeTable(RULE_CONJUNCTION_CT, currentLocale);

      // Deal with rule conjunctions
      int attIndex = newAtts.getIndex("conjunction");
      // Conjunction values arrive as codes and are replaced by their description from the code
      // table for the current locale.
      if (attIndex != -1) {
        // Translate the code value
        newAtts.setValue(
            attIndex,
            conjunctionCT.getDescription(newAtts.getValue(attIndex)));
      }

      // Deal with rule group conjunctions
      attIndex = newAtts.getIndex("rule-list-group-conjunction");
      if (attIndex != -1) {
        // Translate the code value
        newAtts.setValue(
            attIndex,
            conjunctionCT.getDescription(newAtts.getValue(attIndex)));
      }
    } catch (ClientException ce) {
      // Code table failures are wrapped so they travel through the SAX contract and abort the
      // parse.
      throw new SAXException(ce);
    } catch (JDEException jde) {
      throw new SAXException(jde);
    }

    // The rewritten copy is passed on, and the caller's attributes are left as they were.
    super.startElement(uri, localName, qName, newAtts);
  }

  /**
   * Localize a string
   * @param text
   * @param escapeJavaScriptText - tell if the text localized should be escaped or not
   * @return localize of the parameter
   */
  private String
  getText(String text, boolean escapeJavaScriptText){

    // Null text yields "", not null.
    if(text != null){
      // Order matters: localize first, then JavaScript-escape, then XML-escape, so the XML
      // escaping is outermost.
      if (escapeJavaScriptText) {
        return XMLEscaper.escapeXML(
                        JavaScriptEscaper.escapeText(
                          StringUtils.localizeString(text, currentLocale)));
      } else {
        return StringUtils.localizeString(text, currentLocale);
      }
    } else {
      return "";
    }
  }

  /**
   * Check and convert the node type
   *
   * @param type
   *
   * @return node type converts from the string
   */
  public String getNodeType(String type) throws SAXException {

    String nodeType = NODE_TYPES.get(type);
    // An unknown or null code becomes a SAXException wrapping ClientException -117006, carrying
    // the offending code.
    if (nodeType == null) {
      throw new SAXException(new ClientException(
        -117006, type));
    }
    return nodeType;
  }

  /**
   * Get the icon type
   *
   * @param nodeType
   *
   * @return icon type for the node type
   */
  private String getIconType(String nodeType) {
    // Keys here must stay in step with NODE_TYPES. An unlisted code leaves the icon null, whereas
    // getAltText falls back to "".
    String iconType = null;

    if (nodeType.equals("p")) {
      iconType = CDEJResources.getProperty(RulesTag.RULES_PROPERTY_BUNDLE, "product.icon");
    } else if (nodeType.equals("rlg")) {
      iconType = CDEJResources.getProperty(RulesTag.RULES_PROPERTY_BUNDLE, "rule.list.group.icon");
    } else if (nodeType.equals("rg")) {
      iconType = CDEJResources.getProperty(RulesTag.RULES_PROPERTY_BUNDLE, "rule.group.icon");
    } else if (nodeType.equals("r")) {
      iconType = CDEJResources.getProperty(RulesTag.RULES_PROPERTY_BUNDLE, "rule.icon");
    } else if (nodeType.equals("a")) {
      iconType = CDEJResources.getProperty(RulesTag.RULES_PROPERTY_BUNDLE, "assessment.icon");
    } else if (nodeType.equals("olg")) {
      iconType = CDEJResources.getProperty(RulesTag.RULES_PROPERTY_BUNDLE, "objective.list.group.icon");
    } else if (nodeType.equals("og")) {
      iconType = CDEJResources.getProperty(RulesTag.RULES_PROPERTY_BUNDLE, "objective.group.icon");
    } else if (nodeType.equals("o")) {
      iconType = CDEJResources.getProperty(RulesTag.RULES_PROPERTY_BUNDLE, "objective.icon");
    } else if (nodeType.equals("srs")) {
      iconType = CDEJResources.getProperty(RulesTag.RULES_PROPERTY_BUNDLE, "subruleset.icon");
    }

    return iconType;
  }


  /**
   * Get the alt text for the icon type
   *
   * @param nodeType for the node type
   *
   * @return alt text for the node type
   */
  private String getAltText(String nodeType) {
    String altText = "";

    if (nodeType.equals("p")) {
      altText = CDEJResources.getProperty(RulesTag.RULES_PROPERTY_BUNDLE, "product.text");
    } else if (nodeType.equals("rlg")) {
      altText = CDEJResources.getProperty(RulesTag.RULES_PROPERTY_BUNDLE, "rule.list.group.text");
    } else if (nodeType.equals("rg")) {
      altText = CDEJResources.getProperty(RulesTag.RULES_PROPERTY_BUNDLE, "rule.group.text");
    } else if (nodeType.equals("r")) {
      altText = CDEJResources.getProperty(RulesTag.RULES_PROPERTY_BUNDLE, "rule.text");
    } else if (nodeType.equals("a")) {
      altText = CDEJResources.getProperty(RulesTag.RULES_PROPERTY_BUNDLE, "assessment.text");
    } else if (nodeType.equals("olg")) {
      altText = CDEJResources.getProperty(RulesTag.RULES_PROPERTY_BUNDLE, "objective.list.group.text");
    } else if (nodeType.equals("og")) {
      altText = CDEJResources.getProperty(RulesTag.RULES_PROPERTY_BUNDLE, "objective.group.text");
    } else if (nodeType.equals("o")) {
      altText = CDEJResources.getProperty(RulesTag.RULES_PROPERTY_BUNDLE, "objective.text");
    } else if (nodeType.equals("srs")) {
      altText = CDEJResources.getProperty(RulesTag.RULES_PROPERTY_BUNDLE, "subruleset.text");
    }

    return altText;
  }

  /**
   * Get the legislation base URL
   *
   * @return the legislation base URL
   */
  public String
  getLegislationBase() {
    return legislationBase;
  }

  /**
   * Set the legislation base URL
   *
   * @param legislationBase
   */
  private void
  setLegislationBase(String legislationBase) {
    this.legislationBase = legislationBase;
  }

  /**
   * Get the view type
   *
   * @return the view type
   */
  public String
  getViewType() {
    return viewType;
  }

  /**
   * Set the view type
   *
   * @param viewType
   */
  private void
  setViewType(String viewType) {
    this.viewType = viewType;
  }
}
