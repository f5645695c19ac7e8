package norvora.omega3.request;

import norvora.omega3.ApplicationController;
import norvora.util.client.ClientException;

import java.io.File;
import java.util.Iterator;

import javax.servlet.ServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadBase;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * The default MultipartRequestHandler class is a concrete RequestHandler
 * implementation object that is of type SimpleRequestHandler. It implements the
 * RequestHandler interface functions for a Multipart request, the parse
 * function creates a request item for each uploaded item using the
 * ParameterTypeRegistry.
 * 
 */
public class MultipartRequestHandler extends SimpleRequestHandler {

  MultipartRequestHandler() {

  }

  /**
   * @see norvora.omega3.request.SimpleRequestHandler#parse(javax.servlet.ServletRequest)
   */
  @Override
  public void parse(final ServletRequest request) throws RequestException {

    setRequest(request);

    try {
      // The threshold and repository path are read before any part is parsed, so invalid
      // configuration fails the request up front.
      final DiskFileItemFactory factory = new DiskFileItemFactory(
        getSizeThreshold(), new File(getRepositoryPath()));
      final ServletFileUpload upload = new ServletFileUpload(factory);
      // Field and file names in part headers are decoded as UTF-8.
      upload.setHeaderEncoding("UTF-8");

      // This is a per-file limit. -1 means no limit.
      upload.setFileSizeMax(getSizeMax());

      final Iterator<FileItem> iter = upload.parseRequest(getRequest()).iterator();

      while (iter.hasNext()) {
        final FileItem fi = iter.next();

        // The request item type for each part is chosen by the registry from the part's field
        // name.
        final RequestItem requestItem = ParameterTypeRegistry.getInstance()
          .getRequestItem(fi.getFieldName());
        requestItem.parse(fi);

        saveRequestItem(requestItem);
      }

    } catch (final FileUploadBase.FileSizeLimitExceededException e) {

      // This catch must stay ahead of the FileUploadException catch, which it subclasses. The
      // message reports the configured limit.
      throw new RequestException(
        -117521,
        String.valueOf(getSizeMax()));

    } catch (final FileUploadException e) {
      throw new RequestException(
        -117503,
        e);
    }

  }

  /**
   * Gets the configured size threshold for deciding if uploaded file should
   * pass through memory or if it should be written to disk. Caches the value.
   * 
   * @return threshold, in bytes.
   * @throws RequestException if the configured value is invalid.
   */
  private int getSizeThreshold() throws RequestException {

    String strSizeThreshold = null;

    // The value is cached in a static field, so the first valid read is shared by all handlers.
    if (sizeThreshold == UNINITIALISED) {

      try {
        // Fetch and cache parameter value.
        strSizeThreshold = ApplicationController
          .getConfigParameter("uploadThresholdSize");
        sizeThreshold = Integer.parseInt(strSizeThreshold);

        // Zero or negative values are rejected.
        if (sizeThreshold < 1) {
          throw new NumberFormatException();
        }
      } catch (final NumberFormatException e) {

        // Resetting to the marker makes the next call read the configuration again instead of
        // keeping the bad value.
        sizeThreshold = (int) UNINITIALISED;
        throw new RequestException(
          -117511,
          strSizeThreshold, "uploadThresholdSize");

      } catch (final ClientException e) {

        throw new RequestException(
          -117500,
          e);
      }
    }

    return sizeThreshold;
  }

  /**
   * Gets the configured limit on the size of an uploaded file, in bytes.
   * Caches the value.
   * 
   * @return maximum size, in bytes.
   * @throws RequestException if the configured value is invalid.
   */
  private long getSizeMax() throws RequestException {

    String strSizeMax = null;

    if (sizeMax == UNINITIALISED) {

      try {
        // Fetch and cache parameter value.
        strSizeMax = ApplicationController.getConfigParameter(
          "uploadMaximumSize");
        sizeMax = Long.parseLong(strSizeMax);
        // -1 is allowed for no limit. Anything lower is rejected, which keeps the -2 marker from
        // ever being cached as a real value.
        if (sizeMax < -1l) {
          throw new NumberFormatException();
        }
      } catch (final NumberFormatException e) {

        sizeMax = UNINITIALISED;
        throw new RequestException(
          -117510, strSizeMax,
          "uploadMaximumSize");
      } catch (final ClientException e) {

        throw new RequestException(
          -117500,
          e);
      }
    }

    return sizeMax;
  }

  /**
   * Gets the configured path for disk storage of multi-part form data files.
   * Defaults to the system temporary directory. Caches the value.
   * 
   * @return the path.
   * @throws RequestException if the configured path is not an existing
   * directory.
   */
  private String getRepositoryPath() throws RequestException {

    if (repositoryPath == null) {
      try {

        repositoryPath = ApplicationController.getConfigParameter(
          "uploadRepositoryPath");
        File path = new File(repositoryPath);

        // The path must exist and be a directory. The cache is cleared first so the next call
        // reads it again.
        if (path.exists() == false || path.isDirectory() == false) {
          String temp = repositoryPath;
          repositoryPath = null;
          throw new RequestException(
            -117512,
            temp, "uploadRepositoryPath");
        }
      } catch (final RequestException e) {
        // Rethrown unchanged so the ClientException handler below never wraps it.
        throw e;
      } catch (final ClientException e) {

        // Only message -133000 leads to the temporary-directory fallback. Any other error is
        // wrapped as -117500.
        if (e.getMessageObject()
          .getMessageID() != -133000) {
          throw new RequestException(
            -117500,
            e);
        } else {
          // The uploadRepositoryPath was not set so use temporary directory.
          repositoryPath = System.getProperty("java.io.tmpdir");
        }
      }
    }

    return repositoryPath;
  }

  /**
   * -2 marks a value not yet read. It lies below every value the size checks accept.
   */
  private static final long UNINITIALISED = -2;

  private static String repositoryPath = null;

  private static long sizeMax = UNINITIALISED;

  private static int sizeThreshold = (int) UNINITIALISED;
}
