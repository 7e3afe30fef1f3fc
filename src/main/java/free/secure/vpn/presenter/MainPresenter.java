/*
 * Loads the country codes for the main screen off the UI thread and hands them to MainUi.
 * initVpnList runs an AsyncTask. Its background step opens DataBaseCore, reads each distinct
 * country code and drops those CountryManager rejects. onPostExecute then passes the result to
 * mainUi.updateVpnList on the main thread.
 */
package free.secure.vpn.presenter;

import android.os.AsyncTask;

import de.blinkt.openvpn.core.ICSOpenVPNApplication;

import free.secure.vpn.db.DataBaseCore;
import free.secure.vpn.model.VPNMessage;
import free.secure.vpn.presenter.ui.MainUi;
import free.secure.vpn.utils.CountryManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MainPresenter {
    private MainUi mainUi;
    private List<VPNMessage> mList;

    public MainPresenter(MainUi mainUi) {
        this.mainUi = mainUi;
    }

    public void initVpnList() {
        mList = new ArrayList<>();
        new AsyncTask<Void, Void, List<String>> () {
            @Override
            protected List<String> doInBackground(Void... params) {
                // Built on the background thread because constructing it opens the database file.
                DataBaseCore dataBaseCore=new DataBaseCore(ICSOpenVPNApplication.getInstance());
                List<String> list=dataBaseCore.getAllCountry();
                removeIllegal(list);
                return list;
            }

            @Override
            protected void onPostExecute(List<String> result) {
                mainUi.updateVpnList(result);
                super.onPostExecute(result);
            }
        }.execute();
    }

    /**
     * Changes the list in place. It removes through the iterator because calling list.remove
     * during the walk would throw ConcurrentModificationException.
     */
    private void removeIllegal(List<String> list){
        Iterator<String> iterator=list.iterator();
        while (iterator.hasNext()){
            String countryShort=iterator.next();
            if(!CountryManager.isLegalCountry(ICSOpenVPNApplication.getInstance(),countryShort)){
                iterator.remove();
            }
        }
    }

}
