<%@ page contentType="text/html; charset=UTF-8" %>
<%-- The error view of NorvoraErrorPageSelector's forwards (struts-config.xml):
     the kind of error (application, system or xss) and the messages of the failure. --%>
<html>
<head><title>Error</title></head>
<body>
<div class="error <%= XMLEscaper.escapeXML(request.getParameter("kind")) %>">
<%@ include file="/WEB-INF/messages.jspf" %>
</div>
</body>
</html>
