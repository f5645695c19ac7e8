package norvora.util.internal.userpreference.struct;

import norvora.util.type.struct.Struct;

/** A user's locale and the version of the record that holds it. */
public final class LocaleCodeWithVersionNumber
  extends Struct<LocaleCodeWithVersionNumber> {

  private static final long serialVersionUID = 1L;

  /** The locale code. */
  public String localeCode = "";

  /** The version number of the record. */
  public int versionNumber;
}
