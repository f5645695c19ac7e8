<?xml version="1.0" encoding="UTF-8"?>
<!-- The failed rules of a rules decision (rules tag, FAILURE view): each
     failed rule node, with its icon, result, text and legislation link (as
     results.xsl shows them), under the failed nodes above it. The node that
     the request opens (open-tree-node) is marked open. -->
<xsl:stylesheet version="1.0"
  xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:import href="results.xsl"/>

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
      <xsl:call-template name="result"/>
      <span class="text"><xsl:value-of select="@text"/></span>
      <xsl:call-template name="legislation-link"/>
      <xsl:if test="rule-node[@result = 'F']">
        <ul>
          <xsl:apply-templates select="rule-node[@result = 'F']"/>
        </ul>
      </xsl:if>
    </li>
  </xsl:template>

</xsl:stylesheet>
