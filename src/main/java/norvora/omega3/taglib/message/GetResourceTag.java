package norvora.omega3.taglib.message;

import norvora.omega3.taglib.ClientTagException;
import norvora.omega3.taglib.NorvoraTagSupport;
import norvora.omega3.taglib.widget.AgendaConfiguration;
import norvora.omega3.taglib.widget.AgendaConfigurationImpl;
import norvora.omega3.util.CDEJResources;
import norvora.util.client.bopi.BOPI;
import norvora.util.common.util.xml.XMLEscaper;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * Tag used to output localised string resources from the resource repository.
 * 
 * When retrieving property values from the current BOPostIt a resource uses the
 * property's value as resource ID for retrieving the resource's value. The
 * property's value is retrieved by passing <code>sourceField</code> attribute's
 * value to the <code>fieldValue</code> method on the current BOPostIt. The
 * example below is used to retrieve the localized resource corresponding to the
 * value held by the <code>statusCodeID</code> field in the current BOPostIt
 * using the category <code>statusCode</code>.
 * 
 * <pre>
 * &lt;cdejtag:getResource sourceField=&quot;statusCodeID&quot; resourceCat=&quot;statusCode&quot; /&gt;
 * </pre>
 * 
 * When retrieving property values from a named BOPostIt a resource uses the
 * property's value as resource ID for retrieving the resource's value. The
 * property's value is retrieved by passing <code>sourceField</code> attribute's
 * value to <code>fieldValue</code> method of the named BOPostIt specified by the
 * <code>sourceBean</code> attribute. The example below is used to retrieve the
 * localized resource corresponding to the <code>preferredFormOfAddress</code>
 * value stored in the BOPostIt called <code>customer</code> using the category
 * <code>formOfAddress</code>.
 * 
 * <pre>
 * &lt;cdejtag:getResource sourceBean=&quot;customer&quot; sourceField=&quot;preferredFormOfAddress&quot; resourceCat=&quot;formOfAddress&quot;/&gt;
 * </pre>
 * 
 * When <code>localMessage</code> is <code>agenda</code>, the output is taken
 * from the agenda configuration named by the <code>configKey</code> request
 * parameter. For any other value other than <code>false</code>, the escaped
 * field value is output directly.
 * 
 */
public class GetResourceTag extends NorvoraTagSupport {

  /**
   * Resource ID
   */
  private String resourceID;

  /**
   * Target name
   */
  private String target;

  /**
   * Resource category
   */
  private String resourceCat;

  /**
   * Selects the output mode: "false" for resource lookup, "agenda" for the
   * agenda configuration, anything else for the raw field value.
   */
  private String localMessage = "false";

