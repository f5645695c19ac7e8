package norvora.util.configuration.internal;

import norvora.omega3.util.CDEJResources;
import norvora.util.client.ClientException;
import norvora.util.common.JDEException;
import norvora.util.common.globalization.BaseTextDirection;
import norvora.util.common.plugin.PlugInContext;
import norvora.util.common.plugin.ThreadLocalPlugInContext;
import norvora.util.interfaces.PropAdminPkg.PropAdmin_getProperties_TH;

import java.util.Locale;
import java.util.TimeZone;

/**
 * <p>
 * This class provides an implementation of the <code>Configuration</code>
 * interface specific to the running of a Web server.
 * See {@link Configuration} Configuration
 * for a more detailed discussion of the configuration capabilities.
 * </p>
 */
public class NorvoraConfigurationWeb extends NorvoraConfigurationAbstract {

  /**
   * The application server vendor name
   */
  private String vendor;

  /**
   * Creates a <code>NorvoraConfigurationWeb</code> instance.
   *
   * @param vendor the application server vendor
   */
  public NorvoraConfigurationWeb(String vendor) throws JDEException {

    // The vendor is stored before loading because loadProperties writes it into the configuration.
    this.vendor = vendor;

    // Now load user defined properties
    loadProperties(false);
  }

  /**
   * Loads the properties from the server into this configuration.
   *
   * @param reload whether existing properties are cleared first
   * @throws ClientException
   * @throws JDEException
   */
  private void loadProperties(boolean reload) throws ClientException,
      JDEException {

    PropAdmin_getProperties_TH readPropsTH = new PropAdmin_getProperties_TH();

    // A default plug-in context is installed only when this thread has none, so a caller's own
    // context is kept for the server call below.
    if (ThreadLocalPlugInContext.getInstance().getContext() == null) {

      ThreadLocalPlugInContext.getInstance().setContext(new PlugInContext() {

        @Override
        public Locale getLocale() {

          return CDEJResources.getDefaultLocale();
        }

        public TimeZone getTimeZone() {

          return TimeZone.getDefault();

        }

        public BaseTextDirection getBaseTextDirection() {

          return BaseTextDirection.DEFAULT;
        }

        @Override
        public String getFilter() {

          return null;
        }
      });
    }

    readPropsTH.callServer();
    int numCodeTableItems = 0;
    // A null list counts as zero properties, so only the vendor entry gets written.
    String fieldValues[] = readPropsTH.getListField(0);

    if (fieldValues != null) {
      numCodeTableItems = fieldValues.length;
    }

    // Clearing happens only after callServer returns, so a failing call leaves the previous values
    // in place.
    if (reload) {
      this.clear();
    }

    // The default is written back to the field, so later reloads reuse it.
    if (vendor == null) {
      vendor = "Norvora";
    }

    // put the vendor name in the config
    putString("norvora.environment.as.vendor", vendor);

    // populate the configuration
    for (int i = 0; i < numCodeTableItems; i++) {

      // Column 0 holds names and column 1 values for the same row.
      String name = readPropsTH.getListFieldValue(0, i);
      String value = readPropsTH.getListFieldValue(1, i);

      // Entries with a null value are skipped rather than stored.
      if (value != null) {
        putString(name, value);
      }
    }
  }

  /** Inherited method */
  @Override
  public void configurationChanged() {

    // Listeners in the superclass are told only after the reload succeeds. Checked failures are
    // rethrown unchecked because this override declares none.
    try {
      loadProperties(true);

      super.configurationChanged();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

}
