/*
 * Holds the string names of two custom permissions of this package as nested String constants.
 */
package com.draronor.core;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.draronor.core.permission.MAPS_RECEIVE";
        public static final String READ="com.draronor.core.permission.READ";
    }
}
