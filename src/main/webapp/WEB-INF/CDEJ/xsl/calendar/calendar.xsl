<?xml version="1.0" encoding="UTF-8"?>
<!--
  What the views of the calendar widget (CalendarTag) share: the date bar,
  the events (EVENT, SINGLE_DAY_EVENT: ID, DATE yyyy-MM-dd, STARTTIME
  HH:mm:ss, ALL_DAY, DESCRIPTION, RECURRING) with their links to the page
  that the calendar configuration names for the data's TYPE, and the links
  to a day of the day view.
-->
<xsl:stylesheet version="1.0"
  xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
  xmlns:ru="xalan://norvora.omega3.request.RequestUtils"
  xmlns:url="xalan://java.net.URLEncoder"
  exclude-result-prefixes="ru url">

  <xsl:output method="html" omit-xml-declaration="yes"/>

  <xsl:param name="calendar-config"/>
  <xsl:param name="DateBarText"/>
  <xsl:param name="o3Parameters"/>
  <xsl:param name="summary"/>
  <xsl:param name="page-name"/>
  <xsl:param name="is-secure-urls-solution-enabled" select="false()"/>
  <xsl:param name="username"/>
  <xsl:param name="showRepeatEventText" select="'false'"/>

  <xsl:variable name="type" select="/*/@TYPE"/>

  <xsl:variable name="event-link"
    select="$calendar-config/*/*[@TYPE = $type]/EVENT_LINK"/>

  <xsl:template name="date-bar">
    <div class="calendar-date-bar"><xsl:value-of select="$DateBarText"/></div>
  </xsl:template>

  <!-- An event: its start time (unless it lasts all day) and description,
       linked to the event's page. -->
  <xsl:template match="EVENT | SINGLE_DAY_EVENT">
    <xsl:param name="time" select="substring(STARTTIME, 1, 5)"/>
    <li>
      <xsl:attribute name="class">
        <xsl:text>calendar-event</xsl:text>
        <xsl:if test="@SPANNING = 'true'"> spanning</xsl:if>
        <xsl:if test="POSITION"> <xsl:value-of select="concat(' ', POSITION)"/></xsl:if>
        <xsl:if test="$showRepeatEventText = 'true' and RECURRING = 'true'"> repeat</xsl:if>
      </xsl:attribute>
      <xsl:if test="not(self::SINGLE_DAY_EVENT or ALL_DAY = 'true')">
        <span class="time"><xsl:value-of select="$time"/></span>
        <xsl:text> </xsl:text>
      </xsl:if>
      <a>
        <xsl:attribute name="href">
          <xsl:call-template name="secure-link">
            <xsl:with-param name="href" select="concat($event-link/@PAGE_ID,
              'Page.do?', $event-link/@ID_PARAM, '=', ID, $o3Parameters)"/>
          </xsl:call-template>
        </xsl:attribute>
        <xsl:value-of select="DESCRIPTION"/>
      </a>
    </li>
  </xsl:template>

  <!-- A link to a date (in the user's format) in the day view. -->
  <xsl:template name="day-link">
    <xsl:param name="date"/>
    <xsl:param name="text"/>
    <xsl:param name="class" select="'day'"/>
    <a class="{$class}">
      <xsl:attribute name="href">
        <xsl:call-template name="secure-link">
          <xsl:with-param name="href" select="concat($page-name, '?startDate=',
            url:encode(string($date), 'UTF-8'), $o3Parameters)"/>
        </xsl:call-template>
      </xsl:attribute>
      <xsl:copy-of select="$text"/>
    </a>
  </xsl:template>

  <!-- A URL, with its hash token when secure URLs are enabled. -->
  <xsl:template name="secure-link">
    <xsl:param name="href"/>
    <xsl:choose>
      <xsl:when test="$is-secure-urls-solution-enabled">
        <xsl:value-of select="ru:replaceOrAddURLHashToken(string($href), string($username))"/>
      </xsl:when>
      <xsl:otherwise>
        <xsl:value-of select="$href"/>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

</xsl:stylesheet>
