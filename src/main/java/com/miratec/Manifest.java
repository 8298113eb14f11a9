/*
 * Holds the custom permission name com.miratec.andpermission.bridge as a constant.
 */
package com.miratec;

public final class Manifest {
    public static final class permission {
        public static final String bridge = "com.miratec.andpermission.bridge";
    }
}
