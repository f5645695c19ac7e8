<?xml version="1.0" encoding="UTF-8"?>
<!--
  The month view of the calendar widget: a row per week, a column per day
  (Day1..Day7 name them), the day monthStart (1-7) of the first week being
  the first day of the month (CurrentMonth of CurrentYear, monthLength days).
  Each day links to the day view and lists its events as the calendar filter
  has sorted and cut them; an event marked LAST_ROW is followed by a link to
  the day's further events.
-->
<xsl:stylesheet version="1.0"
  xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
  xmlns:cal="xalan://norvora.omega3.taglib.widget.CalendarTag"
  exclude-result-prefixes="cal">

  <xsl:include href="calendar.xsl"/>

  <xsl:param name="monthStart"/>
  <xsl:param name="monthLength"/>
  <xsl:param name="CurrentMonth"/>
  <xsl:param name="CurrentYear"/>
  <xsl:param name="CalendarTag"/>
  <xsl:param name="moreEventsIcon"/>
  <xsl:param name="moreEventsAltText"/>
  <xsl:param name="Day1"/>
  <xsl:param name="Day2"/>
  <xsl:param name="Day3"/>
  <xsl:param name="Day4"/>
  <xsl:param name="Day5"/>
  <xsl:param name="Day6"/>
  <xsl:param name="Day7"/>

  <xsl:template match="/">
    <xsl:call-template name="date-bar"/>
    <table class="calendar-month" summary="{$summary}">
      <tr>
        <th scope="col"><xsl:value-of select="$Day1"/></th>
        <th scope="col"><xsl:value-of select="$Day2"/></th>
        <th scope="col"><xsl:value-of select="$Day3"/></th>
        <th scope="col"><xsl:value-of select="$Day4"/></th>
        <th scope="col"><xsl:value-of select="$Day5"/></th>
        <th scope="col"><xsl:value-of select="$Day6"/></th>
        <th scope="col"><xsl:value-of select="$Day7"/></th>
      </tr>
      <xsl:call-template name="week">
        <xsl:with-param name="first" select="2 - $monthStart"/>
      </xsl:call-template>
    </table>
  </xsl:template>

  <!-- The week whose first column is the day first of the month (0 or less
       for days of the month before). -->
  <xsl:template name="week">
    <xsl:param name="first"/>
    <tr>
      <xsl:call-template name="day">
        <xsl:with-param name="day" select="$first"/>
        <xsl:with-param name="last" select="$first + 6"/>
      </xsl:call-template>
    </tr>
    <xsl:if test="$first + 7 &lt;= $monthLength">
      <xsl:call-template name="week">
        <xsl:with-param name="first" select="$first + 7"/>
      </xsl:call-template>
    </xsl:if>
  </xsl:template>

  <!-- The days from day to last of a week. -->
  <xsl:template name="day">
    <xsl:param name="day"/>
    <xsl:param name="last"/>
    <td>
      <xsl:if test="$day &gt;= 1 and $day &lt;= $monthLength">
        <xsl:variable name="date" select="cal:getDate($CalendarTag,
          string($day), string($CurrentMonth), string($CurrentYear))"/>
        <xsl:call-template name="day-link">
          <xsl:with-param name="date" select="$date"/>
          <xsl:with-param name="text" select="$day"/>
        </xsl:call-template>
        <xsl:variable name="events" select="/*/*[DATE = concat($CurrentYear,
          '-', format-number($CurrentMonth, '00'), '-', format-number($day, '00'))]"/>
        <ul>
          <xsl:apply-templates select="$events"/>
        </ul>
        <xsl:if test="$events/@LAST_ROW = 'true'">
          <xsl:call-template name="day-link">
            <xsl:with-param name="date" select="$date"/>
            <xsl:with-param name="class" select="'more-events'"/>
            <xsl:with-param name="text">
              <img src="{$moreEventsIcon}" alt="{$moreEventsAltText}"
                title="{$moreEventsAltText}"/>
            </xsl:with-param>
          </xsl:call-template>
        </xsl:if>
      </xsl:if>
    </td>
    <xsl:if test="$day &lt; $last">
      <xsl:call-template name="day">
        <xsl:with-param name="day" select="$day + 1"/>
        <xsl:with-param name="last" select="$last"/>
      </xsl:call-template>
    </xsl:if>
  </xsl:template>

</xsl:stylesheet>
