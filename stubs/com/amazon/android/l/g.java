// Bare stand-in for a class of the licence check's internals that l/h.java names.
package com.amazon.android.l;

class g {
    static void access$2000(g owner, a prompt) {
    }
}
