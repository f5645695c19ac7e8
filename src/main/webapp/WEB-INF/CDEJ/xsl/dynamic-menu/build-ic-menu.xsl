<?xml version="1.0" encoding="UTF-8"?>
<!--
  The integrated case menu of the dynamic menu widget: a list of the items,
  each with the configured icon of its type.
-->
<xsl:stylesheet version="1.0"
  xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:include href="menu.xsl"/>

  <xsl:template match="/">
    <ul class="dynamic-menu ic-menu">
      <xsl:for-each select="//item">
        <xsl:call-template name="icon-item"/>
      </xsl:for-each>
    </ul>
  </xsl:template>

</xsl:stylesheet>
