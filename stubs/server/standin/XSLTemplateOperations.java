/*
 * A stand-in for the application server, for development and tests; it is
 * not the real server.
 */
package standin;

import static standin.Store.text;

import norvora.util.administration.struct.XSLGetTemplateDetails;
import norvora.util.administration.struct.XSLTemplateDetails;
import norvora.util.administration.struct.XSLTemplateDetailsList;
import norvora.util.administration.struct.XSLTemplateInstDetails;
import norvora.util.administration.struct.XSLTemplateInstanceKey;
import norvora.util.administration.struct.XSLTemplateVersionSearchDtls;
import norvora.util.administration.struct.XSLTemplateVersionSearchDtlsList;
import norvora.util.exception.SvrRemoteException;

import java.util.List;
import java.util.Map;

/**
 * The XSL template operations of the stand-in server
 * (<code>XSLTemplateAdmin</code>). Tables: <code>xslTemplate</code> (a
 * template in a locale, with its check-out state) and
 * <code>xslTemplateVersion</code> (each checked-in document). A template is
 * checked out to change it, and checked in as a new version; another user's
 * check-out blocks unless the call overrides it.
 */
final class XSLTemplateOperations extends Operations {

  /** The interface. */
  private static final String XSL = "administration.intf.XSLTemplateAdmin";

  /** Table of the templates. */
  private static final String TEMPLATE = "xslTemplate";

  /** Table of the versions. */
  private static final String VERSION = "xslTemplateVersion";

  // ___________________________________________________________________________
  /**
   * Registers the operations.
   *
   * @param store the store.
   * @param operations the operations of the server.
   */
  XSLTemplateOperations(Store store, Map<String, Operation> operations) {

    super(store, operations);
    on(XSL, "addTemplate", (l, a) -> addTemplate(row(a[0])));
    on(XSL, "checkOutTemplate", (l, a) -> checkOut(row(a[0])));
    on(XSL, "checkInTemplate", (l, a) -> checkIn(row(a[0])));
    on(XSL, "undoCheckOutTemplate", (l, a) -> release(checkedOut(row(a[0]))));
    on(XSL, "getAllTemplates", (l, a) -> list(XSLTemplateDetailsList.class,
      XSLTemplateDetails.class, store.rows(TEMPLATE)));
    on(XSL, "getTemplateDetails", (l, a) -> details(template(row(a[0]))));
    on(XSL, "getTemplateVersions", (l, a) -> versions(store.select(VERSION,
      "templateID", template(row(a[0])).get("templateID"), "locale",
      row(a[0]).get("locale"))));
    on(XSL, "getTemplateVersionsForSpecifiedTemplateID", (l, a) -> versions(
      store.select(VERSION, "templateID", get(TEMPLATE, "templateID",
        row(a[0]).get("templateID")).get("templateID"))));
  }

  // ___________________________________________________________________________
  /**
   * Returns a template.
   *
   * @param key the template ID and locale.
   * @return the template.
   * @throws SvrRemoteException if it does not exist.
   */
  private Map<String, Object> template(Map<String, Object> key)
    throws SvrRemoteException {

    return get(TEMPLATE, "templateID", key.get("templateID"), "locale",
      key.get("locale"));
  }

  // ___________________________________________________________________________
  /**
   * Checks that the user may change a template's check-out.
   *
   * @param template the template.
   * @param request the call's fields, with <code>override</code>.
   * @throws SvrRemoteException if another user checked it out and the call
   * does not override that.
   */
  private void checkOwner(Map<String, Object> template,
    Map<String, Object> request) throws SvrRemoteException {

    if (Boolean.parseBoolean(text(template.get("checkedOut")))
      && !Boolean.parseBoolean(text(request.get("override")))
      && !userName().equals(text(template.get("checkedOutBy")))) {
      throw error("1", -140003, text(template.get("templateIDCode")),
        text(template.get("checkedOutBy")));
    }
  }

  // ___________________________________________________________________________
  /**
   * Returns a template that is checked out and that the user may check in.
   *
   * @param request the template ID, locale and <code>override</code>.
   * @return the template.
   * @throws SvrRemoteException if it does not exist, is not checked out, or
   * another user checked it out.
   */
  private Map<String, Object> checkedOut(Map<String, Object> request)
    throws SvrRemoteException {

    final Map<String, Object> template = template(request);
    if (!Boolean.parseBoolean(text(template.get("checkedOut")))) {
      throw error("1", -140004, text(template.get("templateIDCode")));
    }
    checkOwner(template, request);
    return template;
  }

