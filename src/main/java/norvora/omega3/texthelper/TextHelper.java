package norvora.omega3.texthelper;

import norvora.omega3.Omega3ServerException;
import norvora.omega3.request.CompositeRequestException;
import norvora.omega3.request.RequestHandler;
import norvora.omega3.request.RequestItem;
import norvora.omega3.server.ApplicationServer;
import norvora.omega3.user.UserPreferences;
import norvora.util.client.ClientException;
import norvora.util.client.Trace;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.client.domain.compare.DomainComparator;
import norvora.util.client.domain.convert.ConversionException;
import norvora.util.client.domain.util.DomainUtils;
import norvora.util.common.JDEException;
import norvora.util.common.domain.DomainException;
import norvora.util.common.plugin.PlugInContext;
import norvora.util.common.plugin.ThreadLocalPlugInContext;
import norvora.util.common.util.CodeItem;
import norvora.util.exception.SvrRemoteException;
import norvora.util.invoke.Method;
import norvora.util.type.struct.Struct;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * This is the <code>TextHelper</code> class, a helper class which coordinates
 * calls to the server.
 */

public abstract class TextHelper extends LegacyTextHelper {

  private transient static Method stub;

  private ArrayList<Struct<?>> inputStructs;

  private Object[] rawValues;

  private Object[] formattedValues;

  private String[] labels;

  private int[][] sortOrders;

  private String instanceName;

  private UserPreferences userPreferences;

  /* Optional Array of RequestItems set up in call to checkFormBlank () */
  private Object[] optionalValidationItems;

  /**
     * Constructs a text helper
     *
     * @throws ClientException if the underlying Omega3 technology cannot be
     *         initialized
     */
  public TextHelper() throws ClientException {

    // The stub is static, so each new instance replaces the one shared by every instance.
    setStub((Method) ApplicationServer.getProxy());

    // initArrays must run before initSingleProperties, which writes into formattedValues.
    initArrays();

    // Single properties start as empty strings; list properties stay null until initListProperties
    // sizes them.
    initSingleProperties();

  }

  /**
   * Leaves the stub and all storage null, so a subclass using this constructor must call
   * initArrays before touching any property.
   */
  protected TextHelper(int select) {
  }

  /**
   * A call to the server's business layer is performed by this method. The
   * server is responsible for providing the protected Omega3
   * <code>invokeStub</code> method.
   *
   * @throws SvrRemoteException if the server reports an error.
   * @throws RemoteException if the remote call fails.
   */
  protected abstract void invokeStub()
    throws SvrRemoteException, RemoteException;

  /**
   * <code>TextHelper</code> subclasses MUST implement this method to feed their
   * inputs into the <code>protected</code> parameters required by their remote
   * interface.
   *
   * @throws ClientException If a BOPI programming error occurred.
   */
  protected abstract void setStubInputs() throws ClientException;

  /**
   * <code>TextHelper</code> subclasses MUST implement this method to feed the
   * <code>protected</code> outputs of their remote interface calls into their
   * <code>public</code> outputs.
   *
   * @throws JDEException If an output could not be converted.
   */
  protected abstract void getStubOutputs() throws JDEException;

  /**
   * Allocates the per-property storage arrays.
   */
  protected final void initArrays() {

    int numProperties = getNumProperties();

    // Every storage array is indexed the same way as getPropertyInfo.
    log("norvora.omega3.texthelper.TextHelper.storage", Integer
      .toString(numProperties));

    formattedValues = new Object[numProperties];

    rawValues = new Object[numProperties];

    labels = new String[numProperties];

    sortOrders = new int[numProperties][];
    // Unchecked generic array: one list of composite exceptions per property, null until one is
    // added.
    compositeExceptions = new List[numProperties];
  }

  /**
   * This method parses and validates the inputs and then invokes the remote
   * method of the stub to the Business Transaction Processing tier.
   *
   * @param ignoreStubs flag for checking of conversion only
   * @return The time interval, in milliseconds, between the sending of the
   *         request and the request's successful execution.
   * @throws JDEException generically.
   */
  public long callServer(boolean ignoreStubs) throws JDEException {

    log("norvora.omega3.texthelper.TextHelper.callServer");

    log("norvora.omega3.texthelper.TextHelper.parsing");

    // Parsing runs first, so invalid input throws before setStubInputs or the remote call, and the
    // raw values are ready for setStubInputs to read.
    parseAndValidateAll();

    long execTime;

    log("norvora.omega3.texthelper.TextHelper.setting");

    // With ignoreStubs set, inputs are not copied to the stub, but invokeStub is still called.
    if (!ignoreStubs) {
      setStubInputs();
    }

    // The returned time covers invokeStub only, not parsing, output conversion or sorting.
    execTime = System.currentTimeMillis();

    try {

      log("norvora.omega3.texthelper.TextHelper.invoking");

      invokeStub();
    } catch (SvrRemoteException e) {

      log("norvora.omega3.texthelper.TextHelper.remote", e.toString());

      log("norvora.omega3.texthelper.TextHelper.exit");

      throw new Omega3ServerException(e, getInstanceName());
    } catch (Exception e) {

      // Any other exception, including RemoteException and runtime exceptions, is wrapped in a
      // ClientException carrying the class name.
      log("norvora.omega3.texthelper.TextHelper.unexpected", e.toString());

      log("norvora.omega3.texthelper.TextHelper.exit");

      throw new ClientException(-132000, getClass().getName(), e);
    }

    execTime = System.currentTimeMillis() - execTime;

    log("norvora.omega3.texthelper.TextHelper.stub");

    // Outputs are read before sortAll, because sorting works on the raw list values this step
    // fills.
    getStubOutputs();

    log("norvora.omega3.texthelper.TextHelper.sorting");

    sortAll();

    log("norvora.omega3.texthelper.TextHelper.total", Long.toString(execTime));

    log("norvora.omega3.texthelper.TextHelper.successful");

    return execTime;
  }

