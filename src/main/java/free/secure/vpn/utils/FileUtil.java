/*
 * Saves downloaded streams as files under a FreeVpn folder in external storage. The stream helpers
 * open, write and close streams, reporting IOExceptions instead of throwing them. setFileToSD
 * drives the others: it prepares the folder and file, copies the stream with writeFile and closes
 * both streams.
 */
package free.secure.vpn.utils;

import android.os.Environment;

import com.baidu.crabsdk.CrabSDK;

import de.blinkt.openvpn.global.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    public static File getExternalStorage() {

        if (Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED )) {
            return Environment.getExternalStorageDirectory();
        }
        else {
            // When external storage is not mounted, the system root directory is used instead.
            return Environment.getRootDirectory();
        }
    }

    public static String getDirPath() {
        return getExternalStorage().getPath() + File.separator + "FreeVpn";
    }

    public static void setFileToSD(InputStream in, String fileName){

        String dirPath = getDirPath();
        File file = new File(dirPath);

        if(!file.exists()) {
            // mkdir creates only the final folder, so the storage root must already exist.
            file.mkdir();
        }

        // Slashes become underscores so the name is a single file in the folder; for example,
        // "jp/a.ovpn" is saved as "jp_a.ovpn".
        fileName = fileName.replace("/", "_");
        String ovpnFilePath = dirPath + File.separator + fileName;
        File newFile = new File(ovpnFilePath);

        if (newFile.exists()){
            // An existing file of that name is replaced, not appended to.
            newFile.delete();
        }

        createFile(newFile);
        FileOutputStream out = getFileOutputStream(newFile);

        boolean written = writeFile(in, out);
        closeInputStream(in);
        if (out != null) {
            closeOutputStream(out);
        }
        // A download that broke off leaves no partial file behind.
        if (!written) {
            newFile.delete();
        }
    }

    /**
     * Copies in 1024-byte chunks until the end of the stream and returns true; it returns false on
     * a null stream or an IOException. It closes neither stream.
     */
    public static boolean writeFile(InputStream in, FileOutputStream out) {
        if(in != null && out != null) {
            byte[] data = new byte[1024];

            int len;
            try {
                while ((len = in.read(data))!=-1) {
                    out.write(data, 0, len);
                }
                return true;
            } catch (IOException e) {
                CrabSDK.uploadException(e);
                e.printStackTrace();
                LogUtil.d("devlog", e.getMessage());
            }
        }
        return false;
    }

    /**
     * The stream must not be null; close errors are reported and swallowed.
     */
    public static void closeInputStream(InputStream in) {
        try {
            in.close();
        } catch (IOException e) {
            CrabSDK.uploadException(e);
            e.printStackTrace();
        }
    }

    public static void closeOutputStream(OutputStream out) {
        try {
            out.close();
        } catch (IOException e) {
            CrabSDK.uploadException(e);
            e.printStackTrace();
        }
    }

    public static void createFile(File file) {
        if(file != null) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                CrabSDK.uploadException(e);
                e.printStackTrace();
                LogUtil.d("devlog", e.getMessage());
            }
        }
    }

    public static FileOutputStream getFileOutputStream(File file) {
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            CrabSDK.uploadException(e);
            e.printStackTrace();
        }
        return out;
    }
}
