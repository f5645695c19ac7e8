<?xml version="1.0" encoding="UTF-8"?>
<!--
  What the menus of the dynamic menu widget (DynamicMenuTag) share: the
  menu data is a list of items (title, page-id, type), each with the
  parameters (name, value) of the page it opens; menu-config is the menu's
  configuration file.
-->
<xsl:stylesheet version="1.0"
  xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
  xmlns:url="xalan://java.net.URLEncoder"
  exclude-result-prefixes="url">

  <xsl:output method="html" omit-xml-declaration="yes"/>

  <xsl:param name="menu-config"/>

  <!-- The link of a menu item to its page. -->
  <xsl:template match="item">
    <a>
      <xsl:attribute name="href">
        <xsl:value-of select="concat(@page-id, 'Page.do')"/>
        <xsl:for-each select="param">
          <xsl:value-of select="concat(substring('?&amp;', 1 + number(position() &gt; 1), 1),
            @name, '=', url:encode(string(@value), 'UTF-8'))"/>
        </xsl:for-each>
      </xsl:attribute>
      <xsl:value-of select="@title"/>
    </a>
  </xsl:template>

  <!-- A menu item with the icon of its type. -->
  <xsl:template name="icon-item">
    <xsl:variable name="icon"
      select="$menu-config/*/ITEM_TYPE[@TYPE = current()/@type]/@ICON"/>
    <li>
      <xsl:if test="$icon">
        <img src="{$icon}" alt=""/>
        <xsl:text> </xsl:text>
      </xsl:if>
      <xsl:apply-templates select="."/>
    </li>
  </xsl:template>

</xsl:stylesheet>