  /**
   * This calls the server
   *
   * @return The time interval, in milliseconds, between the sending of the
   *         request and the request's successful execution.
   * @throws JDEException generically.
   */
  public long callServer() throws JDEException {

    return callServer(false);
  }

  /**
   * This method intialises all the single properties, by setting the formatted
   * property to the default of empty.
   * @throws ClientException a basic error.
   */
  protected void initSingleProperties() throws ClientException {

    int numProperties = getNumProperties();

    String empty = "";

    log("norvora.omega3.texthelper.TextHelper.init");

    for (int i = 0; i < numProperties; i++) {
      PropertyInfo propertyInfo = getPropertyInfo(i);

      if (propertyInfo.getListID() == 0) {
        setFormattedProperty(i, empty);
      }
    }
  }

  /**
   * This method intialises all the list properties for the specified list, by
   * setting the formatted property to an array of the specified size.
   * @param listID the list ID to be initialised.
   * @param size the size of the list.
   * @throws ClientException a basic error.
   */
  protected void initListProperties(int listID, int size)
    throws ClientException {

    int numProperties = getNumProperties();

    log("norvora.omega3.texthelper.TextHelper.formatted", Integer
      .toString(listID), Integer.toString(size));

    for (int i = 0; i < numProperties; i++) {

      PropertyInfo propertyInfo = getPropertyInfo(i);

      if (propertyInfo.getListID() == listID) {
        // Replaces the formatted array for every property in the list, discarding earlier values;
        // all properties of one list get the same size.
        setFormattedProperties(i, new String[size]);
      }
    }
  }

  /**
   * This method intialises all the list properties for the specified list, by
   * setting the raw property to an array of the specified size.
   * @param listID the list ID to be initialised.
   * @param size the size of the list.
   * @throws ClientException a basic error.
   */
  protected void initListRawProperties(int listID, int size)
    throws ClientException {

    int numProperties = getNumProperties();

    log("norvora.omega3.texthelper.TextHelper.raw ", Integer.toString(listID),
      Integer.toString(size));

    for (int i = 0; i < numProperties; i++) {

      PropertyInfo propertyInfo = getPropertyInfo(i);

      if (propertyInfo.getListID() == listID) {
        // Replaces the raw array for every property in the list, discarding earlier values.
        setRawProperties(i, new Object[size]);
      }
    }
  }

  /**
   * This method sorts all of the lists of information, on a per property
   * basis.
   * @throws JDEException a basic error.
   */
  private void sortAll() throws JDEException {

    for (int i = 0; i < rawValues.length; i++) {

      PropertyInfo propertyInfo = getPropertyInfo(i);

      // Only direction 2 properties that belong to a list (list ID above 0) are sorted; every
      // other property keeps a null sort order.
      if (propertyInfo.getDirection() == 2
        && propertyInfo.getListID() > 0) {
        log("norvora.omega3.texthelper.TextHelper.list", propertyInfo.getName());

        sortProperty(i, propertyInfo.getDomain().getComparator());
      }
    }
  }

  /**
   * This method performs the actual sorting of a list.
   * @param propertyIndex the index of the list to be sorted.
   * @param comparator a domain specific comparison class.
   * @throws ClientException a basic error.
   */
  private void sortProperty(int propertyIndex, DomainComparator comparator)
    throws ClientException {

    Object[] unsortedObjects = getRawProperties(propertyIndex);
    int length = unsortedObjects.length;
    Object[] sortedObjects = new Object[length];
    int[] sortOrder = new int[length];

    System.arraycopy(unsortedObjects, 0, sortedObjects, 0, length);

    Arrays.sort(sortedObjects, comparator);

    sortOrders[propertyIndex] = sortOrder;
    boolean[] used = new boolean[length];

    // Builds sortOrder so that sortOrder[i] is the position of unsorted element i within the
    // sorted copy. Equal elements get distinct positions in their original order: the search
    // result is moved back to the first equal element, then forward past slots already taken.
    // Example: unsorted [c, a, c] sorts to [a, c, c], giving sortOrder [1, 0, 2].
    for (int i = 0; i < length; i++) {
      int pos = Arrays.binarySearch(sortedObjects, unsortedObjects[i],
        comparator);
      while (pos > 0
        && comparator.compare(sortedObjects[pos - 1], unsortedObjects[i]) == 0) {
        pos--;
      }
      while (used[pos]) {
        pos++;
      }
      used[pos] = true;
      sortOrder[i] = pos;
    }
  }

