<?xml version="1.0" encoding="UTF-8"?>
<!-- The heatmap (heatmap tag). The data groups the items by region, each
     region with its colour and label:
       <HEATMAP><REGION LABEL="High" COLOR="#d00000">
         <ITEM ID="C1" DESCRIPTION="Case 1"/></REGION></HEATMAP>
     The items fill a table of the configured number of columns (and at most
     max-rows rows), each cell in its region's colour and linked to the
     configured page, if any; a link parameter (paramz PARAM NAME VALUE) takes the
     value of the item's attribute that VALUE names. The legend lists the
     regions, left or right of the table. -->
<xsl:stylesheet version="1.0"
  xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
  xmlns:java="http://xml.apache.org/xalan/java"
  exclude-result-prefixes="java">

  <xsl:output method="html" omit-xml-declaration="yes"/>

  <xsl:param name="page-id"/>
  <xsl:param name="paramz"/>
  <xsl:param name="columns"/>
  <xsl:param name="max-rows"/>
  <xsl:param name="legend-pos"/>
  <xsl:param name="legend-title"/>
  <xsl:param name="default-table-summary"/>
  <xsl:param name="username"/>

  <xsl:variable name="items"
    select="(*/REGION/ITEM)[$max-rows &lt; 0 or position() &lt;= $max-rows * $columns]"/>

  <xsl:template match="/">
    <table class="heatmap-container">
      <tr>
        <xsl:if test="$legend-pos = 'left'">
          <td><xsl:call-template name="legend"/></td>
        </xsl:if>
        <td>
          <table class="heatmap" summary="{$default-table-summary}">
            <xsl:for-each select="$items[position() mod $columns = 1 or $columns = 1]">
              <xsl:variable name="first" select="count(preceding::ITEM) + 1"/>
              <tr>
                <xsl:apply-templates
                  select="$items[position() &gt;= $first and position() &lt; $first + $columns]"/>
              </tr>
            </xsl:for-each>
          </table>
        </td>
        <xsl:if test="$legend-pos != 'left'">
          <td><xsl:call-template name="legend"/></td>
        </xsl:if>
      </tr>
    </table>
  </xsl:template>

  <xsl:template match="ITEM">
    <xsl:variable name="item" select="."/>
    <xsl:variable name="href">
      <xsl:value-of select="concat($page-id, 'Page.do')"/>
      <xsl:for-each select="$paramz/PARAM">
        <xsl:value-of select="substring('?&amp;', 1 + (position() &gt; 1), 1)"/>
        <xsl:value-of select="concat(@NAME, '=', $item/@*[name() = current()/@VALUE])"/>
      </xsl:for-each>
    </xsl:variable>
    <td class="heatmap-item" style="background-color:{../@COLOR}">
      <a>
        <xsl:if test="string($page-id)">
          <xsl:attribute name="href"><xsl:value-of select="$href"/></xsl:attribute>
        </xsl:if>
        <xsl:if test="string($page-id) and string($username)">
          <xsl:attribute name="href">
            <xsl:value-of select="java:norvora.omega3.request.RequestUtils.replaceOrAddURLHashToken(string($href), $username)"/>
          </xsl:attribute>
        </xsl:if>
        <xsl:value-of select="@DESCRIPTION"/>
      </a>
    </td>
  </xsl:template>

  <xsl:template name="legend">
    <table class="heatmap-legend">
      <tr><th colspan="2"><xsl:value-of select="$legend-title"/></th></tr>
      <xsl:for-each select="*/REGION">
        <tr>
          <td class="heatmap-colour" style="background-color:{@COLOR}">&#160;</td>
          <td><xsl:value-of select="@LABEL"/></td>
        </tr>
      </xsl:for-each>
    </table>
  </xsl:template>

</xsl:stylesheet>
