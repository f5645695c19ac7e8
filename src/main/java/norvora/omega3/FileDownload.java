package norvora.omega3;

import org.jdom.Element;
import org.jdom.input.DOMBuilder;
import norvora.omega3.request.RequestUtils;
import norvora.omega3.texthelper.TextHelper;
import norvora.omega3.user.UserPreferences;
import norvora.omega3.user.UserPreferencesFactory;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.BOPI;
import norvora.util.client.bopi.InternalBOPI;
import norvora.util.client.plugin.PlugInUtils;
import norvora.util.common.JDEException;
import norvora.util.common.util.ContentDisposition;
import norvora.util.common.util.ContentType;
import norvora.util.resources.XMLParserCache;
import norvora.util.type.Blob;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A generic servlet for downloading files.
 */
public class FileDownload extends AbstractNorvoraServlet {

  /**
   * Local Class Version ID for Serialization.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Content type parameter giving the character encoding of textual file
   * data.
   */
  private static final String ENCODING_PARAM = "charset";

  // ___________________________________________________________________________
  /**
   *
   * @see javax.servlet.Servlet#init()
   *
   * @param servletConfig
   * The Servlet configuration parameters.
   *
   * @throws ServletException
   * If the servlet initialization fails.
   */
  @Override
  public void init(ServletConfig servletConfig) throws ServletException {

    // Must run first, so that getServletContext() works in get() later.
    super.init(servletConfig);

    ServletContext sc = servletConfig.getServletContext();

    try {

      // Parse the norvora-config.xml file.
      InputStream norvoraConfigFile = sc
          .getResourceAsStream("/WEB-INF/norvora-config.xml");

      // Only the root's FILE_DOWNLOAD_CONFIG child is used. A missing config file gives a null
      // stream, and parsing it fails init with -120000.
      Element downloadConfig =
          new DOMBuilder().build(
              XMLParserCache.getDocumentBuilder().parse(norvoraConfigFile))
              .getRootElement().getChild("FILE_DOWNLOAD_CONFIG");

      // Without this section no map is stored, and get rejects every pageID with -136500.
      if (downloadConfig == null)
        return;

      // construct the list of handlers
      Map<String, DownloadHandler> downloadHandlers = new HashMap<String, DownloadHandler>();

      Iterator<Element> downloadDefs = downloadConfig.getChildren(
          "FILE_DOWNLOAD").iterator();

      while (downloadDefs.hasNext()) {

        Element downloadDef = downloadDefs.next();

        DownloadHandler dh = new DownloadHandler();

        dh.setTHClassname(downloadDef.getAttributeValue("CLASS"));
        dh.setPageId(downloadDef.getAttributeValue("PAGE_ID"));

        // FILE_DATA and FILE_NAME elements are required. If either is absent, getChild returns
        // null and init fails with -120000.
        dh.setFileDataField(downloadDef.getChild("FILE_DATA")
            .getAttributeValue("PROPERTY"));

        dh.setFileNameField(downloadDef.getChild("FILE_NAME")
            .getAttributeValue("PROPERTY"));

        // CONTENT_TYPE and CONTENT_DISPOSITION are optional. A null field makes the request fall
        // back to octet-stream and attachment.
        Element contentType = downloadDef.getChild("CONTENT_TYPE");
        
        if (contentType != null) {
          
          dh.setContentTypeField(contentType.getAttributeValue("PROPERTY"));
          
        }
        
        Element contentDisp = downloadDef.getChild("CONTENT_DISPOSITION");
        
        if (contentDisp != null) {
          
          dh.setContentDispositionField(contentDisp.getAttributeValue("PROPERTY"));
          
        }

        Iterator<Element> inputs = downloadDef.getChildren("INPUT").iterator();

        while (inputs.hasNext()) {
          Element input = inputs.next();
          // INPUT elements are kept in document order. The parameter and property of each end up
          // at the same index in the two lists.
          dh.setInput(input.getAttributeValue("PAGE_PARAM"),
              input.getAttributeValue("PROPERTY"));
        }

        // Keyed by PAGE_ID. A duplicate id replaces the earlier definition.
        downloadHandlers.put(dh.getPageId(), dh);
      }

      // store downloadHandlers in servlet context
      sc.setAttribute("__o3.dh", downloadHandlers);

    } catch (Exception e) {
      // Any parse or configuration error fails init, so the servlet is not put into service.
      throw new ServletException(new ClientException(-120000, e));
    }

  }

