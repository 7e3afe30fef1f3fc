/*
 * Wraps a writable SQLite database that holds VPN server rows in vpn_list and snapshot times in
 * vpn_time. A server row is tied to a snapshot by id. insertTableTimeList adds a time row,
 * getTimeId later finds that row's autoincrement id from the time, and insertTableVpnList stamps
 * each server row with the id, so the time row has to be inserted first. updateVPNTime moves rows
 * from one snapshot id to another. The read methods rebuild VPNMessage objects, list distinct
 * country codes, or turn a country's file column into local paths. The database opens in the
 * constructor and stays open until closeDataBase.
 */
package free.secure.vpn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import free.secure.vpn.model.VPNMessage;
import free.secure.vpn.utils.FieldManager;
import free.secure.vpn.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DataBaseCore {

    /**
     * Opened once in the constructor and shared by every method; only insertTableList checks it
     * for null, and the others use it directly.
     */
    private SQLiteDatabase db;

    private DataBaseHelper mHelper;

    /**
     * getWritableDatabase opens the file at once on the calling thread, and on first open the
     * helper's onCreate builds both tables; MainPresenter builds this inside doInBackground.
     */
    public DataBaseCore(Context mContext) {
        mHelper = new DataBaseHelper(mContext, DataBaseHelper.DATABASE_NAME, null,
                DataBaseHelper.DATABASE_VERSION);
        db = mHelper.getWritableDatabase();
    }

    /**
     * Skips the insert when no database is open; the row id that insert returns is not used.
     */
    public void insertTableList(ContentValues cv, String tableName) {
        if (db != null) {
            db.insert(tableName, null, cv);
        }
    }

    /**
     * Every row in the list gets the same id, looked up by time; if no vpn_time row has that time,
     * getTimeId yields 0 and all rows get id 0. A null list inserts nothing.
     */
    public void insertTableVpnList(List<VPNMessage> list, long time) {
        if (list != null) {
            ContentValues cv = new ContentValues();
            long id = getTimeId(time);
            for (VPNMessage message : list) {
                // One ContentValues is reused: clear drops the previous server's values, and
                // insert has already read them before the next clear.
                cv.clear();
                cv.put(FieldManager.KEY_ID, id);
                cv.put(FieldManager.HOSTNAME, message.getHostName());
                cv.put(FieldManager.IP, message.getIP());
                cv.put(FieldManager.SCORE, message.getScore());
                cv.put(FieldManager.PING, message.getPing());
                cv.put(FieldManager.SPEED, message.getSpeed());
                cv.put(FieldManager.COUNTRY_LONG, message.getCountryLong());
                cv.put(FieldManager.COUNTRY_SHORT, message.getCountryShort());
                cv.put(FieldManager.NUM_VPN_SESSIONS, message.getNumVpnSessions());
                cv.put(FieldManager.UP_TIME, message.getUptime());
                cv.put(FieldManager.TOTAL_USERS, message.getTotalUsers());
                cv.put(FieldManager.TOTAL_TRAFFIC, message.getTotalTraffic());
                cv.put(FieldManager.LOG_TYPE, message.getLogType());
                cv.put(FieldManager.OPERATOR, message.getOperator());
                cv.put(FieldManager.FILE, message.getFile());
                insertTableList(cv, DataBaseHelper.DATABASE_TABLE_VPN);
            }
        }
    }

    public void insertTableTimeList(long time) {
        ContentValues cv = new ContentValues();
        cv.put(FieldManager.TIME, time);
        insertTableList(cv, DataBaseHelper.DATABASE_TABLE_TIME);
    }

    public List<VPNMessage> getVpnListAll() {
        List<VPNMessage> list = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from " + DataBaseHelper.DATABASE_TABLE_VPN, new String[]{});
        while (cursor.moveToNext()) {
            VPNMessage message = new VPNMessage();
            message.setHostName(cursor.getString(cursor.getColumnIndex(FieldManager.HOSTNAME)));
            message.setIP(cursor.getString(cursor.getColumnIndex(FieldManager.IP)));
            // Columns stored from long getters are read back with getLong.
            message.setScore(cursor.getLong(cursor.getColumnIndex(FieldManager.SCORE)));
            message.setPing(cursor.getString(cursor.getColumnIndex(FieldManager.PING)));
            message.setSpeed(cursor.getLong(cursor.getColumnIndex(FieldManager.SPEED)));
            message.setCountryLong(cursor.getString(cursor.getColumnIndex(FieldManager.COUNTRY_LONG)));
            message.setCountryShort(cursor.getString(cursor.getColumnIndex(FieldManager.COUNTRY_SHORT)));
            message.setNumVpnSessions(cursor.getLong(cursor.getColumnIndex(FieldManager.NUM_VPN_SESSIONS)));
            message.setUptime(cursor.getLong(cursor.getColumnIndex(FieldManager.UP_TIME)));
            message.setTotalUsers(cursor.getLong(cursor.getColumnIndex(FieldManager.TOTAL_USERS)));
            message.setTotalTraffic(cursor.getLong(cursor.getColumnIndex(FieldManager.TOTAL_TRAFFIC)));
            message.setLogType(cursor.getString(cursor.getColumnIndex(FieldManager.LOG_TYPE)));
            message.setOperator(cursor.getString(cursor.getColumnIndex(FieldManager.OPERATOR)));
            message.setFile(cursor.getString(cursor.getColumnIndex(FieldManager.FILE)));
            list.add(message);
        }
        cursor.close();
        return list;
    }

    /**
     * Returns every stored time in whatever order SQLite yields the rows, since the query has no
     * ORDER BY.
     */
    public List<Long> getTimeAll(){
        List<Long> list=new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from vpn_time", new String[]{});
        while (cursor.moveToNext()){
            Long time=cursor.getLong(cursor.getColumnIndex(FieldManager.TIME));
            list.add(time);
        }
        cursor.close();
        return list;
    }

    public List<String> getAllCountry(){
        List<String> list=new ArrayList<>();
        // Grouping yields each code once. count(country_short) skips NULL, so the NULL group
        // counts 0 and is left out: rows US, US, DE, NULL give US and DE.
        Cursor cursor=db.rawQuery("select country_short from vpn_list group by country_short having count(country_short)>0", new String[]{});
        while (cursor.moveToNext()) {
            list.add(cursor.getString(cursor.getColumnIndex(FieldManager.COUNTRY_SHORT)));
        }
        cursor.close();
        return list;
    }

    /**
     * Both ids come from getTimeId, so an unknown time maps to 0, and an unknown oldTime moves
     * whatever rows have id 0.
     */
    public void updateVPNTime(long oldTime,long newTime){
        long oldId=getTimeId(oldTime);
        long newId=getTimeId(newTime);
        db.execSQL("update vpn_list set id = " + newId + " where id = " + oldId);
    }

    public long getTimeId(long time){
        // If several time rows match, the loop keeps the last id read; if none match, it returns
        // 0, which AUTOINCREMENT never assigns.
        Cursor cursor = db.rawQuery("select id from vpn_time where time = " + time, new String[]{});
        long id=0;
        while (cursor.moveToNext()) {
            id= cursor.getLong(cursor.getColumnIndex(FieldManager.KEY_ID));
        }
        cursor.close();
        return id;
    }

    public List<String> getFilePathByCountryShort(String countryShort) {
        List<String> list = new ArrayList<>();
        Cursor cursor = db.rawQuery("select file from vpn_list where country_short = ?",
                new String[]{String.valueOf(countryShort)});
        StringBuilder builder = new StringBuilder();
        String fileName=null;
        String dirPath = FileUtil.getDirPath();
        while (cursor.moveToNext()) {
            builder.append(dirPath);
            builder.append(File.separator);
            fileName=cursor.getString(cursor.getColumnIndex(FieldManager.FILE));
            // Slashes become underscores so each stored name maps to one file directly inside
            // dirPath: with dirPath "/d", file "a/b" gives "/d/a_b".
            fileName=fileName.replace("/", "_");
            builder.append(fileName);
            list.add(builder.toString());
            // Reset so the next row's path doesn't start with this one.
            builder.setLength(0);
        }
        cursor.close();
        return list;
    }

    /**
     * Deletes all rows but keeps the table; a plain delete leaves vpn_time's AUTOINCREMENT counter
     * where it was.
     */
    public void clearData(String tableName) {
        db.execSQL("delete from " + tableName);
    }

    public void closeDataBase(){
        // After closing, calls that use db throw; a new DataBaseCore is needed to reopen.
        db.close();
    }
}
