// Bare stand-in for a view of the analytics agent's internals that w.java names.
package com.flurry.android;

import android.content.Context;
import android.view.View;

class y extends View {
    y(Context context) {
        super(context);
    }

    y a() {
        return this;
    }

    void a(f data) {
    }
}
