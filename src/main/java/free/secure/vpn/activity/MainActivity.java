/*
 * Runs the main VPN screen: a spinner of country codes picks a server country, and a switch button
 * connects or disconnects using the OpenVPN profiles imported for that country. Picking a new
 * country launches a config import activity, whose result loads the profiles into mFileList;
 * connecting launches LaunchVPNActivity for the profile at ICSOpenVPNApplication.curConfigIndex.
 * VPN state callbacks drive the button, move on to the next profile when a retry is signalled, and
 * show a retry dialog once the last profile has been tried. The country list comes from the
 * presenter at startup or after a broadcast, a connectivity broadcast defers startup while the
 * network is down, and analytics events are sent along the way.
 */
package free.secure.vpn.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import com.baidu.crabsdk.CrabSDK;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.ICSOpenVPNApplication;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnProfile;
import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.view.ConfigConverterActivity;
import de.blinkt.openvpn.view.DisconnectVPNActivity;
import de.blinkt.openvpn.view.LaunchVPNActivity;

import free.secure.vpn.R;
import free.secure.vpn.adapter.SpinnerAdapter;
import free.secure.vpn.global.AnalyticsConst.MainPage;
import free.secure.vpn.global.AnalyticsConst.Notification;
import free.secure.vpn.presenter.MainPresenter;
import free.secure.vpn.presenter.ui.MainUi;
import free.secure.vpn.service.VpnService;
import free.secure.vpn.utils.AnalyticsUtil;
import free.secure.vpn.utils.CountryManager;
import free.secure.vpn.utils.DialogUtil;
import free.secure.vpn.utils.FieldManager;
import free.secure.vpn.utils.NetWorkUtil;
import free.secure.vpn.utils.PreferenceUtil;
import free.secure.vpn.view.VPNSwitchButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's UI, the switch button's connect listener, the spinner's selection
 * listener and a VpnStatus state listener, all wired up in initViews.
 */
