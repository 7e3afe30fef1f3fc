/*
 * IntentService that sends one analytics heartbeat event on its worker thread each time it is
 * started; the label is the same whatever the network.
 */
package free.secure.vpn.service;

import android.app.IntentService;
import android.content.Intent;

import free.secure.vpn.global.AnalyticsConst;
import free.secure.vpn.utils.AnalyticsUtil;

public class LivingService extends IntentService{

    public LivingService(){
        super("my_service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AnalyticsUtil.sendEvent(AnalyticsConst.Living.CATEGORY_NAME, "living", "heartbeat_OnWifi");
    }

}
