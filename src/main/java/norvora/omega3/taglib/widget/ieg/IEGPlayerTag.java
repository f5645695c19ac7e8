package norvora.omega3.taglib.widget.ieg;

import norvora.omega3.Omega3ServerException;
import norvora.omega3.request.RequestException;
import norvora.omega3.request.RequestHandler;
import norvora.omega3.request.RequestHandlerFactory;
import norvora.omega3.request.RequestUtils;
import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.widget.XSLTagSupport;
import norvora.omega3.util.CDEJResources;
import norvora.omega3.xml.XMLDocumentCache;
import norvora.util.client.ClientException;
import norvora.util.client.Trace;
import norvora.util.client.domain.ClientDomain;
import norvora.util.client.domain.util.ClientDomains;
import norvora.util.client.domain.util.DomainUtils;
import norvora.util.client.message.ClientMessageBuilder;
import norvora.util.common.JDEException;
import norvora.util.common.domain.Domain;
import norvora.util.common.message.CustomMessageLocalizer;
import norvora.util.common.message.LocalizedMessage;
import norvora.util.common.message.MessageBuilder;
import norvora.util.common.message.MessageLocalizer;
import norvora.util.common.message.PackedMessage;
import norvora.util.resources.XMLParserCache;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.xml.transform.Transformer;

import org.apache.commons.codec.binary.Base64;
import org.apache.xerces.dom.DocumentImpl;
import org.apache.xpath.NodeSet;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.DOMOutputter;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.jdom.transform.JDOMSource;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * IEG Player tag. Obtains current IEG script state
 *
 */
public class IEGPlayerTag extends XSLTagSupport {
  
  /**
   * Parameter Prefix
   */
  static final String IEG_PARAM_PREFIX = "__o3ieg"; //$NON-NLS-1$
  
  /**
   * Error request attribute key
   */
  static final String IEG_ERROR_REQUEST_KEY = "ieg-errors"; //$NON-NLS-1$
  
  /**
   * Prefix of answer parameters to be extracted from the request
   */
  final static String IEG_ANSWER_PARAM_PREFIX = IEG_PARAM_PREFIX + "ans."; //$NON-NLS-1$
  
  /**
   * Prefix of unanswered parameters to be extracted from the request
   */
  final static String IEG_UNANSWERED_PARAM_PREFIX = IEG_PARAM_PREFIX + "unans."; //$NON-NLS-1$
  
  /**
   * serial version
   */
  private static final long serialVersionUID = 1L;

  /**
   * PackedMessageBuilder object
   */
  private final static MessageBuilder PACKED_MESSAGE_BUILDER = new ClientMessageBuilder();
  
  /**
   * IEG system parameters parameter
   */
  private final static String IEG_SYSTEM_PARAMS = IEG_PARAM_PREFIX + "sysparams"; //$NON-NLS-1$
  
  /**
   * Packed Message Localizer
   */
  private final static MessageLocalizer PACKED_MESSAGE_LOCALIZER =
    new CustomMessageLocalizer(IEGPlayerTag.class.getClassLoader());
  
  /**
   * Default finish page ID
   */
  private final static String DEFAULT_FINISH_PAGE_ID = "default"; //$NON-NLS-1$
  
  /**
   * Base path for IEG resources
   */
  private static final String URI_BASE = "ieg/"; //$NON-NLS-1$
  
  /**
   * Location of the player stylesheet
   */
  private static final String PLAYER_STYLESHEET = URI_BASE +  "ieg-player.xsl"; //$NON-NLS-1$
  
  /**
   * Location of the configuration file for the player
   */
  private static final String CONFIG_URI = "IEGPlayerConfig.xml"; //$NON-NLS-1$
  
  /**
   * Configuration file parameter for passing into the stylesheet
   */
  private static final String CONFIG_PARAMETER = "config"; //$NON-NLS-1$

  /**
   * Visible tabs parameter to indicate which tab panels are visible
   */
  private static final String NUM_VISIBLE_TABS_PARAMETER = "visible-tabs"; //$NON-NLS-1$
  
  /**
   * Parameter name for IEG script id param
   */
  private static final String IEG_SCRIPT_ID_PARAM =
    IEG_PARAM_PREFIX + "scriptID"; //$NON-NLS-1$

  /**
   * Parameter name for IEG loop index param
   */
  private static final String IEG_LOOP_IDX_PARAM =
    IEG_PARAM_PREFIX + "loopidx"; //$NON-NLS-1$

  /**
   * Parameter name for IEG script notes param
   */
  private static final String IEG_NOTES_PARAM =
    IEG_PARAM_PREFIX + "scriptnotes.ta"; //$NON-NLS-1$

  /**
   * Parameter name of the hidden field to store the script notes
   */
  private static final String IEG_NOTES_HF_PARAM =
    IEG_PARAM_PREFIX + "scriptnotes.hf"; //$NON-NLS-1$

  /**
   * Parameter name for IEG "go to page" param
   */
  private static final String IEG_GOTO_PAGE_PARAM =
    IEG_PARAM_PREFIX + "gtp"; //$NON-NLS-1$

  /**
   * Parameter name for IEG "go to page" loop index param
   */
  private static final String IEG_GOTO_PAGE_LI_PARAM =
    IEG_PARAM_PREFIX + "gtpli"; //$NON-NLS-1$

  /**
   * Parameter name of the hidden field to store encoded summary data
   */
  private static final String IEG_ENCODED_SUMMARY_DATA_PARAM =
    IEG_PARAM_PREFIX + "esd"; //$NON-NLS-1$

  /**
   * Parameter name of the hidden field to store encoded page data
   */
  private static final String IEG_ENCODED_PAGE_DATA_PARAM =
    IEG_PARAM_PREFIX + "epd"; //$NON-NLS-1$

  /**
   * Parameter name of the label param
   */  
  private final static String IEG_LABEL_PARAM_PREFIX =
    IEG_PARAM_PREFIX + "anslabel."; //$NON-NLS-1$
  
  /**
   * Parameter name of the mandatory param
   */
  private final static String IEG_MANDATORY_PARAM_PREFIX =
    IEG_PARAM_PREFIX + "mandatory."; //$NON-NLS-1$
  
  /* Button param names */
  
  /**
   * Parameter name of the exit button
   */
  private final static String IEG_EXIT_BTN = IEG_PARAM_PREFIX + "exit"; //$NON-NLS-1$
  
  /**
   * Parameter name of the previous button
   */
  private final static String IEG_PREV_BTN = IEG_PARAM_PREFIX + "prev"; //$NON-NLS-1$

  /**
   * IEG Player property file
   */
  private final static String IEG_BUNDLE =
    "norvora.omega3.i18n.IEGPlayer"; //$NON-NLS-1$

  /**
   * ID for retrieving the finish page cache object from application scope
   */
  private static final String IEG_FINISH_PAGE_CACHE_ID =
    "ieg-fpc"; //$NON-NLS-1$

  /**
   * Flag to set if checkbox is to be used for boolean questions
   */
  private static boolean displayCheckBoxForBoolean = false;
  
  /**
   * Execution ID parameter variable
   */
  private String executionIDParam;
  
  /**
   * Holds a set of question IDs that have been processed
   */
  private Set<String> processedBooleanQuestions;
  
