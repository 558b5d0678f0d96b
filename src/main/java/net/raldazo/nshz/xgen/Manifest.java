package net.raldazo.nshz.xgen;

public final class Manifest {
    /**
     * This always throws, so the class serves only for its static constants.
     */
    public Manifest() {
        throw new Error("Unresolved compilation problem: \n\tSyntax error on token \"final\", invalid Type\n");
    }
    public static final class permission {
        /**
         * The value is used as written, without substitution here.
         */
        public static final java.lang.String JPUSH_MESSAGE="$package$.permission.JPUSH_MESSAGE";

        public permission() {
            throw new Error("Unresolved compilation problem: \n\tSyntax error on token \"final\", invalid Type\n");
        }
    }
}
