package norvora.util.client.jsp;

import norvora.omega3.util.CDEJResources;
import norvora.util.common.util.Tuple;
import norvora.util.resources.StringUtil;

import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A utility class to process and convert legacy dojo module into AMD format.
 */
public final class DojoAMDScriptConverter {

  /**
   * cdej configuration element in application configuration to enable(true) or
   * disable(false) converting legacy code into AMD
   */
  private static final String DOJO_AMD_LOADER_ENABLED = "dojo.amdloader.enabled";

  /**
   * The configuration values - refresh when needed
   */
  private static String rawAmdLoaderEnabled;

  /**
   *
   * DojoLegacyMoules module
   *
   */
  private static enum DojoLegacyMoules {
    /**
     * Legacy global calls. In the converted block, the first occurrence of each is rewritten to
     * the matching AMD function name.
     */
    DOJOBY("dojo.byId"), DOJOSTYLE("dojo.style");

    private final String module;

    /**
     * Constructor to set the value of the DOM field
     *
     * @param module
     */
    DojoLegacyMoules(String module) {
      this.module = module;
    }

  }

  /**
   *
   * AMD Module
   *
   */
  private static enum DojoAMDMoules {
    /**
     * Each group gives a module path for the require list, the callback parameter bound to it, and
     * the call that replaces the legacy one. For example, dojo.byId becomes dom.byId, with
     * "dojo/dom" bound to dom.
     */
    DOM_MODULE("dojo/dom"), DOM_MODULE_DECLARE("dom"), DOMBY_FUNCTION("dom.byId"),

    DOM_STYLE_MODULE("dojo/dom-style"), DOM_STYLE_MODULE_DECLARE("domStyle"), DOM_STYLE_SET_FUNCTION(
        "domStyle.set");

    private final String module;

    /**
     * Constructor to set the value of the DOM field
     *
     * @param module
     */
    DojoAMDMoules(String module) {
      this.module = module;
    }

  }

  /**
   * Constructor; use {@link #getInstance()} to obtain an instance.
   */
  protected DojoAMDScriptConverter() {
  }

  /**
   * Obtains a new converter instance with no previously converted script.
   *
   * @return the converter instance.
   */
  public static DojoAMDScriptConverter getInstance() {
    // Every call returns a fresh instance, so conversions collected by one instance never reach
    // another.
    return new DojoAMDScriptConverter();
  }

  /**
   * Null until the first legacy snippet is converted. addScripts takes null to mean there is no
   * converted block to add.
   */
  private StringBuffer convertedLegacyToAMDScript;

  /**
   * Getter for {@link DojoAMDScriptConverter#convertedLegacyToAMDScript}
   *
   * @return StringBuffer. Contains the converted AMD script.
   */
  public StringBuffer getConvertedLegacyToAMDScript() {
    // Returns the live buffer, so changes made by the caller affect what later conversions build
    // on.
    return convertedLegacyToAMDScript;
  }

  /**
   * Checks to see if AMD loader is enabled in application configuration.
   * <p>
   * Default value will be false if it's a key is deleted from application
   * configuration
   * </p>
   *
   * @return Boolean.valueOf(rawAmdLoaderEnabled).
   */
  public static boolean isAmdModuleLoaderEnabled() {

    // The field is static, so the value is read on the first call and reused by all later calls,
    // across instances.
    if (rawAmdLoaderEnabled == null) {

      try {
        rawAmdLoaderEnabled = CDEJResources.getConfigProperty(
            "norvora.omega3.ApplicationConfiguration",
            DOJO_AMD_LOADER_ENABLED);
      } catch (NullPointerException ex) {

        // Caching "false" stops the lookup from being retried. A null result is not cached and is
        // looked up again next time. Boolean.valueOf gives false for null and for anything other
        // than "true" in any letter case.
        rawAmdLoaderEnabled = "false";
        // if the property is missing don't take action
        return Boolean.valueOf(rawAmdLoaderEnabled);
      }

    }
    return Boolean.valueOf(rawAmdLoaderEnabled);
  }

