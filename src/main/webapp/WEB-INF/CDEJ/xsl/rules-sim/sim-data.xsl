<?xml version="1.0" encoding="UTF-8"?>
<!-- The simulation data editor of a rule set (rules-sim-data-editor tag).
     The meta data lists the rules data objects (RDO NAME LABEL MULTIPLE) and
     their data items (DATA_ITEM NAME LABEL):
       <RULES_META_DATA><RDO NAME="Person" LABEL="Person" MULTIPLE="false">
         <DATA_ITEM NAME="age" LABEL="Age"/></RDO></RULES_META_DATA>
     Each data item is an input named <prefix>.<store>.<rdo>.<item>, or
     <prefix>.<store>.<rdo>.<item>.<row> for an RDO with several rows, holding
     its stored value (sim-values). Such an RDO has a button that posts
     <prefix>.<add>.<rdo> to add a row (sim-commands lists the rows added).
     The meta data goes back encoded in <prefix>.<meta>. -->
<xsl:stylesheet version="1.0"
  xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:output method="html" omit-xml-declaration="yes"/>

  <xsl:param name="sim-values"/>
  <xsl:param name="sim-encoded-meta-data"/>
  <xsl:param name="sim-commands"/>
  <xsl:param name="sim-prefix"/>
  <xsl:param name="sim-store-command"/>
  <xsl:param name="sim-add-command"/>
  <xsl:param name="sim-meta-data-command"/>
  <xsl:param name="sim-add-button-caption"/>
  <xsl:param name="sim-add-button-image"/>
  <xsl:param name="locale-code"/>
  <xsl:param name="label-width"/>

  <xsl:variable name="values" select="$sim-values/values/value"/>

  <xsl:template match="/">
    <div class="rules-sim-data" lang="{$locale-code}">
      <input type="hidden" name="{$sim-prefix}.{$sim-meta-data-command}"
        value="{$sim-encoded-meta-data}"/>
      <xsl:apply-templates select="*/RDO"/>
    </div>
  </xsl:template>

  <xsl:template match="RDO">
    <fieldset class="rdo">
      <legend><xsl:value-of select="@LABEL"/></legend>
      <xsl:choose>
        <xsl:when test="@MULTIPLE = 'true'">
          <xsl:call-template name="rows">
            <xsl:with-param name="count">
              <xsl:call-template name="row-count"/>
            </xsl:with-param>
          </xsl:call-template>
          <xsl:call-template name="add-button"/>
        </xsl:when>
        <xsl:otherwise>
          <xsl:call-template name="row"/>
        </xsl:otherwise>
      </xsl:choose>
    </fieldset>
  </xsl:template>

  <!-- The rows of an RDO: its highest stored row (at least 1), and one more
       if a row was added. -->
  <xsl:template name="row-count">
    <xsl:variable name="rdo" select="@NAME"/>
    <xsl:variable name="max">
      <xsl:for-each select="$values[@rdoname = $rdo]/@index">
        <xsl:sort select="." data-type="number" order="descending"/>
        <xsl:if test="position() = 1"><xsl:value-of select="."/></xsl:if>
      </xsl:for-each>
    </xsl:variable>
    <xsl:variable name="stored">
      <xsl:choose>
        <xsl:when test="number($max) &gt; 1"><xsl:value-of select="$max"/></xsl:when>
        <xsl:otherwise>1</xsl:otherwise>
      </xsl:choose>
    </xsl:variable>
    <xsl:value-of select="$stored + count($sim-commands/commands/add[@rdoname = $rdo])"/>
  </xsl:template>

  <xsl:template name="rows">
    <xsl:param name="count"/>
    <xsl:param name="index" select="1"/>
    <xsl:if test="$index &lt;= $count">
      <xsl:call-template name="row">
        <xsl:with-param name="index" select="$index"/>
      </xsl:call-template>
      <xsl:call-template name="rows">
        <xsl:with-param name="count" select="$count"/>
        <xsl:with-param name="index" select="$index + 1"/>
      </xsl:call-template>
    </xsl:if>
  </xsl:template>

  <!-- The inputs of the data items of one row (no index: the only row). -->
  <xsl:template name="row">
    <xsl:param name="index"/>
    <xsl:variable name="rdo" select="@NAME"/>
    <div class="row">
      <xsl:for-each select="DATA_ITEM">
        <xsl:variable name="item" select="@NAME"/>
        <xsl:variable name="name">
          <xsl:value-of select="concat($sim-prefix, '.', $sim-store-command, '.', $rdo, '.', $item)"/>
          <xsl:if test="string($index)"><xsl:value-of select="concat('.', $index)"/></xsl:if>
        </xsl:variable>
        <xsl:variable name="value"
          select="$values[@rdoname = $rdo and @dataitemname = $item
            and (string(@index) = string($index) or (not(@index) and $index = 1))]/@value"/>
        <label for="{$name}" style="width:{$label-width}">
          <xsl:value-of select="@LABEL"/>
        </label>
        <input type="text" id="{$name}" name="{$name}" value="{$value}"/>
      </xsl:for-each>
    </div>
  </xsl:template>

  <xsl:template name="add-button">
    <xsl:variable name="name" select="concat($sim-prefix, '.', $sim-add-command, '.', @NAME)"/>
    <xsl:choose>
      <xsl:when test="string($sim-add-button-image)">
        <input type="image" name="{$name}" src="{$sim-add-button-image}"
          alt="{$sim-add-button-caption}" title="{$sim-add-button-caption}"/>
      </xsl:when>
      <xsl:otherwise>
        <input type="submit" name="{$name}" value="{$sim-add-button-caption}"/>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

</xsl:stylesheet>
