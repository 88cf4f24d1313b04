<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns a detailed report, its namespace removed, into the issues that the adapter reads. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="xml" encoding="UTF-8" indent="yes"/>

	<xsl:template match="/">
		<issues>
			<xsl:for-each select="detailedreport//flaw">
				<issue>
					<!-- A flaw without an id gets no issueId, so the adapter skips it. -->
					<xsl:if test="@issueid"><issueId><xsl:value-of select="@issueid"/></issueId></xsl:if>
					<summary><xsl:value-of select="@categoryname"/></summary>
					<severity><xsl:value-of select="@severity"/></severity>
					<description><xsl:value-of select="@description"/></description>
					<remediationStatus><xsl:value-of select="@remediation_status"/></remediationStatus>
					<affectsPolicyCompliance><xsl:value-of select="@affects_policy_compliance"/></affectsPolicyCompliance>
					<publishedDate><xsl:value-of select="@date_first_occurrence"/></publishedDate>
					<affectedVersions><xsl:value-of select="/detailedreport/@version"/></affectedVersions>
					<appName><xsl:value-of select="/detailedreport/@app_name"/></appName>
					<build_id><xsl:value-of select="/detailedreport/@build_id"/></build_id>
					<lifeCycleStage><xsl:value-of select="/detailedreport/@life_cycle_stage"/></lifeCycleStage>
				</issue>
			</xsl:for-each>
		</issues>
	</xsl:template>
</xsl:stylesheet>
