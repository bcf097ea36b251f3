/*
 * Exposes one permission name string as a compile-time constant.
 */
package com.openfeint.api;

public final class Manifest
{

    public static final class permission
    {

        public static final String C2D_MESSAGE = "mobi.garrelio.avi.full.permission.C2D_MESSAGE";
    }
}
