<?xml version="1.0" encoding="UTF-8"?>
<!-- The IEG player (ieg-player tag). The data is the current page of the
     script, its values formatted by the tag's filter (IEGDataFilter, which
     gives runtime code table questions the domain CODETABLE_CODE and the
     code-table-name):
       <Page id="Names" title="Your name" [summary="true"]>
         <QuestionRuntime id="firstName" loopindex="0" label="First name"
           expectedtype="SVR_STRING" mandatory="true"
           [recordunanswered="true" unanswered="false"]>
           <AnswerItem><ItemValue value=""/></AnswerItem></QuestionRuntime>
       </Page>
     The page is a form that posts its answers (__o3iegans.<question>.<loop
     index>.<domain>) back to the page (page-url), which goes on to the next
     page; links go back (__o3iegprev) and exit (__o3iegexit). A summary page
     shows the answers of summary-data (<Summary><Question label=".."><AnswerItem>
     <ItemValue value=".."/>...), which the summary panel shows beside the
     questions; the notes panel holds the notes of the script. -->
<xsl:stylesheet version="1.0"
  xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
  xmlns:java="http://xml.apache.org/xalan/java"
  exclude-result-prefixes="java">

  <xsl:output method="html" omit-xml-declaration="yes"/>

  <xsl:param name="visible-tabs"/>
  <xsl:param name="summary-data" select="/.."/>
  <xsl:param name="messages" select="/.."/>
  <xsl:param name="encoded-page-data"/>
  <xsl:param name="encoded-summary-data"/>
  <xsl:param name="system-parameters-unencoded"/>
  <xsl:param name="page-url"/>
  <xsl:param name="notes-button-label"/>
  <xsl:param name="notes-button-alt"/>
  <xsl:param name="summary-button-label"/>
  <xsl:param name="summary-button-alt"/>
  <xsl:param name="notes-input-alt"/>

  <xsl:variable name="bundle" select="'norvora.omega3.i18n.IEGPlayer'"/>
  <xsl:variable name="tabs" select="$visible-tabs[@visible = 'true']/tab[@visible = 'true']"/>
  <xsl:variable name="link">
    <xsl:value-of select="$page-url"/>
    <xsl:choose>
      <xsl:when test="contains($page-url, '?')">&amp;</xsl:when>
      <xsl:otherwise>?</xsl:otherwise>
    </xsl:choose>
  </xsl:variable>

  <xsl:template match="/Page">
    <div class="ieg-player">
      <xsl:if test="$messages/msg">
        <ul class="ieg-messages">
          <xsl:for-each select="$messages/msg">
            <li class="severity-{@severity}"><xsl:value-of select="@text"/></li>
          </xsl:for-each>
        </ul>
      </xsl:if>
      <form method="post" action="{$page-url}">
        <h2><xsl:value-of select="@title"/></h2>
        <xsl:choose>
          <xsl:when test="@summary = 'true'">
            <xsl:call-template name="summary"/>
          </xsl:when>
          <xsl:otherwise>
            <xsl:apply-templates select="QuestionRuntime"/>
          </xsl:otherwise>
        </xsl:choose>
        <input type="hidden" name="__o3iegscriptID" value="{@id}"/>
        <input type="hidden" name="__o3iegloopidx" value="{@loopindex}"/>
        <input type="hidden" name="__o3iegsysparams" value="{$system-parameters-unencoded}"/>
        <input type="hidden" name="__o3iegepd" value="{$encoded-page-data}"/>
        <input type="hidden" name="__o3iegesd" value="{$encoded-summary-data}"/>
        <xsl:choose>
          <xsl:when test="$tabs[@id = 'notes-panel']">
            <div class="ieg-panel">
              <h3 title="{$notes-button-alt}"><xsl:value-of select="$notes-button-label"/></h3>
              <textarea name="__o3iegscriptnotes.ta" title="{$notes-input-alt}"></textarea>
            </div>
          </xsl:when>
          <xsl:otherwise>
            <input type="hidden" name="__o3iegscriptnotes.hf" value=""/>
          </xsl:otherwise>
        </xsl:choose>
        <div class="ieg-buttons">
          <a class="ieg-previous" href="{$link}__o3iegprev=true">
            <xsl:value-of select="java:norvora.omega3.util.CDEJResources.getProperty($bundle, 'previous.button.label')"/>
          </a>
          <input type="submit" value="{java:norvora.omega3.util.CDEJResources.getProperty($bundle, 'next.button.label')}"/>
          <a class="ieg-exit" href="{$link}__o3iegexit=true">
            <xsl:value-of select="java:norvora.omega3.util.CDEJResources.getProperty($bundle, 'exit.button.label')"/>
          </a>
        </div>
      </form>
      <xsl:if test="not(@summary = 'true') and $tabs[@id = 'summary-panel'] and $summary-data/Question">
        <div class="ieg-panel">
          <h3 title="{$summary-button-alt}"><xsl:value-of select="$summary-button-label"/></h3>
          <xsl:call-template name="summary"/>
        </div>
      </xsl:if>
    </div>
  </xsl:template>

  <!-- A question: its label, its answer field, and the hidden fields the
       player reads the label and whether it is mandatory from. -->
  <xsl:template match="QuestionRuntime">
    <xsl:variable name="key" select="concat(@id, '.', @loopindex)"/>
    <!-- the answer to a runtime code table question is validated by the
         domain of its code table -->
    <xsl:variable name="domain">
      <xsl:choose>
        <xsl:when test="@code-table-name">
          <xsl:value-of select="java:norvora.util.client.domain.util.DomainUtils.getCodeTableDomainName(string(@code-table-name))"/>
        </xsl:when>
        <xsl:otherwise><xsl:value-of select="@expectedtype"/></xsl:otherwise>
      </xsl:choose>
    </xsl:variable>
    <div class="ieg-question">
      <label>
        <xsl:value-of select="@label"/>
        <xsl:if test="@mandatory = 'true'"><span class="mandatory">*</span></xsl:if>
        <xsl:text> </xsl:text>
        <input type="text" name="__o3iegans.{$key}.{$domain}" value="{AnswerItem/ItemValue/@value}"/>
      </label>
      <input type="hidden" name="__o3ieganslabel.{$key}" value="{@label}"/>
      <xsl:if test="@mandatory = 'true'">
        <input type="hidden" name="__o3iegmandatory.{$key}" value="true"/>
      </xsl:if>
      <xsl:if test="@recordunanswered = 'true'">
        <input type="checkbox" name="__o3iegunans.{$key}" value="true">
          <xsl:if test="@unanswered = 'true'"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if>
        </input>
      </xsl:if>
    </div>
  </xsl:template>

  <!-- The answers given so far. -->
  <xsl:template name="summary">
    <table class="ieg-summary">
      <xsl:for-each select="$summary-data/Question">
        <tr>
          <th><xsl:value-of select="@label"/></th>
          <td>
            <xsl:for-each select="AnswerItem/ItemValue">
              <xsl:if test="position() > 1">, </xsl:if>
              <xsl:choose>
                <xsl:when test="@multi-line-text = 'true'">
                  <xsl:value-of select="@value" disable-output-escaping="yes"/>
                </xsl:when>
                <xsl:otherwise><xsl:value-of select="@value"/></xsl:otherwise>
              </xsl:choose>
            </xsl:for-each>
          </td>
        </tr>
      </xsl:for-each>
    </table>
  </xsl:template>

</xsl:stylesheet>