  /**
   * Iterates through all input property entries in the transaction object and
   * attempts to parse and validate each entry.
   *
   * All exceptions encountered, including stored composite request
   * exceptions, are chained together and thrown.
   * @throws JDEException the chained exceptions.
   */
  private void parseAndValidateAll() throws JDEException {

    // Exceptions from every input property are chained and thrown once at the end, so one call
    // reports all bad fields instead of stopping at the first. Only direction 1 properties are
    // checked.
    JDEException headEx = null;

    for (int i = 0; i < getNumProperties(); i++) {
      if (getPropertyInfo(i).getDirection() == 1) {
        // Stored composite request exceptions are chained before the property's own parse result.
        // Each cause is cast to JDEException, so addCompositeRequestException must only receive
        // exceptions with such a cause.
        if (compositeExceptions[i] != null) {
          Iterator<CompositeRequestException> compositeExceptionsIterator = compositeExceptions[i].iterator();

          while (compositeExceptionsIterator.hasNext()) {

            final CompositeRequestException compositeEx = compositeExceptionsIterator.next();
            final JDEException newEx = (JDEException) compositeEx.getCause();

            addFieldInfoToException(newEx, i, compositeEx);

            if (headEx == null) {
              headEx = newEx;
            } else {
              headEx = headEx.addException(newEx);
            }
          }
        }


        // Parsing still runs when composite exceptions exist, so both kinds can be reported for
        // one field. A null result means the field parsed and adds nothing to the chain.
        final JDEException newEx = parseAndValidate(i);

        addFieldInfoToException(newEx, i, null);

        if (headEx == null) {
          headEx = newEx;
        } else {
          headEx = headEx.addException(newEx);
        }
      }
    }

    if (headEx != null) {
      throw headEx;
    }
  }

  /**
   * Performs common exception handling.
   * @param e the exception to annotate, may be null.
   * @param propertyIndex the index of the property the exception belongs to.
   * @param compositeE the composite request exception supplying the label,
   *        may be null.
   */
  private void addFieldInfoToException(final JDEException e,
    final int propertyIndex, final CompositeRequestException compositeE) {

    // Null is accepted so callers can pass parseAndValidate's result without checking it. A
    // composite exception's label takes precedence over the property label as the message's zero
    // argument.
    if (e != null) {

      if (compositeE != null) {
        e.getMessageObject().setZeroArgument(compositeE.getLabel());
      } else {
        e.getMessageObject().setZeroArgument(getLabel(propertyIndex));
      }

      // Conversion exceptions also carry the instance name and the property name.
      if (e instanceof ConversionException) {
        ((ConversionException) e).setBOPIInstanceName(getInstanceName());
        ((ConversionException) e)
          .setBOPIFieldName(getPropertyInfo(propertyIndex).getName());
      }
    }
  }

  /**
   * Attempts to parse and validate a specific single property value within the
   * transaction object.
   *
   * A <code>null</code> return value indicates that the field was parsed correctly.
   *
   * @param propertyIndex the index of the property to be parsed.
   * @return The exception occurring, or null if the field parsed correctly.
   */
  private JDEException parseAndValidate(int propertyIndex) {

    PropertyInfo propertyInfo = getPropertyInfo(propertyIndex);

    try {

      // List ID 0 marks a single property; any other ID marks a list property.
      if (propertyInfo.getListID() == 0) {

        log("norvora.omega3.texthelper.TextHelper.single", propertyInfo.getName());

        log("norvora.omega3.texthelper.TextHelper.domain", propertyInfo
          .getDomain().getName());

        log("norvora.omega3.texthelper.TextHelper.input", getFormattedProperty(
          propertyIndex));
        // The parsed value replaces any raw value set earlier, including one stored by
        // storeAndFormat.
        rawValues[propertyIndex] = DomainUtils.parseAndValidate(
          getFormattedProperty(propertyIndex), propertyInfo.getDomain(),
          isMandatory(propertyInfo), getFilteringParam());

        log("norvora.omega3.texthelper.TextHelper.result",
          getRawProperty(propertyIndex).toString());

      } else if (getFormattedProperties(propertyIndex) != null) {

        // A list property whose formatted array is null is skipped. Otherwise the raw slot must
        // already hold an Object[] at least as long as the formatted array, as set up by
        // initListRawProperties. The first item that fails stops the rest, so at most one
        // exception is reported per property.
        int size = getFormattedProperties(propertyIndex).length;

        for (int idx = 0; idx < size; idx++) {

          log("norvora.omega3.texthelper.TextHelper.parsinglist", propertyInfo
            .getName());

          log("norvora.omega3.texthelper.TextHelper.domain", propertyInfo
            .getDomain().getName());

          log("norvora.omega3.texthelper.TextHelper.input",
            getFormattedProperty(propertyIndex, idx));

          ((Object[]) rawValues[propertyIndex])[idx] = DomainUtils
            .parseAndValidate(getFormattedProperty(propertyIndex, idx),
              propertyInfo.getDomain(), isMandatory(propertyInfo),
              getFilteringParam());

          log("norvora.omega3.texthelper.TextHelper.resultat", Integer.toString(
            idx), getRawProperty(propertyIndex, idx).toString());
        }
      }

    } catch (JDEException e) {

      // Only JDEException is captured; other exceptions propagate out of parseAndValidateAll and
      // callServer.
      return e;
    }

    return null;
  }

