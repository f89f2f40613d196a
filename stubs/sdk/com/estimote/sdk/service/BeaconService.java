// Stand-in for the Estimote SDK's BeaconService: only its ScanAlarmBroadcastReceiver, whose
// setAlarm and cancelAlarm set and cancel the scan cycle alarm through AlarmManager.
// In the SDK the service owns the scanner and calls its alarmTick() when the alarm fires; this
// stand-in has no service, so whoever owns a CycleBluetoothScanner calls alarmTick() itself.
package com.estimote.sdk.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.estimote.sdk.internal.utils.L;

public class BeaconService {

    public static class ScanAlarmBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            L.d("Scan alarm");
        }

        public static void setAlarm(Context context, long delayMillis) {
            alarmManager(context).set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + delayMillis, alarmIntent(context));
        }

        public static void cancelAlarm(Context context) {
            alarmManager(context).cancel(alarmIntent(context));
        }

        private static AlarmManager alarmManager(Context context) {
            return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }

        private static PendingIntent alarmIntent(Context context) {
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= 23) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            return PendingIntent.getBroadcast(context, 0,
                    new Intent(context, ScanAlarmBroadcastReceiver.class), flags);
        }
    }
}
