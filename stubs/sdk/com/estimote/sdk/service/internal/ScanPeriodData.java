// Stand-in for the Estimote SDK's ScanPeriodData: how long a scan lasts and how long to wait
// before the next one.
package com.estimote.sdk.service.internal;

public class ScanPeriodData {

    public final long scanPeriodMillis;
    public final long waitTimeMillis;

    public ScanPeriodData(long scanPeriodMillis, long waitTimeMillis) {
        this.scanPeriodMillis = scanPeriodMillis;
        this.waitTimeMillis = waitTimeMillis;
    }
}
