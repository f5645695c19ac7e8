<?xml version="1.0" encoding="UTF-8"?>
<!--
  The horizontal bar chart widget (BarChartTag): its caption and the chart
  image drawn by the ImageGenerator servlet, one bar per BLOCK (TYPE,
  LENGTH) of each UNIT, labelled with the UNIT's caption. The widget writes
  the image map (map-id) after it.
-->
<xsl:stylesheet version="1.0"
  xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:import href="image.xsl"/>

  <xsl:param name="caption"/>

  <xsl:template match="/">
    <div class="bar-chart horizontal">
      <p class="caption"><xsl:value-of select="$caption"/></p>
      <xsl:call-template name="chart-image">
        <xsl:with-param name="type" select="'h'"/>
      </xsl:call-template>
    </div>
  </xsl:template>

</xsl:stylesheet>
