package norvora.omega3.config.appconfig;

import norvora.omega3.taglib.widget.MeetingViewTag;
import norvora.omega3.taglib.widget.imagemapconfig.Domain;
import norvora.omega3.taglib.widget.imagemapconfig.Locale;
import norvora.omega3.taglib.widget.imagemapconfig.Map;
import norvora.omega3.taglib.widget.imagemapconfig.Mapping;
import norvora.omega3.taglib.widget.meetingviewconfig.Config;
import norvora.omega3.taglib.widget.meetingviewconfig.MultiSelect;
import norvora.omega3.taglib.widget.meetingviewconfig.NewEvent;
import norvora.omega3.taglib.widget.meetingviewconfig.ScheduleConfig;
import norvora.omega3.taglib.widget.meetingviewconfig.UserHome;
import norvora.util.client.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.digester.Digester;
import org.xml.sax.SAXException;

/**
 * The XSLTConfigFactory is a singleton. It is responsible for populating an
 * object tree representing the configuration xml.
 */
public final class XSLTConfigFactory {
  
  /*
   * The singleton instance of the XSLTConfigFactory.
   */
  private static XSLTConfigFactory factory;
  
  /*
   * Configuration for meeting view tags to look up their configuration details
   */
  private static ScheduleConfig scheduleConfig;
  
  /*
   * Map for image map tags to look up their configuration details
   */
  private static Map map;
  
  /*
   * Location the cached map was read from
   */
  private static String mapLocation;
  
  /**
   * Private constructor for singleton pattern
   */
  private XSLTConfigFactory() {
    Trace.debug("norvora.omega3.config.appconfig.XSLTConfigFactory.init", 
        getClass().getName());
    
  }
    
  /**
   * Returns a instance of the factory singleton.
   */
  public static XSLTConfigFactory getInstance() {
    // Created on the first call; every later call returns this same instance.
    if (factory == null) {
      factory = new XSLTConfigFactory();
    }
    return factory;
  }
  
  /**
   * Returns the ScheduleConfig object that contains all the configuration data 
   * for the meeting view tags, read from the tag's configuration file. 
   * 
   * @return a ScheduleConfig object.
   */
  public ScheduleConfig getScheduleConfig(MeetingViewTag tag) {
    InputStream in = null;
    Digester digester = null;
    
    // The schedule config is static and parsed only once, so the tag passed on later calls is not
    // read. If the first parse fails, the field stays null and the next call tries again.
    if (scheduleConfig == null) {
      try {
        
        in = tag.getConfigurationFile();
        digester = getScheduleDigester();
        scheduleConfig = (ScheduleConfig) digester.parse(in);
        
      } catch (Exception ioe) {
        Trace.debug("norvora.omega3.config.appconfig.XSLTConfigFactory.error");
        ioe.printStackTrace();
      } finally {
        try {
         if (in != null) {
           in.close();
         }
        } catch (Exception e) {
          Trace.debug("norvora.omega3.config.appconfig.XSLTConfigFactory.error");
          e.printStackTrace();
        }
      }
    }
    return scheduleConfig;
  }
  
  /**
   * Returns the Map object that represents all the configuration data for an 
   * image map deployment, read from the given location
   * 
   * @return a Map object
   */
  public Map getImageMapConfig(URL imageMapLocation) {
    InputStream in = null;
    Digester digester = null;
    
    String location = String.valueOf(imageMapLocation);
    // The cache is keyed by the URL's string form, so asking for another location replaces the
    // cached map. A null URL becomes the text "null", fails to open below, and yields null.
    if (map == null || !location.equals(mapLocation)) {
      // Cleared before parsing so that a failed parse returns null rather than the map from the
      // previous location. Because the map stays null, the next call retries even for the same
      // location.
      map = null;
      mapLocation = location;
      digester = getImageMapDigester();
      try {
        
        in = imageMapLocation.openStream();
        map = (Map) digester.parse(in); 
         
      } catch(IOException ioe) {
        Trace.debug("norvora.omega3.config.appconfig.XSLTConfigFactory.error2");
        ioe.printStackTrace();
      } catch(SAXException saxe) {
        Trace.debug("norvora.omega3.config.appconfig.XSLTConfigFactory.error2");
        saxe.printStackTrace();
      } catch (Exception e) {
        Trace.debug(e.getMessage());
        e.printStackTrace();
      } finally {
        try {
          if (in != null) {
            in.close();
          }
        } catch (Exception e) {
          Trace.debug("norvora.omega3.config.appconfig.XSLTConfigFactory.error3");
          e.printStackTrace();
        }
      }
    }
    
    return map;
  }
  
