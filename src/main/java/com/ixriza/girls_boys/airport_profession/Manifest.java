/*
 * Declares a constant holding a permission name prefixed with this application's package.
 */
package com.ixriza.girls_boys.airport_profession;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.ixriza.girls_boys.airport_profession.permission.C2D_MESSAGE";
    }
}