  /**
   *
   * Scripts. Checks if {@link DojoAMDScriptConverter#isAmdModuleLoaderEnabled()}
   * returns true, if true: Updates the legacy dojo requires with AMD style and
   * updates provided scripts
   *
   * @param scripts
   *          list of {@link Tuple} of scripts. This includes the already added
   *          and the new scripts
   * @param scriptType
   *          type of the script block. Type could be one liner or block
   * @param newScripts
   *          new Scripts which needs to be added to the list
   */
  public void addScripts(List<Tuple<String>> scripts, String scriptType, String... newScripts) {

    boolean amdModuleLoaderEnabled = isAmdModuleLoaderEnabled();
    if (amdModuleLoaderEnabled) {
      /*
       * AMD scripts, plain dojo scripts and converted legacy scripts are
       * collected in separate buffers; a closing "});" is appended to the AMD
       * and plain dojo buffers when they are in use.
       */
      String scriptSnippet = "";
      // Reset after each input script, so each script yields at most one AMD tuple and one plain
      // tuple.
      StringBuffer currentAMDScript = new StringBuffer();
      StringBuffer currentPlainDojo = new StringBuffer();
      // These flags are never reset within a call, so a "});" in a later script is kept whenever
      // that script's buffer already has content.
      boolean hasAMDScript = false;
      boolean isPLainDojo = false;

      for (String script : newScripts) {
        /*
         * if script has html content then don't try to parse the script. This
         * covers something like dojo.query(".norvora-card-view").html("<div
         * id='stub'> </div>").
         */
        boolean scriptContainsHTML = containsHTMLContent().matcher(script)
            .find();

        // A script with a matched HTML element is added whole, because splitting on ";" would cut
        // through the markup text.
        if (!scriptContainsHTML) {

          StringTokenizer tokens = new StringTokenizer(script.trim(), ";");

          while (tokens.hasMoreTokens()) {

            scriptSnippet = tokens.nextToken().trim() + ";";
            // The checks below run in this order. A require block stays as it is even when it
            // holds dojo.byId, and a legacy snippet containing dojo.byId is handled as legacy.
            Matcher amdScriptMatch = getAMDScriptRegExp().matcher(
                scriptSnippet);
            Matcher norvoraLegacyScriptMatch = getNorvoraLegacyScriptRegExp()
                .matcher(scriptSnippet);
            Matcher dojoLegacyScriptMatch = getDojoLegacyScriptRegExp()
                .matcher(scriptSnippet);

            /*
             * If already a AMD script then continue
             */
            if (amdScriptMatch.find()) {
              hasAMDScript = true;
              currentAMDScript.append(scriptSnippet);
              continue;
            }
            /*
             * For norvora legacy code, we need to generate a new AMD module and
             * append it into getConvertedLegacyToAMDScript()
             */
            else if (norvoraLegacyScriptMatch.find()) {
              // Merged into the instance's converted block, not into this script's buffers.
              convertlegacyToAMDScript(scriptType, scriptSnippet);
              continue;

            }
            /*
             * Legacy dojo; Appends into getConvertedLegacyToAMDScript(). Here
             * scriptSnippet is dojo legacy, so no legacy module is passed
             */
            else if (dojoLegacyScriptMatch.find()) {
              // With no block yet this starts one. For example, "dojo.byId('x');" becomes
              // require(["dojo/dom"],function(dom){dom.byId('x');});.
              getUpdatedAmdScriptSnippet("",
                  scriptSnippet, getConvertedLegacyToAMDScript());
              continue;
            }
            /*
             * Valid user dojo script
             */
            else if (isValidScriptSnippet().matcher(scriptSnippet).matches()) {
              // Only dojo.byId is converted, so a dojo.style call or any other member access lands
              // here unchanged.
              isPLainDojo = true;
              currentPlainDojo.append(scriptSnippet);
              continue;
            }
            /*
             * Closing braces belong to the AMD or plain dojo block in use.
             */
            else if (scriptSnippet.equals("});")) {


              // A "});" is kept only when the buffer already holds text. A snippet that matches
              // none of the branches, such as "x = 1;", is not added anywhere.
              if (hasAMDScript && currentAMDScript.toString().length() > 0) {
                currentAMDScript.append(scriptSnippet);
              }

              if (isPLainDojo && currentPlainDojo.toString().length() > 0) {
                currentPlainDojo.append(scriptSnippet);
              }
            }

          }
          // The AMD tuple is always added before the plain tuple, whatever their order inside the
          // script.
          if (currentAMDScript.toString().length() > 0) {

            scripts.add(new Tuple(scriptType, currentAMDScript.toString()));
            currentAMDScript.setLength(0);
          }
          if (currentPlainDojo.toString().length() > 0) {

            scripts.add(new Tuple(scriptType, currentPlainDojo.toString()));
            currentPlainDojo.setLength(0);
          }
        } else {
          scripts.add(new Tuple(scriptType, script));
        }

      }
      /*
       * If already some script have been parsed for converting legacy into AMD
       * then update the same buffer
       */
      if (getConvertedLegacyToAMDScript() != null) {
        // The field lives on the instance, so every call adds everything converted so far as one
        // tuple, after the scripts' own tuples.
        scripts.add(new Tuple(scriptType, getConvertedLegacyToAMDScript()
            .toString()));
      }

    }

    /*
     * If disabled just add the script as it is
     */
    else {
      // When disabled, each script becomes its own tuple, unchanged.
      for (String script : newScripts) {
        scripts.add(new Tuple(scriptType, script));

      }
    }

  }