  /**
   * Gets the name of the execution id parameter
   *
   * @return Returns the execution ID parameter name
   */
  public String getExecutionIDParam() {

    return this.executionIDParam;
  }

  /**
   * Sets the name of the execution id parameter
   *
   * @param executionIDParam
   *          Name of the execution id parameter.
   */
  public void setExecutionIDParam(final String executionIDParam) {

    this.executionIDParam = executionIDParam;
  }

  /**
   * Dispatches the request to the matching player operation and renders the
   * resulting page
   */
  @Override
  public int doStartTag() throws JspException {

    super.doStartTag();

    // This flag is static, so every instance of the tag shares it. It is re-read from the
    // IEGPlayer bundle on each start. Boolean.valueOf gives false for a missing property or any
    // text other than "true" in any letter case.
    displayCheckBoxForBoolean = Boolean.valueOf(
      getIEGProperty("display.checkbox.for.boolean")).booleanValue(); //$NON-NLS-1$
    // The set is cleared here so that, if the container reuses this tag instance, questions from a
    // previous request do not suppress boolean answers in this one.
    processedBooleanQuestions = null;

    // Get the request/response objects
    final HttpServletRequest req =
        (HttpServletRequest) this.pageContext.getRequest();

    // Execute the process associated with the type of request
    if (req.getMethod().equalsIgnoreCase("POST")) { //$NON-NLS-1$
      // User has clicked the next button
      nextPage();

    } else if (req.getParameter(IEG_PREV_BTN) != null) {
      // User has clicked the prev button
      previousPage();

    } else if (req.getParameter(IEG_EXIT_BTN) != null) {
      // User clicked exit button
      goToFinishPage(req.getParameter(getExecutionIDParam()));
    } else {
      // Go to page on the script
      final String goToPageID = req.getParameter(IEG_GOTO_PAGE_PARAM);

      if (goToPageID != null) {
        // Go-to-page links come from getEncodedFinishPageURL, which maps scriptID and loopidx to
        // gtp and gtpli.
        goToPage(goToPageID);
      } else {
        // Else this is the first page
        firstPage();
      }
    }
    return SKIP_BODY;
  }

  /**
   * Calls the previous BOPI operation and processes the result.
   *
   * @throws ClientTagException
   */
  private void previousPage() throws ClientTagException {

    IEGPlayerBOPIResult result = null;

    try {
      // Get the request
      final ServletRequest req = this.pageContext.getRequest();

      // Get the BOPI object
      final IEGPlayerBOPI ieg = IEGPlayerBOPIFactory.getIEGPlayerBOPIInstance();
      final IEGPlayerBOPIInput input = new IEGPlayerBOPIInput();
      input.setExecutionID(req.getParameter(getExecutionIDParam()));

      // invoke the BOPI method
      result = ieg.previousPage(input);

    } catch (final Exception e) {
      // The RuntimeException carries only the exception text and no cause, so the stack trace is
      // written to standard error first.
      e.printStackTrace(System.err);
      throw new RuntimeException("previous page failed: " + e); //$NON-NLS-1$
    }
    processResult(result);
  }

  /**
   * Calls the first page BOPI operation and processes the result.
   *
   * @throws ClientTagException
   */
  private void firstPage() throws ClientTagException {

    IEGPlayerBOPIResult result = null;
    final ServletRequest request = this.pageContext.getRequest();

    try {

      // Get the BOPI object
      final IEGPlayerBOPI ieg = IEGPlayerBOPIFactory.getIEGPlayerBOPIInstance();
      final IEGPlayerBOPIInput input = new IEGPlayerBOPIInput();
      input.setExecutionID(request.getParameter(getExecutionIDParam()));

      // invoke the BOPI method
      result = ieg.nextPage(input);

    } catch (final Exception e) {
      e.printStackTrace(System.err);
      throw new RuntimeException("FIRST PAGE failed: " + e); //$NON-NLS-1$
    }
    processResult(result);
  }


  /**
   * Calls the go to page BOPI operation and processes the result.
   *
   * @param pageID
   *          page to go to
   *
   * @throws ClientTagException
   */
  private void goToPage(final String pageID) throws ClientTagException {

    IEGPlayerBOPIResult result = null;
    final ServletRequest request = this.pageContext.getRequest();

    try {

      // Get the BOPI object
      final IEGPlayerBOPI ieg = IEGPlayerBOPIFactory.getIEGPlayerBOPIInstance();
      final IEGPlayerBOPIInput input = new IEGPlayerBOPIInput();
      input.setExecutionID(request.getParameter(getExecutionIDParam()));
      // gtpli may be missing, in which case the loop index on the input is null.
      input.setLoopIndex(request.getParameter(IEG_GOTO_PAGE_LI_PARAM));
      input.setPageID(pageID);
      // invoke the BOPI method
      result = ieg.goToPage(input);

    } catch (final Exception e) {
      e.printStackTrace(System.err);
      throw new RuntimeException("GO TO PAGE failed: " + e); //$NON-NLS-1$
    }
    processResult(result);
  }

  /**
   * Redirects to finish page specified in config file (or default)
   *
   * @param executionID
   *          ID of the IEG execution
   *
   * @throws ClientTagException
   * 
   */
  private void goToFinishPage(final String executionID)
      throws ClientTagException {

    final HttpServletRequest request =
        (HttpServletRequest) this.pageContext.getRequest();
    final HttpServletResponse response =
        (HttpServletResponse) this.pageContext.getResponse();
    final String questionPageID = request.getParameter(IEG_SCRIPT_ID_PARAM);
    final String sysParams = request.getParameter(IEG_SYSTEM_PARAMS);

    // Finish page structure cache is an application attribute, so it is
    // only parsed once.
    parseFinishPageElements();

    // A finish page is looked up by the question page ID first, then under "default". A null ID is
    // not found in the HashMap and also falls back to "default".
    final IEGFinishPage finishPage = getFinishPage(questionPageID);

    // create redirect URL
    String url =
        request.getContextPath() + "/" + getLocale().toString() + "/" + //$NON-NLS-1$ //$NON-NLS-2$
            finishPage.getUimPageID() + "Page.do";
    url =
        url + "?" + finishPage.getExecutionIDParamName() + "=" + executionID; //$NON-NLS-1$ //$NON-NLS-2$
    // add the question group ID
    url = url + "&finalQuestionPageID=" + questionPageID;

    // The case and participant IDs are copied only when the finish page config names their
    // parameter. If the request lacks that parameter, string concatenation appends the text
    // "null".
    if (finishPage.getCaseIDParamName() != null) {
      final String caseID = request.getParameter(
          finishPage.getCaseIDParamName());
      url = url + "&" + finishPage.getCaseIDParamName() + "=" + caseID;
    }

    if (finishPage.getParticipantIDParamName() != null) {
      final String participantID = request.getParameter(
          finishPage.getParticipantIDParamName());
      url =
          url + "&" + finishPage.getParticipantIDParamName() + "=" +
              participantID;
    }
    // add the system parameters
    if (sysParams != null && sysParams.trim().length() > 0) {
      url = url + "&" + sysParams;
    }

    try {

      // remove empty RPU parameters
      final int index = url.indexOf("__o3rpu="); //$NON-NLS-1$
      if (url.endsWith("__o3rpu=")) {
        url = url.substring(0, index);
      } else if (url.indexOf("__o3rpu=&") > -1) { //$NON-NLS-1$
        url = url.substring(0, index) +
            url.substring(index + "__o3rpu".length() + 2); //$NON-NLS-1$
      }

      // Add RPU parameter if not already present
      if (url.indexOf("__o3rpu") < 0) {
        url = url + "&__o3rpu=" + getEncodedFinishPageURL(); //$NON-NLS-1$
      }

      // encodeRedirectURL lets the servlet container add a session ID when cookies are not in use.
      // After sendRedirect the response is committed, and doStartTag still returns SKIP_BODY.
      response.sendRedirect(response.encodeRedirectURL(url));

    } catch (final Exception e) {

      e.printStackTrace(System.err);
      throw new RuntimeException("ERROR redirecting: " + e); //$NON-NLS-1$
    }
  }

