/*
 * Reads and writes projects and tracklogs in the database obtained from DatabaseProvider on each
 * call. A tracklog row is saved with upsert, and its recorded points are appended one row at a
 * time to tracklogCoordinates. Tracklogs are read back as summaries whose time span and bounding
 * box are aggregated in SQL; tracklog() also loads every point through tracklogLocations. Every
 * cursor is closed by try-with-resources.
 */
package ch.elvinix.florapp.data.repository;

import android.content.ContentValues;
import android.database.Cursor;

import ch.elvinix.florapp.data.database.DatabaseProvider;
import ch.elvinix.florapp.data.database.Param;
import ch.elvinix.florapp.domain.model.BaseId;
import ch.elvinix.florapp.domain.model.Coordinate;
import ch.elvinix.florapp.domain.model.CoordinateBounds;
import ch.elvinix.florapp.domain.model.LocationInfo;
import ch.elvinix.florapp.domain.model.LocationSource;
import ch.elvinix.florapp.domain.model.Project;
import ch.elvinix.florapp.domain.model.ProjectId;
import ch.elvinix.florapp.domain.model.Tracklog;
import ch.elvinix.florapp.domain.model.TracklogId;
import ch.elvinix.florapp.domain.model.TracklogWithLocations;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import kotlin.collections.CollectionsKt;

public final class PropertiesDataSource
{

    public final DatabaseProvider provider;

    public PropertiesDataSource(DatabaseProvider provider)
    {
        this.provider = provider;
    }

    public Project project(ProjectId projectId)
    {
        // Builds the condition from ProjectId's toString; this yields the first matching project,
        // or null when there is none.
        return CollectionsKt.firstOrNull(projects("id = " + projectId));
    }

    public ArrayList<Project> projects(String condition)
    {
        // The caller's condition is inserted as-is after "where", so it must be a complete SQL
        // expression over the projects columns.
        String sql = "\n            select id, name, selectable, parent\n            from projects\n            where " + condition + "\n            order by id\n        ";
        ArrayList<Project> list = new ArrayList<>();
        try (Cursor cursor = provider.getDatabase().query(sql))
        {
            // An empty result makes moveToFirst false, which returns an empty list and skips the
            // column lookups.
            if (cursor.moveToFirst())
            {
                int idColumn = cursor.getColumnIndex("id");
                int nameColumn = cursor.getColumnIndex("name");
                int selectableColumn = cursor.getColumnIndex("selectable");
                int parentColumn = cursor.getColumnIndex("parent");
                do
                {
                    ProjectId id = new ProjectId(cursor.getInt(idColumn));
                    String name = cursor.getString(nameColumn);
                    // Only a stored 1 means selectable; any other integer is false.
                    boolean selectable = cursor.getInt(selectableColumn) == 1;
                    // A NULL parent column gives a project with no parent.
                    ProjectId parent = null;
                    if (!cursor.isNull(parentColumn))
                    {
                        parent = new ProjectId(cursor.getInt(parentColumn));
                    }
                    list.add(new Project(id, name, selectable, parent));
                } while (cursor.moveToNext());
            }
        }
        return list;
    }

    public TracklogId saveTracklog(Tracklog tracklog)
    {
        ContentValues values = new ContentValues();
        BaseId id = tracklog.getId();
        Integer idValue;
        if (id != null)
        {
            // A new tracklog with no id puts NULL in the id column; the returned TracklogId wraps
            // whatever int upsert reports.
            idValue = (Integer)id.getValue();
        } else
        {
            idValue = null;
        }
        values.put("id", idValue);
        values.put("name", tracklog.getName());
        // Start is stored as epoch milliseconds; both readers turn it back into a Date.
        values.put("start", Long.valueOf(tracklog.getStart().getTime()));
        // The booleans are read back as integers compared with 1.
        values.put("share", Boolean.valueOf(tracklog.getShare()));
        values.put("closed", Boolean.valueOf(tracklog.getClosed()));
        values.put("synchronized", Boolean.valueOf(tracklog.getSynchronized()));
        int savedId = provider.getDatabase().upsert("tracklogs", values);
        return new TracklogId(savedId);
    }

    /**
     * Appends one recorded point to the tracklog.
     */
    public void saveTracklogLocation(TracklogId tracklogId, LocationInfo location)
    {
        ContentValues values = new ContentValues();
        values.put("tracklog", tracklogId.getValue());
        // Time is stored in epoch milliseconds, and tracklogLocations orders the points by this
        // column.
        values.put("time", location.getTime().getTime());
        values.put("latitude", location.getLatitude());
        values.put("longitude", location.getLongitude());
        values.put("accuracy", location.getAccuracy());
        provider.getDatabase().insert("tracklogCoordinates", values);
    }

