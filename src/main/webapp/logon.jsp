<%@ page contentType="text/html; charset=UTF-8" %>
<%-- The container's form login page (login-config in web.xml). --%>
<html>
<head><title>Log on</title></head>
<body>
<% if (request.getParameter("error") != null) { %><p class="error">The user name or password is not valid.</p><% } %>
<form method="post" action="j_security_check">
  <label for="j_username">User name</label> <input type="text" id="j_username" name="j_username"/>
  <label for="j_password">Password</label> <input type="password" id="j_password" name="j_password"/>
  <input type="submit" value="Log on"/>
</form>
</body>
</html>