  private String getFilteringParam() {

    final PlugInContext context = ThreadLocalPlugInContext.getInstance()
      .getContext();

    // Null when no plug-in context is bound to the current thread.
    if (context != null) {
      return context.getFilter();
    }

    return null;
  }

  /**
   * Formats a field value from its raw, application defined data, to a BOPI
   * String value. It performs this action using the application defined domain
   * for the field.
   *
   * There are different implementations depending on whether the field being
   * formatted is a single value of a list of values.
   * This version of the method is for a single value
   */
  protected final String storeAndFormat(Object data, int propertyIndex)
    throws JDEException {

    final PropertyInfo propertyInfo = getPropertyInfo(propertyIndex);

    log("norvora.omega3.texthelper.TextHelper.store", propertyInfo.getName());

    log("norvora.omega3.texthelper.TextHelper.domain", propertyInfo.getDomain()
      .getName());

    log("norvora.omega3.texthelper.TextHelper.input", data.toString());

    // The raw value is stored before formatting, so it stays in place even when formatting throws.
    setRawProperty(propertyIndex, data);

    try {

      final String formattedValue = DomainUtils.format(data, propertyInfo
        .getDomain());
      setFormattedProperty(propertyIndex, formattedValue);
      log("norvora.omega3.texthelper.TextHelper.result", formattedValue);
      return formattedValue;
    } catch (final ConversionException e) {

      // Before it is rethrown, the exception gets the property label and the instance and field
      // names.
      addFieldInfoToException(e, propertyIndex, null);

      log("norvora.omega3.texthelper.TextHelper.formattingfailed", e.toString());
      throw e;
    }
  }

  /**
   * This version of the method is for a list value
   *
   * @param data The data to be formatted
   * @param propertyIndex The index of the property to be formatted
   * @param listIndex The index of the item in the list to be formatted
   * @throws JDEException
   */
  protected final void storeAndFormat(Object data, int propertyIndex,
    int listIndex) throws JDEException {

    PropertyInfo propertyInfo = getPropertyInfo(propertyIndex);

    log("norvora.omega3.texthelper.TextHelper.storelist", propertyInfo
      .getName());

    log("norvora.omega3.texthelper.TextHelper.index", Integer.toString(listIndex));

    log("norvora.omega3.texthelper.TextHelper.domain", propertyInfo.getDomain()
      .getName());

    log("norvora.omega3.texthelper.TextHelper.input", data.toString());

    setRawProperty(propertyIndex, listIndex, data);

    try {
      setFormattedProperty(propertyIndex, listIndex, DomainUtils.format(data,
        propertyInfo.getDomain()));
    } catch (ConversionException e) {

      addFieldInfoToException(e, propertyIndex, null);

      log("norvora.omega3.texthelper.TextHelper.formattingfailed", e.toString());
      throw e;
    }

    log("norvora.omega3.texthelper.TextHelper.result", getFormattedProperty(
      propertyIndex, listIndex));

  }

  /**
   * Gets a CodeItem instance (containing Code and Value) corresponding to the
   * code passed
   */
  protected final CodeItem getCodeItem(int propertyIndex, String itemCode)
    throws JDEException {

    PropertyInfo propertyInfo = getPropertyInfo(propertyIndex);

    try {
      // Uses the property's own mandatory flag and no filter, so the optional validation decision
      // does not apply here.
      return ((CodeItem) DomainUtils.parseAndValidate(itemCode, propertyInfo
        .getDomain(), propertyInfo.isMandatory()));
    } catch (ConversionException e) {

      addFieldInfoToException(e, propertyIndex, null);

      log("norvora.omega3.texthelper.TextHelper.codetable", e.toString());
      throw e;
    }
  }

  /**
   * Finds the index of a property by name using a binary search over the
   * properties, which are expected to be ordered by
   * {@link #stringReverseCompare(String, String)}.
   * @param propertyName the name of the property to find
   * @return The index of the property to fetch
   * @throws ClientException if no property has the given name.
   */
  public int getPropertyIndex(String propertyName) throws ClientException {

    int med;
    int lo = 0;
    int hi = getNumProperties() - 1;

    // The binary search is correct only if getPropertiesInfo lists names in ascending order under
    // stringReverseCompare, which sorts by last character first. A name that is not present ends
    // with the -110007 exception below.
    while (lo <= hi) {
      med = (hi + lo) / 2;

      int result = stringReverseCompare(propertyName, getPropertyInfo(med)
        .getName());

      if (result == 0) {
        return med;
      } else if (result < 0) {
        hi = med - 1;
      } else if (result > 0) {
        lo = med + 1;
      }
    }

    throw new ClientException(-110007, new String[] { propertyName,
      this.getClass().getName() });
  }

  /**
   * <code>TextHelper</code> subclasses shall call this method to retrieve the
   * formatted copy of one of their single outgoing fields on this
   * <code>DataTransferObject</code>.
   *
   * @param propertyIndex - Index of outgoing field within DTO object.
   * @return java.lang.String
   * @throws ClientException if the property is incorrect
   */
  public final String getFormattedProperty(int propertyIndex)
    throws ClientException {

    try {
      // A list property holds a String[] here; the cast then fails and is reported as -110012. An
      // unset slot returns null.
      return (String) formattedValues[propertyIndex];
    } catch (ClassCastException e) {

      throw new ClientException(-110012, new String[] { getPropertyInfo(
        propertyIndex).getName(), getInstanceName() });
    }
  }

