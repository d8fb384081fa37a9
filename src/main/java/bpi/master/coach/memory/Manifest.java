/*
 * Holds the name of the app's custom ACCESS_DATA permission as a string constant.
 */
package bpi.master.coach.memory;

public final class Manifest {
    public static final class permission {
        public static final String ACCESS_DATA="bpi.master.coach.memory.provider.ACCESS_DATA";
    }
}
