/*
 * Drives the security text helpers through ServerCalls. A login ID goes through add, change, read
 * and remove; roles, groups, identifiers and function IDs are listed after one role is renamed;
 * the secured fields of the administration and runtime helpers are compared before two SIDs are
 * checked. Most lists are compared with Arrays.asList, so the order the server returns them in
 * matters as well as their content.
 */
package norvora.util.interfaces.SecurityAdminPkg;

import static norvora.util.interfaces.ServerCalls.call;
import static norvora.util.interfaces.ServerCalls.fails;
import static norvora.util.interfaces.ServerCalls.out;
import static norvora.util.interfaces.ServerCalls.outs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.interfaces.FieldLevelSecurityAdminPkg.FieldLevelSecurityAdmin_getAllOperations_TH;
import norvora.util.interfaces.FieldLevelSecurityAdminPkg.FieldLevelSecurityAdmin_getAllSecuredFields_TH;
import norvora.util.interfaces.FieldLevelSecurityRuntimePkg.FieldLevelSecurityRuntime_getAllSecuredFields_TH;
import norvora.util.interfaces.FieldLevelSecurityRuntimePkg.FieldLevelSecurityRuntime_isSIDAuthorised_TH;
import norvora.util.interfaces.ServerCalls;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Security administration (<code>SecurityAdmin</code>) and field-level
 * security (<code>FieldLevelSecurityAdmin</code>,
 * <code>FieldLevelSecurityRuntime</code>) through their text helpers.
 */
public class SecurityAdminTest {

  @BeforeClass
  public static void start() throws Exception {
    ServerCalls.start();
  }

  /**
   * A login ID is added, changed, read and removed; a duplicate and a removed
   * login ID fail.
   */
  @Test
  public void loginIDIsAddedChangedAndRemoved() throws Exception {

    // These are field name, value pairs. The same array is sent twice, so the second add meets the
    // stored user bkelly and fails with the duplicate code.
    final String[] details = {"details$userName", "bkelly", "details$loginID",
      "bkelly", "details$upperLoginID", "BKELLY", "details$versionNo", "0"};
    call(new SecurityAdmin_addLoginID_TH(), details);
    assertEquals("-140002 user bkelly",
      fails(new SecurityAdmin_addLoginID_TH(), details));
    // The key names the user to change while the details carry the new login ID, so a later read
    // by user name bkelly finds brian.
    call(new SecurityAdmin_modifyLoginID_TH(), "key$userName", "bkelly",
      "details$userName", "bkelly", "details$loginID", "brian",
      "details$upperLoginID", "BRIAN", "details$versionNo", "1");
    assertEquals("brian", out(call(new SecurityAdmin_readLoginID_TH(),
      "userName$userName", "bkelly"), "result$loginID"));
    call(new SecurityAdmin_removeLoginID_TH(), "key$userName", "bkelly");
    // Once the login ID is removed, the same read fails with the not-found code.
    assertEquals("-140001 user bkelly", fails(
      new SecurityAdmin_readLoginID_TH(), "userName$userName", "bkelly"));
  }

  /**
   * A role is renamed and listed with a new version; groups, identifiers and
   * function identifiers are listed; an unknown role cannot be changed.
   */
  @Test
  public void rolesGroupsAndIdentifiersAreListed() throws Exception {

    call(new SecurityAdmin_modifySecurityRole_TH(), "details$roleID",
      "READONLY", "details$roleName", "Readers", "details$versionNo", "1");
    final TextHelper roles = call(new SecurityAdmin_listAllSecurityRoles_TH());
    assertEquals(Arrays.asList("Super role", "Readers"),
      outs(roles, "result$dtls$roleName"));
    // Matched by position, the role changed with version 1 is listed with version 2.
    assertEquals(Arrays.asList("1", "2"), outs(roles, "result$dtls$versionNo"));
    // A change needs the role to exist; an unknown role ID fails with the not-found code.
    assertEquals("-140001 securityRole NOROLE",
      fails(new SecurityAdmin_modifySecurityRole_TH(), "details$roleID",
        "NOROLE", "details$roleName", "None", "details$versionNo", "1"));

    assertEquals(Arrays.asList("ADMIN"), outs(call(
      new SecurityAdmin_listAllSecurityGroups_TH()), "result$dtls$groupID"));
    // There are three identifiers, in this order: two of type FIELD, then one FUNCTION.
    assertEquals(Arrays.asList("FIELD", "FIELD", "FUNCTION"), outs(call(
      new SecurityAdmin_listAllSecurityIdentifiers_TH()), "result$dtls$type"));
    assertEquals(Arrays.asList("CodeTableAdmin.addItem"), outs(call(
      new SecurityAdmin_listAvailableFIDs_TH()), "result$dtls$functionID"));
  }

  /**
   * The administration and the runtime read the same secured fields; the
   * operations are named as field-level security names them; a SID is
   * authorised if the user's role grants it.
   */
  @Test
  public void fieldLevelSecurity() throws Exception {

    final TextHelper admin =
      call(new FieldLevelSecurityAdmin_getAllSecuredFields_TH());
    final TextHelper runtime =
      call(new FieldLevelSecurityRuntime_getAllSecuredFields_TH());
    assertEquals(Arrays.asList("CodeTable_getOneItem", "LoginProcess_login"),
      outs(runtime, "result$dtls$operationName"));
    // The SID names are compared as whole lists, so both helpers must give the same entries in the
    // same order.
    assertEquals(outs(admin, "result$dtls$sidName"),
      outs(runtime, "result$dtls$sidName"));
    // Only membership is checked, so other operation names may be listed too.
    assertTrue(outs(call(new FieldLevelSecurityAdmin_getAllOperations_TH()),
      "result$dtls$operationName").contains("CodeTableAdmin_addItem"));

    assertEquals("true", out(call(
      new FieldLevelSecurityRuntime_isSIDAuthorised_TH(), "sidName$sidName",
      "CodeTable.viewDescription"), "result$value"));
    // LoginProcess.viewRights is not granted here. CacheAdminTest adds that grant only for its own
    // run and removes it, with a reload, in a finally block, so this check expects false.
    assertEquals("false", out(call(
      new FieldLevelSecurityRuntime_isSIDAuthorised_TH(), "sidName$sidName",
      "LoginProcess.viewRights"), "result$value"));
  }
}
