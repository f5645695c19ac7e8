<?xml version="1.0" encoding="UTF-8"?>
<!-- The meeting view of one day (meeting-view tag, single selection). The
     data lists the users and their busy times:
       <SCHEDULE TYPE="MEETING" MODE="single" READ_ONLY="false" DATE="2024-05-01">
         <USER ID="jsmith" NAME="John Smith" DURATION="30">
           <BUSY START="2024-05-01 10:00:00" END="2024-05-01 11:00:00"/>
         </USER></SCHEDULE>
     A row per user: the link to the user's home page, the meeting duration
     and the user's time slots over the time grid, whose free slots link to
     the new event page; the tag (parameter "tag") writes the slots and the
     grid. -->
<xsl:stylesheet version="1.0"
  xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
  xmlns:java="http://xml.apache.org/xalan/java"
  exclude-result-prefixes="java">

  <xsl:output method="html" omit-xml-declaration="yes"/>

  <xsl:param name="tag"/>
  <xsl:param name="interval"/>
  <xsl:param name="Table.Summary"/>
  <xsl:param name="User.Home.Alt"/>
  <xsl:param name="SingleSelect.Column.One"/>
  <xsl:param name="SingleSelect.Column.Two"/>
  <xsl:param name="SingleSelect.Column.Three"/>

  <xsl:template match="/*">
    <table class="meeting-view interval-{$interval}" summary="{$Table.Summary}">
      <tr>
        <th><xsl:value-of select="$SingleSelect.Column.One"/></th>
        <th><xsl:value-of select="$SingleSelect.Column.Two"/></th>
        <th><xsl:value-of select="$SingleSelect.Column.Three"/></th>
      </tr>
      <tr>
        <td/>
        <td/>
        <td class="times"><xsl:call-template name="times"/></td>
      </tr>
      <xsl:for-each select="USER">
        <tr>
          <td>
            <a href="{java:getUserHomeLink($tag)}{@ID}" title="{$User.Home.Alt}">
              <xsl:value-of select="@NAME"/>
            </a>
          </td>
          <xsl:call-template name="availability"/>
        </tr>
      </xsl:for-each>
    </table>
  </xsl:template>

  <!-- The hours of the grid. -->
  <xsl:template name="times">
    <xsl:param name="index" select="0"/>
    <xsl:if test="$index &lt; java:getIntervalAmount($tag)">
      <span class="time"><xsl:value-of select="java:getTime($tag, $index)"/></span>
      <xsl:call-template name="times">
        <xsl:with-param name="index" select="$index + 1"/>
      </xsl:call-template>
    </xsl:if>
  </xsl:template>

  <!-- The duration and the time slots of a user (the duration first: the
       slots' links take it). -->
  <xsl:template name="availability">
    <td class="duration"><xsl:value-of select="java:getUserDuration($tag, string(@ID))"/></td>
    <td>
      <div class="time-slots">
        <xsl:value-of select="java:getTimeSlot($tag, string(@ID))" disable-output-escaping="yes"/>
      </div>
      <div class="time-grid">
        <xsl:value-of select="java:getTimeGrid($tag)" disable-output-escaping="yes"/>
      </div>
    </td>
  </xsl:template>

</xsl:stylesheet>
