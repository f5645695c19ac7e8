<?xml version="1.0" encoding="UTF-8"?>
<!--
  The chart widget (ChartTag; the Flex chart widgets import it): a table of
  the chart data, one row per UNIT (its CAPTION's parsed-caption) and one
  column per legend item, each cell the LENGTH of the UNIT's BLOCK of the
  item's TYPE, linked to the configured page. The link parameters come from
  the page (page-params, "?name=value&...") and from the attributes of the
  BLOCK or CAPTION (data-params, {"name":"attribute",...}).
-->
<xsl:stylesheet version="1.0"
  xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:output method="html" omit-xml-declaration="yes"/>

  <xsl:param name="chart-num"/>
  <xsl:param name="page-id"/>
  <xsl:param name="caption-page-id"/>
  <xsl:param name="page-params"/>
  <xsl:param name="caption-page-params"/>
  <xsl:param name="data-params"/>
  <xsl:param name="caption-data-params"/>
  <xsl:param name="orientation"/>
  <xsl:param name="chart-title"/>
  <xsl:param name="chart-legend"/>
  <xsl:param name="ax-label"/>
  <xsl:param name="ay-label"/>
  <xsl:param name="show-legend" select="'true'"/>
  <xsl:param name="legend-items"/>
  <xsl:param name="total-text"/>
  <xsl:param name="context"/>

  <xsl:variable name="chart-class" select="'chart'"/>

  <xsl:template match="/">
    <xsl:variable name="items" select="$legend-items/ITEM"/>
    <div class="{$chart-class} {$orientation}" id="chart{$chart-num}">
      <table class="chart-data" summary="{$chart-title}">
        <caption><xsl:value-of select="$chart-title"/></caption>
        <thead>
          <tr>
            <th scope="col"><xsl:value-of select="$ax-label"/></th>
            <xsl:for-each select="$items">
              <th scope="col">
                <xsl:if test="$show-legend != 'false'">
                  <span class="legend-color"
                    style="background-color: #{@COLOR}">&#160;</span>
                </xsl:if>
                <xsl:value-of select="@DESCRIPTION"/>
              </th>
            </xsl:for-each>
            <xsl:if test="string($total-text)">
              <th scope="col"><xsl:value-of select="$total-text"/></th>
            </xsl:if>
          </tr>
        </thead>
        <tbody>
          <xsl:for-each select="//UNIT">
            <xsl:variable name="unit" select="."/>
            <tr>
              <th scope="row">
                <xsl:call-template name="link">
                  <xsl:with-param name="page" select="$caption-page-id"/>
                  <xsl:with-param name="page-query" select="$caption-page-params"/>
                  <xsl:with-param name="data" select="$caption-data-params"/>
                  <xsl:with-param name="node" select="CAPTION"/>
                  <xsl:with-param name="text" select="CAPTION/@parsed-caption"/>
                </xsl:call-template>
              </th>
              <xsl:for-each select="$items">
                <xsl:variable name="block" select="$unit/BLOCK[@TYPE = current()/@CODE]"/>
                <td>
                  <xsl:if test="$block">
                    <xsl:call-template name="link">
                      <xsl:with-param name="page" select="$page-id"/>
                      <xsl:with-param name="page-query" select="$page-params"/>
                      <xsl:with-param name="data" select="$data-params"/>
                      <xsl:with-param name="node" select="$block"/>
                      <xsl:with-param name="text" select="$block/@LENGTH"/>
                    </xsl:call-template>
                  </xsl:if>
                </td>
              </xsl:for-each>
              <xsl:if test="string($total-text)">
                <td><xsl:value-of select="sum(BLOCK/@LENGTH)"/></td>
              </xsl:if>
            </tr>
          </xsl:for-each>
        </tbody>
      </table>
      <xsl:if test="string($ay-label) or string($chart-legend)">
        <p class="chart-labels">
          <xsl:value-of select="$ay-label"/>
          <xsl:if test="string($ay-label) and string($chart-legend)"> / </xsl:if>
          <xsl:value-of select="$chart-legend"/>
        </p>
      </xsl:if>
    </div>
  </xsl:template>

  <!-- A link to a page, or the text alone when there is no page. -->
  <xsl:template name="link">
    <xsl:param name="page"/>
    <xsl:param name="page-query"/>
    <xsl:param name="data"/>
    <xsl:param name="node"/>
    <xsl:param name="text"/>
    <xsl:choose>
      <xsl:when test="string($page)">
        <xsl:variable name="query">
          <xsl:value-of select="$page-query"/>
          <xsl:call-template name="data-query">
            <xsl:with-param name="params" select="$data"/>
            <xsl:with-param name="node" select="$node"/>
          </xsl:call-template>
          <xsl:if test="string($context)">
            <xsl:value-of select="concat('&amp;o3ctx=', $context)"/>
          </xsl:if>
        </xsl:variable>
        <a href="{$page}Page.do{concat(translate(substring($query, 1, 1), '&amp;', '?'), substring($query, 2))}">
          <xsl:value-of select="$text"/>
        </a>
      </xsl:when>
      <xsl:otherwise>
        <xsl:value-of select="$text"/>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- The "&name=value" pairs of the data parameters {"name":"attribute",...},
       the values taken from the attributes of the node or of its UNIT's
       CAPTION. -->
  <xsl:template name="data-query">
    <xsl:param name="params"/>
    <xsl:param name="node"/>
    <xsl:if test="contains($params, ':')">
      <xsl:variable name="name"
        select="substring-before(substring-after($params, '&quot;'), '&quot;')"/>
      <xsl:variable name="rest"
        select="substring-after($params, concat($name, '&quot;:&quot;'))"/>
      <xsl:variable name="attribute" select="substring-before($rest, '&quot;')"/>
      <xsl:value-of select="concat('&amp;', $name, '=',
        ($node/@*[name() = $attribute] | $node[not(@*[name() = $attribute])]/../CAPTION/@*[name() = $attribute]))"/>
      <xsl:call-template name="data-query">
        <xsl:with-param name="params" select="substring-after($rest, '&quot;')"/>
        <xsl:with-param name="node" select="$node"/>
      </xsl:call-template>
    </xsl:if>
  </xsl:template>

</xsl:stylesheet>
