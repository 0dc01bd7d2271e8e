package com.lanratra.ibraceletplus.forevergetactive.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// SKELETON: to be written
public class SampleBleService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
