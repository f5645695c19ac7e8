<%@ include file="prelude.jspf" %><%-- Code-table lists --%>
<cdej:useTextHelper beanName="ct" className="norvora.util.interfaces.CodeTablePkg.CodeTable_getOneCodeTable_TH"/>
<cdej:setField targetBean="ct" targetField="input$tableName" value="Salutation"/>
<cdej:setField targetBean="ct" targetField="input$locale" value="en"/>
<cdej:callServer beanName="ct"/>
<div id="ct"><cdej:ctList codeTable="Salutation" targetBean="ct" targetField="result$defaultCode" selectionSourceBean="ct" selectionSourceField="result$defaultCode" allowBlankEntry="true"/></div>
<div id="radio"><cdej:ctRadioGroup codeTable="Salutation" targetBean="ct" targetField="input$tableName" useDefaultCode="true"/></div>
<div id="sourced"><cdej:sourcedList sourceBean="ct" sourceField="result$theDetails$dtls$code" labelSourceBean="ct" labelSourceField="result$theDetails$dtls$description" targetBean="ct" targetField="input$locale"/></div>
<cdej:useTextHelper beanName="loc" className="norvora.util.interfaces.CodeTablePkg.CodeTable_getOneCodeTable_TH"/>
<cdej:setField targetBean="loc" targetField="result$defaultCode" value="MUNSTER"/>
<div id="country"><cdej:ctList codeTable="Region" targetBean="loc" targetField="result$defaultCode" selectionSourceBean="loc" selectionSourceField="result$defaultCode"/></div>
