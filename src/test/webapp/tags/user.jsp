<%@ include file="prelude.jspf" %><%-- User preferences and access checks --%>
<p id="lang">${htmlLanguage} ${htmlDirection}</p>
<cdej:jsUserPrefs/>
<p id="cti"><cdej:ifUserPreferences ifTrue="CTI">telephone</cdej:ifUserPreferences><cdej:ifUserPreferences ifFalse="CTI">no telephone</cdej:ifUserPreferences></p>
<cdej:accessCheck className="${param.sid}"/>
<p id="allowed">allowed</p>
