<%@ page contentType="text/html; charset=UTF-8" import="norvora.util.client.jsp.FileEditUtil" %><%--
  The file edit dialog, which the file edit widget's page opens beside itself
  (FileEditUtil): the search page of the request, the page's parameters, and
  the file edit messages and configuration for the file editor's scripts.
--%><%
  FileEditUtil.initBaseSearchPage(pageContext, null, "wfeSearch", null, null);
  FileEditUtil.outputFileEditWidget(pageContext, null);
  FileEditUtil.outputMessages(pageContext);
  FileEditUtil.outputMessagingConfig(pageContext);
%>
