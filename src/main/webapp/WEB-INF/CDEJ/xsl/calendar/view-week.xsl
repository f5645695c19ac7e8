<?xml version="1.0" encoding="UTF-8"?>
<!--
  The week view of the calendar widget: a column per day from Monday
  (startDate of startMonth/startYear; the week may run into endMonth of
  endYear), each headed by the day (dayNformat) linked to the day view, with
  the events of the day.
-->
<xsl:stylesheet version="1.0"
  xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
  xmlns:cal="xalan://norvora.omega3.taglib.widget.CalendarTag"
  exclude-result-prefixes="cal">

  <xsl:include href="calendar.xsl"/>

  <xsl:param name="startDate"/>
  <xsl:param name="startMonth"/>
  <xsl:param name="startYear"/>
  <xsl:param name="monthEnd"/>
  <xsl:param name="endMonth"/>
  <xsl:param name="endYear"/>
  <xsl:param name="day1format"/>
  <xsl:param name="day2format"/>
  <xsl:param name="day3format"/>
  <xsl:param name="day4format"/>
  <xsl:param name="day5format"/>
  <xsl:param name="day6format"/>
  <xsl:param name="day7format"/>
  <xsl:param name="CalendarTag"/>

  <xsl:template match="/">
    <xsl:call-template name="date-bar"/>
    <table class="calendar-week" summary="{$summary}">
      <tr>
        <xsl:call-template name="day"><xsl:with-param name="i" select="0"/><xsl:with-param name="label" select="$day1format"/></xsl:call-template>
        <xsl:call-template name="day"><xsl:with-param name="i" select="1"/><xsl:with-param name="label" select="$day2format"/></xsl:call-template>
        <xsl:call-template name="day"><xsl:with-param name="i" select="2"/><xsl:with-param name="label" select="$day3format"/></xsl:call-template>
        <xsl:call-template name="day"><xsl:with-param name="i" select="3"/><xsl:with-param name="label" select="$day4format"/></xsl:call-template>
        <xsl:call-template name="day"><xsl:with-param name="i" select="4"/><xsl:with-param name="label" select="$day5format"/></xsl:call-template>
        <xsl:call-template name="day"><xsl:with-param name="i" select="5"/><xsl:with-param name="label" select="$day6format"/></xsl:call-template>
        <xsl:call-template name="day"><xsl:with-param name="i" select="6"/><xsl:with-param name="label" select="$day7format"/></xsl:call-template>
      </tr>
    </table>
  </xsl:template>

  <!-- The day i days after the week's first day. -->
  <xsl:template name="day">
    <xsl:param name="i"/>
    <xsl:param name="label"/>
    <xsl:variable name="next" select="number($startDate + $i &gt; $monthEnd)"/>
    <xsl:variable name="day" select="$startDate + $i - $next * $monthEnd"/>
    <xsl:variable name="month" select="$startMonth * (1 - $next) + $endMonth * $next"/>
    <xsl:variable name="year" select="$startYear * (1 - $next) + $endYear * $next"/>
    <td>
      <h4>
        <xsl:call-template name="day-link">
          <xsl:with-param name="date" select="cal:getDate($CalendarTag,
            string($day), string($month), string($year))"/>
          <xsl:with-param name="text" select="$label"/>
        </xsl:call-template>
      </h4>
      <ul>
        <xsl:apply-templates select="/*/*[DATE = concat($year, '-',
          format-number($month, '00'), '-', format-number($day, '00'))]">
          <xsl:sort select="number(not(self::SINGLE_DAY_EVENT or ALL_DAY = 'true'))"/>
          <xsl:sort select="STARTTIME"/>
        </xsl:apply-templates>
      </ul>
    </td>
  </xsl:template>

</xsl:stylesheet>
