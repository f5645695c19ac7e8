<%@ page contentType="text/html; charset=UTF-8" import="norvora.omega3.request.RequestHandlerFactory, norvora.omega3.user.UserPreferences, norvora.omega3.user.UserPreferencesFactory, norvora.omega3.util.CDEJResources, norvora.omega3.util.TokenHandler, norvora.util.client.ClientException, norvora.util.client.plugin.PlugInUtils, norvora.util.common.JDEException, norvora.util.interfaces.CodeTableAdminPkg.CodeTableAdmin_addItem_TH" %>
<%-- Example page (README): a form that adds a code table item, in the scriptlets
     that a generated page's tags stand for. The form posts the fields of the
     page's bean "item" (__o3fwp.item.<field>), their labels (__o3fwl.item.<field>)
     and a synchronizer token (__o3synch). On a post the request handler maps the
     fields onto the bean, which validates them through their domains and calls
     the server; errors become the session's messages, shown above the form. --%>
<%
  final UserPreferences prefs = UserPreferencesFactory.getUserPreferences(session);
  PlugInUtils.setDisplayPhaseContext(request, null, prefs.getLocale(), prefs.getTimeZone());
  final CodeTableAdmin_addItem_TH item = new CodeTableAdmin_addItem_TH();
  item.setInstanceName("item");
  item.setUserPreferences(prefs);
  boolean added = false;
  if ("POST".equals(request.getMethod())) {
    try {
      if (!TokenHandler.isTokenValid(request)) {
        request.setAttribute(TokenHandler.REQUEST_ATTRIBUTE_SYNCH_ERROR, "true");
        throw new ClientException(-117522);
      }
      RequestHandlerFactory.getRequestHandler(request).setTextHelperFields(item);
      item.callServer();
      added = true;
    } catch (JDEException e) {
      Omega3Messages.addMessages(e, prefs.getLocale(), Omega3Messages.DISPLAY_PHASE, session);
    }
  }
  final boolean useToken = Boolean.valueOf(CDEJResources.getConfigProperty(
    "norvora.omega3.ApplicationConfiguration", "use.synchronizer.token"));
  final String[][] fields = {
    {"dtls$tableName", "Code table"}, {"dtls$code", "Code"}, {"dtls$locale", "Locale"},
    {"dtls$description", "Description"}, {"dtls$sortOrder", "Sort order"},
    {"dtls$isEnabled", "Enabled"}};
%>
<html>
<head><title>New code table item</title></head>
<body>
<%@ include file="/WEB-INF/messages.jspf" %>
<% if (added) { %><p class="added">The item <%= XMLEscaper.escapeXML(item.getFormattedProperty(CodeTableAdmin_addItem_TH.dtls$code_idx)) %> is added.</p><% } %>
<form method="post" action="CodeTableItem_addPage.do">
<% for (String[] field : fields) { %>
  <label><%= field[1] %> <input type="text" name="__o3fwp.item.<%= field[0] %>"
    value="<%= XMLEscaper.escapeXML(item.getFormattedProperty(item.getPropertyIndex(field[0]))) %>"/></label>
  <input type="hidden" name="__o3fwl.item.<%= field[0] %>" value="<%= field[1] %>"/>
<% } %>
<% if (useToken) { %>
  <input type="hidden" name="__o3synch" value="<%= "true".equals(request.getAttribute(TokenHandler.REQUEST_ATTRIBUTE_SYNCH_ERROR)) ? "0" : TokenHandler.addToken(session, request) %>"/>
<% } %>
  <input type="submit" value="Save"/>
</form>
</body>
</html>