  /**
   * Gets finish page object for supplied questionPageID
   *
   * @param questionPageID
   *          The current question page id. May be null or empty.
   *
   * @return Finish page structure
   */
  @SuppressWarnings("unchecked")
  private IEGFinishPage getFinishPage(String questionPageID) {

    IEGFinishPage finishPage = null;

    final Map<String, IEGFinishPage> cache =
        (Map<String, IEGFinishPage>) this.pageContext.getAttribute(
            IEG_FINISH_PAGE_CACHE_ID, PageContext.APPLICATION_SCOPE);

    if (cache == null) {
      // Error - cache not found
      throw new RuntimeException("IEG - Error getting finish page: no cache");
    }

    // get question-specific page
    finishPage = cache.get(questionPageID);

    if (finishPage == null) {
      // not defined for specific question, get default
      finishPage = cache.get(DEFAULT_FINISH_PAGE_ID);
    }

    if (finishPage == null) {
      throw new RuntimeException("IEG - Error getting finish page: " +
          "no finish page for: " + questionPageID);
    }
    return finishPage;
  }


  /**
   * Iterates through the XML finish page config element and parses the
   * individual finish-page element.
   *
   *
   * @throws ClientTagException
   *           error is thrown if IEG XML configuration file cannot be loaded
   */
  private void parseFinishPageElements() throws ClientTagException {

    boolean foundFinishPageElement = false;
    NodeSet config = null;
    Node root = null;
    NodeList nodes = null;
    // Ensure that the finish page elements have not already been parsed
    if (this.pageContext.getAttribute(IEG_FINISH_PAGE_CACHE_ID,
        PageContext.APPLICATION_SCOPE) != null) {
      return;
    }

    try {

      config = XMLDocumentCache.getNodeSet(resolveConfigURI(
          CONFIG_URI));

    } catch (final ClientException e) {
      throw new ClientTagException(-111013,
          this.getClass().getName(), e);
    }
    // Finish-page elements are expected as direct children of the first child of the first node in
    // the config node set. Non-element children such as whitespace or comments are skipped.
    root = config.item(0);
    nodes = root.getChildNodes().item(0).getChildNodes();

    for (int i = 0; i < nodes.getLength(); i++) {

      // If we find any "finish-page" elements, process them
      final Node node = nodes.item(i);

      if (node.getNodeType() == Node.ELEMENT_NODE &&
          node.getNodeName().equals("finish-page")) {
        // Parse the child elements of a finish page element
        parseFinishPageElement(node);
        foundFinishPageElement = true;
      }
    }

    // Every config XML should have a finish page defined in its config file.
    if (!foundFinishPageElement) {
      throw new RuntimeException("IEG Player Config Error: " +
          "Could not find finish-page node");
    }
  }

  /**
   * Iterates the finish-page node structure, creates IEGFinishPage object and
   * then creates the cache of finish pages
   *
   * @param node
   *          Finish-page node to iterate.
   */
  private void parseFinishPageElement(Node node) {

    // create an instance of IEGFinishPage
    final IEGFinishPage iegFinishPage = new IEGFinishPage();

    // get the page-id attribute
    Node attribute = node.getAttributes().getNamedItem("page-id");

    if (attribute == null) {
      throw new RuntimeException("IEG Player Config Error: " +
          "page-id attribute not specified");
    }

    iegFinishPage.setUimPageID(attribute.getNodeValue());

    // get the execution ID param
    attribute =
        node.getAttributes().getNamedItem("execution-id-param-name");

    if (attribute == null) {
      throw new RuntimeException("IEG Player Config Error: " +
          "execution-id-param-name attribute not specified");
    }

    iegFinishPage.setExecutionIDParamName(attribute.getNodeValue());

    // get the IEG question page ID attribute
    attribute = node.getAttributes().getNamedItem("ieg-question-page-id");

    // A finish page without ieg-question-page-id is stored under "default". Two elements with the
    // same key leave only the later one, because HashMap.put replaces the earlier entry.
    if (attribute != null) {
      // use attribute value to identify finish page for specified question
      // page id
      iegFinishPage.setIegQuestionPageID(attribute.getNodeValue());
    } else {
      // this is the default finish page
      iegFinishPage.setIegQuestionPageID(DEFAULT_FINISH_PAGE_ID);
    }

    // get the optional case id param
    attribute = node.getAttributes().getNamedItem("case-id-param-name");

    if (attribute != null) {
      iegFinishPage.setCaseIDParamName(attribute.getNodeValue());
    }

    // get the optional participant id param
    attribute = node.getAttributes().getNamedItem("participant-id-param-name");

    if (attribute != null) {
      iegFinishPage.setParticipantIDParamName(attribute.getNodeValue());
    }

    // store finish page
    storeFinishPage(iegFinishPage);
  }

  /**
   * Stores the iegFinishPage element in the finish page cache. If the finish
   * page cache does not exist, it is first created.
   *
   * @param iegFinishPage
   *          the finish page element to store in the cache.
   */
  @SuppressWarnings("unchecked")
  private void storeFinishPage(IEGFinishPage iegFinishPage) {

    // Use a cache to hold the finish-page elements that
    // are defined in the configuration file.
    Map<String, IEGFinishPage> cache =
        (Map<String, IEGFinishPage>) this.pageContext.getAttribute(
            IEG_FINISH_PAGE_CACHE_ID, PageContext.APPLICATION_SCOPE);

    // The map is created on the first store and shared through application scope by all requests.
    if (cache == null) {
      // Initialise cache
      cache = new HashMap<String, IEGFinishPage>();

      this.pageContext.setAttribute(IEG_FINISH_PAGE_CACHE_ID, cache,
          PageContext.APPLICATION_SCOPE);
    }

    // store page
    cache.put(iegFinishPage.getIegQuestionPageID(), iegFinishPage);
  }

  /**
   * Process the result by calling in IEG transform.
   *
   * @param result
   *          Result of BOPI operation
   *
   * @throws ClientTagException
   */
  private void processResult(final IEGPlayerBOPIResult result)
      throws ClientTagException {
    processResult(result, null);
  }

