<%@ include file="/tags/prelude.jspf" %><%--
  The chart, calendar, wizard, tree, menu and image widgets. The widget
  named by the parameter w renders the XML of the parameter "data", which
  the page sets into the bean d; "config", "type" and "domain" give the
  widget's attributes of those names.
--%><%!
  static String param(javax.servlet.ServletRequest request, String name) {
    String value = request.getParameter(name);
    return value == null ? "" : value;
  }
%><%
  String w = param(request, "w");
  String cfg = request.getParameter("config");
%>
<cdej:useTextHelper beanName="d" className="norvora.util.interfaces.TabSessionManagerPkg.TabSessionManager_setTabSessionData_TH"/>
<cdej:setField targetBean="d" targetField="tabSessionData$data" value="<%= param(request, \"data\") %>"/>
<% if (w.equals("barChart")) { %>
<cdej:barChart sourceBean="d" sourceField="tabSessionData$data" config="<%= cfg %>"/>
<% } else if (w.equals("chart")) { %>
<cdej:chart sourceBean="d" sourceField="tabSessionData$data" config="<%= cfg %>"/>
<% } else if (w.equals("flexChart")) { %>
<cdej:flexChart sourceBean="d" sourceField="tabSessionData$data" config="<%= cfg %>"/>
<% } else if (w.equals("flexLineChart")) { %>
<cdej:flexLineChart sourceBean="d" sourceField="tabSessionData$data" config="<%= cfg %>"/>
<% } else if (w.equals("flexPieChart")) { %>
<cdej:flexPieChart sourceBean="d" sourceField="tabSessionData$data" config="<%= cfg %>"/>
<% } else if (w.equals("calendar")) { %>
<cdej:calendar sourceBean="d" sourceField="tabSessionData$data"/>
<% } else if (w.equals("wizard")) { %>
<cdej:wizard sourceBean="d" sourceField="tabSessionData$data" config="<%= cfg %>"/>
<cdej:wizardSummary/>
<p id="title"><cdej:getResource localMessage="agenda" target="Title" resourceCat="norvora.omega3.i18n.AgendaPlayer"/></p>
<p id="header"><cdej:getResource localMessage="agenda" target="Header" resourceCat="norvora.omega3.i18n.AgendaPlayer"/></p>
<% } else if (w.equals("treeControl")) { %>
<cdej:treeControl sourceBean="d" sourceField="tabSessionData$data"/>
<% } else if (w.equals("dynamicMenu")) { %>
<cdej:dynamicMenu sourceBean="d" sourceField="tabSessionData$data" type="<%= param(request, \"type\") %>"/>
<% } else if (w.equals("displayAsImage")) { %>
<cdej:displayAsImage sourceBean="d" sourceField="tabSessionData$data" domain="<%= param(request, \"domain\") %>"/>
<% } %>