  /**
   * <code>TextHelper</code> subclasses shall call this method to retrieve the
   * formatted copy of one of their list outgoing fields on this
   * <code>DataTransferObject</code>.
   *
   * @param propertyIndex Index of outgoing field within DTO object.
   * @param listIndex - Index of outgoing field within DTO object.
   * @return the formatted property
   * @throws ClientException if the property is not a list property
   */
  public String getFormattedProperty(int propertyIndex, int listIndex)
    throws ClientException {

    // First we use getFormattedProperties() to get the array of strings,
    // and then we use the listIndex to index into that array to get the
    // correct string.
    return getFormattedProperties(propertyIndex)[listIndex];
  }

  /**
   * <code>TextHelper</code> subclasses shall call this method to retrieve all
   * of the formatted values of one of their list outgoing fields on this
   * <code>DataTransferObject</code>.
   *
   * @param propertyIndex Index of outgoing field within DTO object.
   * @return String[] - Array of formatted values for list of same name.
   * @throws ClientException if the property is not a list property
   */
  public String[] getFormattedProperties(int propertyIndex)
    throws ClientException {

    try {
      // A single property holds a String here, so the cast fails and is reported as -110010.
      // Returns null for a list not yet set up by initListProperties.
      return (String[]) formattedValues[propertyIndex];
    } catch (ClassCastException e) {

      throw new ClientException(-110010, new String[] { getPropertyInfo(
        propertyIndex).getName(), getInstanceName() });
    }
  }

  /**
   * Codetables return their code rather than their translated value, and
   * FREQUENCY_PATTERN fields return their raw value. All other fields return
   * their formatted value.
   *
   * @param propertyIndex Index of the single valued field within the DTO object
   * @return The untranslated value for the propertyIndex'th text field.
   * @throws ClientException If the domain does not have a canonical string
   *         format.
   */
  public String getUntranslatedProperty(int propertyIndex)
    throws ClientException {

    try {
      // Any DomainException from the domain lookup falls back to the formatted value. Code tables
      // return the code of the raw CodeItem; the FREQUENCY_PATTERN name test ignores case.
      if (getPropertyInfo(propertyIndex).getDomain().isCodeTable()) {
        return ((CodeItem) getRawProperty(propertyIndex)).getCode();
      } else if (getPropertyInfo(propertyIndex).getDomain().getName()
        .equalsIgnoreCase("FREQUENCY_PATTERN")) {
        return (String) getRawProperty(propertyIndex);
      }
    } catch (norvora.util.common.domain.DomainException e) {
      // Ignore...reverts to getFormattedProperty(int);
    }
    return getFormattedProperty(propertyIndex);
  }

  /**
   * Only codetables returns their untranslated value rather than their
   * translated value.
   *
   * @see #getUntranslatedProperty(int)
   *
   * @param propertyIndex Index of the list valued field within the DTO object
   * @param listIndex Index of the value within the list.
   * @return The untranslated value for the propertyIndex'th text field.
   * @throws ClientException If the domain does not have a canonical string
   *         format.
   */
  public String getUntranslatedProperty(int propertyIndex, int listIndex)
    throws ClientException {

    try {
      if (getPropertyInfo(propertyIndex).getDomain().isCodeTable()) {
        return ((CodeItem) getRawProperty(propertyIndex, listIndex)).getCode();
      }
    } catch (norvora.util.common.domain.DomainException e) {
      // Ignore...reverts to getFormattedProperty(int,int);
    }
    return getFormattedProperty(propertyIndex, listIndex);
  }

  /**
   * Only codetables returns their untranslated value rather than their
   * translated value.
   *
   * @see #getUntranslatedProperty(int)
   *
   * @param propertyIndex Index of the list valued field within the DTO object
   * @return The untranslated values for the propertyIndex'th text field.
   * @throws ClientException If the domain does not have a canonical string
   *         format.
   */
  public String[] getUntranslatedProperties(int propertyIndex)
    throws ClientException {

    try {
      // Null list items become empty strings, not nulls.
      if (getPropertyInfo(propertyIndex).getDomain().isCodeTable()) {
        final Object[] objects = getRawProperties(propertyIndex);
        final String[] strings = new String[objects.length];

        for (int i = 0; i < objects.length; i++) {

          final CodeItem item = (CodeItem) objects[i];

          if (item != null) {
            strings[i] = item.getCode();
          } else {
            strings[i] = "";
          }
        }
        return strings;
      }
    } catch (norvora.util.common.domain.DomainException e) {
      // Ignore...reverts to getFormattedProperties(int);
    }
    return getFormattedProperties(propertyIndex);
  }

