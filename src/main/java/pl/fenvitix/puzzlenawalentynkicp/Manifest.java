/*
 * Exposes the app's custom permission name as a compile-time string constant.
 */
package pl.fenvitix.puzzlenawalentynkicp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "pl.fenvitix.valentinepuzzles.permission.C2D_MESSAGE";
    }
}
