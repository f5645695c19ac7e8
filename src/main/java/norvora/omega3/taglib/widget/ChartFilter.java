package norvora.omega3.taglib.widget;

import norvora.util.common.JDEException;

import java.util.Locale;

/**
 * Prepares the data of the chart tag for its stylesheet as the Flex bar
 * chart's filter does: localized dates, <code>parsed-caption</code>
 * attributes on the captions and escaped block attributes.
 */
public class ChartFilter extends FlexChartFilter {

  // ___________________________________________________________________________
  /**
   * Creates the filter.
   *
   * @param locale the locale of the dates and caption texts.
   * @param dateFormatPattern the user's date format.
   * @param captionTable the code table of the caption texts, or null.
   * @throws JDEException if the code table cannot be read.
   */
  public ChartFilter(final Locale locale, final String dateFormatPattern,
    final String captionTable) throws JDEException {

    super(locale, dateFormatPattern, captionTable);
  }
}
