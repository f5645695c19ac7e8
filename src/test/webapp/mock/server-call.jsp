<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="/norvora/omega3/web/CdejTagLib" prefix="cdej" %><%--
  In mock mode, a page's server call is answered from what the mock
  resource loader stored, and the mock code tables are in the repository.
--%><cdej:userPreferences/>
<cdej:useTextHelper beanName="prefs" className="norvora.util.interfaces.UserPreferenceEditorPkg.UserPreferenceEditor_getPreferencesAndUserTypeForCurrentUser_TH"/>
<cdej:callServer beanName="prefs"/>
<p id="xml"><cdej:getField sourceBean="prefs" sourceField="result$userPreferenceXML$userPrefXML"/></p>
<p id="title"><%= norvora.omega3.codetable.CodeTableRepository.getInstance()
  .getCodeTable("PersonTitle", java.util.Locale.US).getDescription("DR") %></p>
