<?xml version="1.0" encoding="UTF-8"?>
<!-- The payment (or liability) statement (payment-statement tag): a row per
     payment period, linked to its reassessment page, with its items and
     their amounts, then the totals. Amounts are formatted by the locale's
     number format (numberFormat). -->
<xsl:stylesheet version="1.0"
  xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
  xmlns:java="http://xml.apache.org/xalan/java"
  exclude-result-prefixes="java">

  <xsl:output method="html" omit-xml-declaration="yes"/>

  <xsl:param name="numberFormat"/>
  <xsl:param name="outputType"/>
  <xsl:param name="returnPageParam"/>
  <xsl:param name="static-content-server-url"/>
  <xsl:param name="username"/>
  <xsl:param name="PaymentStatement.Table.Summary"/>
  <xsl:param name="PaymentStatement.Text.Action"/>
  <xsl:param name="PaymentStatement.Text.Period"/>
  <xsl:param name="PaymentStatement.Text.Desc"/>
  <xsl:param name="PaymentStatement.Text.Actual"/>
  <xsl:param name="PaymentStatement.Text.Reassessed"/>
  <xsl:param name="PaymentStatement.Text.Received"/>
  <xsl:param name="PaymentStatement.Text.Diff"/>
  <xsl:param name="PaymentStatement.Text.fromToDateSeparator"/>
  <xsl:param name="PaymentStatement.RowLink.PageID"/>
  <xsl:param name="PaymentStatement.RowLink.ParameterName"/>
  <xsl:param name="PaymentStatement.RowLink.Label"/>
  <xsl:param name="PaymentStatement.RowLink.Image"/>
  <xsl:param name="PaymentStatement.Text.GrossTotal"/>
  <xsl:param name="PaymentStatement.Text.TaxTotal"/>
  <xsl:param name="PaymentStatement.Text.UtilityTotal"/>
  <xsl:param name="PaymentStatement.Text.LiabilityTotal"/>
  <xsl:param name="PaymentStatement.Text.NetTotal"/>

  <xsl:variable name="liability" select="$outputType = 'liability'"/>
  <xsl:variable name="columns" select="6 + $liability"/>

  <xsl:template match="/PAYMENT_STATEMENT">
    <table class="payment-statement" summary="{$PaymentStatement.Table.Summary}">
      <tr>
        <th><xsl:value-of select="$PaymentStatement.Text.Action"/></th>
        <th><xsl:value-of select="$PaymentStatement.Text.Period"/></th>
        <th><xsl:value-of select="$PaymentStatement.Text.Desc"/></th>
        <th><xsl:value-of select="$PaymentStatement.Text.Actual"/></th>
        <th><xsl:value-of select="$PaymentStatement.Text.Reassessed"/></th>
        <xsl:if test="$liability">
          <th><xsl:value-of select="$PaymentStatement.Text.Received"/></th>
        </xsl:if>
        <th><xsl:value-of select="$PaymentStatement.Text.Diff"/></th>
      </tr>
      <xsl:apply-templates select="ROW/ITEM"/>
      <xsl:if test="not($liability)">
        <xsl:call-template name="total">
          <xsl:with-param name="label" select="$PaymentStatement.Text.GrossTotal"/>
          <xsl:with-param name="amount" select="TOTAL_GROSS"/>
        </xsl:call-template>
        <xsl:call-template name="total">
          <xsl:with-param name="label" select="$PaymentStatement.Text.TaxTotal"/>
          <xsl:with-param name="amount" select="TOTAL_TAX"/>
        </xsl:call-template>
        <xsl:call-template name="total">
          <xsl:with-param name="label" select="$PaymentStatement.Text.UtilityTotal"/>
          <xsl:with-param name="amount" select="TOTAL_UTILITY"/>
        </xsl:call-template>
        <xsl:call-template name="total">
          <xsl:with-param name="label" select="$PaymentStatement.Text.LiabilityTotal"/>
          <xsl:with-param name="amount" select="TOTAL_LIABILITY"/>
        </xsl:call-template>
      </xsl:if>
      <xsl:call-template name="total">
        <xsl:with-param name="label" select="$PaymentStatement.Text.NetTotal"/>
        <xsl:with-param name="amount" select="TOTAL_NET"/>
      </xsl:call-template>
    </table>
  </xsl:template>

  <!-- An item; the first item of a row also shows the row's link and
       period. -->
  <xsl:template match="ITEM">
    <tr>
      <xsl:choose>
        <xsl:when test="not(preceding-sibling::ITEM)">
          <td><xsl:apply-templates select=".." mode="link"/></td>
          <td>
            <xsl:value-of select="concat(../FROM_DATE, $PaymentStatement.Text.fromToDateSeparator, ../TO_DATE)"/>
          </td>
        </xsl:when>
        <xsl:otherwise><td/><td/></xsl:otherwise>
      </xsl:choose>
      <td><xsl:value-of select="TYPE"/></td>
      <td class="amount"><xsl:value-of select="java:format($numberFormat, number(ACTUAL_AMOUNT))"/></td>
      <td class="amount"><xsl:value-of select="java:format($numberFormat, number(REASSESS_AMOUNT))"/></td>
      <xsl:if test="$liability">
        <td class="amount"><xsl:value-of select="java:format($numberFormat, number(RECEIVED_AMOUNT))"/></td>
      </xsl:if>
      <td class="amount"><xsl:value-of select="java:format($numberFormat, number(DIFF_AMOUNT))"/></td>
    </tr>
  </xsl:template>

  <xsl:template match="ROW" mode="link">
    <xsl:variable name="href"
      select="concat($PaymentStatement.RowLink.PageID, 'Page.do?',
        $PaymentStatement.RowLink.ParameterName, '=', REASSESS_INFO_ID, '&amp;', $returnPageParam)"/>
    <a href="{$href}">
      <xsl:if test="string($username)">
        <xsl:attribute name="href">
          <xsl:value-of select="java:norvora.omega3.request.RequestUtils.replaceOrAddURLHashToken($href, $username)"/>
        </xsl:attribute>
      </xsl:if>
      <xsl:choose>
        <xsl:when test="string($PaymentStatement.RowLink.Image)">
          <img src="{$static-content-server-url}/{$PaymentStatement.RowLink.Image}"
            alt="{$PaymentStatement.RowLink.Label}" title="{$PaymentStatement.RowLink.Label}"/>
        </xsl:when>
        <xsl:otherwise><xsl:value-of select="$PaymentStatement.RowLink.Label"/></xsl:otherwise>
      </xsl:choose>
    </a>
  </xsl:template>

  <xsl:template name="total">
    <xsl:param name="label"/>
    <xsl:param name="amount"/>
    <tr class="total">
      <td colspan="{$columns - 1}"><xsl:value-of select="$label"/></td>
      <td class="amount"><xsl:value-of select="java:format($numberFormat, number($amount))"/></td>
    </tr>
  </xsl:template>

</xsl:stylesheet>
