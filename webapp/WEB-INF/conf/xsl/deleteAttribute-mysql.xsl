<?xml version="1.0" encoding="UTF-8"?>
<!-- MTOMS SQL template: drops the column of an attribute from its class's value table (MariaDB/MySQL).
     Input: <attribute><class-name/><name/></attribute>; name is the column name (mt_<attribute>). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text"/>
  <xsl:template match="/attribute">ALTER TABLE om_value_<xsl:value-of select="class-name"/> DROP COLUMN <xsl:value-of select="name"/></xsl:template>
</xsl:stylesheet>
