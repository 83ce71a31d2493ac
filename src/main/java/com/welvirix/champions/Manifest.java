/*
 * Holds the C2D_MESSAGE permission name as a compile-time constant.
 */
package com.welvirix.champions;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.welvirix.champions.permission.C2D_MESSAGE";
    }
}
