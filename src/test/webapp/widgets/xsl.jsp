<%@ include file="/tags/prelude.jspf" %><%--
  The rules, heatmap, rates, meeting view, payment statement, decision
  assist and file edit widgets. The widget named by the parameter w renders
  the XML of the parameters d and m, which the page sets into the beans d
  and m (the field tabSessionData$data of each). A post
  maps the request onto the bean d first, as a page's form submission does,
  and the page shows the field that the widget edits (id "posted"). A
  widget's error shows as the message IDs and texts of its causes.
--%><%!
  static String param(javax.servlet.ServletRequest request, String name) {
    String value = request.getParameter(name);
    return value == null ? "" : value;
  }
%><%
  String w = param(request, "w");
%>
<cdej:useTextHelper beanName="d" className="norvora.util.interfaces.TabSessionManagerPkg.TabSessionManager_setTabSessionData_TH"/>
<cdej:setField targetBean="d" targetField="tabSessionData$data" value="<%= param(request, \"d\") %>"/>
<cdej:useTextHelper beanName="m" className="norvora.util.interfaces.TabSessionManagerPkg.TabSessionManager_setTabSessionData_TH"/>
<cdej:setField targetBean="m" targetField="tabSessionData$data" value="<%= param(request, \"m\") %>"/>
<%
  if ("POST".equals(request.getMethod())) {
    norvora.omega3.request.RequestHandlerFactory.getRequestHandler(request)
      .setTextHelperFields((norvora.omega3.texthelper.TextHelper) request.getAttribute("d"));
  }
%>
<pre id="posted"><cdej:getField sourceBean="d" sourceField="tabSessionData$data"/></pre>
<% try { if (w.equals("rules")) { %>
<cdej:rules sourceBean="d" sourceField="tabSessionData$data" view="<%= request.getParameter(\"view\") %>"/>
<% } else if (w.equals("rulesDynamic")) { %>
<cdej:rulesDynamic sourceBean="d" sourceField="tabSessionData$data" view="<%= request.getParameter(\"view\") %>"/>
<% } else if (w.equals("rulesEditor")) { %>
<cdej:rulesEditor sourceBean="d" sourceField="tabSessionData$data" view="<%= request.getParameter(\"view\") %>"/>
<% } else if (w.equals("rulesSim")) { %>
<cdej:rulesSimDataEditor sourceBean="d" sourceField="tabSessionData$data" targetBean="d" targetField="tabSessionData$data"
  metaDataSourceBean="m" metaDataSourceField="tabSessionData$data" addButtonCaption="Add" labelWidth="10em"/>
<% } else if (w.equals("heatmap")) { %>
<cdej:heatmap sourceBean="d" sourceField="tabSessionData$data" config="<%= request.getParameter(\"config\") %>"/>
<% } else if (w.equals("decisionMatrix")) { %>
<cdej:decisionMatrix sourceBean="d" sourceField="tabSessionData$data" targetBean="d" targetField="tabSessionData$data"/>
<% } else if (w.equals("evidence")) { %>
<cdej:evidenceComparison sourceBean="m" sourceField="tabSessionData$data" targetBean="d" targetField="tabSessionData$data"/>
<% } else if (w.equals("typicalPicture")) { %>
<cdej:typicalPictureEditor sourceBean="m" sourceField="tabSessionData$data" targetBean="d" targetField="tabSessionData$data"/>
<% } else if (w.equals("rates")) { %>
<cdej:ratesTable sourceBean="d" sourceField="tabSessionData$data"/>
<% } else if (w.equals("meetingView")) { %>
<cdej:meetingView sourceBean="d" sourceField="tabSessionData$data"/>
<% } else if (w.equals("paymentStatement")) { %>
<cdej:paymentStatement sourceBean="d" sourceField="tabSessionData$data" outputType="<%= param(request, \"type\") %>"/>
<% } else if (w.equals("fileEdit")) { %>
<cdej:fileEdit sourceBean="d" sourceField="tabSessionData$data" targetBean="d" targetField="tabSessionData$data"
  detailsSourceBean="<%= request.getParameter(\"details\") == null ? \"m\" : request.getParameter(\"details\") %>"
  detailsSourceField="tabSessionData$data"/>
<% }
  } catch (javax.servlet.jsp.JspException e) {
    // a widget's error: the message of each exception of the chain
    for (Throwable t = e; t != null; t = t.getCause()) {
      norvora.util.common.message.Message message =
        t instanceof norvora.omega3.taglib.ClientTagException
        ? ((norvora.omega3.taglib.ClientTagException) t).getMessageObject()
        : t instanceof norvora.util.common.JDEException
        ? ((norvora.util.common.JDEException) t).getMessageObject() : null;
      if (message != null) {
        %><p class="error"><%= message.getMessageID() %>: <%= t.getMessage() %></p><%
      }
    }
  } %>
