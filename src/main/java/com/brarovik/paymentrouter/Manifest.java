package com.brarovik.paymentrouter;

public final class Manifest {
    /**
     * Holds the permission name string that callers must hold, matching the manifest declaration.
     */
    public static final class permission {
        /**defined in manifest, see details on description attr.*/
        public static final java.lang.String BRAROVIK_PAY="com.brarovik.paymentrouter.permission.BRAROVIK_PAY";
    }
}
