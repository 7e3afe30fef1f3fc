/*
 * Started service whose onCreate runs one background pass to refresh the VPN list. The pass
 * fetches a server timestamp. Only when that exceeds the stored one does it download the list JSON
 * and each entry's file, write the list to the database, store the new time and broadcast
 * MainActivity's action. getNetData and getStrFromStream turn failures into null or empty strings
 * that callers test with TextUtils.isEmpty.
 */
package free.secure.vpn.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.crabsdk.CrabSDK;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import free.secure.vpn.activity.MainActivity;
import free.secure.vpn.db.DataBaseCore;
import free.secure.vpn.model.VPNMessage;
import free.secure.vpn.utils.DownLoadManager;
import free.secure.vpn.utils.FieldManager;
import free.secure.vpn.utils.FileUtil;
import free.secure.vpn.utils.PreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class VpnService extends Service {

    private static final int LIST_RETRIES = 3;
    private static final long LIST_RETRY_DELAY_MS = 1000;

    private DataBaseCore mDataBase;
    private DownLoadManager mDownLoadManager;
    /**
     * Never reset, so the retry limit covers this whole service instance, not each call to
     * updateData.
     */
    private int mListRetries;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mDataBase = new DataBaseCore(this);
        mDownLoadManager = new DownLoadManager();
        // Network and database work run on this thread, not on the main thread that calls
        // onCreate.
        Thread d = new Thread(new Deal());
        d.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    class Deal implements Runnable {
        @Override
        public void run() {
            InputStream in = getNetData(FieldManager.TIME_SPLASH_URL);
            String strServeTime = getStrFromStream(in);
            if (TextUtils.isEmpty(strServeTime)) {
                return;
            }
            // Both the stored value and the fetched text must parse as a long, or
            // NumberFormatException ends the thread with nothing changed. Example: stored 100 and
            // fetched 105, so updateData(100) runs.
            long currentTime = Long.parseLong(PreferenceUtil.getString(getApplicationContext(), FieldManager.CURRENT_TIME));
            long serveTime = Long.parseLong(strServeTime);
            // The new time is kept only once its list is saved, so a failed list is asked for again
            // at the next start.
            if (currentTime < serveTime && updateData(currentTime)) {
                PreferenceUtil.setString(getApplicationContext(), FieldManager.CURRENT_TIME, strServeTime);
                Intent intent = new Intent();
                intent.setAction(MainActivity.MAIN_ACTIVITY_ACTION);
                sendBroadcast(intent);
            }
        }
    }

    /**
     * Rows are written with startTime, the previously stored time, and all files are downloaded on
     * this thread before the database writes.
     */
    public boolean updateData(long startTime) {
        InputStream in = getNetData(FieldManager.VPN_LIST_URL);
        String strJson = getStrFromStream(in);
        if (TextUtils.isEmpty(strJson)) {
            // A failed list request is tried again a second later, three times at most.
            if (mListRetries++ < LIST_RETRIES) {
                SystemClock.sleep(LIST_RETRY_DELAY_MS);
                return updateData(startTime);
            }
            // The counter passes at 0, 1 and 2; on the fourth failure it is 3 and the test fails,
            // so four requests are made in all.
            return false;
        } else {
            Gson gson = new Gson();
            // Malformed JSON makes Gson throw and ends the thread; a null list is passed to
            // downloadFile, which skips it.
            List<VPNMessage> vpnList = gson.fromJson(strJson, new TypeToken<List<VPNMessage>>() {
            }.getType());
            downloadFile(vpnList);

            mDataBase.insertTableTimeList(startTime);
            mDataBase.insertTableVpnList(vpnList, startTime);
            return true;
        }
    }

    public void downloadFile(List<VPNMessage> list) {
        if (list != null) {
            for (VPNMessage vpn : list) {
                mDownLoadManager.addTask(vpn.getFile());
            }
            mDownLoadManager.startTask();
        }
    }

    // Returns "" for a missing stream and null on a read error.
    public String getStrFromStream(InputStream in) {
        String strJson = null;
        String s = "";
        if (in == null) {
            return s;
        } else {
            // The bytes are decoded once, so a character split between two reads stays whole.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] data = new byte[1000];
            int len;
            try {
                while ((len = in.read(data)) != -1) {
                    bytes.write(data, 0, len);
                }
                // Decoded with the platform default charset, with every '#' removed; an empty body
                // gives "", which callers treat as failure.
                strJson = bytes.toString().replace("#", "");
            } catch (IOException e) {
                CrabSDK.uploadException(e);
                e.printStackTrace();
            } finally {
                FileUtil.closeInputStream(in);
            }
        }
        return strJson;
    }


    /**
     * Sends a GET with a five-second connect timeout; any IOException, including one for an error
     * status, yields null, which getStrFromStream maps to "".
     */
    public InputStream getNetData(String str) {
        URL url;
        InputStream in = null;
        try {
            url = new URL(str);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            conn.connect();
            in = conn.getInputStream();
        } catch (IOException e) {
            CrabSDK.uploadException(e);
            e.printStackTrace();
        }
        return in;
    }
}
