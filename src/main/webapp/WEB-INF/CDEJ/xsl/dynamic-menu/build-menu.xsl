<?xml version="1.0" encoding="UTF-8"?>
<!--
  The breadcrumb menu of the dynamic menu widget: the links of the items in
  order, separated by the configured SEPARATOR.
-->
<xsl:stylesheet version="1.0"
  xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:include href="menu.xsl"/>

  <xsl:template match="/">
    <div class="dynamic-menu breadcrumb">
      <xsl:for-each select="//item">
        <xsl:if test="position() &gt; 1">
          <span class="separator">
            <xsl:value-of select="concat(' ', $menu-config/*/@SEPARATOR, ' ')"/>
          </span>
        </xsl:if>
        <xsl:apply-templates select="."/>
      </xsl:for-each>
    </div>
  </xsl:template>

</xsl:stylesheet>
