package norvora.app;

import norvora.omega3.mockobjects.MockDatabase;
import norvora.omega3.mockobjects.MockResourceLoader;
import norvora.util.internal.codetable.struct.CTItem;
import norvora.util.internal.codetable.struct.CodeTableGetOneCodeTableResult;
import norvora.util.internal.properties.struct.PropertyNameAndValueList;
import norvora.util.internal.resources.struct.ResourceDetails;
import norvora.util.internal.security.struct.UserDetails;
import norvora.util.internal.timezone.struct.TimeZoneID;
import norvora.util.internal.userpreference.struct.UserPreferenceDetailsAndUserType;
import norvora.util.type.Blob;

import java.nio.charset.StandardCharsets;

/**
 * <p>
 * The answers of the mock server in the <code>mock</code> server connection
 * type (<code>resourceLoaderClass</code>): the mock database maps a server
 * operation to its answer. It holds the answers of the operations that the
 * example pages call: the login of the user and the user's time zone and
 * preferences, the code table that CodeTable_view reads, the resource that
 * the download serves, and the operations that the pages' posts call, which
 * return nothing.
 */
public class MockResources implements MockResourceLoader {

  // _________________________________________________________________________
  /**
   * <p>
   * Writes the answers into the mock database.
   */
  public void loadResources() {

    final UserPreferenceDetailsAndUserType preferences =
      new UserPreferenceDetailsAndUserType();
    preferences.userPreferenceXML.userPrefXML = "<user-preferences>"
      + "<preference setID=\"accessibility\" name=\"high.contrast.enabled\""
      + " type=\"SVR_BOOLEAN\" value=\"false\" defaultValue=\"false\""
      + " clientCache=\"true\"/></user-preferences>";
    MockDatabase.getInstance().write("norvora.util.internal.userpreference"
      + ".intf.UserPreferenceEditor.getPreferencesAndUserTypeForCurrentUser",
      preferences);

    final UserDetails user = new UserDetails();
    user.userName = "jsmith";
    user.defaultLocale = "en_US";
    user.applicationName = "DefaultApp";
    MockDatabase.getInstance().write(
      "norvora.util.internal.security.intf.LoginProcess.login", user);

    final TimeZoneID timeZone = new TimeZoneID();
    timeZone.id = "Europe/Dublin";
    MockDatabase.getInstance().write("norvora.util.internal.timezone.intf"
      + ".ServerTimeZoneInformation.getUserTimeZone", timeZone);

    // the pages read no property of the server's
    MockDatabase.getInstance().write("norvora.util.internal.properties.intf"
      + ".PropAdmin.getProperties", new PropertyNameAndValueList());

    final CodeTableGetOneCodeTableResult titles =
      new CodeTableGetOneCodeTableResult();
    titles.defaultCode = "MR";
    final String[] codes = {"MR", "Mr", "MRS", "Mrs", "DR", "Dr"};
    for (int i = 0; i < codes.length; i += 2) {
      final CTItem item = new CTItem();
      item.code = codes[i];
      item.description = codes[i + 1];
      item.locale = "en";
      item.sortOrder = i / 2 + 1;
      item.isEnabled = true;
      titles.theDetails.dtls.add(item);
    }
    MockDatabase.getInstance().write(
      "norvora.util.internal.codetable.intf.CodeTable.getOneCodeTable", titles);

    final ResourceDetails guide = new ResourceDetails();
    guide.name = "Guide.txt";
    guide.locale = "en";
    guide.category = "document";
    guide.contentType = "text/plain; charset=UTF-8";
    guide.contentDisposition = "attachment";
    guide.content =
      new Blob("Welcome to the guide".getBytes(StandardCharsets.UTF_8));
    MockDatabase.getInstance().write(
      "norvora.util.internal.resources.intf.ResourcesStore.getResource", guide);

    // the operations that return nothing answer with an empty result
    for (String operation : new String[] {
      "norvora.util.internal.userpreference.intf.UserPreferenceEditor"
        + ".updateUserPreferencesForCurrentUser",
      "norvora.util.administration.intf.CodeTableAdmin.addItem",
      "norvora.util.internal.resources.intf.ResourcesStore.setResource"}) {
      MockDatabase.getInstance().write(operation, "");
    }
  }
}