  /**
   * Setter for {@link #convertedLegacyToAMDScript}
   *
   * @param convertedLegacyToAMDScript
   *          StringBuffer which holds the converter AMD script.
   */
  public void setConvertedLegacyToAMDScript(
      StringBuffer convertedLegacyToAMDScript) {
    this.convertedLegacyToAMDScript = convertedLegacyToAMDScript;
  }

  /**
   * Converts a norvora legacy script snippet into the AMD script, recursing into
   * any leading part that is itself a legacy script.
   */
  private void convertlegacyToAMDScript(String scriptType, String script) {

    Matcher legacyScriptMatch = getNorvoraLegacyScriptRegExp()
        .matcher(script);
    // get converted legacy to AMD script
    StringBuffer currentAMD = getConvertedLegacyToAMDScript();

    String legacyModule = "";

    String remainingScriptSnipet = "";
    String currScriptSnippet = "";
    String amdModule = "";
    boolean remainingScriptSnippetToBeParsed = false;
    if (legacyScriptMatch.find()) {
      remainingScriptSnipet = legacyScriptMatch.group(1);
      currScriptSnippet = legacyScriptMatch.group(2);

      if (!StringUtil.isNullOrEmpty(remainingScriptSnipet)) {

        remainingScriptSnippetToBeParsed = getNorvoraLegacyScriptRegExp()
            .matcher(remainingScriptSnipet).matches();
        currScriptSnippet = remainingScriptSnipet
            + currScriptSnippet;
      }

      // The last dotted segment is dropped. For "curam.util.doX();" group 3 is "curam.util.do",
      // giving "curam.util" and the path "curam/util". A group with no dot gives an empty module
      // and no dependency.
      legacyModule = legacyScriptMatch.group(3);
      legacyModule = legacyModule.lastIndexOf(".") == -1 ? ""
          : legacyModule.substring(0, legacyModule.lastIndexOf("."));

      amdModule = legacyModule.replace(".", "/");

      getUpdatedAmdScriptSnippet(amdModule, currScriptSnippet, currentAMD);
      if (remainingScriptSnippetToBeParsed) {
        convertlegacyToAMDScript(scriptType, remainingScriptSnipet);

      }

    }
    /*
     * Appending the JS code to the AMD script
     */
    else {

      if (currentAMD == null) {
        currentAMD = new StringBuffer();
      }
      currentAMD.append(script);
      setConvertedLegacyToAMDScript(currentAMD);

    }

  }

  /**
   * Generates the module identifier as the last path segment of the module
   * id.
   *
   * @param legacyModule
   *          the module id
   */
  private String generateModuleIdentifier(String legacyModule) {
    // For "curam/util" this gives "util", the callback parameter name. A path without "/" is used
    // whole.
    if (legacyModule.contains("/")) {
      return legacyModule.substring(legacyModule.lastIndexOf("/") + 1,
          legacyModule.length());
    } else {
      return legacyModule;
    }
  }

