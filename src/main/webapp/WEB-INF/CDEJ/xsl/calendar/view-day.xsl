<?xml version="1.0" encoding="UTF-8"?>
<!--
  The day view of the calendar widget: the events of the day (EventDate,
  yyyy-MM-dd), those lasting all day first, then by start time, shown in
  the application's 12 or 24 hour format (app-time-format).
-->
<xsl:stylesheet version="1.0"
  xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:include href="calendar.xsl"/>

  <xsl:param name="EventDate"/>
  <xsl:param name="app-time-format" select="'24'"/>

  <xsl:template match="/">
    <xsl:call-template name="date-bar"/>
    <ul class="calendar-day" title="{$summary}">
      <xsl:for-each select="/*/*[DATE = $EventDate]">
        <xsl:sort select="number(not(self::SINGLE_DAY_EVENT or ALL_DAY = 'true'))"/>
        <xsl:sort select="STARTTIME"/>
        <xsl:apply-templates select=".">
          <xsl:with-param name="time">
            <xsl:call-template name="time"/>
          </xsl:with-param>
        </xsl:apply-templates>
      </xsl:for-each>
    </ul>
  </xsl:template>

  <!-- The start time of the current event, e.g. 14:30 or 2:30 PM. -->
  <xsl:template name="time">
    <xsl:variable name="hour" select="number(substring(STARTTIME, 1, 2))"/>
    <xsl:choose>
      <xsl:when test="$app-time-format = '12'">
        <xsl:value-of select="concat(($hour + 11) mod 12 + 1, substring(STARTTIME, 3, 3))"/>
        <xsl:value-of select="substring(' AM PM', 1 + 3 * number($hour &gt;= 12), 3)"/>
      </xsl:when>
      <xsl:otherwise>
        <xsl:value-of select="substring(STARTTIME, 1, 5)"/>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

</xsl:stylesheet>
