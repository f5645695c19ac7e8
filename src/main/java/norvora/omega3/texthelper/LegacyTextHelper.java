/*
 * Each legacy method hands off to one internal method. Name-based overloads first turn the name
 * into an index with getPropertyIndex and then call the index overload, so both forms reach the
 * same internal call. Reads return untranslated values, while writes go through the formatted
 * setters. Every method is final except getFieldValue(int) and getFieldIndex, so subclasses can
 * change only those two.
 */
package norvora.omega3.texthelper;

import norvora.omega3.user.UserPreferences;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.InternalBOPI;
import norvora.util.client.bopi.LegacyBOPI;

/**
 * Maps the legacy client BOPI methods onto the internal BOPI methods.
 */
abstract class LegacyTextHelper implements LegacyBOPI, InternalBOPI {

  protected LegacyTextHelper() {
  }

  @Override
  public final String getBeanInstanceName() {
    return getInstanceName();
  }

  @Override
  public final void setBeanInstanceName(String instanceName) {
    setInstanceName(instanceName);
  }

  @Override
  public final String getListFieldValue(int fieldIndex, int listIndex)
    throws ClientException {
    // listIndex selects one entry of the list field at fieldIndex, whereas getListField returns
    // the whole list.
    return getUntranslatedProperty(fieldIndex, listIndex);
  }

  @Override
  public final String getListFieldValue(String fieldName, int listIndex)
    throws ClientException {
    return getListFieldValue(getPropertyIndex(fieldName), listIndex);
  }

  @Override
  public final String[] getListField(int fieldIndex) throws ClientException {
    return getUntranslatedProperties(fieldIndex);
  }

  @Override
  public final String[] getListField(String fieldName) throws ClientException {
    return getListField(getPropertyIndex(fieldName));
  }

  @Override
  public final String getFieldValue(String fieldName) throws ClientException {
    // Routes through the overridable getFieldValue(int), so an override changes both the name and
    // the index forms.
    return getFieldValue(getPropertyIndex(fieldName));
  }

  @Override
  public String getFieldValue(int fieldIndex) throws ClientException {
    return getUntranslatedProperty(fieldIndex);
  }

  @Override
  public final void setFieldValue(String fieldName, String value)
    throws ClientException {
    setFieldValue(getPropertyIndex(fieldName), value);
  }

  @Override
  public final void setFieldValue(int fieldIndex, String value)
    throws ClientException {
    setFormattedProperty(fieldIndex, value);
  }

  @Override
  public final void setListFieldValue(String fieldName, String value,
    int listIndex) throws ClientException {
    setListFieldValue(getPropertyIndex(fieldName), value, listIndex);
  }

  @Override
  public final void setListFieldValue(int fieldIndex, String value,
    int listIndex) throws ClientException {
    // The legacy argument order (field, value, list index) is rearranged into the internal order
    // (field, list index, value).
    setFormattedProperty(fieldIndex, listIndex, value);
  }

  @Override
  public final void setListField(int fieldIndex, String[] values)
    throws ClientException {
    setFormattedProperties(fieldIndex, values);
  }

  @Override
  public final String getFieldLabel(String fieldName) throws ClientException {
    // The name form declares ClientException, which the index overload of getFieldLabel does not.
    return getLabel(getPropertyIndex(fieldName));
  }

  @Override
  public final void setFieldLabel(String fieldName, String label)
    throws ClientException {
    setLabel(getPropertyIndex(fieldName), label);
  }

  @Override
  public final String getFieldLabel(int fieldIndex) {
    return getLabel(fieldIndex);
  }

  @Override
  public int getFieldIndex(String fieldName) throws ClientException {
    // Not final, so a subclass may change this lookup, but the name-based overloads here call
    // getPropertyIndex directly and are not affected.
    return getPropertyIndex(fieldName);
  }

  @Override
  public final void setFieldLabel(int fieldIndex, String label) {
    setLabel(fieldIndex, label);
  }

  @Override
  public final UserPreferences getPrefs() {
    return getUserPreferences();
  }

  @Override
  public final void setPrefs(UserPreferences userPreferences) {
    setUserPreferences(userPreferences);
  }

}
