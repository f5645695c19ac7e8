package norvora.util.client.domain;

import norvora.util.client.domain.convert.ConversionException;
import norvora.util.client.domain.convert.DomainConverter;
import norvora.util.common.domain.DefaultMutableDomainOptions;
import norvora.util.common.domain.DomainException;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Simple container for domain options.
 * 
 */
public class ClientDomainOptions extends DefaultMutableDomainOptions {

  /** Name of the code table. */
  private String codeTableName;

  /** domain is the root of a codetable */
  private boolean isCodeTableRoot;

  /** Most permissive upper bound for length. */
  private int maxSize;

  /** Most permissive lower bound for length. */
  private int minSize;

  /** Must applications convert values to upper case. */
  private boolean upperCased;

  /** Must applications trim leading white space. */
  private boolean leadingTrimmed;

  /** Must applications trim trailing white space. */
  private boolean trailingTrimmed;

  /** Must applications compress white space (and tabs)? */
  private boolean compressed;

  /** Upper bound for the domain's values. */
  private Object maxValue;

  /** Lower bound for the domain's values. */
  private Object minValue;

  /** Display style default for this domain. */
  private Object displayedDefault;

  /** Simple check for values. */
  private Pattern pattern;

  /** Whether this object has been initialized. */
  private boolean isInitialized;

  /**
   * Parses the domain options using the converter for the locale and copies
   * them to local variables.
   * 
   * @param converter
   *          Converter for given locale.
   * @throws DomainException
   *           if an option value is invalid.
   */
  public void init(DomainConverter converter) throws DomainException {

    // init parses at most once per instance. Later calls, even with a converter for another
    // locale, keep the first parsed values.
    if (isInitialized()) {
      return;
    }

    // holds the option being processed, for the error message
    Object value = null;

    // Each option is stored in value before it is parsed, so a failure reports the option text
    // that caused it. Options are cast to String, and a non-String option raises
    // ClassCastException, which these catch blocks do not handle.
    try {
      value = getOption("min-size");
      if (value != null) {
        // Non-numeric text such as "10a" throws NumberFormatException, which is turned into the
        // DomainException below.
        setMinSize(Integer.parseInt((String) value));
      }

      value = getOption("max-size");
      if (value != null) {
        setMaxSize(Integer.parseInt((String) value));
      }

      value = getOption("minimum");
      if (value != null) {
        // minimum, maximum and default are parsed by the given converter, so their types are
        // whatever that converter produces for the domain.
        setMinValue(converter.parseGeneric((String) value));
      }

      value = getOption("maximum");
      if (value != null) {
        setMaxValue(converter.parseGeneric((String) value));
      }

      value = getOption("default");
      if (value != null) {
        setDisplayedDefault(converter.parseGeneric((String) value));
      }

      value = getOption("pattern");
      if (value != null) {
        // An invalid regular expression throws PatternSyntaxException, which is reported through
        // the same error code.
        setPattern(Pattern.compile((String) value));
      }

      value = getOption("compress");
      if (value != null) {
        // Boolean.valueOf never fails: any text other than "true", ignoring case, gives false, so
        // "yes" turns compression off.
        setCompressed((Boolean.valueOf((String) value)).booleanValue());
      }

      value = getOption("to-upper");
      if (value != null) {
        setUpperCased((Boolean.valueOf((String) value)).booleanValue());
      }

      value = getOption("trim-leading");
      if (value != null) {
        setLeadingTrimmed((Boolean.valueOf((String) value)).booleanValue());
      }

      value = getOption("trim-trailing");
      if (value != null) {
        setTrailingTrimmed((Boolean.valueOf((String) value)).booleanValue());
      }

      value = getOption("code-table-name");
      if (value != null) {
        setCodeTableName((String) value);
      }

      value = getOption("code-table-root");
      if (value != null) {
        setCodeTableRoot((Boolean.valueOf((String) value)).booleanValue());
      }

    } catch (NumberFormatException number) {
      // All three failures share one error code and carry the failing option text. Only the
      // ConversionException keeps its cause.
      throw new DomainException(-121707, new String[] { (String) value });
    } catch (ConversionException ce) {
      throw new DomainException(-121707, (String) value, ce);
    } catch (PatternSyntaxException ne) {
      throw new DomainException(-121707, new String[] { (String) value });
    }

    // This is set only after every option has parsed. If init throws, the flag stays false and a
    // later call starts over, although setters for earlier options have already run.
    setInitialized(true);
  }

  /**
   * Gets the display default for this domain.
   * 
   * @return Default display ready value.
   */
  public Object getDisplayedDefault() {
    return displayedDefault;
  }

  /**
   * Getter for maxValue.
   * 
   * @return maxValue value.
   */
  public Object getMaxValue() {
    // Null when the domain declares no maximum option.
    return maxValue;
  }

