<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="/norvora/omega3/web/CdejTagLib" prefix="cdej" %><%--
  Example page (README): the IEG player over the script execution that the
  executionID parameter names, e.g. IEGPlayerPage.do?executionID=1001. Its form
  posts the answers back to this page, which shows the next page of questions;
  a completed or exited script goes on to the finish page of
  WEB-INF/CDEJ/config/IEGPlayerConfig.xml (IEGFinishPage.do).
--%><cdej:userPreferences/>
<html>
<head><title>Questions</title></head>
<body>
<cdej:iegPlayer executionIDParam="executionID"/>
</body>
</html>
