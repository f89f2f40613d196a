// Stand-in for the Estimote SDK's BluetoothScannerAdapter: the device scanning that
// CycleBluetoothScanner is given, starts, stops and destroys.
package com.estimote.sdk.service.internal;

public interface BluetoothScannerAdapter {

    /** Returns false when scanning could not start. */
    boolean start();

    void stop();

    void destroy();
}