    public TracklogWithLocations tracklog(TracklogId tracklogId)
    {
        // The left join keeps a tracklog without coordinates. For such a tracklog, end falls back
        // to start and the bound columns are null. Grouping gives no row for an unknown id.
        String sql = "select t.name, t.start, t.share, t.closed, t.synchronized,\n"
                + "    ifnull(max(time), t.start) as end,\n"
                + "    min(latitude) as minLatitude, max(latitude) as maxLatitude,\n"
                + "    min(longitude) as minLongitude, max(longitude) as maxLongitude\n"
                + "from tracklogs t\n"
                + "    left join tracklogCoordinates tc on t.id = tc.tracklog\n"
                + "where t.id = :id\n"
                + "group by t.id";
        // The unknown-id case is the moveToFirst check below; tracklogLocations runs a second
        // query while this cursor is still open.
        try (Cursor cursor = provider.getDatabase().query(sql, new Param(tracklogId.getValue(), "id")))
        {
            if (!cursor.moveToFirst())
            {
                return null;
            }
            return new TracklogWithLocations(tracklogId,
                    cursor.getString(cursor.getColumnIndexOrThrow("name")),
                    new Date(cursor.getLong(cursor.getColumnIndexOrThrow("start"))),
                    new Date(cursor.getLong(cursor.getColumnIndexOrThrow("end"))),
                    cursor.getInt(cursor.getColumnIndexOrThrow("share")) == 1,
                    cursor.getInt(cursor.getColumnIndexOrThrow("closed")) == 1,
                    cursor.getInt(cursor.getColumnIndexOrThrow("synchronized")) == 1,
                    tracklogLocations(tracklogId));
        }
        catch (IOException exception)
        {
            // rethrow always throws; the leading throw only tells the compiler that the method
            // ends here.
            throw rethrow(exception);
        }
    }

    public ArrayList<LocationInfo> tracklogLocations(TracklogId tracklogId)
        throws IOException
    {
        ArrayList<LocationInfo> locations = new ArrayList<>();
        // The points come back in ascending time order, and each one is tagged as GPS whatever its
        // real source.
        try (Cursor cursor = provider.getDatabase().query("select time, latitude, longitude, accuracy\nfrom tracklogCoordinates\nwhere tracklog = :id\norder by time",
                new Param(tracklogId.getValue(), "id")))
        {
            if (cursor.moveToFirst())
            {
                int timeColumn = cursor.getColumnIndex("time");
                int latitudeColumn = cursor.getColumnIndex("latitude");
                int longitudeColumn = cursor.getColumnIndex("longitude");
                int accuracyColumn = cursor.getColumnIndex("accuracy");
                do
                {
                    locations.add(new LocationInfo(cursor.getDouble(latitudeColumn), cursor.getDouble(longitudeColumn), cursor.getFloat(accuracyColumn),
                            new Date(cursor.getLong(timeColumn)), LocationSource.GPS));
                } while (cursor.moveToNext());
            }
        }
        return locations;
    }

    public ArrayList<Tracklog> tracklogs()
    {
        // Unlike tracklog(), this has no where clause, so it gives one row per tracklog, in no
        // defined order because there is no order by.
        String sql = "select t.id, t.name, t.start, t.share, t.closed, t.synchronized,\n"
                + "    ifnull(max(time), t.start) as end,\n"
                + "    min(latitude) as south, max(latitude) as north,\n"
                + "    min(longitude) as west, max(longitude) as east\n"
                + "from tracklogs t\n"
                + "    left join tracklogCoordinates tc on t.id = tc.tracklog\n"
                + "group by t.id";
        ArrayList<Tracklog> list = new ArrayList<>();
        try (Cursor cursor = provider.getDatabase().query(sql))
        {
            if (cursor.moveToFirst())
            {
                int idColumn = cursor.getColumnIndex("id");
                int nameColumn = cursor.getColumnIndex("name");
                int startColumn = cursor.getColumnIndex("start");
                int endColumn = cursor.getColumnIndex("end");
                int shareColumn = cursor.getColumnIndex("share");
                int closedColumn = cursor.getColumnIndex("closed");
                int synchronizedColumn = cursor.getColumnIndex("synchronized");
                int southColumn = cursor.getColumnIndex("south");
                int westColumn = cursor.getColumnIndex("west");
                int northColumn = cursor.getColumnIndex("north");
                int eastColumn = cursor.getColumnIndex("east");
                do
                {
                    // The south and west columns form one corner of the bounds, and north and east
                    // the other.
                    list.add(new Tracklog(new TracklogId(cursor.getInt(idColumn)), cursor.getString(nameColumn), new Date(cursor.getLong(startColumn)), new Date(cursor.getLong(endColumn)), cursor.getInt(shareColumn) == 1, cursor.getInt(closedColumn) == 1, cursor.getInt(synchronizedColumn) == 1, new CoordinateBounds(new Coordinate(cursor.getDouble(southColumn), cursor.getDouble(westColumn)), new Coordinate(cursor.getDouble(northColumn), cursor.getDouble(eastColumn)))));
                } while (cursor.moveToNext());
            }
        }
        return list;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
        throws T
    {
        throw (T) thrown;
    }
}
