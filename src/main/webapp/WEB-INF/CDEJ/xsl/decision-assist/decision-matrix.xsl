<?xml version="1.0" encoding="UTF-8"?>
<!-- The decision matrix editor (decision-matrix tag). The matrix data:
       <DECISION_MATRIX ID="M1" PRIORITY_COLUMN="No" SCORING_COLUMN="No">
         <QUESTIONS><QUESTION QUESTION_ID="Q1" TEXT="Age">
           <ANSWER ANSWER_ID="A1" VALUE="18" (or MIN MAX) PRIORITY SCORE/>
         </QUESTION></QUESTIONS>
         <CONTRADICTIONS><COMBINATION COMBINATION_ID="C1">
           <MESSAGE LOCALE="en" TEXT="..."/>
           <SELECTION QUESTION_ID="Q1" ANSWER_ID="A1"/></COMBINATION>
         </CONTRADICTIONS>
         <OUTCOMES><OUTCOME OUTCOME_ID="O1" TEXT="Eligible">
           <COMBINATION COMBINATION_ID="C2"><SELECTION .../></COMBINATION>
         </OUTCOME></OUTCOMES></DECISION_MATRIX>
     One row per answer; a column per contradiction and per outcome
     combination, whose check boxes select the answers. Field names start
     with mx-prefix (__o3dmx.<bean>.<field>.):
       value|min|max|priority|score.0.0.<question>.<answer>
       contrCell.<column>.0.<question>.<answer>, contrcombid.<column>,
       contrmsg.<column>.<locale>, outCell.<outcome>.<question>.<answer>.<column>,
       outcombid.<outcome>.<column>, matrix-id, questionOrder, outcomeOrder,
       startingQuestions, startingOutcomes, deletedQuestions, deletedOutcomes. -->