  /**
   * Getter for minValue.
   * 
   * @return minValue value.
   */
  public Object getMinValue() {
    // Null when the domain declares no minimum option.
    return minValue;
  }

  /**
   * Gets the maximum size for this domain.
   * 
   * @return maxSize value.
   */
  public int getMaxSize() {
    // Stays 0 until a max-size option is parsed, so an unset size looks the same as an explicit 0.
    return maxSize;
  }

  /**
   * Gets the minimum size for this domain.
   * 
   * @return minSize value.
   */
  public int getMinSize() {
    // Stays 0 without a min-size option.
    return minSize;
  }

  /**
   * Gets the pattern for this domain.
   * 
   * @return pattern value.
   */
  public Pattern getPattern() {
    // Null when no pattern option is present, so callers must check before matching.
    return pattern;
  }

  /**
   * Is compression needed for this domain.
   * 
   * @return compressed value.
   */
  public boolean isCompressed() {
    return compressed;
  }

  /**
   * Is leading trimming needed for this domain.
   * 
   * @return leadingTrimmed.
   */
  public boolean isLeadingTrimmed() {
    return leadingTrimmed;
  }

  /**
   * Is trailing trimming needed for this domain.
   * 
   * @return trailingTrimmed.
   */
  public boolean isTrailingTrimmed() {
    return trailingTrimmed;
  }

  /**
   * Is upper casing needed for this domain.
   * 
   * @return upperCased.
   */
  public boolean isUpperCased() {
    return upperCased;
  }

  /**
   * Gets the code table name for this domain.
   * 
   * @return codeTableName.
   */
  public String getCodeTableName() {
    return codeTableName;
  }

  /**
   * Is this domain the root of the code table.
   * 
   * @return isCodeTableRoot.
   */
  public boolean isCodeTableRoot() {
    return isCodeTableRoot;
  }

  /**
   * Sets code table name option
   * 
   * @param codeTableName
   *          The code table name
   */
  protected void setCodeTableName(String codeTableName) {
    this.codeTableName = codeTableName;
  }

  /**
   * Sets the "isCodeTableRoot" property
   * 
   * @param value
   *          True if the domain is the root of a codetable
   */
  protected void setCodeTableRoot(boolean value) {
    this.isCodeTableRoot = value;
  }

  /**
   * Sets the displayed default.
   * 
   * @param displayedDefault
   *          The displayedDefault to set.
   */
  protected void setDisplayedDefault(Object displayedDefault) {
    this.displayedDefault = displayedDefault;
  }

  /**
   * Sets the maximum size.
   * 
   * @param maxSize
   *          The maxSize to set.
   */
  protected void setMaxSize(int maxSize) {
    this.maxSize = maxSize;
  }

  /**
   * Sets the minimum size.
   * 
   * @param minSize
   *          The minSize to set.
   */
  protected void setMinSize(int minSize) {
    this.minSize = minSize;
  }

  /**
   * Sets the maximum value.
   * 
   * @param maxValue
   *          The maxValue to set.
   */
  protected void setMaxValue(Object maxValue) {
    this.maxValue = maxValue;
  }

  /**
   * Sets the minimum value.
   * 
   * @param minValue
   *          The minValue to set.
   */
  protected void setMinValue(Object minValue) {
    this.minValue = minValue;
  }

  /**
   * Sets a pattern.
   * 
   * @param pattern
   *          The pattern to set.
   */
  protected void setPattern(Pattern pattern) {
    this.pattern = pattern;
  }

  /**
   * Is compress needed.
   * 
   * @param value
   *          The compaction requirement.
   */
  protected void setCompressed(boolean value) {
    this.compressed = value;
  }

  /**
   * Is trim leading needed. Note you might also need compress.
   * 
   * @param value
   *          The trimming leading whitespace. You might also need compress.
   */
  protected void setLeadingTrimmed(boolean value) {
    this.leadingTrimmed = value;
  }

  /**
   * Is trim trailing needed. Note you might also need compress.
   * 
   * @param value
   *          The trimming trailing whitespace. You might also need compress.
   */
  protected void setTrailingTrimmed(boolean value) {
    this.trailingTrimmed = value;
  }

  /**
   * Is up case needed.
   * 
   * @param value
   *          The upcase requirement.
   */
  protected void setUpperCased(boolean value) {
    this.upperCased = value;
  }

  /**
   * Is options object initialized.
   * 
   * @return isInitialized The saved state.
   */
  protected boolean isInitialized() {
    return isInitialized;
  }

  /**
   * Set options object which has been initialized.
   * 
   * @param value
   *          The state to store internally.
   */
  protected void setInitialized(boolean value) {
    // Clearing this flag makes the next init call parse all options again.
    this.isInitialized = value;
  }

}