  /**
   * Process the result by calling in IEG transform.
   *
   * @param result
   *          Result of BOPI operation
   *
   * @param messages
   *          Messages to output to the transform - may be null
   *
   * @throws ClientTagException
   */
  private void processResult(final IEGPlayerBOPIResult result,
      final NodeSet messages) throws ClientTagException {

    final ServletRequest request = this.pageContext.getRequest();
    String sysParams;
    String unencodedSysParams;

    try {

      // Get the request parameters
      final RequestHandler handler = RequestHandlerFactory.getRequestHandler(
          request);
      // if no system params AND request handler has some, grab them
      sysParams = request.getParameter(IEG_SYSTEM_PARAMS);

      // The system parameters come from the request field when it is non-empty, otherwise from the
      // request handler.
      if (sysParams == null || sysParams.trim().length() == 0) {
        sysParams = handler.getSystemParameters();
      }

      // The transform receives both the raw value and the URL-escaped value.
      unencodedSysParams = sysParams;
      sysParams = RequestUtils.escapeURL(sysParams);

    } catch (final RequestException e) {
      throw new RuntimeException("ERROR processing result: " + e); //$NON-NLS-1$
    }

    // Create transformer
    final Transformer transformer = getTransformer(PLAYER_STYLESHEET);

    try {

      // Create summary data node set
      if (result.getSummaryXML() != null && result.getSummaryXML().length() > 0) {
        // Create document builder object
        final IEGDataFilter summaryFilter =
            new IEGDataFilter(getLocale(), true);
        // This parser is obtained from XMLParserCache.getSAXBuilderDisallowAllDTD, and the summary
        // filter is applied while parsing.
        final SAXBuilder summaryBuilder =
            XMLParserCache.getSAXBuilderDisallowAllDTD();
        summaryBuilder.setXMLFilter(summaryFilter);

        // Get JDOM equivalent
        final org.jdom.Document summaryJDomDoc = summaryBuilder.build(
            new StringReader(result.getSummaryXML()));

        // Use conversion object to create CDEJ world summaryDoc
        final DOMOutputter domOutputter = new DOMOutputter();
        // The JDOM document is converted to W3C DOM because the NodeSet passed as an XSLT
        // parameter holds DOM nodes.
        final org.w3c.dom.Document summaryDoc = domOutputter.output(
            summaryJDomDoc);
        final NodeSet summaryNodeSet = new NodeSet(summaryDoc.getChildNodes());
        transformer.setParameter("summary-data", summaryNodeSet); //$NON-NLS-1$
      }
      // Store the xml data for the transformer
      transformer.setParameter("encoded-page-data", //$NON-NLS-1$
          encode(result.getPageInfoXML()));
      transformer.setParameter("encoded-summary-data", //$NON-NLS-1$
          encode(result.getSummaryXML()));

      // The stylesheet gets an empty string rather than null when no system parameters exist.
      if (sysParams == null || sysParams.trim().length() == 0) {
        sysParams = "";
      }

      // Pass the current page url to the transformer
      final String pageUrl = getCurrentPageURL();

      transformer.setParameter("system-parameters", sysParams); //$NON-NLS-1$
      transformer.setParameter("system-parameters-unencoded", //$NON-NLS-1$
          unencodedSysParams);
      transformer.setParameter("page-url", pageUrl); //$NON-NLS-1$

      // Create and pass messages to transform if exist
      if (messages != null) {

        transformer.setParameter("messages", messages); //$NON-NLS-1$

        // Flag the request as having errors
        if (messages.elementAt(0).getAttributes().getNamedItem(
            "has-errors") != null) {

          // set the ieg-error parameter
          this.pageContext.getRequest().setAttribute(IEG_ERROR_REQUEST_KEY,
              "true");
        }
      }
    } catch (final Exception e) {

      e.printStackTrace(System.err);
      throw new RuntimeException("ERROR processing result: " + e); //$NON-NLS-1$
    }

    // Transform the page info XML into HTML
    // Create document builder object
    final IEGDataFilter filter = new IEGDataFilter(getLocale(),
        (HttpServletRequest) this.pageContext.getRequest());
    final SAXBuilder builder = XMLParserCache.getSAXBuilderDisallowAllDTD();
    builder.setXMLFilter(filter);

    // Build the data JDOM document
    try {
      doTransformation(new JDOMSource(
          builder.build(new StringReader(result.getPageInfoXML()))),
          transformer);

    } catch (final IOException e) {

      throw new ClientTagException(-111013,
          this.getClass().getName(), e);

    } catch (final JDOMException e) {

      throw new ClientTagException(-111013,
          this.getClass().getName(), e);
    }
  }

  /**
   * @return String The current page URL with its non-internal request
   *         parameters.
   */
  private String getCurrentPageURL() {

    // Get the request
    final HttpServletRequest request =
        (HttpServletRequest) this.pageContext.getRequest();
    String url = request.getServletPath();
    // For "/x/Abc.jsp" this gives "AbcPage.do?". A path with no dot after the last slash makes
    // substring throw.
    final int start = url.lastIndexOf('/') + 1;
    final int end = url.lastIndexOf('.');
    final StringBuffer newUrl =
        new StringBuffer(url.substring(start, end) + "Page.do?"); //$NON-NLS-1$

    // Skip internal parameters
    @SuppressWarnings("unchecked")
    final Enumeration<String> params = request.getParameterNames();

    while (params.hasMoreElements()) {
      final String paramName = params.nextElement();
      final String paramValue = request.getParameter(paramName);

      // o3ctx is kept, along with every parameter without an "o3" or "__o3" prefix. All IEG
      // parameters start with __o3 and are dropped. getParameter gives only the first value of a
      // multi-valued parameter.
      if (paramName.equals("o3ctx") || //$NON-NLS-1$
          !(paramName.startsWith("__o3") || //$NON-NLS-1$
          paramName.startsWith("o3") || //$NON-NLS-1$
          paramName.startsWith("__o3iegfp."))) { //$NON-NLS-1$
        newUrl.append(paramName).append("=").append(paramValue).append("&"); //$NON-NLS-1$ //$NON-NLS-2$

      }
    }

    // remove trailing separator
    newUrl.deleteCharAt(newUrl.length() - 1);

    return newUrl.toString();
  }

  /**
   * Encodes and returns the supplied XML string using BASE64
   *
   * @param xmlString
   *          the XML string to encode
   *
   * @return The base64 encoded string
   *
   * @throws ClientTagException
   *           thrown if xml string cannot be encoded
   */

  private String encode(String xmlString) throws ClientTagException {
    try {

      // The XML is encoded as UTF-8 bytes. Base64 output is ASCII, so reading it back with the
      // default charset gives the same text. A null input fails and becomes a ClientTagException.
      return new String(
          new Base64().encode(xmlString.getBytes("UTF-8")), 
              Charset.defaultCharset());

    } catch (final Exception e) {

      throw new ClientTagException(-111013,
          this.getClass().getName(), e);
    }
  }

