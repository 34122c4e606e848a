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

/**
 * Reads and writes projects and tracklogs through the provider's database.
 */
public final class PropertiesDataSource
{

    public final DatabaseProvider provider;

    public PropertiesDataSource(DatabaseProvider provider)
    {
        this.provider = provider;
    }

    public Project project(ProjectId projectid)
    {
        // Null when no project has this id. The id goes into the condition in its string form.
        return CollectionsKt.firstOrNull(projects("id = " + projectid));
    }

    /**
     * The argument is inserted as-is after "where", so it must be a complete SQL condition.
     * Results are ordered by id.
     */
    public ArrayList<Project> projects(String s)
    {
        String s1 = "\n            select id, name, selectable, parent\n            from projects\n            where " + s + "\n            order by id\n        ";
        ArrayList<Project> list = new ArrayList<>();
        try (Cursor cursor = provider.getDatabase().query(s1))
        {
            // An empty result gives an empty list. Column indexes are looked up only once a row
            // exists.
            if (cursor.moveToFirst())
            {
                int i = cursor.getColumnIndex("id");
                int j = cursor.getColumnIndex("name");
                int k = cursor.getColumnIndex("selectable");
                int l = cursor.getColumnIndex("parent");
                do
                {
                    ProjectId projectid = new ProjectId(cursor.getInt(i));
                    String s2 = cursor.getString(j);
                    // A stored flag counts as true only when it is exactly 1. This rule applies to
                    // every flag read in this class.
                    boolean flag1 = cursor.getInt(k) == 1;
                    ProjectId projectid1 = null;
                    // A null parent column yields a project without a parent.
                    if (!cursor.isNull(l))
                    {
                        projectid1 = new ProjectId(cursor.getInt(l));
                    }
                    list.add(new Project(projectid, s2, flag1, projectid1));
                } while (cursor.moveToNext());
            }
        }
        return list;
    }

    /**
     * A tracklog without an id has its id column written as null. The id returned is whatever
     * upsert gives back.
     */
    public TracklogId saveTracklog(Tracklog tracklog)
    {
        ContentValues contentvalues = new ContentValues();
        BaseId baseid = tracklog.getId();
        Integer integer;
        if (baseid != null)
        {
            integer = (Integer)baseid.getValue();
        } else
        {
            integer = null;
        }
        contentvalues.put("id", integer);
        contentvalues.put("name", tracklog.getName());
        // Stored as epoch milliseconds and read back with new Date(long).
        contentvalues.put("start", Long.valueOf(tracklog.getStart().getTime()));
        contentvalues.put("share", Boolean.valueOf(tracklog.getShare()));
        contentvalues.put("closed", Boolean.valueOf(tracklog.getClosed()));
        contentvalues.put("synchronized", Boolean.valueOf(tracklog.getSynchronized()));
        int i = provider.getDatabase().upsert("tracklogs", contentvalues);
        return new TracklogId(i);
    }

    /**
     * Appends one recorded point to the tracklog.
     */
    public void saveTracklogLocation(TracklogId tracklogid, LocationInfo location)
    {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("tracklog", tracklogid.getValue());
        contentvalues.put("time", location.getTime().getTime());
        contentvalues.put("latitude", location.getLatitude());
        contentvalues.put("longitude", location.getLongitude());
        contentvalues.put("accuracy", location.getAccuracy());
        provider.getDatabase().insert("tracklogCoordinates", contentvalues);
    }

    public TracklogWithLocations tracklog(TracklogId tracklogid)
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
        // Binds the tracklog id to the named parameter :id.
        try (Cursor cursor = provider.getDatabase().query(sql, new Param(tracklogid.getValue(), "id")))
        {
            if (!cursor.moveToFirst())
            {
                return null;
            }
            return new TracklogWithLocations(tracklogid,
                    cursor.getString(cursor.getColumnIndexOrThrow("name")),
                    new Date(cursor.getLong(cursor.getColumnIndexOrThrow("start"))),
                    new Date(cursor.getLong(cursor.getColumnIndexOrThrow("end"))),
                    cursor.getInt(cursor.getColumnIndexOrThrow("share")) == 1,
                    cursor.getInt(cursor.getColumnIndexOrThrow("closed")) == 1,
                    cursor.getInt(cursor.getColumnIndexOrThrow("synchronized")) == 1,
                    tracklogLocations(tracklogid));
        }
        catch (IOException ioexception)
        {
            // The IOException from tracklogLocations escapes unchanged, even though this method
            // declares no checked exception.
            throw rethrow(ioexception);
        }
    }

    public ArrayList<LocationInfo> tracklogLocations(TracklogId tracklogid)
        throws IOException
    {
        ArrayList<LocationInfo> arraylist = new ArrayList<>();
        // Points are returned in time order.
        try (Cursor cursor = provider.getDatabase().query("select time, latitude, longitude, accuracy\nfrom tracklogCoordinates\nwhere tracklog = :id\norder by time",
                new Param(tracklogid.getValue(), "id")))
        {
            if (cursor.moveToFirst())
            {
                int i = cursor.getColumnIndex("time");
                int j = cursor.getColumnIndex("latitude");
                int k = cursor.getColumnIndex("longitude");
                int i1 = cursor.getColumnIndex("accuracy");
                do
                {
                    // Every point is tagged as GPS, whatever recorded it.
                    arraylist.add(new LocationInfo(cursor.getDouble(j), cursor.getDouble(k), cursor.getFloat(i1),
                            new Date(cursor.getLong(i)), LocationSource.GPS));
                } while (cursor.moveToNext());
            }
        }
        return arraylist;
    }

    public ArrayList<Tracklog> tracklogs()
    {
        // Grouping gives one row per tracklog. A tracklog without coordinates has end equal to
        // start and null bounds.
        String s = "select t.id, t.name, t.start, t.share, t.closed, t.synchronized,\n"
                + "    ifnull(max(time), t.start) as end,\n"
                + "    min(latitude) as south, max(latitude) as north,\n"
                + "    min(longitude) as west, max(longitude) as east\n"
                + "from tracklogs t\n"
                + "    left join tracklogCoordinates tc on t.id = tc.tracklog\n"
                + "group by t.id";
        ArrayList<Tracklog> list = new ArrayList<>();
        try (Cursor cursor = provider.getDatabase().query(s))
        {
            if (cursor.moveToFirst())
            {
                int i = cursor.getColumnIndex("id");
                int j = cursor.getColumnIndex("name");
                int k = cursor.getColumnIndex("start");
                int l = cursor.getColumnIndex("end");
                int i1 = cursor.getColumnIndex("share");
                int j1 = cursor.getColumnIndex("closed");
                int k1 = cursor.getColumnIndex("synchronized");
                int l1 = cursor.getColumnIndex("south");
                int i2 = cursor.getColumnIndex("west");
                int j2 = cursor.getColumnIndex("north");
                int k2 = cursor.getColumnIndex("east");
                do
                {
                    // The bounds are built as the south-west corner first, then the north-east
                    // corner.
                    list.add(new Tracklog(new TracklogId(cursor.getInt(i)), cursor.getString(j), new Date(cursor.getLong(k)), new Date(cursor.getLong(l)), cursor.getInt(i1) == 1, cursor.getInt(j1) == 1, cursor.getInt(k1) == 1, new CoordinateBounds(new Coordinate(cursor.getDouble(l1), cursor.getDouble(i2)), new Coordinate(cursor.getDouble(j2), cursor.getDouble(k2)))));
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
        // The unchecked cast lets the original exception escape as-is. The RuntimeException return
        // type only lets callers write "throw rethrow(e)".
        throw (T) thrown;
    }
}
