package norvora.util.client.domain.util;

import norvora.omega3.util.CDEJResources;
import norvora.util.client.domain.ClientDomain;
import norvora.util.client.domain.ClientDomainOptions;
import norvora.util.client.domain.convert.ConversionException;
import norvora.util.common.domain.DomainOptions;
import norvora.util.common.plugin.PlugInContext;
import norvora.util.common.plugin.ThreadLocalPlugInContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Enables us to run custom format and validate methods against values in the
 * system. When a domain specifies a <tt>custom-method</tt> option, the method
 * of that name is invoked at runtime, using java.lang.reflect.Method
 * invocation.
 */
public final class CustomFormatValidateMagic {

  //Singleton instance of the class, ensure that this is only instantiated once
  private static CustomFormatValidateMagic singleton;

  /**
   * Filled once by the constructor and keyed by bare method name, so one name maps to one method
   * across all components.
   */
  private Map<String, Method> customMethods;

  private CustomFormatValidateMagic() {

    // CustomValidation classes are scanned only when the singleton is built and are never
    // rescanned.
    loadCustomValidators();
  }

  /**
   * Returns the singularly instantiated
   * CustomFormatValidateMagic object. Serves the
   * functionality of providing access to the map of custom
   * methods and methods to invoke on top of the
   * CustomFormatValidateMagic object.
   *
   * @return singleton
   */
  public static CustomFormatValidateMagic getInstance() {

    if (singleton == null) {
      singleton = new CustomFormatValidateMagic();
    }

    return singleton;
  }

  /**
   * Selects the correct method to run to validate and format the input value,
   * and returns its result. Method names exist to define which custom, valid /
   * format method to run.
   *
   * @param str The input string value
   * @param domain The domain to get the methods from
   * @return the result of the custom method, or <code>str</code> if there is
   *         none.
   * @throws ConversionException if anything goes wrong.
   */
  public String doMagicResultGetting(final String str,
    final ClientDomain domain) throws ConversionException {

    ClientDomainOptions clientDomainOptions;
    PlugInContext context = null;
    Locale clientLocale = null;

    try {
      clientDomainOptions = domain.getClientOptions();
    } catch (final Exception e) {
      throw new ConversionException(
        -121722, domain.getName(), e);
    }

    // Without a plug-in context the locale stays null, and the custom method receives null.
    context = ThreadLocalPlugInContext.getInstance().getContext();

    if (context != null) {
      clientLocale = context.getLocale();
    }

    String customMethod = ((DomainOptions) clientDomainOptions).getOption("custom-method");

    // If the method was null, or the length was zero, we just want
    // to simply output `str'
    return invoke(customMethod, str, clientLocale);
  }

  /**
   * Invokes the static custom method named methodName, passing in the String
   * param and the locale.
   *
   * @param methodName The method to run
   * @param param the String parameter to run the format method against
   * @param clientLocale the current clients locale
   * @return the result of running methodName(param, clientLocale), or param
   *         if no such method is known
   * @throws ConversionException if anything goes wrong
   */
  private String invoke(final String methodName, final String param,
    final Locale clientLocale) throws ConversionException {

    /* If there was null or empty custom-method defined, there shouldn't
     * have been any change applied to param.
     */
    if (methodName == null || methodName.length() == 0) {
      return param;
    }

    // An unknown name returns the value unchanged, just like a missing option.
    Method method = customMethods.get(methodName);

    if (method == null) {
      // An unknown custom method leaves the value unchanged
      return param;
    }

    try {

      // The null target works because only static methods are stored.
      return (String) method.invoke(null, new Object[] {param, clientLocale});

    } catch (final InvocationTargetException ite) {

      // Exceptions thrown by the custom method are reported with their own message. Other
      // reflection failures are reported with the value and the method name.
      final Throwable e = ite.getTargetException();
      throw new ConversionException(
        -122211, new String[] {e.getMessage()}, e);
    } catch (final Exception e) {

      throw new ConversionException(
        -122210,
        new String[] {param, methodName}, e);
    }

  }

  /**
   * Loads the public static String-returning two-parameter methods of the
   * CustomValidation class of each component in the priority list that has
   * one. A method found later replaces an earlier one of the same name.
   */
  private void loadCustomValidators() {

    // Component names are lower-cased and used as package prefixes: "abc" looks up
    // "abc.CustomValidation". Tokens are not trimmed, so "a, b" looks up " b.CustomValidation".
    StringTokenizer st =
      new StringTokenizer(
        CDEJResources.getComponentPriority().toLowerCase(), ",");
    customMethods = new HashMap<String, Method>();

    while (st.hasMoreTokens()) {
      String component = st.nextToken();
      Class<?> clazz = null;

      try {
        clazz = Class.forName(component + ".CustomValidation");
        Method[] methods = clazz.getDeclaredMethods();
        Method m;

        for (int i = 0; i < methods.length; i++) {
          m = methods[i];

          int modifiers = m.getModifiers();

          // Only public static methods returning a String
          if (Modifier.isStatic(modifiers)
            && Modifier.isPublic(modifiers)
            && m.getReturnType().equals(String.class)) {

            Class<?>[] parameters = m.getParameterTypes();

            if (parameters.length == 2
              && (parameters[0].equals(String.class)
                && parameters[1].equals(Locale.class))) {
              // A later component in the priority list replaces an earlier one's method of the
              // same name.
              customMethods.put(m.getName(), m);
            }
          }
        }
      } catch (ClassNotFoundException cnfe) {
        // no such class - normal for sites using only some components.
      }
    }
  }
}
