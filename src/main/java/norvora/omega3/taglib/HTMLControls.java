package norvora.omega3.taglib;

import org.jdom.Element;

/**
 * This class is a factory build HTML elements.
 */
public final class HTMLControls {

  /**
   * Constructor to prevent instancing
   */
  private HTMLControls() {

  }

  /**
   * Tags
   */
  private static final String TAG_OBJECT = "object";

  /**
   * Tag for obj param.
   */
  private static final String TAG_OBJECT_PARAM = "param";

  /**
   * Tag for script
   */
  private static final String TAG_SCRIPT = "script";

  /**
   * Tag for input
   */
  private static final String TAG_INPUT = "input";

  /**
   * Attributes
   */
  private static final String ATT_NAME = "name";

  /**
   * Attribute for value.
   */
  private static final String ATT_VALUE = "value";

  /**
   * Attribute for type
   */
  private static final String ATT_TYPE = "type";

  /**
   * Attribute for code base
   */
  private static final String ATT_CODEBASE = "codebase";

  /**
   * Attribute for classID
   */
  private static final String ATT_CLASS_ID = "classid";

  /**
   * Attribute for id
   */
  private static final String ATT_ID = "id";

  /**
   * Values
   */
  private static final String VAL_HIDDEN = "hidden";

  /**
   * Value for text
   */
  private static final String VAL_TEXT = "text";

  /**
   * This function returns an input HTML element
   * 
   * @return This function returns an input HTML element
   */
  public static Element getInput() {

    // Every factory call returns a new detached Element, so callers can change or attach it
    // without affecting other callers.
    return new Element(TAG_INPUT);
  }

  /**
   * This function returns an object HTML element
   * 
   * @return This function returns an object HTML element
   */
  public static Element getObject() {

    return new Element(TAG_OBJECT);
  }

  /**
   * This function returns an param HTML element
   * 
   * @return This function returns an param HTML element
   */
  public static Element getObjectParam() {

    return new Element(TAG_OBJECT_PARAM);
  }

  /**
   * This function returns an script HTML element
   * 
   * @return This function returns an script HTML element
   */
  public static Element getScript() {

    return new Element(TAG_SCRIPT);
  }

  /**
   * This function returns a script element with a type. The language is not
   * written to the element.
   * 
   * @param language
   *          script language
   * @param type
   *          type of script
   * @return a script element with a type
   */
  public static Element getScript(String language, String type) {

    Element element;

    element = getScript();
    // The language argument is ignored; only the type attribute is set. JDOM's setAttribute
    // returns the element, which allows chaining.
    element.setAttribute(ATT_TYPE, type);

    return element;
  }

  /**
   * This function returns a script element with a javascript only
   * 
   * @param code
   *          javascript code
   * @return a script element with a javascript only
   */
  public static Element getJavaScriptScript(String code) {

    // The code is added as text content. serializeElement writes text content unescaped, so the
    // script is emitted exactly as given.
    return HTMLControls.getScript("JavaScript", "text/javascript")
        .addContent(code);
  }

  /**
   * This function returns an object with an id
   * 
   * @param codeBase
   *          codebase location
   * @param classID
   *          classID to load
   * @param id
   *          id for object
   * @return This function returns an object with an id
   */
  public static Element getObject(String codeBase, String classID, String id) {

    Element element;

    element = getObject();

    // The attributes are set in the order codebase, classid, id. serializeElement writes
    // attributes in the element's own order.
    element.setAttribute(ATT_CODEBASE, codeBase);
    element.setAttribute(ATT_CLASS_ID, classID);
    element.setAttribute(ATT_ID, id);

    return element;

  }

  /**
   * This function returns an object param with name and value
   * 
   * @param name
   *          name of param
   * @param value
   *          value of param
   * @return This function returns an object param with name and value
   */
  public static Element getObjectParam(String name, String value) {

    Element element;

    element = getObjectParam();

    // The result is the same element, now carrying both name and value attributes.
    return addNameAndValue(element, name, value);

  }

  /**
   * This function returns an hidden HTML element
   * 
   * @return This function returns an hidden HTML element
   */
  public static Element getHiddenInput() {

    Element element;

    element = getInput();
    // Hidden and text inputs differ only in the type attribute; both start from getInput.
    element.setAttribute(ATT_TYPE, VAL_HIDDEN);

    return element;
  }

  /**
   * This function returns an text input HTML element
   * 
   * @return This function returns an text input HTML element
   */
  public static Element getTextInput() {

    Element element;

    element = getInput();
    element.setAttribute(ATT_TYPE, VAL_TEXT);

    return element;
  }

  /**
   * This function returns an text name and value.
   * 
   * @param name
   *          name of Element
   * @param value
   *          value of Element
   * @return This function returns an text input
   */
  public static Element getTextInput(String name, String value) {

    Element textInput = getTextInput();

    return addNameAndValue(textInput, name, value);
  }

  /**
   * This function returns an hidden name and value.
   * 
   * @param name
   *          name of Element
   * @param value
   *          value of Element
   * @return This function returns an hidden input
   */
  public static Element getHiddenInput(String name, String value) {

    Element hiddenInput = getHiddenInput();

    return addNameAndValue(hiddenInput, name, value);
  }

  /**
   * Adds a name and value property to an element
   * 
   * @param element
   *          element to add attributes
   * @param name
   *          attribute name
   * @param value
   *          attribute value
   * @return element for chaining
   */
  public static Element addNameAndValue(Element element, String name,
    String value) {

    // Setting the attributes again replaces the existing name and value, so re-applying to the
    // same element does not duplicate them.
    return element.setAttribute(ATT_NAME, name).setAttribute(ATT_VALUE, value);
  }

}
