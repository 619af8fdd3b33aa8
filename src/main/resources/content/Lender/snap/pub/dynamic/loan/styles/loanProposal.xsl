<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- Loan proposal: turns a pageContent document holding a LoanProposalPrintBean into an XSL-FO page. -->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:fo="http://www.w3.org/1999/XSL/Format">
  <xsl:template match="/">
    <xsl:variable name="bean" select="pageContent/dataBeans/LoanProposalPrintBean"/>
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="page" page-height="29.7cm" page-width="21cm" margin-top="2cm" margin-bottom="2cm" margin-left="2cm" margin-right="2cm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="page">
        <fo:flow flow-name="xsl-region-body">
          <fo:block font-size="16pt" font-weight="bold" space-after="12pt">Loan Proposal</fo:block>
          <fo:block>Loan number: <xsl:value-of select="$bean/loanNumber"/></fo:block>
          <fo:block>Date: <xsl:value-of select="$bean/date"/></fo:block>
          <fo:block space-before="12pt">
            <xsl:value-of select="$bean/receiverAddress/name/firstName"/>
            <xsl:text> </xsl:text>
            <xsl:value-of select="$bean/receiverAddress/name/lastName"/>
          </fo:block>
          <fo:block><xsl:value-of select="$bean/receiverAddress/addressLine1"/></fo:block>
          <fo:block>
            <xsl:value-of select="$bean/receiverAddress/city"/>, <xsl:value-of select="$bean/receiverAddress/state"/>
            <xsl:text> </xsl:text>
            <xsl:value-of select="$bean/receiverAddress/zipcode"/>
          </fo:block>
          <fo:block space-before="12pt">Prepared by <xsl:value-of select="$bean/branchAssociateName"/>, <xsl:value-of select="$bean/associateJobTitle"/></fo:block>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>
</xsl:stylesheet>
