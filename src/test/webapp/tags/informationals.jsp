<%@ include file="prelude.jspf" %><%-- Informationals, record count and resources --%>
<cdej:useTextHelper beanName="login" className="norvora.util.interfaces.LoginProcessPkg.LoginProcess_login_TH"/>
<cdej:callServer beanName="login"/>
<cdej:informationals sourceBean="login" sourceField="result$msgList$dtls$message"/>
<cdej:useTextHelper beanName="ct" className="norvora.util.interfaces.CodeTablePkg.CodeTable_getOneCodeTable_TH"/>
<cdej:setField targetBean="ct" targetField="input$tableName" value="Salutation"/>
<cdej:setField targetBean="ct" targetField="input$locale" value="en"/>
<cdej:callServer beanName="ct"/>
<p id="count"><cdej:recordNumber sourceBean="ct" sourceField="result$theDetails$dtls$code" headingId="h1"/></p>
<p id="resource"><cdej:getResource sourceBean="ct" sourceField="input$tableName" resourceCat="norvora.util.properties.page.Tags_test"/></p>
<cdej:ifOmega3MessagesExist><ul id="messages"><cdej:omega3MessageLoop><cdej:getOmega3Message/></cdej:omega3MessageLoop></ul></cdej:ifOmega3MessagesExist>
<cdej:removeMessages/>
