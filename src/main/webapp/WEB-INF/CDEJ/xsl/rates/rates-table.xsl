<?xml version="1.0" encoding="UTF-8"?>
<!-- The rates table (rates-table tag). The data (rates formatted by the
     tag's filter, which adds the COL_INDEX and ROW_INDEX attributes):
       <RATES_DATA READ_ONLY="false">
         <COLUMN ID="C1" TYPE="AGE">
           <SUB_COLUMN ID="S1" MINIMUM="0" MAXIMUM="17"/></COLUMN>
         <ROW ID="R1" TYPE="WEEKLY" NUM_SUB_ROWS="1">
           <SUB_ROW ID="SR1"><CELL ID="X1" VALUE="12"/></SUB_ROW></ROW>
       </RATES_DATA>
     Column and row types are described from their code tables. Unless the
     table is read-only, each cell links to the configured cell page (to add
     or modify its rate), each column and row header to the column or row
     page, with the Rate*ID and *Index parameters and the request's own
     (o3-parameters). -->
<xsl:stylesheet version="1.0"
  xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
  xmlns:java="http://xml.apache.org/xalan/java"
  exclude-result-prefixes="java">

  <xsl:output method="html" omit-xml-declaration="yes"/>

  <xsl:param name="total-cols"/>
  <xsl:param name="num-rows"/>
  <xsl:param name="num-sub-cols"/>
  <xsl:param name="read-only"/>
  <xsl:param name="sub-rowHeadersVisible"/>
  <xsl:param name="o3-parameters"/>
  <xsl:param name="rates-config"/>
  <xsl:param name="code-table-column"/>
  <xsl:param name="code-table-row"/>
  <xsl:param name="username"/>
  <xsl:param name="Rates.Table.Summary"/>
  <xsl:param name="Range.Separator"/>
  <xsl:param name="ManageColumn.Tooltip"/>
  <xsl:param name="ManageRow.Tooltip"/>
  <xsl:param name="AddCellData.Image"/>
  <xsl:param name="AddCellData.Tooltip"/>
  <xsl:param name="ModifyCellData.Image"/>
  <xsl:param name="ModifyCellData.Tooltip"/>
  <xsl:param name="NewRow.Image"/>
  <xsl:param name="Global.NewRow.Tooltip"/>
  <xsl:param name="NewColumn.Image"/>
  <xsl:param name="Global.NewColumn.Tooltip"/>

  <xsl:variable name="config" select="$rates-config/*"/>

  <xsl:template match="/RATES_DATA">
    <table class="rates-table" summary="{$Rates.Table.Summary}">
      <tr>
        <th>
          <xsl:if test="$sub-rowHeadersVisible">
            <xsl:attribute name="colspan">2</xsl:attribute>
          </xsl:if>
        </th>
        <xsl:for-each select="COLUMN">
          <th colspan="{count(SUB_COLUMN)}">
            <xsl:call-template name="link">
              <xsl:with-param name="page" select="$config/COLUMN_PAGE"/>
              <xsl:with-param name="params" select="concat('RateColumnID=', @ID, '&amp;ColumnIndex=', @COL_INDEX)"/>
              <xsl:with-param name="title" select="$ManageColumn.Tooltip"/>
              <xsl:with-param name="text"
                select="$code-table-column/code-item[@code = current()/@TYPE]/@description"/>
            </xsl:call-template>
          </th>
        </xsl:for-each>
      </tr>
      <tr>
        <th>
          <xsl:if test="$sub-rowHeadersVisible">
            <xsl:attribute name="colspan">2</xsl:attribute>
          </xsl:if>
        </th>
        <xsl:for-each select="COLUMN/SUB_COLUMN">
          <th><xsl:call-template name="rate"/></th>
        </xsl:for-each>
      </tr>
      <xsl:apply-templates select="ROW/SUB_ROW"/>
    </table>
    <xsl:if test="not($read-only)">
      <div class="rates-actions">
        <xsl:call-template name="link">
          <xsl:with-param name="page" select="$config/ROW_PAGE"/>
          <xsl:with-param name="title" select="$Global.NewRow.Tooltip"/>
          <xsl:with-param name="image" select="$NewRow.Image"/>
        </xsl:call-template>
        <xsl:call-template name="link">
          <xsl:with-param name="page" select="$config/COLUMN_PAGE"/>
          <xsl:with-param name="title" select="$Global.NewColumn.Tooltip"/>
          <xsl:with-param name="image" select="$NewColumn.Image"/>
        </xsl:call-template>
      </div>
    </xsl:if>
  </xsl:template>

  <xsl:template match="SUB_ROW">
    <xsl:variable name="row" select=".."/>
    <xsl:variable name="sub-row" select="count(preceding-sibling::SUB_ROW)"/>
    <tr>
      <xsl:if test="$sub-row = 0">
        <th rowspan="{$row/@NUM_SUB_ROWS}">
          <xsl:call-template name="link">
            <xsl:with-param name="page" select="$config/ROW_PAGE"/>
            <xsl:with-param name="params" select="concat('RateRowID=', $row/@ID, '&amp;RowIndex=', $row/@ROW_INDEX)"/>
            <xsl:with-param name="title" select="$ManageRow.Tooltip"/>
            <xsl:with-param name="text"
              select="$code-table-row/code-item[@code = $row/@TYPE]/@description"/>
          </xsl:call-template>
        </th>
      </xsl:if>
      <xsl:if test="$sub-rowHeadersVisible">
        <th><xsl:value-of select="$sub-row + 1"/></th>
      </xsl:if>
      <xsl:for-each select="CELL">
        <xsl:variable name="column" select="position()"/>
        <td>
          <xsl:call-template name="rate"/>
          <xsl:variable name="filled" select="@VALUE or @MINIMUM or @MAXIMUM"/>
          <xsl:call-template name="link">
            <xsl:with-param name="page" select="$config/CELL_PAGE"/>
            <xsl:with-param name="params"
              select="concat('RateCellID=', @ID, '&amp;RateRowID=', $row/@ID,
                '&amp;RateSubColumnID=', ($row/../COLUMN/SUB_COLUMN)[$column]/@ID,
                '&amp;RowIndex=', $row/@ROW_INDEX + $sub-row, '&amp;ColumnIndex=', $column)"/>
            <xsl:with-param name="title">
              <xsl:choose>
                <xsl:when test="$filled"><xsl:value-of select="$ModifyCellData.Tooltip"/></xsl:when>
                <xsl:otherwise><xsl:value-of select="$AddCellData.Tooltip"/></xsl:otherwise>
              </xsl:choose>
            </xsl:with-param>
            <xsl:with-param name="image">
              <xsl:choose>
                <xsl:when test="$filled"><xsl:value-of select="$ModifyCellData.Image"/></xsl:when>
                <xsl:otherwise><xsl:value-of select="$AddCellData.Image"/></xsl:otherwise>
              </xsl:choose>
            </xsl:with-param>
          </xsl:call-template>
        </td>
      </xsl:for-each>
    </tr>
  </xsl:template>

  <!-- A rate: its value or its range. -->
  <xsl:template name="rate">
    <xsl:choose>
      <xsl:when test="@VALUE"><xsl:value-of select="@VALUE"/></xsl:when>
      <xsl:when test="@MINIMUM or @MAXIMUM">
        <xsl:value-of select="concat(@MINIMUM, $Range.Separator, @MAXIMUM)"/>
      </xsl:when>
    </xsl:choose>
  </xsl:template>

  <!-- A link to a page (just the text if the table is read-only), shown by
       its text or image. -->
  <xsl:template name="link">
    <xsl:param name="page"/>
    <xsl:param name="params"/>
    <xsl:param name="title"/>
    <xsl:param name="text"/>
    <xsl:param name="image"/>
    <xsl:choose>
      <xsl:when test="$read-only">
        <xsl:value-of select="$text"/>
      </xsl:when>
      <xsl:otherwise>
        <xsl:variable name="href">
          <xsl:value-of select="concat($page, 'Page.do?')"/>
          <xsl:if test="string($params)"><xsl:value-of select="concat($params, '&amp;')"/></xsl:if>
          <xsl:value-of select="$o3-parameters"/>
        </xsl:variable>
        <a href="{$href}" title="{$title}">
          <xsl:if test="string($username)">
            <xsl:attribute name="href">
              <xsl:value-of select="java:norvora.omega3.request.RequestUtils.replaceOrAddURLHashToken(string($href), $username)"/>
            </xsl:attribute>
          </xsl:if>
          <xsl:value-of select="$text"/>
          <xsl:if test="string($image)">
            <img src="{$image}" alt="{$title}"/>
          </xsl:if>
        </a>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

</xsl:stylesheet>
