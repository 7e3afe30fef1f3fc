/*
 * Creates AlertDialog builders, optionally preset with a title and message, and spinner progress
 * dialogs.
 */
package free.secure.vpn.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;

public class DialogUtil {

    /**
     * A null context gives null rather than a builder, so callers must check the result.
     */
    public static AlertDialog.Builder getDialogBuilder(Context context){
        if(context != null){
            return new AlertDialog.Builder(context);
        }
        return null;
    }

    public static AlertDialog.Builder getDialogBuilder(Context context, String title,
                                                       String message){
        AlertDialog.Builder dialog = getDialogBuilder(context);
        if(dialog != null){
            // A null builder passes through as null.
            return dialog.setTitle(title)
                    .setMessage(message);
        }
        return null;
    }


    public static ProgressDialog getProgressDialog(String message, Context context) {
        ProgressDialog  pro = new ProgressDialog(context);
        pro.setMessage(message);
        pro.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the back key does not dismiss it; the caller must dismiss it.
        pro.setCancelable(false);
        return pro;
    }
}
