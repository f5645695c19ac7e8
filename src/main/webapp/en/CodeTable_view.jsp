<%@ page contentType="text/html; charset=UTF-8" import="norvora.omega3.request.RequestHandlerFactory, norvora.omega3.taglib.message.Omega3Messages, norvora.omega3.user.UserPreferencesFactory, norvora.util.client.UserUtils, norvora.util.client.jsp.JspUtil, norvora.util.common.JDEException" %>
<%@ taglib uri="/norvora/omega3/web/CdejTagLib" prefix="cdej" %>
<%-- Example page (README): a code table and its items, built with the tag
     library as a generated page is. The page's bean "ct" is filled from the
     request (a link's "table" parameter, or the posted fields
     __o3fwp.ct.<field>) and calls the server; server errors become the
     session's messages, shown above the form. --%>
<%
  if (UserPreferencesFactory.getUserPreferences(session).getApplicationID() == null) {
    UserUtils.setUserPreferences(session);
  }
%><cdej:userPreferences/><%
  JspUtil.initializeUIM(pageContext, "CodeTable_view", null, false);
%>
<cdej:useTextHelper beanName="ct" className="norvora.util.interfaces.CodeTablePkg.CodeTable_getOneCodeTable_TH"/>
<cdej:setField targetBean="ct" targetField="input$tableName" value="${empty param.table ? 'PersonTitle' : param.table}"/>
<cdej:setField targetBean="ct" targetField="input$locale" value="${pageLocale}"/><%
  try {
    RequestHandlerFactory.getRequestHandler(request).setTextHelperFields(ct);
    ct.callServer();
  } catch (JDEException e) {
    Omega3Messages.addMessages(e, UserPreferencesFactory.getUserPreferences(session).getLocale(),
      Omega3Messages.DISPLAY_PHASE, session);
  }
%>
<html lang="${htmlLanguage}" dir="${htmlDirection}">
<head><title>${o3_pb['PageTitle']}</title><cdej:jsUserPrefs/></head>
<body class="${bClass}">
<h1>${o3_pb['PageTitle']}</h1>
<cdej:ifOmega3MessagesExist><ul class="messages"><cdej:omega3MessageLoop><cdej:getOmega3Message/></cdej:omega3MessageLoop></ul></cdej:ifOmega3MessagesExist>
<cdej:removeMessages/>
<cdej:form action="CodeTable_viewPage.do">
  <p><label for="__o3fwp.ct.input$tableName">${o3_pb['Field.Label.Table']}</label>
    <cdej:textInput sourceBean="ct" sourceField="input$tableName" targetBean="ct" targetField="input$tableName"/>
    <cdej:fieldLabel targetBean="ct" targetField="input$tableName">${o3_pb['Field.Label.Table']}</cdej:fieldLabel></p>
  <p><label for="__o3fwp.ct.result$defaultCode">${o3_pb['Field.Label.Title']}</label>
    <cdej:ctList codeTable="PersonTitle" allowBlankEntry="true" targetBean="ct" targetField="result$defaultCode"
      selectionSourceBean="ct" selectionSourceField="result$defaultCode"/></p>
  <p><label for="__o3fwp.ct.result$timestamp">${o3_pb['Field.Label.Changed']}</label>
    <cdej:dateSelector domain="SVR_DATE" useDomainDefault="false" sourceBean="ct" sourceField="result$timestamp"
      targetBean="ct" targetField="result$timestamp">${o3_pb['Field.Label.Changed']}</cdej:dateSelector></p>
  <p><cdej:button type="submit" name="show" label="${o3_pb['ActionControl.Label.Show']}"/></p>
</cdej:form>
<table class="list">
  <thead><tr><th>${o3_pb['Field.Label.Code']}</th><th>${o3_pb['Field.Label.Description']}</th></tr></thead>
  <tbody>
  <cdej:loop loopPath="/data/si/ct/result$theDetails$dtls$code">
    <tr><td><cdej:getField sourceBean="ct" sourceField="result$theDetails$dtls$code" useLoop="true"/></td>
      <td><cdej:getField sourceBean="ct" sourceField="result$theDetails$dtls$description" useLoop="true"/></td></tr>
  </cdej:loop>
  </tbody>
</table>
<p><cdej:link uri="CodeTable_viewPage.do"><cdej:parameter name="table" value="Country"/>${o3_pb['Link.Label.Countries']}</cdej:link></p>
</body>
</html>

