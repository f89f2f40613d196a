package com.estimote.sdk.service.internal;

import android.content.Context;

import com.estimote.sdk.internal.Preconditions;
import com.estimote.sdk.internal.utils.L;
import com.estimote.sdk.service.BeaconService;

/**
 * Class that wraps Bluetooth scanning logic. It starts Bluetooth scanning cycle for the given
 * {@link ScanPeriodData#scanPeriodMillis} and then waits for {@link ScanPeriodData#waitTimeMillis}
 * before triggering another Bluetooth scanning cycle. This is done to optimize battery usage.
 * Cycle is stopped by calling {@link #stop()} method and "fully" destroyed with {@link #destroy()}
 * when it is no longer needed.
 *
 * Cycle is stopped here:
 * - when {@link #stop()} is called;
 * - on {@link #destroy()}.
 *
 * Cycle is started here:
 * - on first {@link #start()} call;
 * - on consecutive {@link #start()} calls
 * by {@link com.estimote.sdk.service.BeaconService.ScanAlarmBroadcastReceiver}.
 *
 */
public class CycleBluetoothScanner implements BluetoothScanner {

    /**
     * INITIALIZED means no cycle is running and no alarm is set. SCANNING and WAITING alternate
     * while a cycle runs, and alarm ticks switch between them.
     */
    private enum State {
        INITIALIZED, SCANNING, WAITING
    }

    private final ThreadedHandler handler;
    private final Context context;
    private ScanPeriodData scanPeriods;
    private final BluetoothScannerAdapter bluetoothScanner;
    private State state;
    private final ScannerCallback callback;

    public CycleBluetoothScanner(Context context, ThreadedHandler handler,
                                 ScanPeriodData scanPeriods,
                                 BluetoothScannerAdapter scanner, ScannerCallback callback) {
        this.handler = Preconditions.checkNotNull(handler, "handler == null");
        this.context = Preconditions.checkNotNull(context, "context == null");
        this.scanPeriods = Preconditions.checkNotNull(scanPeriods, "scanPeriods == null");
        this.callback = Preconditions.checkNotNull(callback, "callback != null");
        bluetoothScanner = scanner;
        state = State.INITIALIZED;
    }

    /**
     * Used to update Bluetooth scanning periods (see {@link ScanPeriodData}) for this Bluetooth scanner.
     * Periods will be checked on next {@link #alarmTick()} or {@link #start()}.
     * @param scanPeriods New Bluetooth scan periods.
     */
    @Override
    public void setScanPeriods(ScanPeriodData scanPeriods) {
        // There is no null check here, unlike the constructor. A null value fails only when
        // start() or the next SCANNING tick reads a period from it.
        this.scanPeriods = scanPeriods;
    }

    /**
     * Starts Bluetooth scanning cycle if it is not started already. Returns true if Bluetooth
     * scanning cycle started successfully. If scanning is in progress, this method does nothing and
     * returns true.
     * @return True if scanning started successfully or if scanning is already started.
     */
    @Override
    public boolean start() {
        if (state != State.SCANNING) {
            // The alarm is set before the adapter starts. If the adapter then fails, the state
            // stays unchanged and the alarm is cancelled again.
            BeaconService.ScanAlarmBroadcastReceiver.setAlarm(context, scanPeriods.scanPeriodMillis);
            if (!bluetoothScanner.start()) {
                L.d("Could not start Bluetooth scanning");
                BeaconService.ScanAlarmBroadcastReceiver.cancelAlarm(context);
                return false;
            }
            state = State.SCANNING;
        }
        return true;
    }

    /**
     * This stops Bluetooth scanning cycle and internal alarm trigger for the next cycle, so scanning
     * will not start again unless {@link #start()} is called.
     */
    @Override
    public void stop() {
        // stop() puts the state back to INITIALIZED. alarmTick sets WAITING right after calling
        // stop(), so the order of those two statements matters.
        if (state != State.INITIALIZED) {
            BeaconService.ScanAlarmBroadcastReceiver.cancelAlarm(context);
            state = State.INITIALIZED;
            bluetoothScanner.stop();
        }
    }

    @Override
    public void destroy() {
        BeaconService.ScanAlarmBroadcastReceiver.cancelAlarm(context);
        bluetoothScanner.destroy();
    }

    @Override
    public void alarmTick() {
        // The tick runs on the handler thread, so state changes coming from ticks are serialized
        // there.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == State.SCANNING) {
                    stop();
                    callback.onScanCycleCompleted();
                    // This must come after stop(), which resets the state to INITIALIZED. If it
                    // came before, the next tick would be ignored.
                    state = State.WAITING;
                    // A zero wait skips the alarm and posts a new tick right away. That tick finds
                    // WAITING and restarts scanning.
                    if (scanPeriods.waitTimeMillis == 0l) {
                        alarmTick();
                    } else {
                        BeaconService.ScanAlarmBroadcastReceiver.setAlarm(context, scanPeriods.waitTimeMillis);
                    }
                } else if (state == State.WAITING) {
                    start();
                }
            }
        });
    }
}
