package norvora.omega3.imagegen;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

/**
 * Convenience class for wrapping data for image generators. This class parses
 * data from the servlet request and checks to see if any default parameters 
 * need to be replaced by the request parameters, i.e. colours.
 */
public class ImageData {

  /*
   * The default background colour for the image
   */
  private static final Color BACKGROUND_COLOUR = new Color(240, 242, 245);
  
  /*
   * The default foreground colour
   */
  private static final Color FOREGROUND_COLOUR = new Color(51, 102, 153);
  
  /*
   * The default border colour
   */
  private static final Color BORDER_COLOUR = new Color(207, 218, 230);
  
  /*
   * The default font name
   */
  private static final String DEFAULT_FONT_NAME = "LucidaBrightDemiBold";
  
  /*
   * The font to be used for this system
   */
  private static String fontName;
  
  /*
   * Attribute for width of the image
   */
  private int width;
  
  /*
   * Attribute for the height of the image
   */
  private int height;

  /*
   * String array of all of the categorical captions in the image
   */
  private String[] captions;
  
  /*
   * List of lines in the data object. In relation to the bar chart,
   * each outter list entry represents a caption and the inner list the
   * line sections.
   */
  private List<List<BarChartLine>> lines;
  
  /*
   * The map containing all of the legend data, which are also assigned to
   * the lines
   */
  private Map<String, LegendItem> legendMap;
  
  /*
   * Colour of the background
   */
  private Color background;
  
  /*
   * Colour of the foreground
   */
  private Color foreground;
  
  /*
   * Colour of the border
   */
  private Color border;
  
  /*
   * The string label for the X axis
   */
  private String xLabel;
  
  /*
   * The string label for the Y axis
   */
  private String yLabel;
  
  /*
   * The method to be used to interpret scaling and ordering of the lines
   */
  private String type;
  
  /*
   * Int value for the maximum units to represent
   */
  private int maxUnits = 12;
  
  /*
   * Int value for the minor increments
   */
  private int minorInc = 1;
  
  /*
   * Int value for the major increment, i.e. the increments labelled
   */
  private int majorInc = 2;
  
  /*
   * Comparator for sorting categorical data
   */
  private Comparator<BarChartLine> comparator;
  
  /**
   * Constructs an <code>ImageData</code> instance
   * 
   * @param request The servlet's request
   */
  public ImageData(final HttpServletRequest request) {
    super();
    parseParameters(request);
  }
  
  /**
   * Returns the name of the font which is LucidaBrightDemiBold if supported or
   * SansSerif
   * 
   * @return The font name
   */
  public static String getFontName() {
    String[] names = null;
    
    // The lookup is cached in a static field, so the font families are scanned only on the first
    // call.
    if (fontName == null) {
      
      names = GraphicsEnvironment.getLocalGraphicsEnvironment().
        getAvailableFontFamilyNames();
      for (int i = 0; i < names.length; i++) {
        if (names[i].equals(DEFAULT_FONT_NAME)) {
         fontName = DEFAULT_FONT_NAME;
         break;
        }
      }
      if (fontName == null) {
        fontName = "SansSerif";
      }
    }
    return fontName;  
  }
  
