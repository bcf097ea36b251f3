// Bare stand-in for a class of the licence check's internals that l/h.java names.
package com.amazon.android.l;

class a {
    String a() {
        return null;
    }
}
