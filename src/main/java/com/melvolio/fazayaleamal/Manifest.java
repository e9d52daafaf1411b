/*
 * Holds the package's C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.melvolio.fazayaleamal;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE=
                "com.melvolio.fazayaleamal.permission.C2D_MESSAGE";
    }
}