  /**
   * Enters the current page data into BOPI
   *
   * @exception ClientTagException
   *              if error occurs processing the tag.
   */
  private void nextPage() throws ClientTagException {

    NodeSet messages = null;
    IEGPlayerBOPIResult result = null;
    final ServletRequest req = this.pageContext.getRequest();

    // Store the execution ID for error processing
    final String executionID = req.getParameter(getExecutionIDParam());

    try {

      // Get the BOPI object
      final IEGPlayerBOPI ieg = IEGPlayerBOPIFactory.getIEGPlayerBOPIInstance();
      final IEGPlayerBOPIInput input = new IEGPlayerBOPIInput();
      input.setExecutionID(req.getParameter(this.getExecutionIDParam()));
      // createAnswersXMLString throws JDEException for a missing mandatory answer or a value that
      // fails domain validation. That lands in the JDEException branch below, so the same page is
      // shown again with the error instead of the request failing.
      input.setAnswersXML(createAnswersXMLString());

      // invoke the BOPI method
      result = ieg.nextPage(input);

    } catch (final JDEException e) {

      Trace.debug("norvora.omega3.taglib.widget.ieg.IEGPlayerTag.error",
          e.toString());

      // This result is rebuilt from the base64 page and summary data that the previous render
      // stored in the epd and esd hidden fields. That is why processResult must keep writing the
      // encoded-page-data and encoded-summary-data parameters. completedInd is false so the page
      // is re-rendered rather than redirected.
      result = new IEGPlayerBOPIResult();
      result.setExecutionID(req.getParameter(getExecutionIDParam()));
      result.setPageInfoXML(decode(
          req.getParameter(IEG_ENCODED_PAGE_DATA_PARAM)));
      result.setSummaryXML(decode(
          req.getParameter(IEG_ENCODED_SUMMARY_DATA_PARAM)));
      result.setCompletedInd(false);

      messages = createMessageNodeSet(new JDEException[] {
        e
      });

    } catch (final Exception e) {

      e.printStackTrace(System.err);
      throw new RuntimeException("next page failed: " + e); //$NON-NLS-1$
    }

    // When the BOPI returns informationals they replace any earlier message set. The String[]
    // variant never sets has-errors, so informationals alone do not flag the request as having
    // errors.
    if (result.getInformationals() != null) {
      messages = createMessageNodeSet(result.getInformationals());
    }

    // On completion the tag redirects and renders nothing, so any informational messages built
    // above are not shown.
    if (result.getCompletedInd()) {
      // the script is complete, redirect to the finish page
      goToFinishPage(executionID);

    } else {
      processResult(result, messages);
    }
  }

  /**
   * Create message node set for error processing
   *
   * @param exceptions
   *          the exceptions raised during the nextPage BOPI operations
   *
   * @return Node set
   */
  private NodeSet createMessageNodeSet(final JDEException[] exceptions) {

    final Document document = new DocumentImpl();
    final Element root = document.createElement("messages"); //$NON-NLS-1$
    // Every message set built from exceptions is marked as errors.
    root.setAttribute("has-errors", "true"); //$NON-NLS-1$ //$NON-NLS-2$

    for (int i = 0; i < exceptions.length; i++) {

      final JDEException e = exceptions[i];

      // A server exception can carry several packed messages, and each becomes its own msg
      // element.
      if (e instanceof Omega3ServerException) {
        processServerException(document, root, (Omega3ServerException) e);

      } else {
        Element error = document.createElement("msg"); //$NON-NLS-1$
        error.setAttribute("severity", //$NON-NLS-1$
            e.getMessageObject().getSeverity());
        error.setAttribute("text", e.getMessage()); //$NON-NLS-1$
        root.appendChild(error);
      }
    }

    return new NodeSet(root);
  }

  /**
   * Create message node set for error and OK processing
   *
   * @param messages
   *          the packed messages array
   *
   * @return Node set
   */
  private NodeSet createMessageNodeSet(final String[] messages) {

    final Document document = new DocumentImpl();
    final Element root = document.createElement("messages"); //$NON-NLS-1$

    processPackedMessages(document, root, messages);

    return new NodeSet(root);
  }

  /**
   * Iterates through the message array parsing the messages and adds it to the
   * XML
   *
   * @param document the document
   * @param root the root element
   * @param packedMessages the array of messages
   */
  private void processPackedMessages(final Document document,
      final Element root, final String[] packedMessages) {

    try {


    // Every message is localized to the page locale. One failing message stops the whole set.
    for (int i = 0; i < packedMessages.length; i++) {

        final PackedMessage packedMessage =
            new PackedMessage(packedMessages[i]);

        final LocalizedMessage lm =
            PACKED_MESSAGE_BUILDER.
            substituteArguments(PACKED_MESSAGE_LOCALIZER
                  .localizeMessage(packedMessage, getLocale()));

        Element error = document.createElement("msg"); //$NON-NLS-1$
        error.setAttribute("severity", //$NON-NLS-1$
            lm.getSeverity());
        error.setAttribute("text", lm.getMessage()); //$NON-NLS-1$
        root.appendChild(error);
      }
    } catch (Exception e) {
      throw new RuntimeException(
          "Error processing server exception: " + e); //$NON-NLS-1$
    }
  }

  /**
   * Process the server exception by creating the error message and adding it
   * to the Node set
   *
   * @param document
   *          the document
   * @param root
   *          the root node
   * @param exception
   *          the OmegaServerException
   */
  private void processServerException(final Document document,
      final Element root, final Omega3ServerException exception) {

    processPackedMessages(document, root, exception.getPackedMessages());
  }

