// Stand-in for the Estimote SDK's ScannerCallback: told when a scan period ends.
package com.estimote.sdk.service.internal;

public interface ScannerCallback {

    void onScanCycleCompleted();
}