  /**
   * <code>TextHelper</code> subclasses shall call this method to retrieve the
   * raw value of one of their single properties on this
   * <code>DataTransferObject</code>.
   *
   * @param propertyIndex Index of outgoing field within DTO object.
   *
   * @return Object the raw copy of the single property specified by
   *         propertyIndex
   * @throws ClientException If the property is a list instead of a single
   *         property.
   */
  public final Object getRawProperty(int propertyIndex) throws ClientException {

    // Checked with instanceof because the slot is returned as Object; without this, a list value
    // would be returned as its array.
    if (rawValues[propertyIndex] instanceof Object[]) {
      throw new ClientException(-110012, new String[] { getPropertyInfo(
        propertyIndex).getName(), getInstanceName() });

    }
    return rawValues[propertyIndex];

  }

  /**
   * <code>TextHelper</code> subclasses shall call this method to retrieve an
   * Object[] with each element in the array containing the raw value of one of
   * their list fields on this <code>DataTransferObject</code>.
   *
   * @param propertyIndex Index of outgoing field within DTO object.
   *
   * @return Object[] - Each element [index] is the raw value of the list field
   *         specified by propertyIndex with the index of this element specified
   *         by index
   * @throws ClientException If the property is not a list property.
   */
  public Object[] getRawProperties(int propertyIndex) throws ClientException {
    try {
      return (Object[]) rawValues[propertyIndex];
    } catch (ClassCastException e) {
      throw new ClientException(-110010, new String[] { getPropertyInfo(
        propertyIndex).getName(), getInstanceName() });
    }
  }

  /**
   * <code>TextHelper</code> subclasses shall call this method to retrieve the
   * raw value of one of their list fields on this
   * <code>DataTransferObject</code>.
   *
   * @param propertyIndex Index of outgoing field within DTO object.
   * @param listIndex - Index of outgoing field within DTO object.
   *
   * @return Object the raw copy of the single property specified by
   *         propertyIndex with the index of this element specified by index
   * @throws ClientException is thrown from the getRawProperties method if the
   *         property is not a list property
   */
  public final Object getRawProperty(int propertyIndex, int listIndex)
    throws ClientException {
    return getRawProperties(propertyIndex)[listIndex];
  }

  /**
   * Retrieves the label / prompt for a given property.
   */
  public final String getLabel(int propertyIndex) {
    String label = labels[propertyIndex];

    // Falls back to the property name when no label, or an empty one, was set.
    if (label == null || label.length() == 0) {
      label = getPropertyInfo(propertyIndex).getName();
    }
    return label;
  }

  /**
   * <code>TextHelper</code> subclasses shall call this method to retrieve the
   * sort order of one of their list fields on this
   * <code>DataTransferObject</code>.
   *
   * @param propertyIndex Index of outgoing list field within DTO object.
   * @param listIndex Index of the list to be sorted.
   *
   * @return Object int the sort order of an element of the list specified by
   *         listIndex
   * @throws ClientException
   */
  public int getSortOrder(int propertyIndex, int listIndex)
    throws ClientException {

    try {
      // The row stays null until sortAll has sorted this property; the resulting
      // NullPointerException becomes a -110010 exception. An out-of-range list index is not
      // caught.
      return sortOrders[propertyIndex][listIndex];
    } catch (ClassCastException e) {
      throw new ClientException(-110010, new String[] { getPropertyInfo(
        propertyIndex).getName(), getInstanceName() });
    } catch (NullPointerException e) {
      throw new ClientException(-110010, new String[] { getPropertyInfo(
        propertyIndex).getName(), getInstanceName() });
    }
  }

  /**
   * Set the the formatted value of a single property.
   */
  public final void setFormattedProperty(int propertyIndex, String value)
    throws ClientException {

    // No type check: this replaces whatever is in the slot, including a list array.
    formattedValues[propertyIndex] = value;
  }

  /**
   * Set the formatted value of an list item within a list.
   */
  public final void setFormattedProperty(int propertyIndex, int listIndex,
    String value) throws ClientException {
    try {
      ((String[]) formattedValues[propertyIndex])[listIndex] = value;
    } catch (ClassCastException e) {
      throw new ClientException(-110010, new String[] { getPropertyInfo(
        propertyIndex).getName(), getInstanceName() });
    }
  }

  /**
   * Sets all of the formatted values of a list property.
   */
  public final void setFormattedProperties(int propertyIndex, String[] values)
    throws ClientException {

    formattedValues[propertyIndex] = values;
  }

  /**
   * Raw values are in an array of Objects, <code>(Object[])
   * rawValues[x]</code>,
   * or they are single DataTransferObject values, <code>rawValues[x] = a
   * single DataTransferObject value</code>.
   * This method sets an individual raw Object value.
   */
  public void setRawProperty(int propertyIndex, Object value)
    throws ClientException {

    rawValues[propertyIndex] = value;
  }

  /**
   * This sets the raw property using the supplied values.
   * @param propertyIndex property to be set
   * @param values values to set the property
   * @throws ClientException
   */
  public void setRawProperties(int propertyIndex, Object[] values)
    throws ClientException {
    rawValues[propertyIndex] = values;
  }

  /*
   * A method to set an object value specified by index and listIndex within
   * a list property's array of raw values.
   */
  public void setRawProperty(int propertyIndex, int listIndex, Object value)
    throws ClientException {
    try {
      ((Object[]) rawValues[propertyIndex])[listIndex] = value;
    } catch (ClassCastException e) {
      throw new ClientException(-110010, new String[] { getPropertyInfo(
        propertyIndex).getName(), getInstanceName() });
    }
  }

