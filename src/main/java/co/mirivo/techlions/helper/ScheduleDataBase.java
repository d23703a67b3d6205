/*
 * Stores time-of-day schedules in one SQLite table, with one row per id. Each row holds a profile
 * name, a start and end hour and minute, an active flag and seven per-day flags. The nested helper
 * creates the table on first use and recreates it empty when the version changes. Callers
 * construct with a Context, call open() to set the shared static connection, run queries or
 * updates, then call close(). Text values are built into the SQL quoted by
 * DatabaseUtils.sqlEscapeString.
 */
package co.mirivo.techlions.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ScheduleDataBase 
{
    private static final String DATABASE_NAME = "ScheduleDataBase";
    private static final String DATABASE_TABLE = "AppLocker_Schedule";
    /**
     * Passed to the helper; raising it triggers onUpgrade, which discards every stored schedule.
     */
    private static int DATABASE_VERSION = 1;
    
    Context context;
    /**
     * Column positions are fixed: id 0, profilename 1, shour 2, sminute 3, ehour 4, eminute 5,
     * active 6, monday 7 through sunday 13. Readers index cursors by these positions, so adding or
     * reordering columns shifts them. The active column is compared with 1 in queries.
     */
    static String Create_Table = "CREATE TABLE "+DATABASE_TABLE+"(id VARCHAR PRIMARY KEY, profilename VARCHAR, shour INT,sminute INT,ehour INT,eminute INT,active INT, monday INT, tuesday INT, wednesday INT, thrusday INT, friday INT, saturday INT, sunday INT)";
    
    /**
     * Static, so every instance shares whichever connection was opened last. After close(), it
     * still refers to the closed connection until some instance calls open() again.
     */
    private static SQLiteDatabase db;
    DatabaseHelper DBHelper;
    
    private static class DatabaseHelper extends SQLiteOpenHelper
    {
        DatabaseHelper(Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            db.execSQL(Create_Table);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                int newVersion)
        {
            // Drops the table with all its rows and recreates it empty; no data is carried across
            // versions.
            db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE);
            onCreate(db);
        }       
    }
    
    /**
     * Leaves DBHelper unset, so only an instance built with a Context can open() or close().
     */
    public ScheduleDataBase()
    {
        
    }
    
    public ScheduleDataBase(Context ctx)
    {
        context = ctx;
        DBHelper = new DatabaseHelper(context);
    }
    
    /**
     * Must be called before any query or update method. getWritableDatabase creates or upgrades
     * the file on its first call.
     */
    public ScheduleDataBase open() throws SQLException
    {
        db = DBHelper.getWritableDatabase();
        return this;
    }

    public void close()
    {
        DBHelper.close();
    }

    /**
     * Returns the new row id, or -1 from SQLiteDatabase.insert when the row is rejected, for
     * example when the id already exists as primary key. Returns -2 when a SQLException reaches
     * the catch.
     */
    public long insertSchedule(String id, String profile_name, int shour, int sminute, int ehour, int eminute, int active, int monday, int tuesday, int wednesday, int thrusday, int friday, int saturday, int sunday)
    {
        long insert;
        try
        {
            ContentValues initialValues = new ContentValues();
            initialValues.put("id", id);
            initialValues.put("profilename", profile_name);
            initialValues.put("shour", shour);
            initialValues.put("sminute", sminute);
            initialValues.put("ehour", ehour);
            initialValues.put("eminute", eminute);
            initialValues.put("active", active);
            initialValues.put("monday", monday);
            initialValues.put("tuesday", tuesday);
            initialValues.put("wednesday", wednesday);
            initialValues.put("thrusday", thrusday);
            initialValues.put("friday", friday);
            initialValues.put("saturday", saturday);
            initialValues.put("sunday", sunday);            
            insert = db.insert(DATABASE_TABLE, null, initialValues);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            insert = -2;
        }
        return insert;
    }
    
    public Cursor retrieveSchedule(String id)
    {
        Cursor cursor = null;
        try
        {
            // sqlEscapeString wraps the value in single quotes and doubles any inner quote, so a'b
            // becomes 'a''b'. On failure the method returns null, so callers must null-check and
            // close the cursor.
            String sql = "SELECT * FROM "+DATABASE_TABLE+" WHERE id = "+DatabaseUtils.sqlEscapeString(id);
            cursor = db.rawQuery(sql, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }   
        return cursor;
    }
    
    public void deleteSchedule(String id)
    {
        try
        {
            // Removes at most one row, since id is the primary key.
            String sql = "DELETE From "+DATABASE_TABLE+" WHERE id = "+DatabaseUtils.sqlEscapeString(id);
            db.execSQL(sql);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Overwrites every column except id. An id with no row changes nothing and raises no error.
     */
    public void updateSchedule(String id, String profilename, int shour, int sminute, int ehour, int eminute, int active, int monday, int tuesday, int wednesday, int thrusday, int friday, int saturday, int sunday)
    {
        try
        {
            String sql = "UPDATE "+DATABASE_TABLE+" SET ";
            // String.valueOf turns a null profile name into the text null before quoting, so it is
            // stored as that four-letter string, not SQL NULL.
            sql += " profilename = "+DatabaseUtils.sqlEscapeString(String.valueOf(profilename))+" ,"+ " shour = "+shour+" ,"+ " sminute = "+sminute+" ,"+ " ehour = "+ehour+" ,"+  " eminute = "+eminute+" ,";
            sql += " active = "+active+" ,"+ " monday = "+monday+" ,"+ " tuesday = "+tuesday+" ,"+ " wednesday = "+wednesday+" ,"+ " thrusday = "+thrusday+" ,";
            sql += " friday = "+friday+" ,"+ " saturday = "+saturday+" ,"+ " sunday = "+sunday+" ";
            sql += " WHERE id = "+DatabaseUtils.sqlEscapeString(id);
            db.execSQL(sql);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Keeps the row but sets active to 0. getActiveSchedules and the alarm receiver then skip it
     * until resumeSchedule sets it back to 1.
     */
    public void cancelSchedule(String id)
    {
        try
        {
            String sql = "UPDATE "+DATABASE_TABLE+" SET active = 0 WHERE id = "+DatabaseUtils.sqlEscapeString(id);
            db.execSQL(sql);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public Cursor retrieveAllSchedules()
    {       
        Cursor cursor = null;
        try
        {
            // Returns rows whether active or not; on failure logs and returns null.
            String sql = "SELECT * FROM "+DATABASE_TABLE;
            cursor = db.rawQuery(sql, null); 
        }
        catch(Exception e)
        {
        	Log.d("", "cursor value null..."+e.toString());
        }
        return cursor;
    }
    
    public void resumeSchedule(String id)
    {
        try
        {
            String sql = "UPDATE "+DATABASE_TABLE+" SET active = 1 WHERE id = "+DatabaseUtils.sqlEscapeString(id);
            db.execSQL(sql);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public void deleteScheduleforProfile(String profilename)
    {
        try
        {
            // Removes every schedule with that profile name, which may be several rows.
            String sql = "DELETE From "+DATABASE_TABLE+" WHERE profilename = "+DatabaseUtils.sqlEscapeString(profilename);
            db.execSQL(sql);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public Cursor getSchedulesforProfile(String profilename)
    {       
        Cursor cursor = null;
        try
        {
            // Only the four time columns are selected, so in this cursor they sit at indexes 0 to
            // 3, not at their table positions. Exceptions are swallowed and null is returned.
            String sql = "SELECT shour, sminute, ehour, eminute FROM "+DATABASE_TABLE+" WHERE profilename = "+DatabaseUtils.sqlEscapeString(profilename);
            cursor = db.rawQuery(sql, null);               
        }
        catch(Exception e)
        {
            
        }
        return cursor;
    }
    
    /**
     * Returns only rows with active = 1.
     */
    public Cursor getActiveSchedules()
    {       
        Cursor cursor = null;
        try
        {
            // On failure returns null without logging.
            String sql = "SELECT * FROM "+DATABASE_TABLE+" WHERE active = 1";
            cursor = db.rawQuery(sql, null);               
        }
        catch(Exception e)
        {
            
        }
        return cursor;
    }
}
