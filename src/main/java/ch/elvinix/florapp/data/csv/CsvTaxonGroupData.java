/*
 * Builds an in-memory table of taxon groups from a UTF-8 CSV stream whose header row names the
 * group, value and name columns. Each later row whose group code maps to a known habitat analysis
 * method becomes a TaxonGroup. That group is kept both in row order in taxonGroupsList and under a
 * "code:value" key in taxonGroups, which get reads.
 */
package ch.elvinix.florapp.data.csv;

import ch.elvinix.florapp.domain.model.HabitatAnalysisMethod;
import ch.elvinix.florapp.domain.model.TaxonGroup;

import de.siegmar.fastcsv.reader.CsvReader;
import de.siegmar.fastcsv.reader.CsvRow;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class CsvTaxonGroupData
{
    /**
     * Groups in CSV row order, including rows whose key repeats an earlier one.
     */
    public final ArrayList taxonGroupsList = new ArrayList();
    /**
     * Keyed by method code, a colon and the value; a later row with the same key replaces the
     * earlier group here but not in the list.
     */
    public final HashMap taxonGroups = new HashMap();

    public CsvTaxonGroupData(InputStream inputStream)
        throws IOException
    {
        try (InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF8");
             CsvReader csvReader = CsvReader.builder().build(inputStreamReader))
        {
            // The first row is the header naming the columns
            List header = CollectionsKt.first(csvReader).getFields();
            int groupIndex = header.indexOf("group");
            int valueIndex = header.indexOf("value");
            int nameIndex = header.indexOf("name");
            // The reader's iterator continues after the header row
            for (Iterator iterator = csvReader.iterator(); iterator.hasNext();)
            {
                CsvRow csvRow = (CsvRow) iterator.next();
                // Rows whose group code fromCode does not recognise come back as null and are
                // skipped without error.
                HabitatAnalysisMethod method = HabitatAnalysisMethod.Companion.fromCode(csvRow.getField(groupIndex));
                if (method == null)
                {
                    continue;
                }
                String value = csvRow.getField(valueIndex);
                TaxonGroup group = new TaxonGroup(method, value, csvRow.getField(nameIndex));
                taxonGroupsList.add(group);
                // The key uses the method's own code rather than the raw group field, so it
                // matches what callers build from a HabitatAnalysisMethod.
                taxonGroups.put(method.getCode() + ":" + value, group);
            }
        }
    }

    /**
     * The group under "code:value", or null.
     */
    public final TaxonGroup get(String key)
    {
        return (TaxonGroup) taxonGroups.get(key);
    }
}
