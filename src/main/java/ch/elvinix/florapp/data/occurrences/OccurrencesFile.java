/*
 * Reads a binary occurrences file. The constructor checks an 8-byte header (magic number, sector
 * count), then loads the sector index and, when a marker follows it, per-sector statistics,
 * keeping all sectors in memory. Lookups binary-search that list by code and then read only that
 * sector's 7-byte occurrence records, reopening the file on every call through sectorData. Any I/O
 * failure while loading leaves an empty sector list with dataAvailable false, and every lookup
 * then yields null or an empty list. ByteBuffer.wrap reads big-endian by default, so every
 * multi-byte field is big-endian.
 */
package ch.elvinix.florapp.data.occurrences;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.EmptyList;

public final class OccurrencesFile
{
    /**
     * Set by readSectors only when the statistics marker is present; stays false otherwise,
     * including when the file cannot be read.
     */
    public boolean hasStatistics;
    public final File file;
    /**
     * Kept in file order, which sector() needs to be ascending by code; nothing here sorts it.
     */
    public final List sectors;
    /**
     * True only when at least one sector was read.
     */
    public final boolean dataAvailable;

    public OccurrencesFile(File file)
    {
        this.file = file;
        List list;
        try (FileInputStream input = new FileInputStream(file))
        {
            // Header: magic number followed by the number of sectors
            byte[] header = new byte[8];
            // A read of fewer than 8 bytes, such as from an empty file, counts as invalid; the
            // exception is caught below.
            if (input.read(header) != 8)
            {
                throw new IOException("Invalid Info Flora occurrences file");
            }
            ByteBuffer headerBuffer = ByteBuffer.wrap(header);
            if (headerBuffer.getInt(0) != 1229344561)
            {
                throw new IOException("Invalid Info Flora occurrences file");
            }
            list = readSectors(input, headerBuffer.getInt(4));
        }
        catch (IOException ioexception)
        {
            // A missing or unreadable file has no sectors
            list = EmptyList.INSTANCE;
        }
        sectors = list;
        dataAvailable = !sectors.isEmpty();
    }

    /**
     * Continues from the stream position right after the header. It consumes the index, the 4-byte
     * marker and any statistics, then builds one Sector per index entry. For example, a count of 3
     * reads 30 + 4 = 34 bytes, then 57 more bytes if the marker matches.
     */
    public final ArrayList readSectors(FileInputStream input, int count)
        throws IOException
    {
        // Sector index of 10 bytes per sector, followed by a 4 byte marker
        int indexSize = count * 10;
        int length = indexSize + 4;
        byte[] index = new byte[length];
        // A single read call must return the whole block, or the file is treated as invalid.
        if (input.read(index) != length)
        {
            throw new IOException("Invalid Info Flora occurrences file");
        }
        ByteBuffer indexBuffer = ByteBuffer.wrap(index);
        ByteBuffer statisticsBuffer;
        // The marker announces an optional block of 19 bytes of statistics per sector
        if (indexBuffer.getInt(indexSize) == 1398030676)
        {
            hasStatistics = true;
            int statisticsSize = count * 19;
            byte[] statistics = new byte[statisticsSize];
            if (input.read(statistics) != statisticsSize)
            {
                throw new IOException("Invalid Info Flora occurrences file");
            }
            statisticsBuffer = ByteBuffer.wrap(statistics);
        }
        else
        {
            statisticsBuffer = null;
        }
        ArrayList sectors = new ArrayList(count);
        int indexOffset = 0;
        int statisticsOffset = 0;
        for (int i = 0; i < count; i++)
        {
            // Index entry layout: int code at byte 0, int data offset at byte 4, short occurrence
            // count at byte 8.
            int code = indexBuffer.getInt(indexOffset);
            int offset = indexBuffer.getInt(indexOffset + 4);
            short occurrences = indexBuffer.getShort(indexOffset + 8);
            if (statisticsBuffer != null)
            {
                // Statistics entry layout: eight shorts at bytes 0 to 14, then three single bytes
                // at 16, 17 and 18; get returns a signed byte, so each progress value lies between
                // -128 and 127.
                short occurrencesLast5Years = statisticsBuffer.getShort(statisticsOffset);
                short occurrencesLast10Years = statisticsBuffer.getShort(statisticsOffset + 2);
                short occurrencesLast20Years = statisticsBuffer.getShort(statisticsOffset + 4);
                short occurrencesSince1983 = statisticsBuffer.getShort(statisticsOffset + 6);
                short occurrencesSince1967 = statisticsBuffer.getShort(statisticsOffset + 8);
                short occurrencesProbable = statisticsBuffer.getShort(statisticsOffset + 10);
                short occurrencesPossible = statisticsBuffer.getShort(statisticsOffset + 12);
                short occurrencesPotential = statisticsBuffer.getShort(statisticsOffset + 14);
                short progressLast5Years = (short)statisticsBuffer.get(statisticsOffset + 16);
                short progressLast10Years = (short)statisticsBuffer.get(statisticsOffset + 17);
                short progressLast20Years = (short)statisticsBuffer.get(statisticsOffset + 18);
                sectors.add(new Sector(code, occurrences, occurrencesLast5Years, occurrencesLast10Years, occurrencesLast20Years, occurrencesSince1983, occurrencesSince1967, occurrencesProbable, occurrencesPossible, occurrencesPotential, progressLast5Years, progressLast10Years, progressLast20Years, offset));
            }
            else
            {
                // Without statistics, every statistic is zero, so only hasStatistics tells a real
                // zero from absent data.
                sectors.add(new Sector(code, occurrences, (short)0, (short)0, (short)0, (short)0, (short)0, (short)0, (short)0, (short)0, (short)0, (short)0, (short)0, offset));
            }
            indexOffset += 10;
            // Advancing this even without statistics is harmless, because it is only read when
            // statisticsBuffer exists.
            statisticsOffset += 19;
        }
        return sectors;
    }

