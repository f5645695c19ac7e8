<?xml version="1.0" encoding="UTF-8"?>
<!-- The dynamic rules editor (rules-editor tag, DYNAMIC view): a script that
     gives the client's rules editor the elements of the rule set (id, parent
     id, element name, name and the page that edits elements of its name)
     and the parameters its links pass on. The tag has doubled the
     backslashes of the data so that they survive the script's strings. -->
<xsl:stylesheet version="1.0"
  xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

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
      <script type="text/javascript">
        <xsl:text>var rulesEditorNodes=[];</xsl:text>
        <xsl:apply-templates select="*/*"/>
        <xsl:text>var rulesEditorParams={rpu:"</xsl:text>
        <xsl:call-template name="js"><xsl:with-param name="s" select="$o3rpu"/></xsl:call-template>
        <xsl:text>",decisionIDParam:"</xsl:text>
        <xsl:call-template name="js"><xsl:with-param name="s" select="$decision-id-param"/></xsl:call-template>
        <xsl:text>",openNode:"</xsl:text>
        <xsl:call-template name="js"><xsl:with-param name="s" select="$open-tree-node"/></xsl:call-template>
        <xsl:text>",username:"</xsl:text>
        <xsl:call-template name="js"><xsl:with-param name="s" select="$username"/></xsl:call-template>
        <xsl:text>"};</xsl:text>
      </script>
    </div>
  </xsl:template>

  <xsl:template match="*">
    <xsl:variable name="name" select="local-name()"/>
    <xsl:text>rulesEditorNodes.push({id:"</xsl:text>
    <xsl:call-template name="js"><xsl:with-param name="s" select="@id"/></xsl:call-template>
    <xsl:text>",parent:"</xsl:text>
    <xsl:call-template name="js"><xsl:with-param name="s" select="../@id"/></xsl:call-template>
    <xsl:text>",type:"</xsl:text>
    <xsl:value-of select="$name"/>
    <xsl:text>",name:"</xsl:text>
    <xsl:call-template name="js"><xsl:with-param name="s" select="@name"/></xsl:call-template>
    <xsl:text>",editPage:"</xsl:text>
    <xsl:call-template name="js">
      <xsl:with-param name="s" select="$config/*[@NAME = $name]/@EDIT-PAGE"/>
    </xsl:call-template>
    <xsl:text>"});</xsl:text>
    <xsl:apply-templates select="*"/>
  </xsl:template>

  <!-- Writes a string for a script's double-quoted string: quotes are
       escaped and markup delimiters written as escapes. -->
  <xsl:template name="js">
    <xsl:param name="s"/>
    <xsl:variable name="c" select="substring(translate($s, translate($s, '&quot;&lt;&gt;', ''), ''), 1, 1)"/>
    <xsl:choose>
      <xsl:when test="$c">
        <xsl:value-of select="substring-before($s, $c)"/>
        <xsl:choose>
          <xsl:when test="$c = '&quot;'">\"</xsl:when>
          <xsl:when test="$c = '&lt;'">\u003c</xsl:when>
          <xsl:otherwise>\u003e</xsl:otherwise>
        </xsl:choose>
        <xsl:call-template name="js">
          <xsl:with-param name="s" select="substring-after($s, $c)"/>
        </xsl:call-template>
      </xsl:when>
      <xsl:otherwise><xsl:value-of select="$s"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>

</xsl:stylesheet>
