/*
 * Creates and versions the SQLite file that DataBaseCore uses. vpn_list holds one row per server,
 * with an id pointing at a vpn_time row whose id and time mark a snapshot. Column names here must
 * match the FieldManager keys DataBaseCore reads and writes.
 */
package free.secure.vpn.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_TABLE_CREATE = "create table vpn_list(id integer,hostName text,ip text,score integer,ping text,speed integer,country_long text,country_short " +
            "text,num_vpn_sessions integer,up_time integer,total_users integer,total_traffic integer,log_type text,operator text,file text)";
    /**
     * AUTOINCREMENT keeps ids from being reused after deletes, so a leftover id in vpn_list can't
     * match a newer time row.
     */
    private static final String DATABASE_TIME_TABLE_CREATE="create table vpn_time(id integer PRIMARY KEY autoincrement,time integer)";
    public static final int DATABASE_VERSION = 1;

    public static final String DATABASE_NAME = "vpn.db";
    public static final String DATABASE_TABLE_VPN = "vpn_list";
    public static final String DATABASE_TABLE_TIME="vpn_time";

    public static final String TEXT = " text,";
    public static final String TEXTI = " integer,";

    public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Runs only when the database file does not exist yet.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_TABLE_CREATE);
        db.execSQL(DATABASE_TIME_TABLE_CREATE);
    }

    /**
     * Raising DATABASE_VERSION drops both tables and rebuilds them empty, so all stored servers
     * and times are lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_VPN);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_TIME);
        onCreate(sqLiteDatabase);
    }
}
