<?xml version="1.0"?>
<!-- Renames the service it is given, keeping its count. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="/service">
    <service ok-notification-count="{@ok-notification-count}"><name>renamed-<xsl:value-of select="name"/></name></service>
  </xsl:template>
</xsl:stylesheet>
