package norvora.util.internal.security.struct;

import norvora.util.type.DateTime;
import norvora.util.type.struct.Struct;

/** The details of the user who logged in. */
public final class UserDetails extends Struct<UserDetails> {

  private static final long serialVersionUID = 1L;

  /** The user name. */
  public String userName = "";

  /** The user's title code. */
  public String title = "";

  /** The user's first name. */
  public String firstname = "";

  /** The user's surname. */
  public String surname = "";

  /** The user's default locale. */
  public String defaultLocale = "";

  /** The name of the user's application. */
  public String applicationName = "";

  /** The ID of the user's home page. */
  public String homePageID = "";

  /** The user's application context. */
  public String context = "";

  /** The user's access rights. */
  public String rights = "";

  /** When the user logged in. */
  public DateTime loginTimestamp = new DateTime(0);

  /** Whether computer telephony integration is enabled for the user. */
  public boolean ctiEnabled;

  /** The login messages. */
  public LoginMessageList msgList = new LoginMessageList();
}
