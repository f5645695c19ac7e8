package norvora.omega3.request;

import norvora.util.client.domain.util.TimeFormatStrings;

/**
 * The TimeOnlyRequestItem object is a mergeable request item that handles the
 * time selector widget posted on its own, without a date part. The widget
 * posts an hour and a minutes element,
 * <code>__o3tmo.&lt;bean&gt;.&lt;field&gt;.HOUR</code> and
 * <code>__o3tmo.&lt;bean&gt;.&lt;field&gt;.MIN</code>, which are merged into
 * one time value separated by the time separator.
 *
 */
public class TimeOnlyRequestItem extends DateTimeRequestItem {

  /**
   * @see norvora.omega3.request.Mergeable#merge(RequestItem)
   */
  @Override
  public void merge(final RequestItem item) throws RequestException {

    super.merge(item);

    // Once both parts are set, the time can be calculated from the hour and
    // minutes sections.
    if (getHourElement() != null && getMinutesElement() != null) {

      if (getHourElement().equals("") && getMinutesElement().equals("")) {
        setValue("");
      } else {
        setValue(getHourElement() + TimeFormatStrings.getSeparator()
          + getMinutesElement());
      }
    }
  }
}
