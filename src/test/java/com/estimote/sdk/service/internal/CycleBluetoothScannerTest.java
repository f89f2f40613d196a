/*
 * Drives CycleBluetoothScanner under Robolectric with an adapter that counts calls and a callback
 * that counts finished cycles. It reads the shadow AlarmManager to see how far off the next alarm
 * is. The tests expect the following: start starts the adapter and sets an alarm one scan period
 * ahead; each tick alternates between stopping (one cycle completed, wait-period alarm) and
 * starting again; a zero wait restarts at once; stop and destroy leave no alarm; a refused start
 * leaves no alarm, and later ticks do nothing.
 */
package com.estimote.sdk.service.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
// The scanner needs no app code, so the plain Application stands in for the app's own.
@Config(application = Application.class)
public class CycleBluetoothScannerTest {

    /**
     * Counts each call. canStart chooses what start reports.
     */
    private static class Adapter implements BluetoothScannerAdapter {
        boolean canStart = true;
        int starts, stops, destroys;

        @Override
        public boolean start() {
            starts++;
            return canStart;
        }

        @Override
        public void stop() {
            stops++;
        }

        @Override
        public void destroy() {
            destroys++;
        }
    }

    /**
     * JUnit makes a new test instance per test method, so the scanner, adapter and counters start
     * fresh in each test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms =
            shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    private final Adapter adapter = new Adapter();
    private int completed;
    /**
     * With ScanPeriodData(1000, 5000), the tests expect a 1000 ms alarm while scanning and a 5000
     * ms alarm while waiting.
     */
    private final CycleBluetoothScanner scanner = new CycleBluetoothScanner(context,
            new ThreadedHandler(Looper.getMainLooper()), new ScanPeriodData(1000, 5000), adapter,
            new ScannerCallback() {
                @Override
                public void onScanCycleCompleted() {
                    completed++;
                }
            });

    /** Milliseconds until the one alarm set, or -1 when none is set. */
    private long alarmDelay() {
        // A test fails if more than one alarm is pending.
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        if (scheduled.isEmpty()) {
            return -1;
        }
        assertEquals(1, scheduled.size());
        // The trigger time minus the current clock. The tests expect exact figures such as 1000,
        // so no time passes between setting the alarm and reading it.
        return scheduled.get(0).getTriggerAtMs() - SystemClock.elapsedRealtime();
    }

    private void tick() {
        scanner.alarmTick();
        // Idling the main looper runs whatever the tick posted to the handler built on that
        // looper, before the asserts look at the counts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ticksAlternateScanningAndWaitingUntilStopOrDestroyCancelsTheAlarm() {
        assertTrue(scanner.start());
        assertEquals(1, adapter.starts);
        assertEquals(1000, alarmDelay());

        tick();
        assertEquals(1, adapter.stops);
        assertEquals(1, completed);
        assertEquals(5000, alarmDelay());

        tick();
        assertEquals(2, adapter.starts);
        assertEquals(1000, alarmDelay());

        // With a zero wait, the tick that ends a scan is expected to begin the next scan at once.
        // Stops, completions and starts each go up by one, and the alarm is again the 1000 ms scan
        // period.
        scanner.setScanPeriods(new ScanPeriodData(1000, 0));
        tick();
        assertEquals(2, adapter.stops);
        assertEquals(2, completed);
        assertEquals(3, adapter.starts);
        assertEquals(1000, alarmDelay());

        // stop is expected to stop the adapter once more and cancel the pending alarm.
        scanner.stop();
        assertEquals(3, adapter.stops);
        assertEquals(-1, alarmDelay());

        // destroy, called right after a fresh start, is expected to destroy the adapter once and
        // clear the alarm that start set.
        assertTrue(scanner.start());
        scanner.destroy();
        assertEquals(1, adapter.destroys);
        assertEquals(-1, alarmDelay());
    }

    @Test
    public void startFailsWhenTheAdapterCannotStartAndLeavesNoAlarm() {
        // The adapter refuses, but start still calls it once.
        adapter.canStart = false;

        assertFalse(scanner.start());
        assertEquals(1, adapter.starts);
        assertEquals(-1, alarmDelay());

        // A tick after the failed start is expected to stop nothing and complete no cycle.
        tick();
        assertEquals(0, adapter.stops);
        assertEquals(0, completed);
    }
}