    // Binary search, the sectors being sorted by code
    public final Sector sector(int code)
    {
        int low = 0;
        int high = sectors.size() - 1;
        while (low <= high)
        {
            // The unsigned shift halves the sum correctly even if low + high overflows into a
            // negative int.
            int mid = (low + high) >>> 1;
            int cmp = ((Sector) sectors.get(mid)).code - code;
            if (cmp < 0)
            {
                low = mid + 1;
            }
            else if (cmp > 0)
            {
                high = mid - 1;
            }
            else
            {
                return (Sector) sectors.get(mid);
            }
        }
        return null;
    }

    /**
     * The occurrence of a species in the sector with the given code, or null. A sector's data
     * starts at its offset from the start of the file: one record of 7 bytes per occurrence
     * (int speciesId, byte type, short lastObserved), sorted by species id.
     */
    public final Occurrence occurrence(int code, int speciesId)
    {
        // An unknown code gives a null sector, which sectorData turns into a null result here.
        Sector sector = sector(code);
        ByteBuffer data = sectorData(sector);
        if (data == null)
        {
            return null;
        }
        int low = 0;
        // The record count comes from the sector's index entry; the records must be ascending by
        // species id for this search.
        int high = sector.occurrences - 1;
        while (low <= high)
        {
            int mid = (low + high) >>> 1;
            // Record mid starts at byte mid * 7; for mid 3, the id is at bytes 21 to 24, the type
            // at 25 and lastObserved at 26 to 27.
            int id = data.getInt(mid * 7);
            if (id < speciesId)
            {
                low = mid + 1;
            }
            else if (id > speciesId)
            {
                high = mid - 1;
            }
            else
            {
                // The type byte and lastObserved short are sign-extended when widened to int.
                return new Occurrence(id, data.get(mid * 7 + 4), data.getShort(mid * 7 + 5));
            }
        }
        return null;
    }

    /**
     * All occurrences of the sector with the given code, in file order (by species id); empty for
     * an unknown sector or an unreadable file.
     */
    public final List<Occurrence> occurrences(int code)
    {
        ArrayList<Occurrence> result = new ArrayList<>();
        Sector sector = sector(code);
        ByteBuffer data = sectorData(sector);
        if (data == null)
        {
            return result;
        }
        for (int i = 0; i < sector.occurrences; i++)
        {
            result.add(new Occurrence(data.getInt(i * 7), data.get(i * 7 + 4), data.getShort(i * 7 + 5)));
        }
        return result;
    }

    /**
     * A sector's occurrence records (7 bytes each, see occurrence), or null for no sector, an empty one
     * or an unreadable file.
     */
    private ByteBuffer sectorData(Sector sector)
    {
        // A sector with a count of zero or less has nothing to read, so it is handled like an
        // unknown sector.
        if (sector == null || sector.occurrences <= 0)
        {
            return null;
        }
        // For 100 occurrences, this is 700 bytes read starting at the sector's offset.
        byte[] data = new byte[sector.occurrences * 7];
        try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r"))
        {
            randomAccessFile.seek(sector.offset);
            // readFully throws EOFException if the file ends before the buffer is full; that is
            // caught below and gives null.
            randomAccessFile.readFully(data);
        }
        catch (IOException ioexception)
        {
            return null;
        }
        return ByteBuffer.wrap(data);
    }

    /**
     * One decoded 7-byte occurrence record, with the stored byte and short widened to int.
     */
    public static final class Occurrence
    {
        public final int speciesId;
        public final int type;
        public final int lastObserved;

        public Occurrence(int speciesId, int type, int lastObserved)
        {
            this.speciesId = speciesId;
            this.type = type;
            this.lastObserved = lastObserved;
        }
    }

    /**
     * One sector index entry plus its optional statistics; offset is the absolute file position of
     * its occurrence records, and every statistic is zero when the file has none.
     */
    public static final class Sector
    {
        public final int code;
        public final int occurrences;
        public final short occurrencesLast5Years;
        public final short occurrencesLast10Years;
        public final short occurrencesLast20Years;
        public final short occurrencesSince1983;
        public final short occurrencesSince1967;
        public final short occurrencesProbable;
        public final short occurrencesPossible;
        public final short occurrencesPotential;
        public final short progressLast5Years;
        public final short progressLast10Years;
        public final short progressLast20Years;
        public final int offset;

        public Sector(int code, int occurrences, short occurrencesLast5Years, short occurrencesLast10Years,
                short occurrencesLast20Years, short occurrencesSince1983, short occurrencesSince1967,
                short occurrencesProbable, short occurrencesPossible, short occurrencesPotential, short progressLast5Years,
                short progressLast10Years, short progressLast20Years, int offset)
        {
            this.code = code;
            this.occurrences = occurrences;
            this.occurrencesLast5Years = occurrencesLast5Years;
            this.occurrencesLast10Years = occurrencesLast10Years;
            this.occurrencesLast20Years = occurrencesLast20Years;
            this.occurrencesSince1983 = occurrencesSince1983;
            this.occurrencesSince1967 = occurrencesSince1967;
            this.occurrencesProbable = occurrencesProbable;
            this.occurrencesPossible = occurrencesPossible;
            this.occurrencesPotential = occurrencesPotential;
            this.progressLast5Years = progressLast5Years;
            this.progressLast10Years = progressLast10Years;
            this.progressLast20Years = progressLast20Years;
            this.offset = offset;
        }
    }
}
