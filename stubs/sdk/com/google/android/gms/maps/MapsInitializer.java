// Stand-in for Google Maps' MapsInitializer: there is nothing to initialize.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /** Returns 0, Play services' SUCCESS. */
    public static int initialize(Context context) {
        return 0;
    }
}