  /**
   * Sets the label / prompt for a given property.
   */
  public final void setLabel(int propertyIndex, String label) {

    labels[propertyIndex] = label;

  }

  /**
   * Classes MUST implement this method simply by returning a PropertyInfo[]
   * array containing each of the field meta data for this remote method.
   *
   * @return array of PropertyInfo.
   */
  public abstract PropertyInfo[] getPropertiesInfo();

  /**
   * @param propertyIndex prop
   * @return the property at index
   */
  public PropertyInfo getPropertyInfo(int propertyIndex) {
    // Property indexes are positions in this array, so it must keep the same order on every call.
    // getPropertiesInfo is called again on each lookup.
    return getPropertiesInfo()[propertyIndex];
  }

  /**
   * Returns the number of properties that will be involved in the transaction.
   *
   * @return number of properties.
   */
  protected int getNumProperties() {
    return getPropertiesInfo().length;
  }

  /**
   * Storage for composite request exceptions
   */
  private List<CompositeRequestException>[] compositeExceptions;

  /**
   * Stores a composite request exception for later throwing. The underlying
   * {@link CompositeRequestException#getCause()} exception
   * should be a {@link JDEException} for correct handling by this method.
   *
   * @param propertyIndex
   *          the index of the property this exception is associated with.
   * @param e
   *          the composite request exception
   */
  public final void addCompositeRequestException(final int propertyIndex,
    final CompositeRequestException e) {

    if (e != null) {
      // The list is created before the filter below, so a property can end up with an empty list;
      // parseAndValidateAll treats that the same as none.
      if (compositeExceptions[propertyIndex] == null) {
        compositeExceptions[propertyIndex] = new ArrayList<CompositeRequestException>();
      }
      final PropertyInfo propertyInfo = getPropertyInfo(propertyIndex);

      try {
        // A -110008 exception on a non-mandatory ADDRESS_DATA field is not
        // stored.
        if (-110008 == e.getMessageObject().getMessageID()
          && !propertyInfo.isMandatory()
          && propertyInfo.getDomain().getName().equals("ADDRESS_DATA")) {
          return;
        }
      } catch (Exception ex1) {
        // no op.
      }
      // If evaluating the skip condition throws, for example on a domain lookup failure, the
      // exception is still stored.
      compositeExceptions[propertyIndex].add(e);
    }
  }

  /**
   * Compares two strings starting from their last characters. Characters are
   * compared case-sensitively over the length of the shorter string; if they
   * all match, the difference in lengths is returned.
   */
  protected final int stringReverseCompare(String string1, String string2) {

    // Both strings must be non-null.
    char[] string1CharArray = string1.toCharArray();
    char[] string2CharArray = string2.toCharArray();

    int length = string1CharArray.length > string2CharArray.length ? string2CharArray.length
      : string1CharArray.length;

    int char1, char2, str1pos, str2pos, result;

    // Start at last characters
    str1pos = string1CharArray.length - 1;
    str2pos = string2CharArray.length - 1;

    // Walks backward over the shorter length only, so a string that is a suffix of the other
    // compares as the smaller. Example: "abc" against "xbc" returns 'a' - 'x', a negative value;
    // "bc" against "abc" matches both characters and returns 2 - 3 = -1.
    while (length-- > 0) {

      char1 = string1CharArray[str1pos--];
      char2 = string2CharArray[str2pos--];

      result = char1 - char2;

      if (result != 0) {
        return result;
      }

    }

    return string1CharArray.length - string2CharArray.length;
  }

  /**
   * A helper method which creates the meta data for a property.
   * I.e. PROP( name, domain, direction, mandatory, list )
   * (Uses {@link TextHelperFieldMetaData})
   */
  protected static final PropertyInfo prop(final String propertyName,
    final String domainName, final int direction,
    final boolean mandatoryBoolean, final int listID) {

    return new TextHelperFieldMetaData(propertyName, domainName, direction,
      mandatoryBoolean, listID);
  }

  /**
   * Getter for instance name
   * @return the instance name
   */
  public final String getInstanceName() {
    return instanceName;
  }

  /**
   * Setter for instance name
   */
  public final void setInstanceName(String instanceName) {
    this.instanceName = instanceName;
  }

  /**
   * Getter for user preferences
   */
  public final UserPreferences getUserPreferences() {
    return userPreferences;
  }

  /**
   * Setter for user preferences
   */
  public final void setUserPreferences(UserPreferences userPreferences) {
    this.userPreferences = userPreferences;
  }

  /**
   * Getter for user locale
   * @return the locale.
   */
  protected final Locale getLocale() {
    PlugInContext context = ThreadLocalPlugInContext.getInstance()
      .getContext();

    if (context != null) {
      return context.getLocale();
    }
    return null;
  }

  /**
   * Writes a debug trace message.
   */
  private void log(String message) {
    log(message, null, null);
  }

  /**
   * Writes a debug trace message.
   * @param message the message to log.
   * @param arg argument.
   */
  private void log(String message, String arg) {
    log(message, arg, null);
  }

  /**
   * Writes a debug trace message.
   * @param message the message to log.
   * @param arg1 argument.
   * @param arg2 argument.
   */
  private void log(String message, String arg1, String arg2) {
    Trace.debug(message, this.getClass().getName(), arg1, arg2);
  }

