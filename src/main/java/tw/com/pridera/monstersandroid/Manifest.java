/*
 * Exposes the app's GCM message permission name as a public compile-time string constant.
 */
package tw.com.pridera.monstersandroid;

public final class Manifest {
    public static final class permission {
        /**
         * GCM permission
         */
        public static final String C2D_MESSAGE = "tw.com.pridera.monstersandroid.permission.C2D_MESSAGE";
    }
}
