<?xml version="1.0" encoding="UTF-8"?>
<!-- The evidence comparison (evidence-comparison tag). The data (answers
     formatted by the tag's filter):
       <EVIDENCE_COMPARISON QUESTIONNAIRE_ID="QN1" DETERMINATION_DELIVERY_ID="D1">
         <QUESTION QUESTION_ID="Q1" TEXT="Age" TYPE="NORMAL" SUB_TYPE="SVR_INT32"
           TYPICAL_ANSWER="30" CHOSEN_ANSWER_ID="A2">
           <BASELINE1 ANSWER="30"/><BASELINE2 ANSWER="31"/>
           <ANSWER ANSWER_ID="A1" VALUE="31"/><ANSWER ANSWER_ID="A2" VALUE="33"/>
         </QUESTION></EVIDENCE_COMPARISON>
     A row per question: its text, linked to the page of its answer sources,
     its typical answer, baselines and answers; an answer that differs from
     the previous or the next one is marked. Each answer has a radio button
     that chooses it (__o3ewr.<bean>.<field>.<question>, the answer ID). -->
<xsl:stylesheet version="1.0"
  xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
  xmlns:java="http://xml.apache.org/xalan/java"
  exclude-result-prefixes="java">

  <xsl:output method="html" omit-xml-declaration="yes"/>

  <xsl:param name="ewr-prefix"/>
  <xsl:param name="o3rpu-param"/>
  <xsl:param name="username"/>
  <xsl:param name="questionnaire-id-param-name"/>
  <xsl:param name="question-id-param-name"/>
  <xsl:param name="page-id-param-name"/>
  <xsl:param name="determination-delivery-id-param-name"/>
  <xsl:param name="page-link"/>
  <xsl:param name="table-header-label"/>
  <xsl:param name="table-different-previous"/>
  <xsl:param name="table-different-next"/>

  <xsl:template match="/*">
    <xsl:variable name="root" select="."/>
    <table class="evidence-comparison">
      <tr>
        <th><xsl:value-of select="$table-header-label"/></th>
      </tr>
      <xsl:for-each select="QUESTION">
        <xsl:variable name="href"
          select="concat($page-id-param-name, 'Page.do?',
            $questionnaire-id-param-name, '=', $root/@QUESTIONNAIRE_ID, '&amp;',
            $question-id-param-name, '=', @QUESTION_ID, '&amp;',
            $determination-delivery-id-param-name, '=', $root/@DETERMINATION_DELIVERY_ID, '&amp;',
            $o3rpu-param)"/>
        <tr>
          <td>
            <xsl:value-of select="@TEXT"/>
            <xsl:text> </xsl:text>
            <a class="answer-sources" href="{$href}">
              <xsl:if test="string($username)">
                <xsl:attribute name="href">
                  <xsl:value-of select="java:norvora.omega3.request.RequestUtils.replaceOrAddURLHashToken($href, $username)"/>
                </xsl:attribute>
              </xsl:if>
              <xsl:value-of select="$page-link"/>
            </a>
          </td>
          <td class="typical-answer"><xsl:value-of select="@TYPICAL_ANSWER"/></td>
          <xsl:for-each select="BASELINE1 | BASELINE2">
            <td class="baseline">
              <xsl:call-template name="text"><xsl:with-param name="value" select="@ANSWER"/></xsl:call-template>
            </td>
          </xsl:for-each>
          <xsl:for-each select="ANSWER">
            <xsl:variable name="value" select="@VALUE"/>
            <td class="answer">
              <input type="radio" name="{$ewr-prefix}.{../@QUESTION_ID}" value="{@ANSWER_ID}">
                <xsl:if test="@ANSWER_ID = ../@CHOSEN_ANSWER_ID">
                  <xsl:attribute name="checked">checked</xsl:attribute>
                </xsl:if>
              </input>
              <xsl:call-template name="text"><xsl:with-param name="value" select="$value"/></xsl:call-template>
              <xsl:if test="preceding-sibling::ANSWER[1][@VALUE != $value]">
                <span class="different-previous" title="{$table-different-previous}">&lt;</span>
              </xsl:if>
              <xsl:if test="following-sibling::ANSWER[1][@VALUE != $value]">
                <span class="different-next" title="{$table-different-next}">&gt;</span>
              </xsl:if>
            </td>
          </xsl:for-each>
        </tr>
      </xsl:for-each>
    </table>
  </xsl:template>

  <!-- An answer as shown: its display text if it has one. -->
  <xsl:template name="text">
    <xsl:param name="value"/>
    <xsl:choose>
      <xsl:when test="@DISPLAY_TEXT"><xsl:value-of select="@DISPLAY_TEXT"/></xsl:when>
      <xsl:otherwise><xsl:value-of select="$value"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>

</xsl:stylesheet>
