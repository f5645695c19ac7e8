<?xml version="1.0" encoding="UTF-8"?>
<!-- The typical picture editor (typical-picture-editor tag). The data (the
     tag's filter adds DOMAIN, ROOT_DOMAIN and CODETABLE, and puts back the
     values posted before):
       <TYPICAL_PICTURE><QUESTION QUESTION_ID="Q1" TEXT="Age" TYPE="NORMAL"
         SUB_TYPE="SVR_INT32" VALUE="30" MIN="" MAX=""/></TYPICAL_PICTURE>
     A row per question with inputs for its typical answer and its range,
     named __o3tpe.<bean>.<field>.<domain>.<locale>.<question>.VALUE|MIN|MAX,
     and the question's text as their label (__o3fwlc.<bean>.<field>.<question>). -->
<xsl:stylesheet version="1.0"
  xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:output method="html" omit-xml-declaration="yes"/>

  <xsl:param name="bean-param-name"/>
  <xsl:param name="field-param-name"/>
  <xsl:param name="locale"/>
  <xsl:param name="table-header-question"/>
  <xsl:param name="table-header-value"/>
  <xsl:param name="table-header-min"/>
  <xsl:param name="table-header-max"/>
  <xsl:param name="label-minimum"/>
  <xsl:param name="label-maximum"/>

  <xsl:variable name="target" select="concat($bean-param-name, '.', $field-param-name, '.')"/>

  <xsl:template match="/*">
    <table class="typical-picture-editor">
      <tr>
        <th><xsl:value-of select="$table-header-question"/></th>
        <th><xsl:value-of select="$table-header-value"/></th>
        <th><xsl:value-of select="$table-header-min"/></th>
        <th><xsl:value-of select="$table-header-max"/></th>
      </tr>
      <xsl:apply-templates select="QUESTION"/>
    </table>
  </xsl:template>

  <xsl:template match="QUESTION">
    <xsl:variable name="name"
      select="concat('__o3tpe.', $target, @DOMAIN, '.', $locale, '.', @QUESTION_ID, '.')"/>
    <tr>
      <td>
        <label for="{$name}VALUE"><xsl:value-of select="@TEXT"/></label>
        <input type="hidden" name="__o3fwlc.{$target}{@QUESTION_ID}" value="{@TEXT}"/>
      </td>
      <td><input type="text" id="{$name}VALUE" name="{$name}VALUE" value="{@VALUE}"/></td>
      <td>
        <input type="text" name="{$name}MIN" value="{@MIN}" title="{$label-minimum}"/>
      </td>
      <td>
        <input type="text" name="{$name}MAX" value="{@MAX}" title="{$label-maximum}"/>
      </td>
    </tr>
  </xsl:template>

</xsl:stylesheet>
