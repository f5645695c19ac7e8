<?xml version="1.0" encoding="UTF-8"?>
<!-- The failed rules of a rules decision (rules tag, FAILURE view): each
     failed rule node, with its icon, text and legislation link, under the
     failed nodes above it. The node that the request opens (open-tree-node)
     is marked open. -->
<xsl:stylesheet version="1.0"
  xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:output method="html" omit-xml-declaration="yes"/>

  <xsl:param name="failure-alt-text"/>
  <xsl:param name="legislation-alt-text"/>
  <xsl:param name="open-tree-node"/>

  <xsl:template match="/">
    <div class="rules-failed">
      <ul>
        <xsl:apply-templates select="*/rule-node[@result = 'F']"/>
      </ul>
    </div>
  </xsl:template>

  <xsl:template match="rule-node">
    <li class="rule-node" id="{@id}">
      <xsl:if test="@id = $open-tree-node">
        <xsl:attribute name="class">rule-node open</xsl:attribute>
      </xsl:if>
      <img src="{@ICON}" alt="{@ALT_TEXT}" title="{@ALT_TEXT}"/>
      <span class="result failure"><xsl:value-of select="$failure-alt-text"/></span>
      <span class="text"><xsl:value-of select="@text"/></span>
      <xsl:if test="string(@legislation-link)">
        <xsl:variable name="href">
          <xsl:if test="not(starts-with(@legislation-link, 'http') or starts-with(@legislation-link, 'ftp'))">
            <xsl:value-of select="ancestor-or-self::*[string(@legislation-base)][1]/@legislation-base"/>
          </xsl:if>
          <xsl:value-of select="@legislation-link"/>
        </xsl:variable>
        <xsl:text> </xsl:text>
        <a class="legislation" href="{$href}" title="{$legislation-alt-text}">
          <xsl:value-of select="$legislation-alt-text"/>
        </a>
      </xsl:if>
      <xsl:if test="rule-node[@result = 'F']">
        <ul>
          <xsl:apply-templates select="rule-node[@result = 'F']"/>
        </ul>
      </xsl:if>
    </li>
  </xsl:template>

</xsl:stylesheet>
