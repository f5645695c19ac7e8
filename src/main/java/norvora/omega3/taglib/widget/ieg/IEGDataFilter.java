package norvora.omega3.taglib.widget.ieg;

import norvora.omega3.request.RequestUtils;
import norvora.omega3.taglib.TagLibUtil;
import norvora.omega3.util.CDEJResources;
import norvora.util.client.domain.ClientDomain;
import norvora.util.client.domain.util.ClientDomains;
import norvora.util.client.domain.util.DomainUtils;
import norvora.util.common.JDEException;
import norvora.util.common.util.xml.XMLEscaper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Implementation of ContentHandler (from SAX API) to filter IEG related
 * XML data
 */
public class IEGDataFilter extends XMLFilterImpl {

  /**
   * Question element name within runtime XML.
   */
  private static final String QUESTION_ELEMENT = "QuestionRuntime";

  /**
   * Question element name within summary XML.
   */
  private static final String QUESTION_ELEMENT_SUMMARY = "Question";

  /**
   * Question answer element name
   */
  private static final String ANSWER_ITEM_VALUE_ELEMENT = "ItemValue";

  /**
   * Expected type attribute name
   */
  private static final String EXPECTED_TYPE_ATTRIBUTE = "expectedtype";

  /**
   * Type attribute name
   */
  private static final String TYPE_ATTRIBUTE = "type";

  /**
   * Whether the filter processes summary XML.
   */
  private final boolean summaryMode;

  /**
   * Locale code
   */
  private final Locale locale;

  /**
   * Current question id being processed
   */
  private String currentQuestionID;

  /**
   * The loop index of the answer that is being processed
   */
  private String currentQuestionLoopIdx;

  /**
   * Current question domain being processed
   */
  private String currentQuestionDomain;

  /**
   * Current question code table name
   */
  private String currentQuestionCodeTable;

  /**
   * Boolean used to determine if the current question is a multi select list
   */
  private boolean currenQuestionIsMultiSelectList;

  /**
   * Boolean used to determine if the current question is a runtime code table
   */
  private boolean currentQuestionIsRuntimeCodeTable;

  /**
   * Element name of the question elements
   */
  private String questionElementName;

  /**
   * HttpServletRequest used for determining if we are using the error page
   */
  private final HttpServletRequest request;

  /**
   * Creates an IEGDataFilter instance and sets up its locale.
   * @param locale The locale to use.
   */
  public IEGDataFilter(final Locale locale) {
    // Non-summary mode with no request, so answers are never read back from request parameters.
    this(locale, false);
  }

  /**
   * Creates an IEGDataFilter instance, setting up its locale and passing the
   * HttpServletRequest to this filter. Used when processing
   * request errors.
   * @param locale The locale to use.
   * @param request The request object
   */
  public IEGDataFilter(final Locale locale,
                       final HttpServletRequest request) {
    this(locale, false, request);
  }

  /**
   * Creates an IEGDataFilter instance, setting up the summary mode and
   * the locale
   * @param locale The locale to use.
   * @param summaryMode The summary mode
   */

  public IEGDataFilter(final Locale locale,
      final boolean summaryMode) {
    // A null request disables error processing in both startElement handlers.
    this(locale, summaryMode, null);
  }

  /**
   * Creates an IEGDataFilter instance, setting up the summary mode and
   * the locale
   * @param locale The locale to use.
   * @param summaryMode The summary mode
   * @param request The request object
   */

