// Bare stand-in for the type of CatalogActivity.e in the analytics agent's internals (w.java).
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

class CatalogHooks {
    List a(Context context, List hookNames, Long entry, int count, boolean flag) {
        return new ArrayList();
    }
}
