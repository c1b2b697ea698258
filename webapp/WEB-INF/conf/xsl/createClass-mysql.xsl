<?xml version="1.0" encoding="UTF-8"?>
<!-- MTOMS SQL template: creates the value table om_value_<class> of a new OM class (MariaDB/MySQL).
     Input: <class><name/></class>. One row per object and locale; the non-multilingual row has
     empty language and country codes. The primary key lets updatable result sets write the rows. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text"/>
  <xsl:template match="/class">CREATE TABLE om_value_<xsl:value-of select="name"/> (om_object VARCHAR(255) NOT NULL, language_code VARCHAR(8) NOT NULL DEFAULT '', country_code VARCHAR(8) NOT NULL DEFAULT '', PRIMARY KEY (om_object, language_code, country_code)) ENGINE=InnoDB</xsl:template>
</xsl:stylesheet>