  // ___________________________________________________________________________
  /**
   * @see norvora.omega3.AbstractNorvoraServlet#get(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
   */
  @Override
  public void get(HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException {

    String pageID = request.getParameter("pageID");

    Map<String, DownloadHandler> downloadHandlers = (Map<String, DownloadHandler>) getServletContext()
        .getAttribute("__o3.dh");

    // No handlers are registered when the configuration has no download section.
    DownloadHandler dh = downloadHandlers == null ? null : downloadHandlers.get(pageID);
    // A missing or unknown pageID is rejected with -136500, carrying the given id.
    if (dh == null) {
      throw new ServletException(new ClientException(-136500, pageID));
    }
    UserPreferences prefs = UserPreferencesFactory.getUserPreferences(request
        .getSession());

    try {

      // CLASS must name a TextHelper with a public no-argument constructor. A fresh instance is
      // made per request, so requests share no bean state.
      InternalBOPI bean = (TextHelper) Class.forName(dh.getTHClassname()).newInstance();

      bean.setUserPreferences(prefs);

      // The user's locale and time zone are set before any inputs are applied or the server is
      // called.
      PlugInUtils.setDisplayPhaseContext(request, null, prefs.getLocale(), prefs
          .getTimeZone());

      List<String> inputParams = dh.getInputParamNames();
      List<String> inputFields = dh.getInputFieldNames();

      int size = inputParams.size();

      // Both lists are filled only in pairs, so they have the same size. Every configured
      // parameter is required: a missing one fails with -120001, while an empty value is accepted.
      for (int i = 0; i < size; i++) {
        String paramName = inputParams.get(i);
        String fieldName = inputFields.get(i);
        String paramValue = request.getParameter(paramName);
        if (paramValue == null) {
          throw new ClientException(-120001, paramName);
        }
        bean.setFormattedProperty(bean.getPropertyIndex(fieldName), paramValue);
      }

      // go to server - fileName, contentType and fileData are returned
      bean.callServer();

      // Headers are set before any body bytes are written to the output stream.
      String charEncoding = setContentTypeAndGetCharEncoding(response, dh,
          bean);

      setContentDisposition(response, dh, bean);

      // set the data, calculate the length.
      byte[] fileData = getFileData(bean, dh.getFileDataField(), charEncoding);

      // The length is the byte count after encoding, so it matches the body actually written.
      response.setContentLength(fileData.length);
      response.getOutputStream().write(fileData);

    } catch (JDEException e) {
      throw new ServletException(e);
    } catch (Exception e) {
      throw new ServletException(new ClientException(-132000, this.getClass()
          .getName(), e));
    }
  }

  // ___________________________________________________________________________
  /**
   * Set the content type of the response. Additionally, if the content type
   * carries a charset parameter, the response character encoding is set to it.
   *
   * @param response
   *          the response object
   * @param downloadHandler
   *          the download handler
   * @param bean
   *          the bean object that has the data
   * @return the character encoding of the content type, or null if none.
   * @throws ClientException
   *           exception that can be thrown during the call to formatted
   *           property method
   */
  private String setContentTypeAndGetCharEncoding(HttpServletResponse response,
      DownloadHandler downloadHandler, BOPI bean) throws ClientException {


    // For example, "text/csv; charset=UTF-8" is sent as given, sets the response encoding to UTF-8
    // and returns "UTF-8". No value or an empty value gives application/octet-stream and null.
    String ct = null;
    String charEncoding = null;

    if(downloadHandler.getContentTypeField() != null) {
      ct = bean.getFormattedProperty(bean.getPropertyIndex(
              downloadHandler.getContentTypeField()));
    }

    if ((ct == null) || (ct.length() == 0)) {

      ct = "application/octet-stream";

    } else {
      ContentType contentType = null;
      try{
        // A content type that does not parse fails the download with -132000 instead of being
        // sent.
        contentType = ContentType.valueOf(ct);
      } catch (ParseException e) {
        throw new ClientException(-132000, e);
      }

      charEncoding = contentType.getParameter(ENCODING_PARAM);
    }

    response.setContentType(ct);

    if (charEncoding != null) {
      response.setCharacterEncoding(charEncoding);
    }

    return charEncoding;

  }

  // ___________________________________________________________________________
  /**
   * Sets the content disposition header in the response.
   *
   * @param response
   *          the response object
   * @param downloadHandler
   *          the download handler
   * @param bean
   *          the bean that has the data
   * @throws ClientException
   *           can be thrown during the call to formatted property method
   */
  private void setContentDisposition(HttpServletResponse response,
      DownloadHandler downloadHandler, BOPI bean) throws ClientException {

    // The file name is URL-escaped before it is placed in the header parameter.
    String fileName = RequestUtils.escapeURL(bean.getFormattedProperty(bean
        .getPropertyIndex(downloadHandler.getFileNameField())));

    String cdStr = null;

    if(downloadHandler.getContentDispositionField() != null) {
      cdStr = bean.getFormattedProperty(bean.getPropertyIndex(
              downloadHandler.getContentDispositionField()));
    }

    ContentDisposition cd;

    try {
      // A missing or empty disposition value defaults to "attachment".
      if (cdStr != null && cdStr.length() > 0) {
        cd = ContentDisposition.valueOf(cdStr);
      } else {
        cd = ContentDisposition.valueOf("attachment");
      }
    } catch (ParseException e) {
      throw new ClientException(-132000, this.getClass().getName(), e);
    }

    // With no file name, the header carries only the disposition type, e.g. "attachment".
    if (fileName != null && fileName.length() > 0) {
      cd.setParameter("filename", fileName);
    }

    response.setHeader("Content-Disposition", cd.toString());
  }

  // ___________________________________________________________________________
  /**
   * Gets file data from the business object into byte[].
   *
   * @param bean
   *          the bean object that has the data
   * @param fieldName
   *          name of the field in the bean that has file data.
   * @param charEncoding
   *          encoding for textual data, or null for the default charset.
   * @return the file data as byte[] for any kind of file.
   *
   * @throws JDEException
   *           Exception from getPropertyIndex or getting the data
   * @throws Exception
   *            General exception
   */
  private byte[] getFileData(InternalBOPI bean, String fieldName,
    String charEncoding) throws JDEException, Exception {

    byte[] fileBytes;

    int fieldIndex = bean.getPropertyIndex(fieldName);
    Object fileContent = bean.getRawProperty(fieldIndex);

    // A Blob is sent as stored, and the charset is ignored. Any other value must be a String;
    // another type fails with ClassCastException, wrapped as -132000.
    if (fileContent instanceof Blob) {
      fileBytes = ((Blob) fileContent).copyBytes();
    } else if (charEncoding != null) {
      try {
        fileBytes = ((String) fileContent).getBytes(charEncoding);
      } catch (UnsupportedEncodingException e) {
        throw new ClientException(-132000, e);
      }
    } else {
      // With no charset in the content type, the platform default charset encodes the text.
      fileBytes = ((String) fileContent).getBytes(Charset.defaultCharset());
    }

    return fileBytes;
  }

  // ___________________________________________________________________________
  /**
   * A class of object that handles the parameters required to execute
   * multiple downloads.
   */
  private static class DownloadHandler {

    private String thClassname;

    private String pageId;

    /**
     * Parallel to inputFieldNames: index i of one matches index i of the other. Only setInput adds
     * to them, which keeps the sizes equal.
     */
    private final List<String> inputParamNames = new ArrayList<String>();

    private final List<String> inputFieldNames = new ArrayList<String>();

    private String fileDataField;

    private String fileNameField;

    private String contentTypeField;

    private String contentDispositionField;

    public DownloadHandler() {

    }

    public String getFileDataField() {

      return fileDataField;
    }

    public String getTHClassname() {

      return thClassname;
    }

    public void setInput(String paramName, String fieldName) {

      inputParamNames.add(paramName);
      inputFieldNames.add(fieldName);
    }

    public void setFileDataField(String output) {

      fileDataField = output;
    }

    public void setTHClassname(String thClassname) {

      this.thClassname = thClassname;
    }

    public String getPageId() {

      return pageId;
    }

    public void setPageId(String pageId) {

      this.pageId = pageId;
    }

    public String getFileNameField() {

      return fileNameField;
    }

    public void setFileNameField(String fileNameField) {

      this.fileNameField = fileNameField;
    }

    public String getContentDispositionField() {

      return contentDispositionField;
    }

    public void setContentDispositionField(String contentDispositionField) {

      this.contentDispositionField = contentDispositionField;
    }

    public String getContentTypeField() {

      return contentTypeField;
    }

    public void setContentTypeField(String contentTypeField) {

      this.contentTypeField = contentTypeField;
    }

    /**
     * Returns the live list. Handlers are shared by all requests after init, so callers only read
     * it.
     */
    public List<String> getInputFieldNames() {

      return inputFieldNames;
    }

    public List<String> getInputParamNames() {

      return inputParamNames;
    }

  }
}
