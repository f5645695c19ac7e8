<%@ include file="prelude.jspf" %><%-- The session's messages --%>
<cdej:ifOmega3MessagesExist><ul id="messages"><cdej:omega3MessageLoop><cdej:getOmega3Message/></cdej:omega3MessageLoop></ul></cdej:ifOmega3MessagesExist>
<cdej:removeMessages/>
