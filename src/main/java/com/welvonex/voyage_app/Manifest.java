/*
 * Exposes the app's C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.welvonex.voyage_app;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.welvonex.voyage_app.permission.C2D_MESSAGE";
    }
}
