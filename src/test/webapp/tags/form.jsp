<%@ include file="prelude.jspf" %><%-- Form widgets --%>
<cdej:useTextHelper beanName="item" className="norvora.util.interfaces.CodeTableAdminPkg.CodeTableAdmin_readCodeTableItemDetails_TH"/>
<cdej:setField targetBean="item" targetField="key$tableName" value="Salutation"/>
<cdej:setField targetBean="item" targetField="key$code" value="DR"/>
<cdej:setField targetBean="item" targetField="key$locale" value="en"/>
<cdej:callServer beanName="item"/>
<cdej:useTextHelper beanName="ct" className="norvora.util.interfaces.CodeTablePkg.CodeTable_getOneCodeTable_TH"/>
<cdej:setField targetBean="ct" targetField="input$tableName" value="Salutation"/>
<cdej:setField targetBean="ct" targetField="input$locale" value="en"/>
<cdej:callServer beanName="ct"/>
<cdej:form action="form.jsp">
<p id="text"><cdej:textInput sourceBean="item" sourceField="result$description" targetBean="item" targetField="result$description" maxLength="250"/></p>
<p id="area"><cdej:textInput sourceBean="item" sourceField="result$annotation" targetBean="item" targetField="result$annotation" rows="3"/></p>
<p id="check"><cdej:checkBox sourceBean="item" sourceField="result$isEnabled" targetBean="item" targetField="result$isEnabled"/></p>
<p id="hidden"><cdej:hiddenField sourceBean="item" sourceField="result$code" targetBean="item" targetField="key$code"/></p>
<p id="label"><cdej:fieldLabel targetBean="item" targetField="result$description">Description</cdej:fieldLabel><cdej:fieldLabel targetBean="item" targetField="result$annotation"/></p>
<p id="button"><cdej:button type="submit" name="save" label="Save"/><cdej:button type="submit" name="ok" image="ok.png" messageCat="norvora.util.common.message.TestMessages" messageID="BUTTON_OK"/></p>
<p id="clip"><cdej:clip sourceBean="item" sourceField="result$description" label="Copy"/></p>
<p id="upload"><cdej:fileUpload contentTargetBean="item" contentTargetField="result$annotation"/></p>
<p id="time"><cdej:timeSelector useDomainDefault="false" targetBean="item" targetField="result$sortOrder">Time</cdej:timeSelector></p>
<p id="address"><cdej:address targetBean="item" targetField="result$annotation"/></p>
<ul id="multi"><cdej:loop loopPath="/data/si/ct/result$theDetails$dtls$code"><li><cdej:multiSelectCheckBox targetBean="ct" targetField="result$defaultCode" selectionSourceBean="ct" selectionSourceField="result$defaultCode" mode="multiselect"><cdej:parameter name="code" sourceBean="ct" sourceField="result$theDetails$dtls$code" useLoop="true"/></cdej:multiSelectCheckBox></li></cdej:loop></ul>
<ul id="nomode"><cdej:loop loopPath="/data/si/ct/result$theDetails$dtls$code"><li><cdej:multiSelectCheckBox targetBean="ct" targetField="result$description"><cdej:parameter name="code" sourceBean="ct" sourceField="result$theDetails$dtls$code" useLoop="true"/></cdej:multiSelectCheckBox></li></cdej:loop></ul>
<p id="all"><cdej:multiSelectAllCheckBox targetBean="ct" targetField="result$defaultCode"/></p>
</cdej:form>
