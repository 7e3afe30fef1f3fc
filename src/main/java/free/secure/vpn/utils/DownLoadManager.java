/*
 * Downloads a queue of files one after another: addTask queues names, and startTask drains the
 * queue on the calling thread. Each name is fetched from DOWN_LOAD_HOST followed by the name and
 * saved through FileUtil.setFileToSD. A failure at any step is reported and that file is skipped.
 */
package free.secure.vpn.utils;

import com.baidu.crabsdk.CrabSDK;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;
import java.util.Queue;

public class DownLoadManager {

    /**
     * Guards startTask against re-entry; it is cleared when the queue empties or when stopTask is
     * called.
     */
    private boolean isStart;

    public Queue<String> mDownLoadQueue = new LinkedList<>();

    public void addTask(String fileName) {
        mDownLoadQueue.offer(fileName);
    }

    public void startTask() {
        if (!isStart) {
            isStart = true;
            // stopTask ends this loop after the current file; files still queued stay for the next
            // startTask.
            while (isStart) {
                if (mDownLoadQueue.size() == 0) {
                    isStart = false;
                    return;
                }
                String fileName = mDownLoadQueue.poll();
                task(fileName);
            }
        } else {
            return;
        }
    }

    public boolean isTaskStart() {
        return isStart;
    }

    public void stopTask() {
        isStart = false;
    }

    private void task(String fileName) {

        // Example: the name "jp/a.ovpn" is fetched from DOWN_LOAD_HOST followed by "jp/a.ovpn".
        String netUrl = FieldManager.DOWN_LOAD_HOST + fileName;

        URL url = getURL(netUrl);

        HttpURLConnection httpURLConnection = (HttpURLConnection) getConnection(url);

        if(httpURLConnection != null) {
            InputStream in = getInputStream(httpURLConnection);

            // A null URL, connection or stream at any earlier step means nothing is written for
            // this name.
            if(in != null) {
                FileUtil.setFileToSD(in, fileName);
            }
        }
    }

    private InputStream getInputStream(HttpURLConnection httpURLConnection) {
        if(httpURLConnection != null) {
            try {
                return httpURLConnection.getInputStream();
            } catch (IOException e) {
                CrabSDK.uploadException(e);
                e.printStackTrace();
            }
        }

        return null;
    }

    private URL getURL(String netUrl) {
        URL url = null;

        try {
            url = new URL(netUrl);
        } catch (MalformedURLException e) {
            CrabSDK.uploadException(e);
            e.printStackTrace();
        }

        return url;
    }

    private URLConnection getConnection(URL url) {
        if (url != null) {
            try {
                return url.openConnection();
            } catch (IOException e) {
                CrabSDK.uploadException(e);
                e.printStackTrace();
            }
        }
        return null;
    }
}
