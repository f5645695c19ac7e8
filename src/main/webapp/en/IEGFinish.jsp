<%@ page contentType="text/html; charset=UTF-8" import="norvora.util.common.util.xml.XMLEscaper" %><%--
  Example page (README): the finish page of the IEG player
  (WEB-INF/CDEJ/config/IEGPlayerConfig.xml), shown when a script is completed
  or exited.
--%>
<html>
<head><title>Questions</title></head>
<body>
<p class="ieg-finished">The script execution <%= XMLEscaper.escapeXML(String.valueOf(request.getParameter("executionID"))) %> is finished.</p>
</body>
</html>