  /**
   * Parses the request parameters setting the default parameters, i.e. width, 
   * colours, etc, and adding the relevant data to the data objects
   * 
   * @param request The servlet's <code>HttpServletRequest</code> object.
   */
  private void parseParameters(final HttpServletRequest request) {
    String parameter;
    String[] lineParams;
    StringTokenizer tokens;
    int index = -1;
    List<BarChartLine> lastLine = null;
    LegendItem legendItem = null;
    
    this.type = request.getParameter("tp");
    
    parameter = (request.getParameter("wt"));
    // Width and height stay 0 when their parameters are absent.
    if (parameter != null) {
      this.width = Integer.parseInt(parameter);
    }
    
    parameter = (request.getParameter("ht"));
    if (parameter != null) {
      this.height = Integer.parseInt(parameter);
    }
    
    // This is null when no "cp" parameter is sent.
    this.captions = request.getParameterValues("cp");

    
    String[] legends = request.getParameterValues("lg");
    if (legends != null) {
      this.legendMap = new HashMap<String, LegendItem>(legends.length);
      
      for (int i = 0; i < legends.length; i++) {
        tokens = new StringTokenizer(legends[i], "|");
        // Each legend is "index|a|b" or "index|a|b|c". countTokens counts only what remains after
        // the index.
        index = Integer.parseInt(tokens.nextToken());
        
        if (tokens.countTokens() == 3) {
          legendItem = new LegendItem(index, tokens.nextToken(), tokens.nextToken(),
            tokens.nextToken());
        } else {
          legendItem = new LegendItem(index, tokens.nextToken(),
            tokens.nextToken());
        }
        // Keyed by type code, so a later legend with the same type replaces the earlier one.
        this.legendMap.put(legendItem.getType(), legendItem);
      }
    }
    
    // Each line is "group|length|typeCode". Every type code must have a legend, because
    // BarChartLine reads from the legend it is given.
    lineParams = request.getParameterValues("ln");
    if (lineParams != null) {
      this.lines = new ArrayList<List<BarChartLine>>(lineParams.length);
      
      for (int i = 0; i < lineParams.length; i++) {
        tokens = new StringTokenizer(lineParams[i], "|");
        index = Integer.parseInt(tokens.nextToken());
        String length = tokens.nextToken();
        String typeCode = tokens.nextToken();
        
        // A known group gets the section appended and re-sorted.
        if (index < this.lines.size()) {
          lastLine = this.lines.get(index);
        }
        
        if (lastLine == null) {
          lastLine = new ArrayList<BarChartLine>();
          lastLine.add(new BarChartLine(length, typeCode, 
              this.legendMap.get(typeCode)));
          // add(index, ...) needs index <= size, so new groups must arrive in ascending order with
          // no gaps, or IndexOutOfBoundsException is thrown.
          this.lines.add(index, lastLine);
        } else {
          sortLines(lastLine, new BarChartLine(length, typeCode, 
              this.legendMap.get(typeCode)));
        }
        // Reset so that the next parameter does not reuse this group.
        lastLine = null;
      }
    }
    
    parameter = request.getParameter("mx");
    if (parameter != null) {
      // If absent, the defaults stay at 12 units, major increment 2 and minor increment 1.
      this.maxUnits = Integer.parseInt(parameter);
    }
    
    parameter = request.getParameter("ji");
    if (parameter != null) {
      this.majorInc = Integer.parseInt(parameter);
    }
    
    parameter = request.getParameter("ni");
    if (parameter != null) {
      this.minorInc = Integer.parseInt(parameter);
    }
    
    parameter = request.getParameter("bg");
    if (parameter != null) {
      // Colours are hex RGB, e.g. "336699" gives Color(51, 102, 153), the default foreground.
      this.background = new Color(Integer.parseInt(parameter, 16));
    } else {
      this.background = BACKGROUND_COLOUR;
    }
    
    parameter = request.getParameter("fg");
    if (parameter != null) {
      this.foreground = new Color(Integer.parseInt(parameter, 16));
    } else {
      this.foreground = FOREGROUND_COLOUR;
    }
    
    parameter = request.getParameter("bo");
    if (parameter != null) {
      this.border = new Color(Integer.parseInt(parameter, 16));
    } else {
      this.border = BORDER_COLOUR;
    }
    
    parameter = request.getParameter("xl");
    if (parameter != null) {
      this.xLabel = parameter;
    }
    
    parameter = request.getParameter("yl");
    if (parameter != null) {
      this.yLabel = parameter;
    }
  }
  
  /**
   * Sorts lines when a bar chart is to be created
   */
  private void sortLines(final List<BarChartLine> lastLine, final BarChartLine line) {
    lastLine.add(line);
    // After each add, the group is re-sorted by legend index so that sections draw in legend
    // order.
    Collections.sort(lastLine, getComparator());
  }

  /**
   * Returns an instance of the anonymous inner comparator class 
   * 
   * @return A <code>Comparator</code> object
   */
  private Comparator<BarChartLine> getComparator() {
    if (this.comparator == null) {
      this.comparator = new Comparator<BarChartLine>() {

        @Override
        public int compare(final BarChartLine line1, final BarChartLine line2) {
          if (line1.getLegendIndex() < line2.getLegendIndex()) {
            return -1;
          } else {
            return 1;
          }
        }
      };
    }
    return comparator;
  }
  
  /*
   * Get'ers and set'ers
   */
  Color getBackground() {
    return background;
  }
  
  Color getBorder() {
    return border;
  }

  String[] getCaptions() {
    return captions;
  }

  Color getForeground() {
    return foreground;
  }

  int getHeight() {
    return height;
  }
  
  List<List<BarChartLine>> getLines() {
    return lines;
  }

  int getWidth() {
    return width;
  }
  
  String getXLabel() {
    return xLabel;
  }
  
  String getYLabel() {
    return yLabel;
  }

  int getMajorInc() {
    return majorInc;
  }

  int getMaxUnits() {
    return maxUnits;
  }

  int getMinorInc() {
    return minorInc;
  }
  
  protected void setWidth(final int width) {
    this.width = width;
  }
  
  /**
   * Returns all of the legend details as a map containing entries for each
   * category type
   * 
   * @return Map
   */
  public Map<String, LegendItem> getLegendMap() {
    return this.legendMap;
  }
  
  /**
   * Returns the type parameter
   * 
   * @return String
   */
  public String getType() {
    return this.type;
  }
  
}