  public IEGDataFilter(final Locale locale,
      final boolean summaryMode,
      final HttpServletRequest request) {
    this.locale = locale;
    this.summaryMode = summaryMode;
    this.request = request;

    // Choose the question element name according to the summary mode.
    if (summaryMode) {
      // Summary XML and runtime XML name their question elements differently, so only one of them
      // is treated as a question.
      questionElementName = QUESTION_ELEMENT_SUMMARY;
    } else {
      questionElementName = QUESTION_ELEMENT;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void endElement(final String uri, final String localName,
                         final String qName)
    throws SAXException {

    // Per-question state is cleared when the question closes, so ItemValue elements of the next
    // question never see this question's domain, id or flags.
    if (localName.equals(questionElementName)) {

      // reset per question state info
      currentQuestionCodeTable = null;
      currentQuestionDomain = null;
      currentQuestionID = null;
      currentQuestionLoopIdx = null;
      currenQuestionIsMultiSelectList = false;
      currentQuestionIsRuntimeCodeTable = false;
    }

    // The end event is always forwarded, whether or not state was reset.
    super.endElement(uri, localName, qName);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void startElement(final String uri,
                           final String localName, final String qName,
                           final Attributes attributes) throws SAXException {

    // call appropriate handlers
    if (localName.equals(questionElementName)) {
      // Only question and ItemValue elements are rewritten; every other element passes through
      // unchanged.
      processQuestionElement(uri, localName, qName, attributes);

    } else if (localName.equals(ANSWER_ITEM_VALUE_ELEMENT)) {
      processAnswerItemValueElement(uri, localName, qName, attributes);

    } else {
      super.startElement(uri, localName, qName, attributes);
    }
  }

  /**
   * Processes question element
   *
   * @param uri URI
   * @param localName Local name
   * @param qName Qualified name
   * @param attributes attributes
   * @throws SAXException SAX exception
   */
  public void processQuestionElement(final String uri,
                                     final String localName,
                                     final String qName,
                                     final Attributes attributes) throws SAXException {

    // take a mutable copy of attributes as we may need to make modifications
    AttributesImpl newAtts = new AttributesImpl(attributes);
    // Help text with newlines is replaced by escaped lines, each wrapped in a div.
    String helpText = newAtts.getValue("helptext");

    // if a helpText attribute exists, and it contains newline characters, then
    // wrap each line in a <div> element
    if (helpText != null && helpText.indexOf('\n') != -1)
      newAtts.setValue(
          newAtts.getIndex("helptext"),
          formatLineBreaks(helpText));

    /*
     * extract data referenced by question -- if this is from the questionnaire
     * than the data type will be defined by the expectedtype attribute --
     * otherwise the data type will be defined by the type attribute
     */
    String domainAttrName;
    // The summary XML carries the domain in "type"; the runtime XML carries it in "expectedtype".
    if (summaryMode)
      domainAttrName = TYPE_ATTRIBUTE;
    else
      domainAttrName = EXPECTED_TYPE_ATTRIBUTE;

    // recover domain
    String domainName = newAtts.getValue(domainAttrName);

    // runtime code table indicator
    String codeTableInd = newAtts.getValue("answertypecode");

    // if from questionnaire, and referencing runtime code table -- modify
    // attribute and capture name of table as code-table-name
    if (!summaryMode && codeTableInd != null && codeTableInd.equals("1")) {

      // now add attribute that identifies code table name
      newAtts.addAttribute(newAtts.getURI(newAtts.getIndex("id")),
          "code-table-name", "code-table-name", "CDATA", domainName);

      // remember code table name for translation purposes
      currentQuestionCodeTable = domainName;
      // answertypecode "1" marks a runtime code table. The real table name moves to a new
      // code-table-name attribute, and the domain attribute is overwritten with CODETABLE_CODE.
      currentQuestionIsRuntimeCodeTable = true;

      // change domain name in attribute
      domainName = "CODETABLE_CODE";
      newAtts.setValue(newAtts.getIndex(domainAttrName), domainName);
    } else if (summaryMode && codeTableInd != null
        && codeTableInd.equals("1")) {
      // In summary mode the attributes are left untouched and only the translation state is
      // recorded.
      currentQuestionCodeTable = domainName;
      currentQuestionIsRuntimeCodeTable = true;
    }

    // retrieve domain information
    if (!summaryMode) {
      // This uses the domain name after any rewrite above. If that domain is a code table, its
      // table name replaces the one captured earlier. Any lookup failure is wrapped in a
      // SAXException.
      try {
        // if the domain is a code table than retrieve the table name
        ClientDomain domain = ClientDomains.getClientDomain(domainName);
        if (domain.isCodeTable())
          currentQuestionCodeTable = domain.getClientOptions().getCodeTableName();

      } catch (Exception e) {
        throw new SAXException(this.getClass().getName(), e);
      }
    }

    // retrieve remaining data
    currentQuestionDomain = domainName;
    // The question id attribute is "questionid" in summary XML and "id" in runtime XML.
    currentQuestionID = summaryMode ? newAtts.getValue("questionid")
        : newAtts.getValue("id");
    currentQuestionLoopIdx = newAtts.getValue("loopindex");
    String listType = newAtts.getValue("listtype");

    // Only ever set to true here. endElement resets it to false.
    if (listType != null && listType.equals("multi"))
      currenQuestionIsMultiSelectList = true;

    // If doing error processing, set the unanswered attribute of question if necessary.
    if (!summaryMode && request != null && request.getAttribute("ieg-errors") != null) {
      // Error mode means a non-summary filter whose request carries an "ieg-errors" attribute.
      setRecordUnansweredAttribute(newAtts);
    }

    // The modified copy is forwarded, never the original attributes.
    super.startElement(uri, localName, qName, newAtts);
  }

  /**
   * Set the record unanswered indicator depending on
   * whether the user has selected the unanswered checkbox.
   * @param newAtts The question attributes which need to be updated
   */
  private void setRecordUnansweredAttribute(final AttributesImpl newAtts){
    // Rewrites "unanswered" only when recordunanswered is "true". The element must already carry
    // an "unanswered" attribute for setValue by index to succeed.
    final String recordUnanswered = newAtts.getValue("recordunanswered");
    String unansweredInputName = null;

    if ((recordUnanswered != null)
        && recordUnanswered.equals("true")) {
      // Check to see if user ticked the unanswered checkbox
      unansweredInputName = "__o3iegunans."
        + newAtts.getValue("id") + "."
        + newAtts.getValue("loopindex");

      // A checkbox named like "__o3iegunans.Q1.0" for id Q1 and loop index 0 is only submitted
      // when ticked, so its presence alone decides the value.
      if(request.getParameter(unansweredInputName) == null){
        newAtts.setValue(newAtts.getIndex("unanswered"), "false");
      } else {
        newAtts.setValue(newAtts.getIndex("unanswered"), "true");
      }


    }

  }

  /**
   * Processes answer value element
   *
   * @param uri URI
   * @param localName Local name
   * @param qName Qualified name
   * @param attributes attributes
   * @throws SAXException SAX exception
   */
  public void processAnswerItemValueElement(final String uri,
                                            final String localName,
                                            final String qName,
                                            final Attributes attributes)
    throws SAXException {

    // retrieve value attribute
    AttributesImpl newAtts = new AttributesImpl(attributes);
    // The "value" attribute must be present, because it is overwritten by index before forwarding.
    String value = attributes.getValue("value");

    // The request may be null, in which case no error processing is done.
    boolean errorHandlingMode = request != null &&
        request.getAttribute("ieg-errors") != null;

    /*
     * Retrieve answer from the request directly if we are doing error processing.
     */
    String newValue = null;

    /*
     * The input name takes the format: __o3iegans. <id> . <loopindex> . <domain>
     *
     * OR __o3iegans. <id> . <loopindex> . <domain> . true
     * for boolean questions displayed as a checkbox.
     *
     */
    String questionInputName = null;

    try {
      // Submitted answers replace the XML value only in runtime error mode. This redisplays what
      // the user entered.
      if (!summaryMode && errorHandlingMode) {

        // For id Q1, loop index 0 and domain D, this gives "__o3iegans.Q1.0.D".
        questionInputName = "__o3iegans." + currentQuestionID + "." + currentQuestionLoopIdx + "."
            + currentQuestionDomain;

        ClientDomain domain = ClientDomains.getClientDomain(currentQuestionDomain);

        // Is this question a boolean checkBox?
        if (IEGPlayerTag.getDisplayCheckBoxForBoolean()
          && IEGPlayerTag.isBooleanDomain(domain)) {

          /*
           * If we are using a checkbox for this boolean question, then we need
           * to interrogate the request object to determine if this checkbox was selected.
           */
          questionInputName = questionInputName + ".true";
          // An unticked checkbox is not submitted, so absence means "false". This branch never
          // leaves newValue null.
          if (request.getParameter(questionInputName) != null) {
            newValue = "true";
          } else {
            newValue = "false";
          }
        } else if (!currenQuestionIsMultiSelectList) {

          /*
           * Otherwise, read the answer from the request
           */

          // OK, lets get the request parameter as stored in the HTTP request
          newValue = request.getParameter(questionInputName);

          // Strip out carriage return characters
          newValue = RequestUtils.removeCharacters(newValue, '\r');
        }
      }

      // This covers multi-select questions in error mode and every request outside error mode. The
      // XML value is used instead.
      if (newValue == null) {
        /*
         * No value taken from the request, so format the value from
         * the XML.
         */

        if (summaryMode && currentQuestionIsRuntimeCodeTable) {

          /*
           * Only required on the summary page.
           */

          // Attempt to translate the code table code into a value
          newValue = TagLibUtil.translateCodeTableCode(currentQuestionCodeTable, value,
              locale);
        } else {

          /*
           * On the summary page, flag answers containing
           * line breaks as multi-line text
           */

          if (summaryMode && value.indexOf('\n') != -1) {
            // The flag is added before format() turns the value into div-wrapped lines.
            newAtts.addAttribute(
                newAtts.getURI(newAtts.getIndex("value")),
                "multi-line-text", "multi-line-text", "CDATA", "true");
          }
          // not runtime code table code -- parse and format
          newValue = format(value, currentQuestionDomain);

        }
      }
    } catch (Exception e) {
      // Any failure, including domain lookup and parsing, surfaces as a SAXException carrying the
      // cause's message.
      throw new SAXException(e.getMessage(),e);
    }

    // set value and continue
    newAtts.setValue(newAtts.getIndex("value"), newValue);
    super.startElement(uri, localName, qName, newAtts);
  }

  /**
   * Formatting
   *
   * @param value The value to format
   * @param domainName The domain name
   * @return the formatted element
   * @throws norvora.util.common.JDEException JDEException
   */
  private String format(final String value, final String domainName)
    throws JDEException {

    // retrieve domain information
    ClientDomain domain = ClientDomains.getClientDomain(domainName);
    // The root domain name drives only the boolean check below. The other checks use descendant
    // tests on the domain itself.
    String rootDomainName = domain.getRootDomain().getName();

    // Empty values return before any parsing, so no domain parser ever sees "".
    if (value.equals(""))
      // return blank fields as blank
      return value;

    // Checks run in this order and the first match wins. Frequency patterns, booleans, code tables
    // and multi-line text are only reformatted in summary mode; dates and datetimes are
    // reformatted in both modes.
    if (summaryMode && domain.isDescendant("FREQUENCY_PATTERN")) {
      // frequency pattern requiring translation
      return TagLibUtil.translateFrequencyPattern(value, locale);
    } else if (domain.isDescendant("SVR_DATE") || domain.isDescendant("SVR_DATETIME")) {
      // data type requiring parsing/formatting
      return DomainUtils.format(DomainUtils.parseAndValidateGeneric(value,
          domain), domain);
    } else if (rootDomainName.equals("SVR_BOOLEAN") && summaryMode) {
      // blank boolean is false
      if (value.equals("")) {
        return CDEJResources.getProperty("false");
      }
      // The stored boolean text itself is the resource key, so "true" looks up property "true".
      return CDEJResources.getProperty(value);
    } else if (domain.isCodeTable() && summaryMode) {
      // code tables can be returned as codes
      // parse to objectId and format back to code lookup
      Object codeTableItem = DomainUtils.parseAndValidate(value, domain,
          false);
      // The code is parsed into its object form and formatted back into its display form.
      return DomainUtils.format(codeTableItem, domain);
    } else if (summaryMode && value.indexOf('\n') != -1) {

      /*
       * Formats multiline text fields into &lt;div&gt; elements.
       */
      return formatLineBreaks(value);
    }

    /*
     *  any remaining data fall here.
     */
    return value;
  }

  /**
   * This formats the text passed in so that it displays correctly
   * in HTML. Special characters for HTML such as '<' '>' are escaped
   * correctly. Each line of the text is wrapped in a <div> element.
   *
   * @param text The text from a questionnaire response.
   *
   * @return the formatted text fragment.
   */
  private String formatLineBreaks(String text) {

    // readLine splits on \n, \r or \r\n, and a trailing line break adds no empty div. For example,
    // "a<b\nc" gives "<div>a&lt;b</div><div>c</div>", and "" gives "".
    BufferedReader input = new BufferedReader(new StringReader(text));

    // The input length is only an initial capacity. Escaping and div tags can make the result
    // longer.
    StringBuffer formattedText = new StringBuffer(text.length());
    String line;

    try{
      // Read in each line and escape any XML or HTML that
      // may be contained within.
      // Wrap each line of the questionnaire input text in a <div> element.
      while ((line = input.readLine()) != null) {
        formattedText.append("<div>");
        formattedText.append(XMLEscaper.escapeXML(line));
        formattedText.append("</div>");
      }
    }catch(IOException e){
      // Shouldn't get this exception as we are reading from a string.
    }

    return formattedText.toString();
  }
}
