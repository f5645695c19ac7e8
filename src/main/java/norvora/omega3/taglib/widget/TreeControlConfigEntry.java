package norvora.omega3.taglib.widget;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/** Class used by the rules tree to store icon and parameter configuration data Specifically the viewsID to which the configuration is relevant 
 * in addition it can store a custom icon add a mapping of holder parameters from the context of the call to the decision or 
 * tree to the actuals in the decision or tree itself
 */
class TreeControlConfigEntry {

  /** The pages actual viewid */
  private String pageID;
  /** The new icon to replace the default image */
  private String customIcon;
  
  /** A mapping of holder to actual parameter ids in the case where they are different  */
  private Map<String,String> holdersToActuals;

  /** Get the pageid */
  public String getPageID() {
    return pageID;
  }

  /** Set new icon */
  public void setCustomIcon(String icon) {
    customIcon = icon;
  }

  /** Get new icon  */
  public String getCustomIcon() {
    return customIcon;
  }

  /** Set the page id */
  public void setPageID(String pageID) {
    this.pageID = pageID;
  }
 
  /** Get map containing holders to actuals */
  public Map<String,String> getHoldersToActuals() {
    return holdersToActuals;
  }

 /** Add holder mapping to actual param */
 public void addHolderToActual(String holder, String actual){
   // The map is created on first add. Until then getHoldersToActuals and getHolders return null,
   // not an empty value.
   if (this.holdersToActuals == null) {
     this.holdersToActuals = new HashMap<String,String>();
   }

   // Adding the same holder again replaces its earlier actual.
   this.holdersToActuals.put(holder, actual);
 }

 /** Get the actual based on supplied holder  */
 public String getActual(String holder) {
   // Returns null both when no mappings exist and when the holder is unknown.
   if(this.holdersToActuals != null) {
     return this.holdersToActuals.get(holder);
   } else {
     return null;
   }
 }

 /** Returns a collection of the configured holder params */
 public Collection<String> getHolders() {
   if(this.holdersToActuals != null) {
     // The key set is a live view of the map, so removing a holder from it removes that mapping.
     return this.holdersToActuals.keySet();
   } else {
     return null;
   }
 }
}
