<?xml version="1.0" encoding="UTF-8"?>
<!-- The results of a rules decision (rules tag, DEFAULT and SUMMARY views):
     the decision's rule nodes as nested lists, each with its icon, its
     result, its text, the conjunction of its children and its legislation
     link. -->
<xsl:stylesheet version="1.0"
  xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:output method="html" omit-xml-declaration="yes"/>

  <xsl:param name="success-alt-text"/>
  <xsl:param name="failure-alt-text"/>
  <xsl:param name="legislation-alt-text"/>

  <xsl:template match="/">
    <div class="rules-results">
      <ul>
        <xsl:apply-templates select="*/rule-node"/>
      </ul>
    </div>
  </xsl:template>

  <xsl:template match="rule-node">
    <li class="rule-node" id="{@id}">
      <img src="{@ICON}" alt="{@ALT_TEXT}" title="{@ALT_TEXT}"/>
      <xsl:call-template name="result"/>
      <span class="text"><xsl:value-of select="@text"/></span>
      <xsl:if test="string(@conjunction)">
        <span class="conjunction">
          <xsl:text> [</xsl:text>
          <xsl:value-of select="@conjunction"/>
          <xsl:text>]</xsl:text>
        </span>
      </xsl:if>
      <xsl:call-template name="legislation-link"/>
      <xsl:if test="rule-node">
        <ul>
          <xsl:apply-templates select="rule-node"/>
        </ul>
      </xsl:if>
    </li>
  </xsl:template>

  <!-- The result of a node: T passed, F failed. -->
  <xsl:template name="result">
    <xsl:choose>
      <xsl:when test="@result = 'T'">
        <span class="result success"><xsl:value-of select="$success-alt-text"/></span>
      </xsl:when>
      <xsl:when test="@result = 'F'">
        <span class="result failure"><xsl:value-of select="$failure-alt-text"/></span>
      </xsl:when>
    </xsl:choose>
  </xsl:template>

  <!-- The legislation link of a node; a relative link starts from the nearest
       legislation base. -->
  <xsl:template name="legislation-link">
    <xsl:variable name="link" select="@legislation-link"/>
    <xsl:if test="string($link) and string($legislation-alt-text)">
      <xsl:variable name="href">
        <xsl:if test="not(starts-with($link, 'http') or starts-with($link, 'ftp'))">
          <xsl:value-of select="ancestor-or-self::*[string(@legislation-base)][1]/@legislation-base"/>
        </xsl:if>
        <xsl:value-of select="$link"/>
      </xsl:variable>
      <xsl:text> </xsl:text>
      <a class="legislation" href="{$href}" title="{$legislation-alt-text}">
        <xsl:value-of select="$legislation-alt-text"/>
      </a>
    </xsl:if>
  </xsl:template>

</xsl:stylesheet>
