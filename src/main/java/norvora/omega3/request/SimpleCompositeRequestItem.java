/*
 * Holds one part of a composite form field and validates its value against a client domain and a
 * locale, both named in the parameter name. It keeps the validation exceptions and the blank state
 * gathered from every part merged into it. The request handler calls validate, mergeException and
 * updateBlankInfo as parts are saved. It calls mergeLabels and getExceptions later, when values
 * are pushed into a text helper.
 */
package norvora.omega3.request;

import norvora.util.client.domain.ClientDomain;
import norvora.util.client.domain.util.ClientDomains;
import norvora.util.client.domain.util.DomainUtils;
import norvora.util.common.JDEException;
import norvora.util.common.util.EmptyIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

// ___________________________________________________________________________
/**
 * A class that overrides SimpleMappableRequestItem and implements the CompositeRequestItem interface.
 * 
 * 
 */
abstract public class SimpleCompositeRequestItem
  extends
  SimpleMappableRequestItem implements CompositeRequestItem {
  // ___________________________________________________________________________
  protected static final int IDX_DOMAIN_NAME = 3;

  /**
   * Name field 4 holds the locale code that getLocale reads.
   */
  protected static final int IDX_LOCALE_CODE = 4;

  // ___________________________________________________________________________
  private List<CompositeRequestException> validationExceptions;

  private Object validatedValue;

  /**
   * Starts true and is only ever cleared; see setCompositeBlank.
   */
  private boolean compositeBlank = true;

  // ___________________________________________________________________________
  public CompositeRequestException validate() throws RequestException {

    final ClientDomain domain = getDomain();

    // A missing domain or locale is a hard error, -117516. A value that fails domain parsing is
    // not thrown but returned to the caller.
    if (domain == null || getLocale() == null)
      throw new RequestException(-117516,
        getName(), getClass().getName());

    try {
      // On success validatedValue holds the parsed object and null is returned. On failure it
      // falls back to the raw string, and the exception is returned with its label ID so the
      // caller can merge it and mergeLabels can name it later.
      setValidatedValue(DomainUtils.parseAndValidate(getValue(),
        domain, false));
    } catch (final JDEException jde) {
      setValidatedValue(getValue());
      return new CompositeRequestException(
        -117517, new String[] {
          getName(), getClass().getName() }, jde,
        getLabelID());
    }

    return null;
  }

  // ___________________________________________________________________________
  public void mergeException(final CompositeRequestException cre) {

    // A null exception, which is what a successful validate returns, is dropped.
    if (cre != null) {
      if (this.validationExceptions == null) {
        this.validationExceptions = new ArrayList<CompositeRequestException>();
      }
      this.validationExceptions.add(cre);
    }
  }

  // ___________________________________________________________________________
  public void updateBlankInfo(final CompositeRequestItem compositeItem) {
    setCompositeBlank(compositeItem.getValue().equals(""));
  }

  // ___________________________________________________________________________
  protected void setCompositeBlank(final boolean blank) {
    // Once any part is non-blank the flag stays false, so parts "", "12" and "" leave it false.
    if (!blank)
      this.compositeBlank = false;
  }

  // ___________________________________________________________________________
  public boolean isCompositeBlank() {

    return this.compositeBlank;
  }

  // ___________________________________________________________________________
  public String getLabelItemName() {

    // Gives the key of the matching label item in the handler's map, so fields bean and date give
    // "__o3fwlc.bean.date".
    return "__o3fwlc." + getNameField(1) + "."
      + getNameField(2);
  }

  // ___________________________________________________________________________
  public Iterator<CompositeRequestException> getExceptions() {

    if (this.validationExceptions == null) {
      return new EmptyIterator();
    } else {
      return this.validationExceptions.iterator();
    }
  }

  // ___________________________________________________________________________
  public void mergeLabels(
    final CompositeFieldLabelRequestItem labelItem) {

    for (Iterator<CompositeRequestException> i = getExceptions(); i
      .hasNext();) {
      CompositeRequestException current = i.next();
      // Each collected exception receives the label text that matches its own label ID.
      current.setLabel(labelItem.getLabel(current.getLabelID()));
    }
  }

  // ___________________________________________________________________________
  public ClientDomain getDomain() {

    try {
      // Any lookup failure yields null, which validate reports as -117516.
      return ClientDomains.getClientDomain(getNameField(IDX_DOMAIN_NAME));
    } catch (Exception e) {
      return null;
    }
  }

  // ___________________________________________________________________________
  public Locale getLocale() {

    java.util.Locale locale = null;
    String language = null;
    String country = "";
    String localeCode = null;

    // set the locale from the name of the incoming field
    localeCode = getNameField(IDX_LOCALE_CODE);
    // Example: "en_US" gives language "en" and country "US", taken from characters 3 and 4
    // whatever the separator is. "fr" gives country "", and a code shorter than two characters
    // gives null.
    if ((localeCode != null) && (localeCode.length() >= 2)) {
      language = localeCode.substring(0, 2);
      if ((localeCode.length() >= 5)) {
        country = localeCode.substring(3, 5);
      }
      locale = new java.util.Locale(language, country);
    }
    return locale;
  }

  // ___________________________________________________________________________
  protected Object getValidatedValue() {

    return this.validatedValue;
  }

  // ___________________________________________________________________________
  protected void setValidatedValue(final Object validatedValue) {

    this.validatedValue = validatedValue;
  }
}
