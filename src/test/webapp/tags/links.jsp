<%@ include file="prelude.jspf" %><%-- Links, loops and parameters --%>
<cdej:useTextHelper beanName="ct" className="norvora.util.interfaces.CodeTablePkg.CodeTable_getOneCodeTable_TH"/>
<cdej:setField targetBean="ct" targetField="input$tableName" sourceParameter="table"/>
<cdej:setField targetBean="ct" targetField="input$locale" value="en"/>
<cdej:callServer beanName="ct"/>
<p id="link"><cdej:link uri="CodeTable_viewPage.do"><cdej:parameter name="table" sourceParameter="table"/><cdej:parameter name="code" sourceBean="ct" sourceField="result$defaultCode"/>View</cdej:link></p>
<ul id="loop"><cdej:loop loopPath="/data/si/ct/result$theDetails$dtls$code"><li><cdej:getField sourceBean="ct" sourceField="result$theDetails$dtls$description" useLoop="true"/></li></cdej:loop></ul>
<ul id="empty"><cdej:loop loopPath="/data/si/ct/result$viewList$dtls$context" isEmpty="true"><li>none</li></cdej:loop></ul>
<p id="download"><cdej:fileDownload><cdej:parameter name="pageID" value="Resource_download"/><cdej:parameter name="name" value="Guide.txt"/><cdej:parameter name="locale" value="en"/>Guide</cdej:fileDownload></p>
<p id="param"><cdej:getParameter name="table"/></p>
<p id="modal"><cdej:link uri="CodeTable_viewPage.do" modalWindow="true" isCarbonModalButton="true">Open</cdej:link></p>
