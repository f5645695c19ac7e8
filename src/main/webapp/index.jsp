<%@ page contentType="text/html; charset=UTF-8" %>
<%-- The home page of the webapp: the example pages. --%>
<html>
<head><title>omega3</title></head>
<body>
<ul>
  <li><a href="en/CodeTable_viewPage.do">Code tables (tag library example)</a></li>
  <li><a href="en/CodeTableItem_addPage.do">Add a code table item (form submission)</a></li>
  <li><a href="en/Resource_uploadPage.do">Upload a resource (file upload)</a></li>
  <li><a href="servlet/FileDownload?pageID=Resource_download&amp;name=Guide.txt&amp;locale=en">Download a resource</a></li>
  <li><a href="en/IEGPlayerPage.do?executionID=1001">Answer a script (IEG player)</a></li>
  <li><a href="en/UserPreferenceEditorPage.do">User preferences</a></li>
</ul>
<form method="post" action="servlet/logout"><input type="submit" value="Log out"/></form>
</body>
</html>
