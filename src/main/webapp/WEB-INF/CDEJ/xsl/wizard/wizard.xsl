<?xml version="1.0" encoding="UTF-8"?>
<!--
  The wizard widget (WizardTag) plays an agenda: its page-flow holds
  sections (description; visible="false" for the section the widget adds
  around pages outside any section) of pages (id: the page ID, description,
  status) and at last a summary page. The widget's filter has replaced each
  status by the image of the AGENDA_XML domain of the image map, with its
  alt text, and escaped each description for JavaScript. The navigator lists
  the pages with links to them unless the agenda hides it; quitting asks
  the quit-question when the agenda wants confirmation.
-->
<xsl:stylesheet version="1.0"
  xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:output method="html" omit-xml-declaration="yes"/>

  <xsl:param name="player-mode"/>
  <xsl:param name="navigator-hidden"/>
  <xsl:param name="confirm-quit"/>
  <xsl:param name="quit-question"/>

  <xsl:template match="/">
    <div class="wizard {$player-mode}">
      <xsl:if test="$navigator-hidden != 'true'">
        <div class="wizard-navigator">
          <xsl:for-each select="//section">
            <xsl:if test="not(@visible = 'false')">
              <h3><xsl:call-template name="description"/></h3>
            </xsl:if>
            <ul>
              <xsl:apply-templates select="*"/>
            </ul>
          </xsl:for-each>
          <ul class="wizard-summary-page">
            <xsl:apply-templates select="//summary"/>
          </ul>
        </div>
      </xsl:if>
      <xsl:if test="$confirm-quit = 'true'">
        <script type="text/javascript">
          <xsl:value-of select="concat('var wizardQuitQuestion = &quot;',
            $quit-question, '&quot;;')"/>
        </script>
      </xsl:if>
    </div>
  </xsl:template>

  <!-- A page of the agenda: its status image and its link. -->
  <xsl:template match="*">
    <li>
      <xsl:if test="string(@status)">
        <img src="../{@status}" alt="{@alt}" title="{@alt}"/>
        <xsl:text> </xsl:text>
      </xsl:if>
      <a href="{@id}Page.do"><xsl:call-template name="description"/></a>
    </li>
  </xsl:template>

  <!-- The description, a JavaScript string as the filter escaped it, as the
       text of the element around its script. -->
  <xsl:template name="description">
    <script type="text/javascript">
      <xsl:value-of select="concat('document.currentScript.parentNode.appendChild(',
        'document.createTextNode(&quot;', @description, '&quot;));')"/>
    </script>
  </xsl:template>

</xsl:stylesheet>