  /**
   * Decodes and returns supplied base64 encoded XML string
   *
   * @param base64String
   *          base64 encoded XML string
   *
   * @return decoded string
   *
   * @throws ClientTagException
   *           thrown if string cannot be decoded
   */
  private String decode(final String base64String) throws ClientTagException {

    try {

      // This decodes the base64 text and then decodes the bytes as UTF-8, mirroring encode. A
      // missing hidden field gives null here and fails as a ClientTagException.
      return new String(
          new Base64().decode(base64String.getBytes("UTF-8")), "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$

    } catch (final Exception e) {

      throw new ClientTagException(-111013,
          this.getClass().getName(), e);
    }
  }

  /**
   * Creates XML data object from JSP input
   *
   * @return XML string representation
   * @throws JDEException
   */
  private String createAnswersXMLString() throws JDEException {

    // Get the request
    final ServletRequest req = this.pageContext.getRequest();
    // Used to store the parameters
    String paramName;
    // Used to store the current param
    Enumeration<String> params;
    // Used to store the scriptID
    final String scriptID = req.getParameter(IEG_SCRIPT_ID_PARAM);
    // Used to store the loop index
    final String loopidx = req.getParameter(IEG_LOOP_IDX_PARAM);
    // Used to store the script notes
    String notes = req.getParameter(IEG_NOTES_PARAM);

    // Fall back to the hidden field if the notes field is missing
    if (notes == null) {
      // The notes textarea takes priority. The hidden field is used only when the textarea
      // parameter is absent.
      notes = req.getParameter(IEG_NOTES_HF_PARAM);
    }

    // Create the JDOM document
    // The root element (temp)
    final org.jdom.Element answerList = new org.jdom.Element("AnswerList");
    // Set the scriptid attribute
    answerList.setAttribute("questiongroupid", scriptID);
    // Set the loop index attribute
    answerList.setAttribute("loopindex", loopidx);
    // Remove all carriage returns (\r) from the notes
    notes = RequestUtils.removeCharacters(notes, '\r');
    // Set the script notes attribute
    answerList.setAttribute("scriptnotes", notes);

    // For each answer parameter create a answer node
    for (params = req.getParameterNames(); params.hasMoreElements();) {

      // Get the parameter name
      paramName = params.nextElement();

      // The first mandatory or validation error thrown stops the loop. Only one error is reported
      // per submit, and which one depends on the request's parameter enumeration order.
      if (paramName.startsWith(IEG_ANSWER_PARAM_PREFIX)) {
        // Add an answer node

        addAnswerNode(paramName, answerList);

        // Check for mandatory params
      } else if (paramName.startsWith(IEG_MANDATORY_PARAM_PREFIX)) {

        // Check the mandatory parameters
        verifyAndValidateMandatory(paramName);
      }
    }

    return jdomToString(answerList);
  }

  /**
   * Determines whether a mandatory question has been answered given a param
   * name
   *
   * @param paramName
   *          Parameter name for the question format :
   *          "prefix.qid.loopindex"
   *
   * @throws JDEException
   */
  private void verifyAndValidateMandatory(final String paramName)
      throws JDEException {

    final Enumeration<String> paramRef =
      this.pageContext.getRequest().getParameterNames();
    // The parameter name has the form "__o3iegmandatory.<qid>.<loopindex>". For example,
    // "__o3iegmandatory.Q1.0" gives Q1 and 0. IDs must not contain dots, and fewer than three
    // tokens make nextToken throw.
    final StringTokenizer st = new StringTokenizer(paramName, "."); //$NON-NLS-1$
    final String questionID;
    final String loopindex;

    // Get the qid and loop index
    st.nextToken(); // Skip prefix
    questionID = st.nextToken();
    loopindex = st.nextToken();

    while (paramRef.hasMoreElements()) {
      final String foundName = paramRef.nextElement();

      // Any answer parameter for this question and loop index counts as present, whatever its
      // value. Empty values are checked later by validate with the mandatory flag in
      // addAnswerNode.
      if (foundName.startsWith(IEG_ANSWER_PARAM_PREFIX +
          questionID + "." + loopindex)) { //$NON-NLS-1$

        // Found the param reference
        return;
      }
    }

    // Report error
    try {
      // Validating null as mandatory is how the missing-answer error is raised. The code relies on
      // parseAndValidate throwing here. If it does not throw, the method returns and no error is
      // reported.
      this.validate(null, ClientDomains.getClientDomain(
          "CODETABLE_CODE"), //$NON-NLS-1$
          true);

    } catch (final JDEException e) {
      // get the label and update the packed message with it
      e.getMessageObject().setZeroArgument(this.pageContext.getRequest().
          getParameter(IEG_LABEL_PARAM_PREFIX + questionID + "." + loopindex)); //$NON-NLS-1$

      throw e;

    }
  }

  /**
   * Creates a JDOM element from a parameter name
   *
   * @param paramName
   *          Parameter name in format:
   *          "prefix.questionid.loop.domainname"
   * @param answerList
   *          The element to add a content to
   * @throws JDEException
   */
  private void addAnswerNode(final String paramName,
      final org.jdom.Element answerList) throws JDEException {

    // Get the request
    final ServletRequest req = this.pageContext.getRequest();
    // Tokenise parameter name
    final StringTokenizer st = new StringTokenizer(paramName, ".");
    // Question ID : skip prefix
    st.nextToken();
    // The parameter name has the form "__o3iegans.<qid>.<loopindex>.<domain>[.<sub>]". For
    // example, "__o3iegans.Q1.0.SVR_DATE" gives Q1, 0 and SVR_DATE. None of the parts may contain
    // dots.
    final String questionID = st.nextToken();
    // Loop index
    final String loopindex = st.nextToken();
    // Domain name
    final String domainName = st.nextToken();
    String sub = "";
    // Sub domain name
    if (st.hasMoreTokens()) {
      sub = st.nextToken();
    }

    // This holds the text "true" or "false", depending only on whether the unans parameter for
    // this question and loop index exists.
    final String unanswered =
      String.valueOf(req.getParameter(IEG_UNANSWERED_PARAM_PREFIX +
          questionID + "." +
          loopindex) !=
          null);

    // Check if the question is mandatory
    final boolean mandatory = (req.getParameter(IEG_MANDATORY_PARAM_PREFIX +
        questionID + "." +
        loopindex) !=
        null);

    // A multi-select list adds every submitted value as one Answer. No domain validation or
    // mandatory check is done on that path.
    if (sub.equals("msl")) {
      processMultiSelectList(questionID, loopindex, domainName, unanswered,
          paramName, answerList);
      return;
    }

    // Get the raw value
    String value = req.getParameter(paramName);
    final ClientDomain domain =
        ClientDomains.getClientDomain(domainName);

    // If the property for displaying boolean checkbox
    // is true AND the domain is SVR_BOOLEAN or inherit from SVR_BOOLEAN then
    // process boolean domain.
    if (displayCheckBoxForBoolean && isBooleanDomain(domain)) {
      value = processBooleanDomain(paramName, questionID);
      if (value == null) {
        return;
      }
    }

    // Validate the value
    try {
      // The value is replaced by the validated form. Dates are reformatted and other non-string
      // domains are parsed and written back as text.
      value = this.validate(value, domain, mandatory);
    } catch (final JDEException e) {
      // put the label into the exception
      e.getMessageObject().setZeroArgument(
          req.getParameter(IEG_LABEL_PARAM_PREFIX + questionID + "." +
              loopindex)); //$NON-NLS-1$
      throw e;
    }

    // Remove all carriage returns (\r) from the answer
    value = RequestUtils.removeCharacters(value, '\r');

    // Create the JDOM document
    final org.jdom.Element answer = new org.jdom.Element("Answer");
    // Each answer is written as an Answer element with questionid, loopindex and unanswered
    // attributes, containing one AnswerItem with one ItemValue whose value attribute holds the
    // answer.
    answer.setAttribute("questionid", questionID);
    answer.setAttribute("loopindex", loopindex);
    answer.setAttribute("unanswered", unanswered);
    final org.jdom.Element answerItem = new org.jdom.Element("AnswerItem");
    final org.jdom.Element answerItemValue = new org.jdom.Element("ItemValue");
    answerItemValue.setAttribute("value", value);
    answerItem.addContent(answerItemValue);
    answer.addContent(answerItem);
    answerList.addContent(answer);
  }

  /**
   * Process the boolean domain
   *
   * @param paramName
   *          The Parameter name of the field
   * @param questionID
   *          The question ID
   * @return String value of field, or null if the question was already
   *         processed
   */
  private String processBooleanDomain(String paramName, String questionID) {

    String checkBoxParamName = paramName;

    // Only the first parameter of each boolean question is processed.
    if (processedBooleanQuestions == null) {
      processedBooleanQuestions = new HashSet<String>();
    }

    if (processedBooleanQuestions.contains(questionID)) {
      return null;
    }

    String returnValue;
    // For "__o3iegans.Q1.0.SVR_BOOLEAN", the parameter checked is
    // "__o3iegans.Q1.0.SVR_BOOLEAN.true". A browser sends a checkbox only when it is checked, so
    // absence means false.
    if (!checkBoxParamName.endsWith(".true")) { //$NON-NLS-1$
      checkBoxParamName += ".true"; //$NON-NLS-1$
    }

    // If the parameter cannot be found in the request, set the value to
    // false.

    if (pageContext.getRequest().getParameter(checkBoxParamName) != null) {
      returnValue = "true"; //$NON-NLS-1$
    } else {
      returnValue = "false";//$NON-NLS-1$
    }
    // The question is recorded after its first parameter is handled. This set is cleared in
    // doStartTag, so it only covers the current request.
    processedBooleanQuestions.add(questionID);

    return returnValue;
  }

  /**
   * Process multi select list domain
   *
   * @param questionID
   *          The question ID
   * @param loopIndex
   *          The loop index
   * @param domainName
   *          The domain name
   * @param unanswered
   *          Unanswered flag
   * @param paramName
   *          Parameter of field
   * @param answerList
   *          XML document
   */
  private void processMultiSelectList(final String questionID,
      final String loopIndex, final String domainName, final String unanswered,
      final String paramName, final org.jdom.Element answerList) {

    final String[] values = this.pageContext.getRequest().getParameterValues(
        paramName);

    final org.jdom.Element answer = new org.jdom.Element("Answer");
    answer.setAttribute("questionid", questionID);
    answer.setAttribute("loopindex", loopIndex);
    answer.setAttribute("unanswered", unanswered);

    for (int i = 0; i < values.length; i++) {
      final String value = values[i];

      final org.jdom.Element answerItem = new org.jdom.Element("AnswerItem");

      final org.jdom.Element answerItemValue = new org.jdom.Element(
          "ItemValue");
      answerItemValue.setAttribute("value", value);
      answerItem.addContent(answerItemValue);
      answer.addContent(answerItem);
    }

    answerList.addContent(answer);
  }


  /**
   * Validates the question answer given the domain, using the static methods
   * defined in {@link DomainUtils}.
   *
   * @param value
   *          Answer to validate
   * @param domain
   *          Domain to validate against
   * @param mandatory
   *          If the value is mandatory
   *
   * @return The value as entered for string and code table domains, otherwise
   *         the parsed value as a string
   *
   * @throws JDEException
   */
  private String validate(String value, final ClientDomain domain,
      final boolean mandatory) throws JDEException {

    Object data = null;

    Trace.debug("norvora.omega3.taglib.widget.ieg.IEGPlayerTag.validating", //$NON-NLS-1$
        value, domain.getName());


      data = DomainUtils.parseAndValidate(value, domain, mandatory);


    // String and code table values are returned as entered.
    if (domain.isDescendant("SVR_STRING") || domain.isCodeTable()) { //$NON-NLS-1$

      return value;
    }

    if (domain.isDescendant("SVR_DATE")) { //$NON-NLS-1$
      // Format the date for the domain
      return DomainUtils.formatGeneric(data,domain);
    }

    return data.toString();
  }

  /**
   * Converts JDOM element to text string
   *
   * @param element
   *          The JDOM element
   * @return The string representation of the specified element
   */
  private String jdomToString(final org.jdom.Element element) {

    final StringWriter xmlWriter = new StringWriter();
    // Raw format adds no indentation or line breaks.
    final XMLOutputter jdomOutputter = new XMLOutputter(Format.getRawFormat() );

    try {
      // Output goes to a StringWriter, whose writes are in memory, so the ignored IOException is
      // not expected here.
      jdomOutputter.output(element, xmlWriter);
    } catch (final IOException ignore) {
    }

    return xmlWriter.toString();
  }

  /**
   * {@inheritDoc}
   *
   * @see norvora.omega3.taglib.widget.XSLTagSupport#configureTransformer(javax.xml.transform.Transformer)
   */
  @Override
  protected void configureTransformer(final Transformer transformer)
      throws ClientTagException {

    NodeSet config = null;

    // The labels and the checkbox flag are set before the config. setProperties passes
    // displayCheckBoxForBoolean, which doStartTag loads first.
    setProperties(transformer);

    try {

      config = XMLDocumentCache.getNodeSet(resolveConfigURI(
          CONFIG_URI));

      transformer.setParameter(CONFIG_PARAMETER, config);

      // pass visible tab info into transformer
      transformer.setParameter(NUM_VISIBLE_TABS_PARAMETER,
          createVisibleTabsNodeSet(config));
    } catch (final ClientException e) {
      throw new ClientTagException(-111013,
          this.getClass().getName(), e);
    }
  }

  /**
   * Parse the config and create a document indicating which tabs are visible.
   *
   * @param configNS
   *          The setup for the player.
   *
   *
   * @return The node set of tabs with their visible attributes.
   */
  private NodeSet createVisibleTabsNodeSet(NodeSet configNS) {

    final Document document = new DocumentImpl();
    final Element root = document.createElement("visible-tabs"); //$NON-NLS-1$
    Element tab;
    NodeSet visibleTabs = null;

    // initialise all showing
    root.setAttribute("visible", "true");

    tab = document.createElement("tab"); //$NON-NLS-1$
    tab.setAttribute("id", "previous-pages-panel"); //$NON-NLS-1$ //$NON-NLS-2$
    tab.setAttribute("visible", "true"); //$NON-NLS-1$ //$NON-NLS-2$
    root.appendChild(tab);

    tab = document.createElement("tab"); //$NON-NLS-1$
    tab.setAttribute("id", "help-panel"); //$NON-NLS-1$ //$NON-NLS-2$
    tab.setAttribute("visible", "true"); //$NON-NLS-1$ //$NON-NLS-2$
    root.appendChild(tab);

    tab = document.createElement("tab"); //$NON-NLS-1$
    tab.setAttribute("id", "notes-panel"); //$NON-NLS-1$ //$NON-NLS-2$
    tab.setAttribute("visible", "true"); //$NON-NLS-1$ //$NON-NLS-2$
    root.appendChild(tab);

    tab = document.createElement("tab"); //$NON-NLS-1$
    tab.setAttribute("id", "unanswered-questions-panel"); //$NON-NLS-1$ //$NON-NLS-2$
    tab.setAttribute("visible", "true"); //$NON-NLS-1$ //$NON-NLS-2$
    root.appendChild(tab);

    tab = document.createElement("tab"); //$NON-NLS-1$
    tab.setAttribute("id", "summary-panel"); //$NON-NLS-1$ //$NON-NLS-2$
    tab.setAttribute("visible", "true"); //$NON-NLS-1$ //$NON-NLS-2$
    root.appendChild(tab);

    visibleTabs = new NodeSet(root);

    // Search for tab-panel element
    final NodeList nodes = configNS.item(0).getChildNodes().item(0).
        getChildNodes();

    NodeList tabPanels = null;
    Node tabPanelConfigNode = null;
    for (int i = 0; i < nodes.getLength(); i++) {

      final Node childNode = nodes.item(i);

      if (childNode.getNodeType() == Node.ELEMENT_NODE &&
          childNode.getNodeName().equals("tab-panel")) {

        // Only the first tab-panel element is used.
        tabPanelConfigNode = childNode;
        break;
      }
    }

    if (tabPanelConfigNode == null) {
      // no tab panel element defined so just return the defaults
      return visibleTabs;
    }

    // Does the tab-panel element have a visible attribute?
    final Node tabPanelVisibleAttribute = tabPanelConfigNode.getAttributes().
        getNamedItem("visible");

    // If the tab panel is defined as invisible in config.xml
    if (tabPanelVisibleAttribute != null &&
        tabPanelVisibleAttribute.getNodeValue().equalsIgnoreCase("false")) {

      root.setAttribute("visible", "false");
    }

    tabPanels = tabPanelConfigNode.getChildNodes();

    for (int i = 0; i < tabPanels.getLength(); i++) {
      final Node tabPanelNode = tabPanels.item(i);

      // check if element
      if (tabPanelNode.getNodeType() != Node.ELEMENT_NODE) {
        continue;
      }

      // check for a visible attribute on the element
      final Node visibleAttribute = tabPanelNode.getAttributes().getNamedItem(
          "visible");

      if (visibleAttribute != null &&
          visibleAttribute.getNodeValue().equalsIgnoreCase("false")) {
        // A child element's name is matched against the tab ids. For example, <help-panel
        // visible="false"/> hides help-panel, and an unknown name matches no tab.
        setVisibleAttribute(visibleTabs, tabPanelNode.getNodeName(), "false");
      }
    }

    return visibleTabs;
  }

  /**
   * Set the visible attribute value on one of the tabs.
   *
   * @param visibleTabs
   *          the NodeSet into which the visible attribute needs to be set.
   *
   * @param tabID
   *          the ID of the tab to be modified
   *
   * @param visible
   *          the value for the visible attribute
   */
  private void setVisibleAttribute(NodeSet visibleTabs, String tabID,
      String visible) {

    final NodeList tabs = visibleTabs.item(0).getChildNodes();

    for (int i = 0; i < tabs.getLength(); i++) {
      final Node node = tabs.item(i);

      // Every child of the root was created above with id and visible attributes, so both lookups
      // find a node.
      if (node.getAttributes().getNamedItem("id").getNodeValue().equals(tabID)) {
        node.getAttributes().getNamedItem("visible").setNodeValue(visible);
      }
    }
  }

  /**
   * Pass properties into transformer
   *
   * @param transformer
   *          the transformer
   */
  private void setProperties(final Transformer transformer) {

    // set label and alternative text for buttons and fields
    transformer.setParameter("previous-pages-button-label", //$NON-NLS-1$
        getIEGProperty("previous.pages.button.label"));//$NON-NLS-1$
    transformer.setParameter("previous-pages-button-alt", //$NON-NLS-1$
        getIEGProperty("previous.pages.button.alt"));//$NON-NLS-1$
    transformer.setParameter("help-button-label", //$NON-NLS-1$
        getIEGProperty("help.button.label"));//$NON-NLS-1$
    transformer.setParameter("help-button-alt", //$NON-NLS-1$
        getIEGProperty("help.button.alt"));//$NON-NLS-1$
    transformer.setParameter("notes-button-label", //$NON-NLS-1$
        getIEGProperty("notes.button.label")); //$NON-NLS-1$
    transformer.setParameter("notes-button-alt", //$NON-NLS-1$
        getIEGProperty("notes.button.alt"));//$NON-NLS-1$
    transformer.setParameter("unanswered-button-label", //$NON-NLS-1$
        getIEGProperty("unanswered.button.label")); //$NON-NLS-1$
    transformer.setParameter("unanswered-button-alt", //$NON-NLS-1$
        getIEGProperty("unanswered.button.alt"));//$NON-NLS-1$
    transformer.setParameter("summary-button-label", //$NON-NLS-1$
        getIEGProperty("summary.button.label")); //$NON-NLS-1$
    transformer.setParameter("summary-button-alt", //$NON-NLS-1$
        getIEGProperty("summary.button.alt"));//$NON-NLS-1$
    transformer.setParameter("notes-input-alt", //$NON-NLS-1$
        getIEGProperty("notes.input.alt")); //$NON-NLS-1$
    // Pass in the property for displaying boolean checkboxes.
    transformer.setParameter("display-checkbox-for-boolean", String.valueOf(
        displayCheckBoxForBoolean)); //$NON-NLS-1$
  }

  /**
   * Obtains the requested property value from CDEJResources.
   *
   * @param name
   *          of property to get
   *
   * @return String value of property item
   */
  private String getIEGProperty(final String name) {

    return CDEJResources.getProperty(IEG_BUNDLE, name);
  }

  /**
   * @return String The escaped URL of the current page, with the script ID
   *         and loop index mapped to the go to page parameters.
   * @throws RequestException
   */
  private String getEncodedFinishPageURL() throws RequestException {

    // Get the request
    String url = ((HttpServletRequest) this.pageContext.getRequest()).
        getServletPath();
    // For a .do servlet path the page name ends before "Action". For example,
    // "/en_US/PersonHomeAction.do" gives "PersonHomePage.do?". A .do path without "Action", or any
    // path with no dot, makes the end index -1 and substring throws.
    int start = url.lastIndexOf('/') + 1;
    // For a .do servlet path the page name ends before "Action"
    final int end = url.endsWith(".do") ? url.lastIndexOf("Action") : //$NON-NLS-1$ //$NON-NLS-2$
      url.lastIndexOf('.');

    final StringBuffer newUrl =
        new StringBuffer(url.substring(start, end) + "Page.do?"); //$NON-NLS-1$

    final Enumeration<String> params = this.pageContext.getRequest()
        .getParameterNames();

    while (params.hasMoreElements()) {
      final String paramName = params.nextElement();
      final String paramValue = this.pageContext.getRequest().getParameter(
          paramName);
      // Parameters without the __o3 prefix are copied. scriptID is renamed to gtp and loopidx to
      // gtpli. All other __o3 parameters are dropped. A GET on the resulting URL then reaches
      // goToPage in doStartTag and reopens the same question page at the same loop index.
      if (!paramName.startsWith("__o3")) { //$NON-NLS-1$
        newUrl.append(paramName).append("=").append(paramValue).append("&"); //$NON-NLS-1$ //$NON-NLS-2$

      } else if (paramName.startsWith(IEG_SCRIPT_ID_PARAM)) {
        newUrl.append(IEG_GOTO_PAGE_PARAM).append("=").append(paramValue).
            append("&"); //$NON-NLS-1$ //$NON-NLS-2$

      } else if (paramName.startsWith(IEG_LOOP_IDX_PARAM)) {
        newUrl.append(IEG_GOTO_PAGE_LI_PARAM).append("=").append(paramValue).
            append("&"); //$NON-NLS-1$ //$NON-NLS-2$
      }

    }

    // remove trailing separator
    newUrl.deleteCharAt(newUrl.length() - 1);

    // escape request parameters
    return RequestUtils.escapeURL(newUrl.toString());
  }

  /**
   * Check if the domain is or inherits from SVR_BOOLEAN
   *
   * @param domain
   *          The domain to check
   *
   * @return true is the domain name is SVR_BOOLEAN or if its root domain is
   *         SVR_BOOLEAN
   */
  static boolean isBooleanDomain(ClientDomain domain) {

    if (domain.getName().equals("SVR_BOOLEAN")) {
      return true;
    }
    // Only the domain's own name and its root domain are compared with SVR_BOOLEAN.
    Domain root = domain.getRootDomain();
    return root != null && root.getName().equals("SVR_BOOLEAN");
  }

  /**
   * Get the boolean flag - package-local so that we can unit test this.
   *
   * @return the booleanFlag
   */
  static boolean getDisplayCheckBoxForBoolean() {

    // This returns the value from the most recent doStartTag in any instance, because the flag is
    // static.
    return displayCheckBoxForBoolean;
  }

}
