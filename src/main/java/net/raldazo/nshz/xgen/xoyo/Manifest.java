/*
 * Holds permission name strings as compile-time constants, grouped under a nested permission
 * class.
 */
package net.raldazo.nshz.xgen.xoyo;

public final class Manifest { 
 
    public static final class permission { 
        public static final String JPUSH_MESSAGE = "net.raldazo.nshz.xgen.xoyo.permission.JPUSH_MESSAGE";
        public static final String xoyo = "getui.permission.GetuiService.net.raldazo.nshz.xgen.xoyo";
    } 
}
