/*
 * Collects the fields of one CSV row in an array that grows as needed.
 */
package de.siegmar.fastcsv.reader;

public final class RowHandler {

    public long originalLineNumber;
    public int lines;
    public boolean commentMode;
    public String[] row;
    public int len;
    public int idx;

    /**
     * Adds a new field to the current row.
     */
    public void add(final String field) {
        // When full, capacity doubles: len 4 with idx 4 becomes 8, and four fields are copied. len
        // must start above zero and equal row.length.
        if (idx == len) {
            len *= 2;
            final String[] newRow = new String[len];
            System.arraycopy(row, 0, newRow, 0, idx);
            row = newRow;
        }

        row[idx++] = field;
    }

}
