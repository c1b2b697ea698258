<?xml version="1.0" encoding="UTF-8"?>
<!-- MTOMS SQL template: adds the column of a new attribute to its class's value table (MariaDB/MySQL).
     Input: <attribute><class-name/><name/><type/><length/></attribute>; name is the column name
     (mt_<attribute>), type the attribute type's nativeType, length (optional) its size. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text"/>
  <xsl:template match="/attribute">ALTER TABLE om_value_<xsl:value-of select="class-name"/> ADD <xsl:value-of select="name"/><xsl:text> </xsl:text><xsl:value-of select="type"/><xsl:if test="length">(<xsl:value-of select="length"/>)</xsl:if> NULL</xsl:template>
</xsl:stylesheet>
