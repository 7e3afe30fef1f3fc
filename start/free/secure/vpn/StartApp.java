package free.secure.vpn;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import free.secure.vpn.activity.MainActivity;
import free.secure.vpn.view.VPNSwitchButton;

import host.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: opens the app under Robolectric with the stub download host, waits for the server
 * list and prints what the screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AndroidHost host = new AndroidHost();
        MainActivity main = host.open(MainActivity.class);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The dialog may be null or already dismissed when open returns, so its message is printed
        // only while it shows.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf(dialog).getMessage());
        }
        final Spinner spinner = (Spinner) main.findViewById(R.id.spinner_vpn_list);
        // The spinner fills once the list arrives, so the rows are read only after it has items.
        host.waitFor(() -> spinner.getCount() > 0);
        System.out.println("countries:");
        for (int i = 0; i < spinner.getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row, which gives the name the
            // screen shows for each code.
            View row = spinner.getAdapter().getView(i, null, spinner);
            TextView name = (TextView) row.findViewById(R.id.tv_country);
            System.out.println("  " + spinner.getItemAtPosition(i) + "  " + name.getText());
        }
        System.out.println("button: " + label((VPNSwitchButton) main.findViewById(R.id.btn_vpn_connect)));
        host.closeAll();
    }

    /** The text the button draws. */
    private static String label(VPNSwitchButton button) throws ReflectiveOperationException {
        // The button is drawn once onto an off-screen 400 by 400 bitmap, so the field is read
        // after a real draw.
        button.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        Field text = VPNSwitchButton.class.getDeclaredField("mTextContent");
        // The field is private, so setAccessible is needed before reflection can read it.
        text.setAccessible(true);
        return (String) text.get(button);
    }
}
