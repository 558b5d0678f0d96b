/*
 * Holds the JPush message permission name as a string constant.
 */
package net.raldazo.nshz.xgen;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="$package$.permission.JPUSH_MESSAGE";
    }
}
