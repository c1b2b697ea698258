/*
 * Writes the objects of one class that match the given criteria to a tab-delimited file. Each
 * object first gets one base row: its id, two empty locale cells, then its non-multilingual
 * attributes. It then gets one row per context locale: the id, language, country, then only its
 * multilingual attributes. Cells of the other kind stay empty, so every row has the same columns.
 * Cell text comes from each attribute type's formatString, with null written as an empty string.
 */
package com.p92.sofia.oms.tool;

import com.arvato.common.util.CsvParser;
import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMCriteria;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMS;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CSVExporter
{
    public static final char CSV_DELIMITER = '\t';

    protected OMClass omClass;
    protected Locale[] locales;

    public CSVExporter(OMS oms, OMClass omClass)
    {
        this.omClass = omClass;
        // The locales are copied into an array at construction; every object is exported for
        // exactly these locales.
        this.locales = (Locale[])oms.getContext().getLocales().toArray(new Locale[0]);
    }

    protected ArrayList makeCSVDataList(List omObjectList)
    {
        // Both loops below iterate this same collection, which keeps base rows and locale rows
        // aligned column for column.
        Collection omAttributes = omClass.getOMAttributes();
        ArrayList csvDatas = new ArrayList();

        for(int i = 0; i < omObjectList.size(); i++)
        {
            OMObject omObject = (OMObject)omObjectList.get(i);

            List csvData = new ArrayList();

            // The first three cells are id, language and country; the base row leaves the last two
            // blank.
            csvData.add(omObject.getId());
            csvData.add("");
            csvData.add("");
            for(Iterator iterator = omAttributes.iterator(); iterator.hasNext();)
            {
                OMAttribute omAttribute = (OMAttribute)iterator.next();

                if(omAttribute.isMultilingual())
                {
                    // This placeholder keeps the column in place; the value appears in the locale
                    // rows instead.
                    csvData.add("");
                    continue;
                }

                Object value = omObject.getValue(omAttribute);
                String sValue = omAttribute.getOMAttributeType().formatString(value, omAttribute);

                if(sValue == null)
                    csvData.add("");
                else
                    csvData.add(sValue);
            }

            csvDatas.add(csvData);

            // Example: with two locales, each object yields three rows, one base row followed by
            // two locale rows.
            for(int j = 0; j < locales.length; j++)
            {
                Locale locale = locales[j];

                csvData = new ArrayList();
                
                csvData.add(omObject.getId());
                csvData.add(locale.getLanguage());
                csvData.add(locale.getCountry());

                for(Iterator iterator = omAttributes.iterator(); iterator.hasNext();)
                {
                    OMAttribute omAttribute = (OMAttribute)iterator.next();

                    // Non-multilingual values were already written in the base row, so here they
                    // become empty cells.
                    if(!omAttribute.isMultilingual())
                    {
                        csvData.add("");
                        continue;
                    }

                    Object value = omObject.getValue(omAttribute, locale);
                    String sValue = omAttribute.getOMAttributeType().formatString(value, omAttribute);

                    if(sValue == null)
                        csvData.add("");
                    else
                        csvData.add(sValue);
                }

                csvDatas.add(csvData);
            }
        }

        return csvDatas;
    }

    public void export(OMCriteria criteria, File output, String encoding) throws Exception
    {
        List omObjects = omClass.searchOMObjects(criteria);
        ArrayList csvDatas = makeCSVDataList(omObjects);

        CsvParser parser = new CsvParser();

        // The data and the tab delimiter are set before generateCsv, and the file is saved only
        // after generation.
        parser.setData(csvDatas);
        parser.setDelimiter(CSV_DELIMITER);

        parser.generateCsv();
        parser.saveCsv(output, encoding);
    }
}