  /**
   * Returns a Digester instance that will build the object hierarchy from the 
   * schedule configuration file for the ScheduleConfig pojo
   * 
   * @return a Digester object
   */
  private Digester getScheduleDigester() {
    Digester digester = new Digester();
    
    digester.setValidating(false);
    // Entity handling is set before any rules are added, and always before parse is called.
    disableExternalEntities(digester);
    // Each pattern creates its object when the element starts and pops it when the element ends.
    digester.addObjectCreate("SCHEDULE_CONFIG", ScheduleConfig.class);
    digester.addObjectCreate("SCHEDULE_CONFIG/CONFIG", Config.class);
    digester.addObjectCreate("SCHEDULE_CONFIG/CONFIG/USER_HOME", UserHome.class);
    digester.addObjectCreate("SCHEDULE_CONFIG/CONFIG/NEW_EVENT", NewEvent.class);
    digester.addObjectCreate("SCHEDULE_CONFIG/CONFIG/MULTI_SELECT", 
        MultiSelect.class);
    
    // Upper-case XML attribute names are mapped onto the bean property names.
    digester.addSetProperties("SCHEDULE_CONFIG/CONFIG", "TYPE", "type");
    digester.addSetProperties("SCHEDULE_CONFIG/CONFIG", "INTERVAL", "interval");
    digester.addSetProperties("SCHEDULE_CONFIG/CONFIG", "START", "start");
    digester.addSetProperties("SCHEDULE_CONFIG/CONFIG", "END","end");
    // When a CONFIG element ends, it is passed to addConfig on the ScheduleConfig beneath it on
    // the stack.
    digester.addSetNext("SCHEDULE_CONFIG/CONFIG", "addConfig");
    
    // The parameter type is named explicitly so the add method is looked up with that exact
    // signature.
    digester.addSetNext("SCHEDULE_CONFIG/CONFIG/USER_HOME", "addUserHome", 
        "norvora.omega3.taglib.widget.meetingviewconfig.UserHome");
    digester.addSetProperties("SCHEDULE_CONFIG/CONFIG/USER_HOME", "PAGE", "page");
    digester.addSetProperties("SCHEDULE_CONFIG/CONFIG/USER_HOME", 
        "ID_PARAM", "idParam");
    digester.addSetProperties("SCHEDULE_CONFIG/CONFIG/USER_HOME", 
        "NEW_WINDOW", "newWindow");
    
    digester.addSetNext("SCHEDULE_CONFIG/CONFIG/NEW_EVENT", "addNewEvent", 
        "norvora.omega3.taglib.widget.meetingviewconfig.NewEvent");
    digester.addSetProperties("SCHEDULE_CONFIG/CONFIG/NEW_EVENT", "PAGE", "page");
    digester.addSetProperties("SCHEDULE_CONFIG/CONFIG/NEW_EVENT", 
        "ID_PARAM", "idParam");
    digester.addSetProperties("SCHEDULE_CONFIG/CONFIG/NEW_EVENT", 
        "START_PARAM", "startParam");
    digester.addSetProperties("SCHEDULE_CONFIG/CONFIG/NEW_EVENT", 
        "END_PARAM", "endParam");
    
    digester.addSetNext("SCHEDULE_CONFIG/CONFIG/MULTI_SELECT", "addMultiSelect", 
        "norvora.omega3.taglib.widget.meetingviewconfig.MultiSelect");
    digester.addSetProperties("SCHEDULE_CONFIG/CONFIG/MULTI_SELECT", "PAGE", "page");
    digester.addSetProperties("SCHEDULE_CONFIG/CONFIG/MULTI_SELECT", 
        "TAB_STRING_PARAM", "tabStringParam");
    digester.addSetProperties("SCHEDULE_CONFIG/CONFIG/MULTI_SELECT", 
        "DATE_PARAM", "dateParam");
    
    return digester;
  }
  
  /**
   * Returns a Digester instance that will build the object hierarchy from the 
   * map xml file given as a parameter of the image map tag
   * 
   * @return a Digester object
   */
  private Digester getImageMapDigester() {
    Digester digester = new Digester();
    
    digester.setValidating(false);
    disableExternalEntities(digester);
    
    digester.addObjectCreate("map", Map.class);
    digester.addObjectCreate("map/domain", Domain.class);
    digester.addSetProperties("map/domain", "name", "name");
    digester.addObjectCreate("map/domain/locale", Locale.class);
    digester.addSetProperties("map/domain/locale", "name", "name");
    digester.addObjectCreate("map/domain/locale/mapping", Mapping.class);
    digester.addSetProperties("map/domain/locale/mapping", "value", "value");
    digester.addSetProperties("map/domain/locale/mapping", "image", "image");
    
    // Each child is passed to its parent's add method when its element ends, so it already holds
    // its attribute values.
    digester.addSetNext("map/domain/locale/mapping", "addMapping");
    digester.addSetNext("map/domain/locale", "addLocale");
    digester.addSetNext("map/domain", "addDomain");
    
    return digester;
  }
  
  /**
   * Stops the digester's parser from resolving external entities
   * 
   * @param digester the digester to configure
   */
  private static void disableExternalEntities(final Digester digester) {
    try {
      // If the parser rejects a feature, the failure is only logged and parsing goes on with the
      // parser's defaults.
      digester.setFeature(
          "http://xml.org/sax/features/external-general-entities", false);
      digester.setFeature(
          "http://xml.org/sax/features/external-parameter-entities", false);
    } catch (Exception e) {
      Trace.debug(e.getMessage());
    }
  }
}
