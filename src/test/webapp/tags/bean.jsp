<%@ include file="prelude.jspf" %><%-- Bean and data tags --%>
<cdej:useTextHelper beanName="item" className="norvora.util.interfaces.CodeTablePkg.CodeTable_getOneItem_TH"/>
<cdej:setField targetBean="item" targetField="input$tableName" value="Salutation"/>
<cdej:setField targetBean="item" targetField="input$code" sourceParameter="code"/>
<cdej:setField targetBean="item" targetField="input$locale" value="en"/>
<cdej:callServer beanName="item"/>
<p id="desc"><cdej:getField sourceBean="item" sourceField="result$description"/></p>
<cdej:jsContextVariable variable="order" sourceBean="item" sourceField="result$sortOrder"/>
<cdej:jsControlVariable variable="ctl" sourceBean="item" sourceField="result$code"/>
<p id="ctl">${pageScope['norvora.dcl.vars'].ctl}</p>
<cdej:setConditionalDisplayValue beanName="item" fieldName="result$isEnabled"/>
<p id="cond">${value}</p>
<cdej:useTextHelper beanName="login" className="norvora.util.interfaces.LoginProcessPkg.LoginProcess_login_TH"/>
<cdej:callServer beanName="login"/>
<p id="rights"><cdej:getField sourceBean="login" sourceField="result$rights"/></p>
