// Bare stand-in for a view of the analytics agent's internals that w.java names.
package com.flurry.android;

import android.content.Context;
import android.view.View;

class s extends View {
    s(CatalogActivity activity, Context context) {
        super(context);
    }
}
