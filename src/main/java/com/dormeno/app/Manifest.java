/*
 * Declares one permission name constant, nested under a permission class.
 */
package com.dormeno.app;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.dormeno.app.permission.MIPUSH_RECEIVE";
    }
}
