<?xml version="1.0" encoding="UTF-8"?>
<!-- MTOMS SQL template: drops the value table of an OM class (MariaDB/MySQL).
     Input: <class><name/></class>. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text"/>
  <xsl:template match="/class">DROP TABLE om_value_<xsl:value-of select="name"/></xsl:template>
</xsl:stylesheet>
