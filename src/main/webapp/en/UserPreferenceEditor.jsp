<%@ page contentType="text/html; charset=UTF-8" import="norvora.omega3.request.RequestHandlerFactory, norvora.omega3.user.UserPreferences, norvora.omega3.user.UserPreferencesFactory, norvora.util.client.plugin.PlugInUtils, norvora.util.common.JDEException, norvora.util.interfaces.UserPreferenceEditorPkg.UserPreferenceEditor_updateUserPreferencesForCurrentUser_TH" %><%@ taglib uri="/norvora/omega3/web/CdejTagLib" prefix="cdej" %><%--
  Example page (README): the user preference editor, which shows the current
  user's preferences from the server as the fields of the update bean "prefs"
  (__o3urpf.prefs.userPreferenceList$userPrefXML.<preference name>). On a post
  the request handler merges the posted preferences into the bean's XML, and
  the bean updates them on the server; errors become the session's messages.
--%><%
  final UserPreferences prefs = UserPreferencesFactory.getUserPreferences(session);
  PlugInUtils.setDisplayPhaseContext(request, null, prefs.getLocale(), prefs.getTimeZone());
  if ("POST".equals(request.getMethod())) {
    final UserPreferenceEditor_updateUserPreferencesForCurrentUser_TH update =
      new UserPreferenceEditor_updateUserPreferencesForCurrentUser_TH();
    update.setInstanceName("prefs");
    update.setUserPreferences(prefs);
    try {
      RequestHandlerFactory.getRequestHandler(request).setTextHelperFields(update);
      update.callServer();
    } catch (JDEException e) {
      Omega3Messages.addMessages(e, prefs.getLocale(), Omega3Messages.DISPLAY_PHASE, session);
    }
  }
%>
<html>
<head><title>Preferences</title></head>
<body>
<%@ include file="/WEB-INF/messages.jspf" %>
<form method="post" action="UserPreferenceEditorPage.do">
<cdej:userPreferenceEditor targetBean="prefs" targetField="userPreferenceList$userPrefXML"/>
  <input type="hidden" name="__o3fwp.prefs.resetUserPreference$resetUserPreferences" value="false"/>
  <input type="submit" value="Save"/>
</form>
</body>
</html>