public class MainActivity extends AppCompatActivity implements MainUi,
        VPNSwitchButton.OnConnectListener, AdapterView.OnItemSelectedListener, VpnStatus.StateListener {

    /**
     * Broadcast action meaning the country list is ready; the receiver dismisses the download
     * dialog and asks the presenter to load the list.
     */
    public static final String MAIN_ACTIVITY_ACTION = "action_main";
    /**
     * SUCCESS, FAIL and DISCONNECT are the states that updateState(String) maps to a button
     * status.
     */
    public static final String SUCCESS = "success";
    public static final String FAIL = "fail";
    public static final String DISCONNECT = "disconnect";
    public MyBroadcastReceiver mReceiver;
    private Spinner mSpinner;
    private VPNSwitchButton mButton;
    /**
     * Country codes shown in the spinner; handed back to ICSOpenVPNApplication.countryList in
     * finish so the next launch starts with them.
     */
    private List<String> mList;
    private SpinnerAdapter mAdapter;
    private MainPresenter mPresenter;
    private ProgressDialog mDialog;
    /**
     * Set when onCreate finds no network; the receiver then runs initData on the first
     * connectivity change that finds network, and clears it.
     */
    private boolean isFirstOpen;
    /**
     * True until the first import result arrives or the activity is closed; while true, an import
     * result only loads profiles and does not connect.
     */
    private boolean isFirstIn = true;
    /**
     * Profiles loaded from ProfileManager for the current country;
     * ICSOpenVPNApplication.curConfigIndex indexes into it when connecting and retrying.
     */
    private ArrayList<VpnProfile> mFileList;
    /**
     * State string from VpnStatus that makes updateState move on to the next profile.
     */
    private static final String RETRY_FLAG = "CONNECTRETRY";
    private AlertDialog mRetryDialog;
    /**
     * Level from the previous state callback, read by setButtonStatus before it is replaced, to
     * tell a disconnect from a cancel.
     */
    private ConnectionStatus lastStateLevel;
    private String countryCode;

    /**
     * Request code for the config import activity, matched in onActivityResult.
     */
    private static final int IMPORT_PROFILE = 231;
    /**
     * Time in ms when the first profile (index 0) reached LEVEL_START; the connect wait is
     * measured from it.
     */
    private long time;
    /**
     * Counts state callbacks; addConnectGA sends success events only once more than one has
     * arrived.
     */
    private int stateChangeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Views, presenter and receiver must exist before initData, which uses mList and
        // mPresenter, and before the receiver can call initData later.
        initViews();
        initIntent();
        // Without network, startup is deferred: isFirstOpen lets the receiver run initData once a
        // connectivity broadcast finds network.
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            showToast("Network error");
            isFirstOpen = true;
        } else {
            initData();
        }
    }

    private void initIntent() {
        AnalyticsUtil.sendEvent(MainPage.CATEGORY_NAME, MainPage.DISPLAY, "");
        String action = getIntent().getAction();
        if ("config_free_vpn".equals(action)) {
            AnalyticsUtil.sendEvent(Notification.CATEGORY_NAME, Notification.DIALOG, "Configure");
        }
        // AnalyticsUtil.setLiving runs while the ALARM_START preference is not "ok", and the
        // preference is then set so later launches skip it.
        String alarm = PreferenceUtil.getString(this, FieldManager.ALARM_START);
        if (!alarm.equals("ok")) {
            AnalyticsUtil.setLiving(this);
            PreferenceUtil.setString(this, FieldManager.ALARM_START, "ok");
        }
    }

    /**
     * Starts VpnService, then fills the spinner. A CURRENT_TIME preference other than "0" means
     * the list can be shown now: from the presenter when mList is empty, or from the list restored
     * in initViews. Otherwise a progress dialog waits for the MAIN_ACTIVITY_ACTION broadcast,
     * whose receiver dismisses it and loads the list.
     */
    private void initData() {
        Intent intent = new Intent(this, VpnService.class);
        startService(intent);
        String time2Load = PreferenceUtil.getString(this, FieldManager.CURRENT_TIME);
        if (!time2Load.equals("0")) {
            if (mList.size() == 0) {
                mPresenter.initVpnList();
            } else {
                updateVpnList(mList);
            }
        } else {
            mDialog = DialogUtil.getProgressDialog("download vpn list please waiting...", this);
            mDialog.show();
        }
    }

    private void initViews() {
        // Copies the list cached by finish, or starts empty when nothing is cached.
        if (ICSOpenVPNApplication.countryList == null) {
            mList = new ArrayList<>();
        } else {
            mList = new ArrayList<>(ICSOpenVPNApplication.countryList);
        }

        mSpinner = findViewById(R.id.spinner_vpn_list);
        mButton = findViewById(R.id.btn_vpn_connect);
        // The button starts from the VPN's current level, so reopening the screen while connected
        // shows CONNECTED.
        lastStateLevel = VpnStatus.getLastStateLevel();
        initButtonState(lastStateLevel);
        mSpinner.setOnItemSelectedListener(this);
        mButton.setOnConnectListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar().setElevation(0);
        }
        VpnStatus.addStateListener(this);
        mAdapter = new SpinnerAdapter(this, mList);
        mSpinner.setAdapter(mAdapter);
        initDialog();
        mPresenter = new MainPresenter(this);
        mReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(MAIN_ACTIVITY_ACTION);
        // Receives both connectivity changes, used for deferred startup, and the list-ready
        // action; unregistered in onDestroy.
        registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Only the idle levels and LEVEL_CONNECTED change the button here; any other level leaves it
     * as it is.
     */
    private void initButtonState(ConnectionStatus lastStateLevel) {
        switch (lastStateLevel) {
            case UNKNOWN_LEVEL:
            case LEVEL_NOTCONNECTED:
            case LEVEL_DISCONNECT:
                mButton.setStatus(VPNSwitchButton.NOCONNECT);
                break;
            case LEVEL_CONNECTED:
                mButton.setStatus(VPNSwitchButton.CONNECTED);
                break;
        }
    }

    /**
     * Built once and shown by retryConnect; Retry runs connectStart again from the first profile,
     * Cancel just closes the dialog.
     */
    private void initDialog() {
        AlertDialog.Builder builder = DialogUtil.getDialogBuilder(this,
                getResources().getString(R.string.retry_connect_title),
                getResources().getString(R.string.retry_connect));
        mRetryDialog = builder.setPositiveButton(getResources().getString(R.string.txt_retry),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        connectStart();
                        dialog.dismiss();
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
    }

    @Override
    public void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level) {
        // Listeners may be called on a background thread, so the button changes on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // setButtonStatus must run before lastStateLevel is replaced, because it compares
                // the new level with the previous one.
                setButtonStatus(level);
                lastStateLevel = level;
                // Retry walks the profile list: with three profiles, indexes 0, 1 and 2 are tried
                // in turn, and a retry at index 2 reports FAIL, which shows the retry dialog.
                if (state.equals(RETRY_FLAG)) {
                    if (ICSOpenVPNApplication.curConfigIndex < mFileList.size() - 1) {
                        ICSOpenVPNApplication.curConfigIndex++;
                        startVPN(mFileList.get(ICSOpenVPNApplication.curConfigIndex));
                    } else {
                        updateState(FAIL);
                    }
                }
            }
        });
    }


    /**
     * Maps SUCCESS to CONNECTED, FAIL to RETRY plus a fail event and the retry dialog, and
     * DISCONNECT to NOCONNECT.
     */
    public void updateState(String state) {
        int buttonState = -1;
        switch (state) {
            case SUCCESS:
                buttonState = VPNSwitchButton.CONNECTED;
                break;
            case FAIL:
                buttonState = VPNSwitchButton.RETRY;
                AnalyticsUtil.sendEvent(MainPage.CATEGORY_NAME, MainPage.RESULT, "fail");
                retryConnect();
                break;
            case DISCONNECT:
                buttonState = VPNSwitchButton.NOCONNECT;
                break;
        }
        mButton.setStatus(buttonState);
    }


    /**
     * Turns a VPN level into button state and analytics; levels other than the four cases here
     * change neither.
     */
    private void setButtonStatus(ConnectionStatus level) {
        stateChangeCount++;
        switch (level) {
            case UNKNOWN_LEVEL:
                updateState(DISCONNECT);
                break;
            case LEVEL_START:
                // Only the first profile's start is timed, so the measured wait also covers
                // retries through later profiles.
                if (ICSOpenVPNApplication.curConfigIndex == 0) {
                    time = System.currentTimeMillis();
                }
                break;
            case LEVEL_CONNECTED:
                updateState(SUCCESS);
                addConnectGA();
                break;
            case LEVEL_DISCONNECT:
                updateState(DISCONNECT);
                // A disconnect after CONNECTED is logged as disconnect; from any other level, such
                // as while connecting, as cancel.
                if (lastStateLevel == ConnectionStatus.LEVEL_CONNECTED) {
                    AnalyticsUtil.sendEvent(MainPage.CATEGORY_NAME, MainPage.CONNECT, "disconnect");
                } else {
                    AnalyticsUtil.sendEvent(MainPage.CATEGORY_NAME, MainPage.CONNECT, "cancel");
                }
                break;
        }
    }


    /**
     * add connect success ga
     */
    private void addConnectGA() {
        // Skips the success events on the first state callback this activity sees. The wait is in
        // whole seconds: connecting 12,500 ms after the start gives "12".
        if (stateChangeCount > 1) {
            String wait = (System.currentTimeMillis() - time) / 1000 + "";
            AnalyticsUtil.sendEvent(MainPage.CATEGORY_NAME, MainPage.RESULT, "success");
            AnalyticsUtil.sendEvent(MainPage.CATEGORY_NAME, MainPage.WAIT, wait);
            AnalyticsUtil.sendEvent(Notification.CATEGORY_NAME, Notification.DISPLAY, "");
        }
    }

    @Override
    public void updateVpnList(List<String> list) {
        mList = list;
        mAdapter.setList(list);
        // Reselects the country held in ICSOpenVPNApplication.countryShort when the new list
        // contains it; otherwise the selection is left alone.
        int index = CountryManager.getIndexFromList(list, ICSOpenVPNApplication.countryShort);
        if (index != -1) {
            mSpinner.setSelection(index);
        }
    }

    @Override
    public void connectStart() {
        if (NetWorkUtil.isNetworkAvailable(this)) {
            // Each user connect starts again from the first profile.
            ICSOpenVPNApplication.curConfigIndex = 0;
            // This reads the status before startOrStopVPN changes it, so RETRY here means the user
            // pressed retry after a failure.
            if (mButton.getStatus() == VPNSwitchButton.RETRY) {
                AnalyticsUtil.sendEvent(MainPage.CATEGORY_NAME, MainPage.CONNECT, "retry");
            }
            startOrStopVPN();
            // The click event is sent only while the app-wide connectCount is still 0.
            if (ICSOpenVPNApplication.connectCount == 0) {
                AnalyticsUtil.sendEvent(MainPage.CATEGORY_NAME, MainPage.CONNECT, "click");
            }
            ICSOpenVPNApplication.connectCount++;
        } else {
            showToast("Network error");
        }
    }


    /**
     * Stopping goes through the same toggle: with the matching profile active, startOrStopVPN
     * opens the disconnect screen.
     */
    @Override
    public void connectEnd() {
        startOrStopVPN();
    }

    /**
     * Selecting the current country only loads profiles when none are loaded yet. Any other
     * country becomes current and triggers a new config import, whose result in onActivityResult
     * loads its profiles and, after the first import, connects.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String tag = (String) parent.getItemAtPosition(position);
        if (tag.equals(CountryManager.getCurrentCode())) {
            if (mFileList == null || mFileList.size() == 0) {
                loadData();
            }
        } else {
            ICSOpenVPNApplication.countryShort = tag;
            setCountryCode(tag);
            AnalyticsUtil.sendEvent(MainPage.CATEGORY_NAME, MainPage.SWITCH, tag);
            CountryManager.setCurrentCode(tag);
            mButton.setStatus(VPNSwitchButton.NOCONNECT);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        VpnStatus.removeStateListener(this);
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        // Cached so initViews can fill the spinner at once next time, and initData then shows it
        // without asking the presenter.
        ICSOpenVPNApplication.countryList = (ArrayList<String>) mList;
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // While a connection is in progress (CONNECTING), Back calls startOrStopVPN instead of
        // closing the activity.
        if (mButton.getStatus() == VPNSwitchButton.CONNECTING) {
            startOrStopVPN();
        } else {
            closeActivity();
        }
    }

    private void closeActivity() {
        finish();
        // Clearing isFirstIn makes later import results connect automatically.
        isFirstIn = false;
    }

    @Override
    public void setConnectedVPN(String uuid) {

    }

    /**
     * Resets to the first profile and starts importing configs for this country.
     */
    public void setCountryCode(String country) {
        this.countryCode = country;
        ICSOpenVPNApplication.curConfigIndex = 0;
        startConfigImport();
    }

    public void startOrStopVPN() {
        startOrStopVPN(ICSOpenVPNApplication.curConfigIndex);
    }

    /**
     * Passes the country in the "code" extra; an OK result comes back to onActivityResult under
     * IMPORT_PROFILE.
     */
    private void startConfigImport() {
        Intent intent = new Intent(this, ConfigConverterActivity.class);
        intent.putExtra("code", countryCode);
        intent.setAction("de.blinkt.openvpn.IMPORT_PROFILE");
        startActivityForResult(intent, IMPORT_PROFILE);
    }

    private void startVPN(VpnProfile profile) {
        // The profile is saved first so LaunchVPNActivity can find it by the UUID in its extra.
        ProfileManager.getInstance(this).saveProfile(this, profile);
        Intent intent = new Intent(this, LaunchVPNActivity.class);
        intent.putExtra(LaunchVPNActivity.EXTRA_KEY, profile.getUUID().toString());
        startActivity(intent);
    }

    private void startOrStopVPN(int index) {
        // Before any profiles are loaded, or with an index past the end of the list, this does
        // nothing.
        if (mFileList != null && index < mFileList.size()) {
            VpnProfile profile = mFileList.get(index);
            //start/stop OpenVPN service
            if (VpnStatus.isVPNActive() && profile.getUUIDString().equals(VpnStatus
                    .getLastConnectedVPNProfile())) {
                Intent disconnectIntent = new Intent(this, DisconnectVPNActivity.class);
                startActivity(disconnectIntent);
            } else {
                // An index on the last profile or beyond wraps to the first: with three profiles,
                // index 2 connects profile 0.
                if (index >= mFileList.size() - 1) {
                    ICSOpenVPNApplication.curConfigIndex = 0;
                    profile = mFileList.get(ICSOpenVPNApplication.curConfigIndex);
                }
                if (mButton.getStatus() != VPNSwitchButton.CONNECTING) {
                    mButton.setStatus(VPNSwitchButton.CONNECTING);
                }
                startVPN(profile);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == IMPORT_PROFILE) {
            loadData();
            // The first import only loads profiles; later ones connect at once with the first
            // profile.
            if (!isFirstIn) {
                if (mFileList.size() > 0) {
                    if (mButton.getStatus() != VPNSwitchButton.CONNECTING) {
                        mButton.setStatus(VPNSwitchButton.CONNECTING);
                    }
                    startVPN(mFileList.get(0));
                }
            } else {
                isFirstIn = false;
            }
        }

    }

    private void loadData() {
        // Replaces mFileList with the profiles ProfileManager currently holds.
        mFileList = ProfileManager.getInstance(this).getProfiles();
    }

    public void retryConnect() {
        // Posts to the UI thread so the dialog can be shown from any caller's thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRetryDialog.show();
            }
        });
    }

    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onPause() {
        // The SDK pause and stop hooks run before the superclass call, the resume and start hooks
        // after it.
        CrabSDK.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CrabSDK.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        CrabSDK.doActivityStart(this);
    }

    @Override
    protected void onStop() {
        CrabSDK.doActivityStop(this);
        super.onStop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is passed to the SDK before normal dispatch, and the platform's result is
        // returned unchanged.
        CrabSDK.behaviorRecordEvent(ev, this);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Inner class so it can reach the activity's dialog, presenter and startup flag.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (MAIN_ACTIVITY_ACTION.equals(action)) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    // The list is loaded whether or not the dialog was showing.
                    mPresenter.initVpnList();
                }
                // Checked on every broadcast, but acts only on a connectivity change that finds
                // network; the flag is then cleared so deferred startup runs once.
                if (isFirstOpen) {
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                        if (NetWorkUtil.isNetworkAvailable(MainActivity.this)) {
                            initData();
                            isFirstOpen = false;
                        }
                    }
                }
            }
        }
    }
}
