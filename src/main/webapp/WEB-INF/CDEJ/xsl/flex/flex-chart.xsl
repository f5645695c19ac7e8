<?xml version="1.0" encoding="UTF-8"?>
<!--
  The Flex bar chart widget (FlexChartTag): the table of the chart widget
  (chart/charts.xsl) in a container of the class "flex-chart".
-->
<xsl:stylesheet version="1.0"
  xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:import href="../chart/charts.xsl"/>

  <xsl:variable name="chart-class" select="'flex-chart'"/>

</xsl:stylesheet>
