<?xml version="1.0" encoding="UTF-8"?>
<!-- The meeting view of one day for selecting several users (meeting-view
     tag, MODE="multiple"; the data as for single-select.xsl). A row per
     user: a check box that selects the user (tabStringParam), the link to
     the user's home page and the user's time slots over the time grid; the
     form posts the selection to the multiple selection page. -->
<xsl:stylesheet version="1.0"
  xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
  xmlns:java="http://xml.apache.org/xalan/java"
  exclude-result-prefixes="java">

  <xsl:output method="html" omit-xml-declaration="yes"/>

  <xsl:param name="tag"/>
  <xsl:param name="interval"/>
  <xsl:param name="Table.Summary"/>
  <xsl:param name="User.Home.Alt"/>
  <xsl:param name="MultiSelect.Submit"/>
  <xsl:param name="MultiSelect.Submit.Alt"/>
  <xsl:param name="MultiSelect.Column.One"/>
  <xsl:param name="MultiSelect.Column.Two"/>
  <xsl:param name="MultiSelect.Column.Three"/>
  <xsl:param name="tabStringParam"/>
  <xsl:param name="multiSelectLocation"/>
  <xsl:param name="open-new-window"/>

  <xsl:template match="/*">
    <form class="meeting-view" method="post" action="{$multiSelectLocation}">
      <xsl:if test="string(@DATE)">
        <xsl:variable name="date" select="java:getDateParameter($tag, string(@DATE))"/>
        <xsl:if test="string($date)">
          <input type="hidden" name="{substring-before($date, '=')}"
            value="{substring-after($date, '=')}"/>
        </xsl:if>
      </xsl:if>
      <table class="meeting-view interval-{$interval}" summary="{$Table.Summary}">
        <tr>
          <th><xsl:value-of select="$MultiSelect.Column.One"/></th>
          <th><xsl:value-of select="$MultiSelect.Column.Two"/></th>
          <th><xsl:value-of select="$MultiSelect.Column.Three"/></th>
        </tr>
        <xsl:for-each select="USER">
          <tr>
            <td><input type="checkbox" name="{$tabStringParam}" value="{@ID}"/></td>
            <td>
              <a href="{java:getUserHomeLink($tag)}{@ID}" title="{$User.Home.Alt}">
                <xsl:if test="$open-new-window">
                  <xsl:attribute name="target">_blank</xsl:attribute>
                </xsl:if>
                <xsl:value-of select="@NAME"/>
              </a>
            </td>
            <td>
              <div class="time-slots">
                <xsl:value-of select="java:getTimeSlot($tag, string(@ID))" disable-output-escaping="yes"/>
              </div>
              <div class="time-grid">
                <xsl:value-of select="java:getTimeGrid($tag)" disable-output-escaping="yes"/>
              </div>
            </td>
          </tr>
        </xsl:for-each>
      </table>
      <input type="submit" value="{$MultiSelect.Submit}" title="{$MultiSelect.Submit.Alt}"/>
    </form>
  </xsl:template>

</xsl:stylesheet>