  /**
   * Returns the stub.
   * @return the stub.
   */
  protected static final Method getStub() {
    return stub;
  }

  /**
   * This method sets the stub.
   * @param stub remote proxy stub.
   */
  protected static final void setStub(Method stub) {
    TextHelper.stub = stub;
  }

  /**
   * Asks the handler which form fields are blank, makes the validation
   * decision if it has not been made yet, and stores the decision in the
   * handler.
   */
  public void setOptionalValidation(RequestHandler handler) {

    // The handler returns either a Boolean in element 0, meaning the decision is already made, or
    // an array of RequestItem objects for the form fields.
    optionalValidationItems = handler.checkFormBlank();

    // In both cases element 0 holds a Boolean after this block, because makeValidationDecision
    // always writes one there before returning. The cast below depends on that.
    if (!(optionalValidationItems[0] instanceof Boolean)) {
      // Possibility that entire form is optional so inspect each return
      // for a BLANK_FIELD and determine whether to do validation.
      makeValidationDecision(handler);
    }

    // Save decision made into the handler
    handler.setValidationDecision((Boolean) optionalValidationItems[0]);
  }

  /**
   * Make the validation decision by examining the fields and deciding whether or not to
   * perform any validation.
   * <p/>
   * Called from setOptionalValidation () if the first value in the
   * optionalValidation array is not a Boolean
   *
   * @param handler form handler
   */
  private void makeValidationDecision(RequestHandler handler) {

    // Decide whether to treat the entire form as optional
    //
    // Go through the array of RequestItems (i.e. all fields) looking
    // for any field that has a value. If any exist that have a value then set
    // validation requirement.
    //
    // Note that this now handles numeric fields where blank is represented by 0.

    for (int i = 0; i < optionalValidationItems.length; i++) {
      // Item names may carry a dotted prefix; only the part after the last dot is matched against
      // property names.
      String itemName = ((RequestItem) optionalValidationItems[i]).getName();
      itemName = itemName.substring(itemName.lastIndexOf(".") + 1);

      String itemValue = ((RequestItem) optionalValidationItems[i]).getValue();

      // Properties are scanned by exact name from index 0. An item with no matching property runs
      // off the end of the property array, and the resulting ArrayIndexOutOfBoundsException is
      // handled the same as a field with a value.
      try {
        int idx = 0;
        String propertyName = getPropertyInfo(idx).getName();

        while (!propertyName.equals(itemName)) {
          idx++;
          propertyName = getPropertyInfo(idx).getName();
        }

        // For SVR_INT64 fields, blank is null or "0"; for every other domain, blank is null or the
        // empty string. A non-blank value throws ArrayIndexOutOfBoundsException only to reach the
        // shared handler below.
        if (getPropertyInfo(idx).getDomain().getRootDomain().getName().equals(
          "SVR_INT64")) {
          if (itemValue != null && !itemValue.equals("0")) {
            throw new ArrayIndexOutOfBoundsException();
          }
        } else if (itemValue == null || itemValue.equals("")) {
          ;
        } else {
          throw new ArrayIndexOutOfBoundsException();
        }
      } catch (ArrayIndexOutOfBoundsException ae) {
        // FALSE means at least one field has a value, so normal mandatory checks apply. It
        // overwrites the RequestItem in element 0, which is no longer read because the method
        // returns here.
        optionalValidationItems[0] = Boolean.FALSE;
        return;
      } catch (DomainException ex) {
        // A domain lookup failure counts the same as a field with a value.
        optionalValidationItems[0] = Boolean.FALSE;
        return;
      }
    }

    // Reached only when every field was blank; TRUE marks the whole form as optional.
    if (!(optionalValidationItems[0] instanceof Boolean)) {
      optionalValidationItems[0] = Boolean.TRUE;
    }
  }

  /**
   * Returns whether the property is mandatory, taking the optional validation
   * decision into account.
   */
  protected boolean isMandatory(PropertyInfo propertyInfo) {
    // Before setOptionalValidation runs, each property's own mandatory flag applies. After it, a
    // TRUE decision (all fields blank) makes every property optional, and FALSE keeps each
    // property's own flag.
    if (optionalValidationItems == null) {
      return propertyInfo.isMandatory();
    } else {
      return (((Boolean) optionalValidationItems[0]) == Boolean.TRUE) ? false
        : propertyInfo.isMandatory();
    } // return validation decision set by caller
  }

  public Object getReturnStruct() {
    return null;
  }

  /**
   * Returns the input structs, creating the list if needed.
   * @return inputStructs
   */
  public ArrayList<Struct<?>> getInputStructs() {
    // Created lazily on first access.
    if (inputStructs == null) {
      setupInputStructs();
    }
    return inputStructs;
  }

  /**
   * Add the supplied struct to the list of input structs to be passed to the
   * server.
   *
   * @param struct Struct to be added
   */
  public void addInputStruct(Struct<?> struct) {
    // inputStructs is created only by setupInputStructs, so that method or getInputStructs must
    // run before the first add.
    inputStructs.add(struct);
  }

  /**
   * Sets up the list of input structs.
   */
  public void setupInputStructs() {
    inputStructs = new ArrayList<Struct<?>>();
  }

}
