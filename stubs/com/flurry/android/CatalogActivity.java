// Bare stand-in for a class of the analytics agent's internals that w.java names.
package com.flurry.android;

import android.view.View;

class CatalogActivity implements View.OnClickListener {
    CatalogHooks e;
    f f;

    static Object access$1800(CatalogActivity activity) {
        return null;
    }

    public void onClick(View view) {
    }
}