<xsl:stylesheet version="1.0"
  xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:output method="html" omit-xml-declaration="yes"/>

  <xsl:param name="mx-prefix"/>
  <xsl:param name="question-popup-page"/>
  <xsl:param name="question-popup-page-width"/>
  <xsl:param name="question-popup-page-height"/>
  <xsl:param name="outcome-popup-page"/>
  <xsl:param name="outcome-popup-page-width"/>
  <xsl:param name="outcome-popup-page-height"/>
  <xsl:param name="label-add-questions"/>
  <xsl:param name="label-add-outcome"/>
  <xsl:param name="label-min"/>
  <xsl:param name="label-max"/>
  <xsl:param name="header-questions"/>
  <xsl:param name="header-answer-value"/>
  <xsl:param name="header-contradictions"/>
  <xsl:param name="header-outcome"/>
  <xsl:param name="header-score"/>
  <xsl:param name="header-priority"/>

  <xsl:variable name="matrix" select="/DECISION_MATRIX"/>

  <xsl:template match="/">
    <div class="decision-matrix" id="{$mx-prefix}matrix">
      <xsl:call-template name="hidden">
        <xsl:with-param name="name">matrix-id</xsl:with-param>
        <xsl:with-param name="value" select="$matrix/@ID"/>
      </xsl:call-template>
      <xsl:call-template name="hidden">
        <xsl:with-param name="name">questionOrder</xsl:with-param>
        <xsl:with-param name="value">
          <xsl:for-each select="$matrix/QUESTIONS/QUESTION">
            <xsl:if test="position() &gt; 1">|</xsl:if>
            <xsl:value-of select="@QUESTION_ID"/>
          </xsl:for-each>
        </xsl:with-param>
      </xsl:call-template>
      <xsl:call-template name="hidden">
        <xsl:with-param name="name">startingQuestions</xsl:with-param>
        <xsl:with-param name="value">
          <xsl:for-each select="$matrix/QUESTIONS/QUESTION">
            <xsl:value-of select="concat(@QUESTION_ID, '|')"/>
          </xsl:for-each>
        </xsl:with-param>
      </xsl:call-template>
      <xsl:call-template name="hidden">
        <xsl:with-param name="name">outcomeOrder</xsl:with-param>
        <xsl:with-param name="value">
          <xsl:for-each select="$matrix/OUTCOMES/OUTCOME">
            <xsl:if test="position() &gt; 1">|</xsl:if>
            <xsl:value-of select="@OUTCOME_ID"/>
          </xsl:for-each>
        </xsl:with-param>
      </xsl:call-template>
      <xsl:call-template name="hidden">
        <xsl:with-param name="name">startingOutcomes</xsl:with-param>
        <xsl:with-param name="value">
          <xsl:for-each select="$matrix/OUTCOMES/OUTCOME">
            <xsl:value-of select="concat(@OUTCOME_ID, '|')"/>
          </xsl:for-each>
        </xsl:with-param>
      </xsl:call-template>
      <xsl:call-template name="hidden">
        <xsl:with-param name="name">deletedQuestions</xsl:with-param>
      </xsl:call-template>
      <xsl:call-template name="hidden">
        <xsl:with-param name="name">deletedOutcomes</xsl:with-param>
      </xsl:call-template>
      <xsl:apply-templates select="$matrix/CONTRADICTIONS/COMBINATION" mode="ids"/>
      <xsl:apply-templates select="$matrix/OUTCOMES/OUTCOME/COMBINATION" mode="ids"/>
      <table class="decision-matrix">
        <tr>
          <th><xsl:value-of select="$header-questions"/></th>
          <th><xsl:value-of select="$header-answer-value"/></th>
          <xsl:if test="$matrix/@PRIORITY_COLUMN = 'Yes'">
            <th><xsl:value-of select="$header-priority"/></th>
          </xsl:if>
          <xsl:if test="$matrix/@SCORING_COLUMN = 'Yes'">
            <th><xsl:value-of select="$header-score"/></th>
          </xsl:if>
          <xsl:for-each select="$matrix/CONTRADICTIONS/COMBINATION">
            <th><xsl:value-of select="$header-contradictions"/></th>
          </xsl:for-each>
          <xsl:for-each select="$matrix/OUTCOMES/OUTCOME/COMBINATION">
            <th>
              <xsl:value-of select="$header-outcome"/>
              <xsl:text> </xsl:text>
              <xsl:value-of select="../@TEXT"/>
            </th>
          </xsl:for-each>
        </tr>
        <xsl:apply-templates select="$matrix/QUESTIONS/QUESTION/ANSWER"/>
      </table>
      <a class="popup" href="{$question-popup-page}Page.do"
        data-width="{$question-popup-page-width}"
        data-height="{$question-popup-page-height}">
        <xsl:value-of select="$label-add-questions"/>
      </a>
      <xsl:text> </xsl:text>
      <a class="popup" href="{$outcome-popup-page}Page.do"
        data-width="{$outcome-popup-page-width}"
        data-height="{$outcome-popup-page-height}">
        <xsl:value-of select="$label-add-outcome"/>
      </a>
    </div>
  </xsl:template>

  <!-- An answer's row: its question (on the first answer), its value or
       range, priority and score, and its check box in each column. -->
  <xsl:template match="ANSWER">
    <xsl:variable name="answer" select="."/>
    <xsl:variable name="keys" select="concat('.0.0.', ../@QUESTION_ID, '.', @ANSWER_ID)"/>
    <tr>
      <td>
        <xsl:if test="not(preceding-sibling::ANSWER)">
          <xsl:value-of select="../@TEXT"/>
        </xsl:if>
      </td>
      <td>
        <xsl:choose>
          <xsl:when test="@MIN or @MAX">
            <label><xsl:value-of select="$label-min"/></label>
            <input type="text" name="{$mx-prefix}min{$keys}" value="{@MIN}"/>
            <label><xsl:value-of select="$label-max"/></label>
            <input type="text" name="{$mx-prefix}max{$keys}" value="{@MAX}"/>
          </xsl:when>
          <xsl:otherwise>
            <input type="text" name="{$mx-prefix}value{$keys}" value="{@VALUE}"/>
          </xsl:otherwise>
        </xsl:choose>
      </td>
      <xsl:if test="$matrix/@PRIORITY_COLUMN = 'Yes'">
        <td><input type="text" name="{$mx-prefix}priority{$keys}" value="{@PRIORITY}"/></td>
      </xsl:if>
      <xsl:if test="$matrix/@SCORING_COLUMN = 'Yes'">
        <td><input type="text" name="{$mx-prefix}score{$keys}" value="{@SCORE}"/></td>
      </xsl:if>
      <xsl:for-each select="$matrix/CONTRADICTIONS/COMBINATION">
        <td>
          <input type="checkbox" value="true"
            name="{$mx-prefix}contrCell.{position()}.0.{$answer/../@QUESTION_ID}.{$answer/@ANSWER_ID}">
            <xsl:if test="SELECTION[@QUESTION_ID = $answer/../@QUESTION_ID and @ANSWER_ID = $answer/@ANSWER_ID]">
              <xsl:attribute name="checked">checked</xsl:attribute>
            </xsl:if>
          </input>
        </td>
      </xsl:for-each>
      <xsl:for-each select="$matrix/OUTCOMES/OUTCOME">
        <xsl:variable name="outcome" select="@OUTCOME_ID"/>
        <xsl:for-each select="COMBINATION">
          <td>
            <input type="checkbox" value="true"
              name="{$mx-prefix}outCell.{$outcome}.{$answer/../@QUESTION_ID}.{$answer/@ANSWER_ID}.{position()}">
              <xsl:if test="SELECTION[@QUESTION_ID = $answer/../@QUESTION_ID and @ANSWER_ID = $answer/@ANSWER_ID]">
                <xsl:attribute name="checked">checked</xsl:attribute>
              </xsl:if>
            </input>
          </td>
        </xsl:for-each>
      </xsl:for-each>
    </tr>
  </xsl:template>

  <!-- The combination IDs of the columns and the messages of the
       contradictions. -->
  <xsl:template match="CONTRADICTIONS/COMBINATION" mode="ids">
    <xsl:variable name="column" select="position()"/>
    <xsl:call-template name="hidden">
      <xsl:with-param name="name" select="concat('contrcombid.', $column)"/>
      <xsl:with-param name="value" select="@COMBINATION_ID"/>
    </xsl:call-template>
    <xsl:for-each select="MESSAGE">
      <xsl:call-template name="hidden">
        <xsl:with-param name="name" select="concat('contrmsg.', $column, '.', @LOCALE)"/>
        <xsl:with-param name="value" select="@TEXT"/>
      </xsl:call-template>
    </xsl:for-each>
  </xsl:template>

  <xsl:template match="OUTCOME/COMBINATION" mode="ids">
    <xsl:call-template name="hidden">
      <xsl:with-param name="name"
        select="concat('outcombid.', ../@OUTCOME_ID, '.', count(preceding-sibling::COMBINATION) + 1)"/>
      <xsl:with-param name="value" select="@COMBINATION_ID"/>
    </xsl:call-template>
  </xsl:template>

  <xsl:template name="hidden">
    <xsl:param name="name"/>
    <xsl:param name="value"/>
    <input type="hidden" name="{$mx-prefix}{$name}" value="{$value}"/>
  </xsl:template>

</xsl:stylesheet>
