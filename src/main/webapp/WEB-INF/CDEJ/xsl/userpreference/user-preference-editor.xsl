<?xml version="1.0" encoding="UTF-8"?>
<!-- The user preference editor (user-preference-editor tag). The data is the
     current user's preferences from the server, each with the root domain of
     its type (added by UserPreferenceEditorFilter):
       <user-preferences>
         <preference setID="g11n" name="g11n.btd" type="SVR_STRING"
           rootDomain="SVR_STRING" value="ltr" defaultValue=""
           clientCache="true"/>
       </user-preferences>
     Each preference is a field of the tag's target bean and field, posted as
     __o3urpf.<bean>.<field>.<preference name>: a boolean one a choice of yes
     and no, the others a text field. -->
<xsl:stylesheet version="1.0"
  xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:output method="html" omit-xml-declaration="yes"/>

  <xsl:param name="yes"/>
  <xsl:param name="no"/>
  <xsl:param name="target-bean"/>
  <xsl:param name="target-field"/>

  <xsl:template match="/user-preferences">
    <table class="user-preference-editor">
      <xsl:for-each select="preference">
        <xsl:variable name="field" select="concat('__o3urpf.', $target-bean, '.', $target-field, '.', @name)"/>
        <tr>
          <th><label for="{$field}"><xsl:value-of select="@name"/></label></th>
          <td>
            <xsl:choose>
              <xsl:when test="@rootDomain = 'SVR_BOOLEAN'">
                <select id="{$field}" name="{$field}">
                  <option value="true">
                    <xsl:if test="@value = 'true'"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if>
                    <xsl:value-of select="$yes"/>
                  </option>
                  <option value="false">
                    <xsl:if test="not(@value = 'true')"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if>
                    <xsl:value-of select="$no"/>
                  </option>
                </select>
              </xsl:when>
              <xsl:otherwise>
                <input type="text" id="{$field}" name="{$field}" value="{@value}"/>
              </xsl:otherwise>
            </xsl:choose>
          </td>
        </tr>
      </xsl:for-each>
    </table>
  </xsl:template>

</xsl:stylesheet>
