<?xml version="1.0" encoding="UTF-8"?>
<!--
  The integrated case navigation bar of the dynamic menu widget: the items
  side by side, each with the configured icon of its type.
-->
<xsl:stylesheet version="1.0"
  xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:include href="menu.xsl"/>

  <xsl:template match="/">
    <div class="dynamic-menu ic-nav-bar">
      <ul>
        <xsl:for-each select="//item">
          <xsl:call-template name="icon-item"/>
        </xsl:for-each>
      </ul>
    </div>
  </xsl:template>

</xsl:stylesheet>
