package norvora.omega3.imagegen;

import java.awt.Color;

/**
 * A holder for a legend item.
 */
public class LegendItem {

  /**
   * The type of the legend item.
   */
  private final String type;

  /**
   * The description of the legend item.
   */
  private String description;

  /**
   * The colour.
   */
  private final Color color;

  /**
   * The hexadecimal description of the legend item.
   */
  private final String colorCode;

  /**
   * The index of the legend item.
   */
  private final int index;

  /**
   * Construct with the index, colour and type.
   * @param index the index
   * @param colorCode the hex colour
   * @param type the type code
   */
  public LegendItem(int index, String colorCode, String type) {
    super();

    // The index is the entry's position in the LEGEND config. It fixes the stacking order of the
    // bars and their map areas.
    this.index = index;
    this.type = type;
    this.colorCode = colorCode;
    // The colour code is parsed as hex RGB with no alpha, so a missing or non-hex code throws.
    color = new Color(Integer.parseInt(colorCode, 16));
  }

  /**
   * Construct with the index, colour, type and description.
   * @param index the index
   * @param colorCode the hex colour
   * @param type the type code
   * @param description the description
   */
  public LegendItem(int index, String colorCode, String type,
      String description) {
    // Only this constructor sets a description. With the three-argument one it stays null.
    this(index, colorCode, type);
    this.description = description;

  }

  /**
   * @return the color
   */
  Color getColor() {
    return color;
  }

  /**
   * @return the type
   */
  String getType() {
    return type;
  }

  /**
   * @return the index
   */
  int getIndex() {
    return index;
  }


  /**
   * @return the description
   */
  public String getDescription() {
    return description;
  }

  /**
   * @return the hex colour
   */
  public String getColorCode() {
    return colorCode;
  }

  /**
   * {@inheritDoc}
   *
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return getType();
  }

}
