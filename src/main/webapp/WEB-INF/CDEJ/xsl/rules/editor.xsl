<?xml version="1.0" encoding="UTF-8"?>
<!-- The rules editor (rules-editor tag): the elements of the rule set as
     nested lists, each shown by its name (or element name) and, when the
     editor's configuration names a page for elements of its name (NODE
     NAME, EDIT-PAGE), linked to that page with its id, the decision ID and
     the return page. -->
<xsl:stylesheet version="1.0"
  xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
  xmlns:java="http://xml.apache.org/xalan/java"
  exclude-result-prefixes="java">

  <xsl:output method="html" omit-xml-declaration="yes"/>

  <xsl:param name="rules-config"/>
  <xsl:param name="config-id"/>
  <xsl:param name="o3rpu"/>
  <xsl:param name="decision-id-param"/>
  <xsl:param name="open-tree-node"/>
  <xsl:param name="username"/>

  <xsl:variable name="config" select="$rules-config/*/*[@ID = $config-id]"/>

  <xsl:template match="/">
    <div class="rules-editor">
      <ul>
        <xsl:apply-templates select="*/*"/>
      </ul>
    </div>
  </xsl:template>

  <xsl:template match="*">
    <xsl:variable name="name" select="local-name()"/>
    <xsl:variable name="page" select="$config/*[@NAME = $name]/@EDIT-PAGE"/>
    <li class="rules-element" id="{@id}">
      <xsl:if test="@id = $open-tree-node">
        <xsl:attribute name="class">rules-element open</xsl:attribute>
      </xsl:if>
      <xsl:variable name="text">
        <xsl:choose>
          <xsl:when test="@name"><xsl:value-of select="@name"/></xsl:when>
          <xsl:otherwise><xsl:value-of select="$name"/></xsl:otherwise>
        </xsl:choose>
      </xsl:variable>
      <xsl:choose>
        <xsl:when test="$page and @id">
          <xsl:variable name="href">
            <xsl:value-of select="concat($page, 'Page.do?id=', @id)"/>
            <xsl:if test="string($decision-id-param)">
              <xsl:value-of select="concat('&amp;', $decision-id-param)"/>
            </xsl:if>
            <xsl:value-of select="concat('&amp;', $o3rpu)"/>
          </xsl:variable>
          <a href="{$href}">
            <xsl:if test="string($username)">
              <xsl:attribute name="href">
                <xsl:value-of select="java:norvora.omega3.request.RequestUtils.replaceOrAddURLHashToken(string($href), $username)"/>
              </xsl:attribute>
            </xsl:if>
            <xsl:value-of select="$text"/>
          </a>
        </xsl:when>
        <xsl:otherwise><xsl:value-of select="$text"/></xsl:otherwise>
      </xsl:choose>
      <xsl:if test="*">
        <ul>
          <xsl:apply-templates select="*"/>
        </ul>
      </xsl:if>
    </li>
  </xsl:template>

</xsl:stylesheet>