  /**
   * generates or update AMD script. The converted script is kept in the
   * instance field, so the modified Stringbuffer is returned as a string.
   *
   * @param legacyModule
   * @param legacyScriptSnippet
   * @param currentAMD
   * @return
   */
  private String getUpdatedAmdScriptSnippet(String legacyModule,
      String legacyScriptSnippet, StringBuffer currentAMD) {

    // A null buffer gets a new block; otherwise the module and snippet are spliced into the
    // existing one. Each later snippet goes right after the first statement of the body, so a body
    // "A;" that receives "B;" and then "C;" becomes "A;C;B;".
    StringBuffer currAmd = currentAMD;
    if (currAmd == null) {
      currAmd = getInitialAMDScript(legacyModule, legacyScriptSnippet);
    } else {

      if (!StringUtil.isNullOrEmpty(legacyModule)) {
        String generatedNorvoraModuleDeclartion = generateModuleIdentifier(legacyModule);
        // A "\"]," means the dependency list already has an entry, so a comma is needed. Both
        // inserts use the first "]," and "){", which belong to the require header at the start of
        // the buffer. For example, require(["a/b"],function(b){ plus "c/d" becomes
        // require(["a/b","c/d"],function(b,d){.
        if (currAmd.indexOf("\"],") != -1) {
          currAmd.insert(currAmd.indexOf("],"),
              ",\"" + legacyModule + "\"");
          currAmd.insert(currAmd.indexOf("){"),
              "," + generatedNorvoraModuleDeclartion);
        } else {
          currAmd.insert(currAmd.indexOf("],"),
              "\"" + legacyModule + "\"");
          currAmd.insert(currAmd.indexOf("){"),
              generatedNorvoraModuleDeclartion);
        }

      }
      /*
       * Insert the snippet after the first statement of the AMD script.
       */

      currAmd.insert(currAmd.indexOf(";") + 1, legacyScriptSnippet);

    }

    // The legacy rewrites are applied to currAmd itself; callers do not use the returned string.
    return replaceDojoLegacyModules(currAmd, legacyScriptSnippet).toString();
  }

  /**
   * @param currentAmd
   * @param legacyScriptSnippet
   * @return
   */
  private StringBuffer replaceDojoLegacyModules(StringBuffer currentAmd,
      String legacyScriptSnippet) {

    String legacyDojoId = DojoLegacyMoules.DOJOBY.module;
    String legacyDojoStyle = DojoLegacyMoules.DOJOSTYLE.module;
    String dojoAddOnload = "dojo.addOnLoad";

    String domById = DojoAMDMoules.DOMBY_FUNCTION.module;
    String domModule = DojoAMDMoules.DOM_MODULE.module;
    String domModuleDeclarartion = DojoAMDMoules.DOM_MODULE_DECLARE.module;

    String domStyleModule = DojoAMDMoules.DOM_STYLE_MODULE.module;
    String domStyleSetFxn = DojoAMDMoules.DOM_STYLE_SET_FUNCTION.module;
    String domStyleModuleDec = DojoAMDMoules.DOM_STYLE_MODULE_DECLARE.module;
    // The tests look at the snippet, but the rewrite works on the whole block.
    if (legacyScriptSnippet.contains(legacyDojoId)) {
      updateDojoLegacyModule(currentAmd, legacyScriptSnippet, legacyDojoId,
          domModule, domModuleDeclarartion, domById);
    }

    if (legacyScriptSnippet.contains(legacyDojoStyle)) {
      updateDojoLegacyModule(currentAmd, legacyScriptSnippet, legacyDojoStyle,
          domStyleModule, domStyleModuleDec, domStyleSetFxn);
    }

    if (legacyScriptSnippet.contains(dojoAddOnload)) {
      // Each snippet containing dojo.addOnLoad appends one more "});" at the end of the block.
      currentAmd.append("});");
    }

    // Returns a copy; all edits have already been made to currentAmd.
    return new StringBuffer(currentAmd);
  }

  /**
   * @param currentAmd
   * @param legacyScriptSnippet
   * @param legacyModule
   * @param amdModule
   * @param amdModuleDeclaration
   * @param amdModuleFxn
   */
  private void updateDojoLegacyModule(StringBuffer currentAmd,
      String legacyScriptSnippet, String legacyModule, String amdModule,
      String amdModuleDeclaration, String amdModuleFxn) {


    // Module and parameter are added only when the declaration name is not already a callback
    // parameter, so a second dojo.byId snippet does not add "dojo/dom" again.
    if (currentAmd.indexOf("\"],") != -1) {
      if (!amdModuleIncluded(amdModuleDeclaration).matcher(currentAmd)
          .matches()) {
        currentAmd.insert(currentAmd.indexOf("],"),
            ",\"" + amdModule + "\"");
        currentAmd.insert(currentAmd.indexOf("){"),
            "," + amdModuleDeclaration);

      }

    } else {
      // With an empty list the path is always added; only the parameter is checked.
      currentAmd.insert(currentAmd.indexOf("],"),
          "\"" + amdModule + "\"");
      if (!amdModuleIncluded(amdModuleDeclaration).matcher(currentAmd)
          .matches()) {
        currentAmd.insert(currentAmd.indexOf("){"),
            amdModuleDeclaration);
      }

    }

    /*
     * If legacy DOM xyz found replace with dom.xyz
     */
    int startIdxlegacyById = currentAmd.indexOf(legacyModule);
    int endIdxlegacyById = startIdxlegacyById + legacyModule.length();
    currentAmd.replace(startIdxlegacyById, endIdxlegacyById, amdModuleFxn);

    /*
     * Make sure the AMD block is closed.
     */
    if (!currentAmd.toString().endsWith("});")) {
      currentAmd.append("});");
    }

  }

