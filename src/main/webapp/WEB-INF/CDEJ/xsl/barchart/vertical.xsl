<?xml version="1.0" encoding="UTF-8"?>
<!--
  The vertical bar chart widget (BarChartTag): the chart image drawn by the
  ImageGenerator servlet, one bar per UNIT of the data, stacking its BLOCKs
  (TYPE, LENGTH) in the colours of the configuration's LEGEND. The widget
  writes the image map (map-id) and the legend after it.
-->
<xsl:stylesheet version="1.0"
  xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:import href="image.xsl"/>

  <xsl:param name="x-axis-label"/>
  <xsl:param name="y-axis-label"/>
  <xsl:param name="pane-width"/>

  <xsl:template match="/">
    <xsl:variable name="config"
      select="$config-file/*/*[@ID = $config-id]"/>
    <div class="bar-chart vertical"
      style="width: {$pane-width}px; overflow: auto;">
      <xsl:call-template name="chart-image">
        <xsl:with-param name="type" select="'v'"/>
        <xsl:with-param name="options">
          <xsl:if test="$config/@MAX_VALUE">
            <xsl:value-of select="concat('&amp;mx=', $config/@MAX_VALUE)"/>
          </xsl:if>
          <xsl:if test="$config/@MIN_INCREMENT">
            <xsl:value-of select="concat('&amp;ni=', $config/@MIN_INCREMENT)"/>
          </xsl:if>
          <xsl:call-template name="query-parameter">
            <xsl:with-param name="name" select="'xl'"/>
            <xsl:with-param name="value" select="$x-axis-label"/>
          </xsl:call-template>
          <xsl:call-template name="query-parameter">
            <xsl:with-param name="name" select="'yl'"/>
            <xsl:with-param name="value" select="$y-axis-label"/>
          </xsl:call-template>
        </xsl:with-param>
      </xsl:call-template>
    </div>
  </xsl:template>

</xsl:stylesheet>
