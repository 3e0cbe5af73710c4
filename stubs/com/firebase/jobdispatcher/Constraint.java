// Stand-in for firebase-jobdispatcher's Constraint (not served): the constraint flags.
package com.firebase.jobdispatcher;

public final class Constraint {
    public static final int ON_ANY_NETWORK = 2;
    public static final int DEVICE_CHARGING = 4;
    public static final int DEVICE_IDLE = 8;
}