  /**
   * generates module name, module declaration if module inputs available. finds
   * closing braces, and adds module correctly.
   *
   * @param legacyModule
   * @param legacyScriptSnippet
   * @return
   */
  private StringBuffer getInitialAMDScript(String legacyModule,
      String legacyScriptSnippet) {

    // For module "a/b" and snippet "s;" this gives require(["a/b"],function(b){s;});.
    StringBuffer sb = new StringBuffer("require" + "([],"
        + "function(){" + legacyScriptSnippet + "});"); // Intial Entry

    if (!StringUtil.isNullOrEmpty(legacyModule)) {
      String generatedNorvoraModuleDeclartion = generateModuleIdentifier(legacyModule);

      sb.insert(sb.indexOf("],"), "\"" + legacyModule + "\"");
      sb.insert(sb.indexOf("){"), generatedNorvoraModuleDeclartion);
    }

    // Stored on the instance, so later snippets are merged into this block instead of starting
    // another.
    setConvertedLegacyToAMDScript(sb);
    return sb;

  }

  /**
   * Finds norvora legacy script, such as norvora.abcd(); or
   * norvora.abcd = function{....};
   *
   * @return Pattern compile
   */
  private static Pattern getNorvoraLegacyScriptRegExp() {

    return Pattern.compile("(.*)((curam(\\.|\\w)*)\\w+(\\(.*\\);|=.*|;))+.*");
  }

  /**
   * Finds legacy Dojo dojo.byId calls
   *
   * @return Pattern compile
   */
  private static Pattern getDojoLegacyScriptRegExp() {
    // Only dojo.byId counts; a snippet with only dojo.style falls through to the plain path.
    return Pattern.compile(".*dojo\\.byId\\(.*");
  }

  /**
   * Finds whether amdModule in functional style DOM
   *
   * @return Pattern compile
   */
  private static Pattern amdModuleIncluded(String amdModule) {

    // The name goes into the pattern unquoted; the shown names contain only word characters.
    // matches() needs the whole buffer to fit, and "." does not cross a line break.
    return Pattern.compile(".*function\\(([^)]*,)?\\s*" + amdModule
        + "\\s*(,[^)]*)?\\).*");
  }

  /**
   * Finds whether the snippet contains a member access, such as a.b
   *
   * @return Pattern compile
   */
  private static Pattern isValidScriptSnippet() {
    // Needs a word character, a dot and at least one more character. "a.b;" matches, but "x = 1;"
    // and "});" do not.
    return Pattern.compile(".*\\w+\\..+");
  }

  /**
   * Finds whether last block of CDEJ AMD contains Closing
   * brackets
   *
   * @return Pattern compile
   */
  @SuppressWarnings("unused")
  private static Pattern isClosingBraces() {

    return Pattern.compile("}\\);");
  }


  /**
   * Finds whether the script is AMD script. If yes don't modify or inject JS
   *
   * @return Pattern compile
   */
  private static Pattern getAMDScriptRegExp() {

    /*
     * Lookup is equivalent to require(["dojo/moduleA"], function(...){ OR
     * require(["dojo/moduleA", .., ...], function(...){
     */
    return Pattern.compile(".*require\\(\\[\"\\w+(/|\\w)+\"(,.*|]),\\s*function\\(.*");
  }

  /**
   * Finds whether the script contains an HTML element
   *
   * @return Pattern compile
   */

  private static Pattern containsHTMLContent() {

    // The back reference needs a closing tag with the same name as the opening one, so a lone
    // "<br/>" does not count.
    return Pattern.compile(".*<(\\w+)( +.+)*>((.*))</\\1>.*");
  }
}
