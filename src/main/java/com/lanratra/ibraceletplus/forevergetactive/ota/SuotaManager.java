package com.lanratra.ibraceletplus.forevergetactive.ota;

import android.content.Context;
import android.content.Intent;

// SKELETON: to be written
public class SuotaManager extends BluetoothManager {
    public SuotaManager(Context context) { }
    @Override
    public void processStep(Intent intent) { }
}
