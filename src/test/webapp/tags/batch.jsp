<%@ include file="prelude.jspf" %><%-- Schedule and batch function --%>
<cdej:useTextHelper beanName="job" className="norvora.util.interfaces.CodeTablePkg.CodeTable_getOneCodeTable_TH"/>
<cdej:setField targetBean="job" targetField="input$tableName" sourceParameter="params"/>
<div id="batch"><cdej:batchFunction sourceBean="job" sourceField="input$tableName" targetBean="job" targetField="input$tableName"/></div>
<%-- a server result of users' schedules: "<full name><tab><busy half hours as bits>"; one without bits is left out --%><%
job.setFormattedProperties(job.getPropertyIndex("result$theDetails$dtls$description"),
  new String[] {"John Smith\t3", "Anne Murphy\t0", "No Bits"});
job.setFormattedProperties(job.getPropertyIndex("result$theDetails$dtls$code"),
  new String[] {"jsmith", "amurphy", "nobits"});
job.setFormattedProperty(job.getPropertyIndex("result$defaultCode"), request.getParameter("date"));
%>
<table id="schedule"><cdej:schedule sourceBean="job" scheduleSourceField="result$theDetails$dtls$description" usernameSourceField="result$theDetails$dtls$code" dateSourceField="result$defaultCode" url="Meeting_newPage.do" usernameParameterName="user" fullNameParameterName="name" dateTimeParameterName="at"><cdej:parameter name="room" value="1"/></cdej:schedule></table>
