package com.lanratra.ibraceletplus.forevergetactive.service;

import android.service.notification.NotificationListenerService;

// SKELETON: to be written
public class NLService extends NotificationListenerService {
}
