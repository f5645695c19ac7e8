<?xml version="1.0" encoding="UTF-8"?>
<!--
  The chart image of the bar chart widget: an img element whose URL gives
  the ImageGenerator servlet the chart type, size, colours, legend (lg:
  index|colour|type), captions (cp: unit|text) and bars (ln: unit|length|type)
  and that uses the widget's image map.
-->
<xsl:stylesheet version="1.0"
  xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
  xmlns:url="xalan://java.net.URLEncoder"
  exclude-result-prefixes="url">

  <xsl:output method="html" omit-xml-declaration="yes"/>

  <xsl:param name="locale-code"/>
  <xsl:param name="config-id"/>
  <xsl:param name="config-file"/>
  <xsl:param name="map-id"/>
  <xsl:param name="height"/>
  <xsl:param name="width"/>

  <xsl:template name="chart-image">
    <xsl:param name="type"/>
    <xsl:param name="options"/>
    <xsl:variable name="config"
      select="$config-file/*/*[@ID = $config-id]"/>
    <xsl:variable name="query">
      <xsl:value-of
        select="concat('tp=', $type, '&amp;wt=', $width, '&amp;ht=', $height)"/>
      <xsl:if test="$config/@FOREGROUND_COLOR">
        <xsl:value-of select="concat('&amp;fg=', $config/@FOREGROUND_COLOR)"/>
      </xsl:if>
      <xsl:if test="$config/@BACKGROUND_COLOR">
        <xsl:value-of select="concat('&amp;bg=', $config/@BACKGROUND_COLOR)"/>
      </xsl:if>
      <xsl:if test="$config/@BORDER_COLOR">
        <xsl:value-of select="concat('&amp;bo=', $config/@BORDER_COLOR)"/>
      </xsl:if>
      <xsl:value-of select="$options"/>
      <xsl:for-each select="$config/LEGEND/ITEM">
        <xsl:value-of select="concat('&amp;lg=', position() - 1, '|', @COLOR,
          '|', @CODE)"/>
      </xsl:for-each>
      <xsl:for-each select="/*/UNIT">
        <xsl:variable name="unit" select="position() - 1"/>
        <xsl:call-template name="query-parameter">
          <xsl:with-param name="name" select="'cp'"/>
          <xsl:with-param name="value"
            select="concat($unit, '|', CAPTION/@parsed-text)"/>
        </xsl:call-template>
        <xsl:for-each select="BLOCK">
          <xsl:value-of
            select="concat('&amp;ln=', $unit, '|', @LENGTH, '|', @TYPE)"/>
        </xsl:for-each>
      </xsl:for-each>
    </xsl:variable>
    <img src="../servlet/ImageGenerator?{$query}" usemap="#{$map-id}"
      width="{$width}" height="{$height}" alt="" border="0"/>
  </xsl:template>

  <xsl:template name="query-parameter">
    <xsl:param name="name"/>
    <xsl:param name="value"/>
    <xsl:if test="string($value)">
      <xsl:value-of
        select="concat('&amp;', $name, '=', url:encode(string($value), 'UTF-8'))"/>
    </xsl:if>
  </xsl:template>

</xsl:stylesheet>
