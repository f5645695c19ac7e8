package norvora.omega3.taglib.widget.meetingviewconfig;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This is the class to hold configuration information for the widget
 * content.
 *
 */
public class ScheduleConfig {
  
  /** The time slot configuration elements. */
  private final List<Config> groups = new ArrayList(20);
  
  /** 
   * Summary: Add operation for the Group element. 
   * Creates the element representing each slot from
   * the start to end time.
   * @param configElement
   */
  public void addConfig(Config configElement) {
    // Duplicates are allowed. getConfigForType returns the first config whose type matches, so
    // later ones with the same type are never used.
    groups.add(configElement);
  }
  
  /** 
   * Summary: Returns the list of child config objects 
   * @return Collection of child config objects
   */
  public List<Config> getChildren() {
    // The live list is returned, so callers can add to or remove from it directly.
    return groups;
  }
  
  /** 
   * Summary: Returns the config object for the given type, with its
   * time array created.
   * @param type The type of info visualization to request
   * @return The matching config object, or <code>null</code> if none matches
   * @throws ParseException
   */
  public Config getConfigForType(String type) throws ParseException {
    Config config;
    if (type != null) {
      Iterator iterator = getChildren().iterator();
      while (iterator.hasNext()) {
        config = (Config) iterator.next();
        // A config whose type is null throws NullPointerException here.
        if (config.getType().equals(type)) {
          // Runs on every lookup, but the arrays are built only on the first call. A start or end
          // that does not parse as HH:mm raises ParseException to the caller.
          config.createTimeArray();
          return config;
        }
      }
    }
    return null;
  }
}