  // ___________________________________________________________________________
  /**
   * Ends the check-out of a template.
   *
   * @param template the template.
   * @return null.
   */
  private static Object release(Map<String, Object> template) {

    template.putAll(Map.of("checkedOut", false, "checkedOutBy", "",
      "checkedOutVersion", 0, "coComment", ""));
    return null;
  }

  // ___________________________________________________________________________
  /**
   * Adds a version of a template, created now by the user.
   *
   * @param template the template.
   * @param version the version number.
   * @param comment the check-in comment.
   * @param document the document.
   * @return the key of the version.
   */
  private XSLTemplateInstanceKey addVersion(Map<String, Object> template,
    int version, Object comment, Object document) {

    final Map<String, Object> row = Map.of("templateID",
      template.get("templateID"), "templateVersion", version, "locale",
      template.get("locale"), "createdBy", userName(), "timeStamp", now(),
      "ciComment", comment, "document", document);
    store.rows(VERSION).add(with(row));
    return struct(XSLTemplateInstanceKey.class, row);
  }

  // ___________________________________________________________________________
  /**
   * Adds a template with its first version. A template whose code exists in
   * another locale gets the same ID.
   *
   * @param details the template's code, name, type, locale and document.
   * @return the key of the first version.
   * @throws SvrRemoteException if the code exists in the locale.
   */
  private XSLTemplateInstanceKey addTemplate(Map<String, Object> details)
    throws SvrRemoteException {

    final Map<String, Object> same =
      store.find(TEMPLATE, "templateIDCode", details.get("templateIDCode"));
    long id = 1;
    for (Map<String, Object> template : store.rows(TEMPLATE)) {
      id = Math.max(id, number(template.get("templateID")) + 1);
    }
    final Map<String, Object> template = with(details, "templateID",
      same == null ? id : number(same.get("templateID")), "templateFile", "",
      "latestVersion", 1, "checkedOut", false, "checkedOutBy", "",
      "checkedOutVersion", 0, "coComment", "");
    template.remove("document");
    add(TEMPLATE, template, "templateIDCode", "locale");
    return addVersion(template, 1, "", details.get("document"));
  }

  // ___________________________________________________________________________
  /**
   * Checks a template out.
   *
   * @param request the template ID, locale, version (0 for the latest),
   * comment, file name and <code>override</code>.
   * @return the checked-out version.
   * @throws SvrRemoteException if the template or version does not exist, or
   * another user checked it out.
   */
  private XSLTemplateInstDetails checkOut(Map<String, Object> request)
    throws SvrRemoteException {

    final Map<String, Object> template = template(request);
    checkOwner(template, request);
    final long version = number(request.get("templateVersion")) == 0
      ? number(template.get("latestVersion"))
      : number(request.get("templateVersion"));
    final Map<String, Object> checkedOut = get(VERSION, "templateID",
      template.get("templateID"), "templateVersion", version, "locale",
      template.get("locale"));
    template.putAll(Map.of("checkedOut", true, "checkedOutBy", userName(),
      "checkedOutVersion", version, "checkedOutTime", now(), "coComment",
      request.get("coComment"), "templateFile", request.get("fileName")));
    return struct(XSLTemplateInstDetails.class, checkedOut);
  }

  // ___________________________________________________________________________
  /**
   * Checks a template in as its next version.
   *
   * @param request the template ID, locale, comment, document and
   * <code>override</code>.
   * @return the key of the new version.
   * @throws SvrRemoteException if the template does not exist, is not checked
   * out, or another user checked it out.
   */
  private XSLTemplateInstanceKey checkIn(Map<String, Object> request)
    throws SvrRemoteException {

    final Map<String, Object> template = checkedOut(request);
    final int version = (int) number(template.get("latestVersion")) + 1;
    template.put("latestVersion", version);
    release(template);
    return addVersion(template, version, request.get("ciComment"),
      request.get("document"));
  }

  // ___________________________________________________________________________
  /**
   * Returns the latest version of a template with its file name.
   *
   * @param template the template.
   * @return the details.
   * @throws SvrRemoteException if the version does not exist.
   */
  private XSLGetTemplateDetails details(Map<String, Object> template)
    throws SvrRemoteException {

    return struct(XSLGetTemplateDetails.class, with(get(VERSION, "templateID",
      template.get("templateID"), "templateVersion",
      template.get("latestVersion"), "locale", template.get("locale")),
      "fileName", template.get("templateFile")));
  }

  // ___________________________________________________________________________
  /**
   * Creates a list of versions.
   *
   * @param versions the versions.
   * @return the list.
   */
  private static XSLTemplateVersionSearchDtlsList versions(
    List<Map<String, Object>> versions) {

    return list(XSLTemplateVersionSearchDtlsList.class,
      XSLTemplateVersionSearchDtls.class, versions);
  }
}