  // ___________________________________________________________________________
  @Override
  public int doStartTag() throws JspException {

    // From here on, the shared source bean, field and loop index attributes are expected to be
    // available.
    super.doStartTag();

    final JspWriter OUT = pageContext.getOut();

    try {

      // If the localMessage String represents false, the resource is looked up
      // by the field value.
      if (getLocalMessage().equals("false")) {

        /* Without a valid source field, a resource category must be set,
         * otherwise an error is thrown.
         */
        if (isValidField(getSourceBean(), getSourceField()) ||
          getResourceCat() != null && !getResourceCat().equals("")) {

          // If the loopindex is set, retrieve the resourceID as an indexed
          // field. Otherwise use the default field.
          if (getLoopIndex() > -1) {
            // A loop index of -1 or less means the tag is not inside a loop, so the plain field is
            // read instead of one indexed element.
            setResourceID(getFieldValue(getSourceBean(), getSourceField(),
              getLoopIndex()));
          } else {
            setResourceID(getFieldValue(getSourceBean(), getSourceField()));
          }

          // Lets do security for fields. If the current user is not able to
          // view a particular field, then the user will not be able to see the
          // target. We do not output the label, but instead write a warning
          // message.
          final BOPI BOPI_INSTANCE = getBOPI(getSourceBean());
          // If the user may not view the field, a localized "not viewable" text is shown in place
          // of the resource.
          if (passFieldLevelSecurity(BOPI_INSTANCE)) {

            // A null or empty field value prints nothing, and no lookup is made.
            if (getResourceID() != null && getResourceID().length() > 0) {
              OUT.print(XMLEscaper.escapeXML(CDEJResources.getProperty(
                getResourceCat(), getResourceID())));
            }
          } else {
            OUT.print(XMLEscaper.escapeXML(CDEJResources.getProperty(
              "Field.Not.Viewable")));
          }
        } else {
          // Reached only when the field is not valid and no resource category was given.
          throw new ClientTagException(
            -111010, getClass()
              .getName());
        }
      }

      else {
        // If the localMessage indicates that a request was made for the agenda

        if (getLocalMessage().equals("agenda")) {

          // A configKey of "default" keeps the built-in output. Any other key selects an entry in
          // the agenda configuration.
          final String CONFIG_KEY =
            pageContext.getRequest().getParameter("configKey");

          // Holds the output for the default key. In the non-default branch it is reused for the
          // navigator-hidden flag.
          String tmpVal;

          // The title of the page is the default wizard title resource.
          if (getTarget().equals("Title")) {

            tmpVal =
              XMLEscaper.escapeXML(CDEJResources.getProperty(getResourceCat(),
                "Default.Wizard.Title"));
          }

          else {
            // Default style for the header and buttons.
            tmpVal = "call-centre";
          }

          // Compare the configKey to the predefined QueryStringParameter key
          if (!CONFIG_KEY.equals("default")) {

            // The configuration file is read from the web application for the current locale on
            // every call.
            final AgendaConfiguration AGENDA_CONFIG =
              new AgendaConfigurationImpl(CONFIG_KEY, pageContext
                .getServletContext().getResource(
                  "/WEB-INF/CDEJ/config/AgendaConfig.xml"), getLocale());

            // The agenda configuration decides the title or whether the
            // "claimant header" is used.

            if (getTarget().equals("Title")) {

              // The title resource ID is stored in resourceID so that a lookup failure below can
              // name it in the error.
              setResourceID(AGENDA_CONFIG.getTitle());
              OUT.print(XMLEscaper.escapeXML(CDEJResources.getProperty(
                getResourceCat(), getResourceID())));

            }

            else {
              // The flag comes back as a string, and only "true" in any letter case selects the
              // claimant styles.
              tmpVal = AGENDA_CONFIG.isNavigatorHidden();

              if (tmpVal.equalsIgnoreCase("true")) {
                // Targets starting with "Buttons" get the buttons style, and every other target
                // gets the header style.
                if (getTarget().startsWith("Buttons")) {
                  OUT.print("claimant-buttons");
                } else {
                  OUT.print("claimant-header");
                }
              }

              else {
                OUT.print("call-centre");
              }

            }
          }

          else {
            // With the default key, a "Title" target prints the escaped default wizard title and
            // any other target prints "call-centre".
            OUT.print(tmpVal);
          }

        } else {
          // Output the field value itself.
          if (getLoopIndex() > -1) {
            // In raw field mode the value is escaped but is not looked up as a resource.
            OUT.print(XMLEscaper.escapeXML(getFieldValue(getSourceBean(),
              getSourceField(), getLoopIndex())));
          } else {
            OUT.print(XMLEscaper.escapeXML(getFieldValue(getSourceBean(),
              getSourceField())));
          }
        }

      }

      // Append the sort order insert.
      OUT.print(getSortOrderInsert());

    } catch (ClientTagException CTE) {
      // Rethrown unchanged so its own message code is not replaced by the generic lookup failure
      // below.
      throw CTE;

    } catch (IOException e) {
      // Write failures use the same output error code as the other tags in this package.
      throw new ClientTagException(-111013, getClass()
        .getName(), e);
    }

    catch (Exception e) {
      // the resource could not be retrieved
      throw new ClientTagException(-111007,
        new String[] {
          getClass().getName(), getResourceID(), getResourceCat()
        }, e);
    } finally {
      // clear property for next iteration
      setResourceID(null);
    }

    return SKIP_BODY;
  }

  // ___________________________________________________________________________

  /**
   * Access method for the resourceCat property.
   * 
   * @return The resourceCat
   */
  public String getResourceCat() {
    return resourceCat;
  }

  /**
   * Access method for the resourceID property.
   * 
   * @return The resourceID
   */
  public String getResourceID() {

    return resourceID;
  }

  /**
   * Sets the resourceCat property.
   * 
   * @param newResourceCat
   *          The resourceCat to set
   */
  public void setResourceCat(String newResourceCat) {

    resourceCat = newResourceCat;
  }

  /**
   * Sets the resourceID property.
   * 
   * @param newResourceID
   *          The resourceID to set
   */
  public void setResourceID(String newResourceID) {

    resourceID = newResourceID;
  }

  /**
   * Get the localMessage property.
   * 
   * @return the localMessage setting
   */
  public String getLocalMessage() {

    return localMessage;
  }

  /**
   * Sets the localMessage setting.
   * 
   * @param lMess
   *          the output mode
   */
  public void setLocalMessage(final String lMess) {

    localMessage = lMess;
  }

  /**
   * Get the target.
   * 
   * @return the target
   */
  public String getTarget() {

    return target;
  }

  /**
   * Set the name of the target
   * 
   * @param targetName
   *          name of the target
   */
  public void setTarget(final String targetName) {

    this.target = targetName;
  }

}
