<%@ page contentType="text/html; charset=UTF-8" import="norvora.omega3.request.RequestHandlerFactory, norvora.omega3.user.UserPreferences, norvora.omega3.user.UserPreferencesFactory, norvora.omega3.util.CDEJResources, norvora.omega3.util.TokenHandler, norvora.util.client.ClientException, norvora.util.client.plugin.PlugInUtils, norvora.util.common.JDEException, norvora.util.interfaces.ResourcesStorePkg.ResourcesStore_setResource_TH" %>
<%-- Example page (README): a multipart form that uploads a file into the
     resource store, in the scriptlets that a generated page's tags stand for.
     The file field names the bean fields of the content, its type and the file's
     name (__o3fuwp.res.<content>.res.<type>.res.<name>); the request handler puts
     the file there (uploadMaximumSize, uploadThresholdSize and uploadRepositoryPath
     of ApplicationConfiguration.properties apply) and the bean calls the server. --%>
<%
  final UserPreferences prefs = UserPreferencesFactory.getUserPreferences(session);
  PlugInUtils.setDisplayPhaseContext(request, null, prefs.getLocale(), prefs.getTimeZone());
  final ResourcesStore_setResource_TH res = new ResourcesStore_setResource_TH();
  res.setInstanceName("res");
  res.setUserPreferences(prefs);
  boolean saved = false;
  if ("POST".equals(request.getMethod())) {
    try {
      if (!TokenHandler.isTokenValid(request)) {
        request.setAttribute(TokenHandler.REQUEST_ATTRIBUTE_SYNCH_ERROR, "true");
        throw new ClientException(-117522);
      }
      RequestHandlerFactory.getRequestHandler(request).setTextHelperFields(res);
      res.callServer();
      saved = true;
    } catch (JDEException e) {
      Omega3Messages.addMessages(e, prefs.getLocale(), Omega3Messages.DISPLAY_PHASE, session);
    }
  }
  final boolean useToken = Boolean.valueOf(CDEJResources.getConfigProperty(
    "norvora.omega3.ApplicationConfiguration", "use.synchronizer.token"));
%>
<html>
<head><title>Upload a resource</title></head>
<body>
<%@ include file="/WEB-INF/messages.jspf" %>
<% if (saved) { %><p class="saved">The resource <%= XMLEscaper.escapeXML(res.getFormattedProperty(ResourcesStore_setResource_TH.details$name_idx)) %> (<%= XMLEscaper.escapeXML(res.getFormattedProperty(ResourcesStore_setResource_TH.details$contentType_idx)) %>) is saved.</p><% } %>
<form method="post" action="Resource_uploadPage.do" enctype="multipart/form-data">
  <label>File <input type="file" name="__o3fuwp.res.details$content.res.details$contentType.res.details$name"/></label>
  <label>Description <input type="text" name="__o3fwp.res.details$description"/></label>
  <input type="hidden" name="__o3fwl.res.details$description" value="Description"/>
<% if (useToken) { %>
  <input type="hidden" name="__o3synch" value="<%= "true".equals(request.getAttribute(TokenHandler.REQUEST_ATTRIBUTE_SYNCH_ERROR)) ? "0" : TokenHandler.addToken(session, request) %>"/>
<% } %>
  <input type="submit" value="Upload"/>
</form>
</body>
</html>
