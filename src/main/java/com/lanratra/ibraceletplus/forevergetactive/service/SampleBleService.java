package com.lanratra.ibraceletplus.forevergetactive.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sxr.sdk.ble.keepfit.band.Band;

/**
 * The band service that DupMainActivity starts and binds: it hands out the band SDK's remote
 * service, through which the app talks to the band.
 */
public class SampleBleService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return Band.get();
    }
}
