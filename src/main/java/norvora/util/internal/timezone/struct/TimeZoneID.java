package norvora.util.internal.timezone.struct;

import norvora.util.type.struct.Struct;

/** The ID of a time zone. */
public final class TimeZoneID extends Struct<TimeZoneID> {

  private static final long serialVersionUID = 1L;

  /** The time zone ID. */
  public String id = "";
}
