<%@ include file="prelude.jspf" %><%-- Popups and selectors --%>
<cdej:useTextHelper beanName="ct" className="norvora.util.interfaces.CodeTablePkg.CodeTable_getOneCodeTable_TH"/>
<cdej:setField targetBean="ct" targetField="input$tableName" value="Salutation"/>
<cdej:setField targetBean="ct" targetField="input$locale" value="en"/>
<cdej:callServer beanName="ct"/>
<div id="std"><cdej:standardPopup name="title" domain="CT_CODE" useDomainDefault="false" sourceBean="ct" sourceField="result$defaultCode" targetBean="ct" targetField="result$defaultCode" initialBean="ct" initialField="result$defaultCode" popupLabelText="Title"><cdej:parameter name="table" value="Salutation"/></cdej:standardPopup></div>
<div id="date"><cdej:dateSelector domain="SVR_DATE" useDomainDefault="false" sourceBean="ct" sourceField="result$timestamp" targetBean="ct" targetField="result$timestamp">Date</cdej:dateSelector></div>
<div id="datetime"><cdej:dateTimeSelector domain="SVR_DATETIME" useDomainDefault="false" sourceBean="ct" sourceField="result$timestamp" targetBean="ct" targetField="result$timestamp">When</cdej:dateTimeSelector></div>
<cdej:useTextHelper beanName="t" className="norvora.util.interfaces.CodeTablePkg.CodeTable_getOneCodeTable_TH"/>
<cdej:setField targetBean="t" targetField="input$tableName" value="09:45"/>
<div id="time"><cdej:timeSelector useDomainDefault="false" sourceBean="t" sourceField="input$tableName" targetBean="t" targetField="input$tableName">Time</cdej:timeSelector></div>
<div id="freq"><cdej:frequencyPatternHelper domain="FREQUENCY_PATTERN" useDomainDefault="false" targetBean="ct" targetField="input$tableName">Frequency</cdej:frequencyPatternHelper></div>
<div id="static"><cdej:staticPopupText sourceBean="ct" sourceField="result$defaultCode" targetBean="ct" targetField="result$defaultCode"/></div>
<div id="return"><cdej:popupReturn><cdej:parameter name="value" value="DR"/><cdej:parameter name="description" value="Dr"/>Dr</cdej:popupReturn></div>
<div id="modalReturn"><cdej:popupReturn isCarbonModalButton="true" title="Dr's"><cdej:parameter name="value" value="DR"/>Dr</cdej:popupReturn></div>
