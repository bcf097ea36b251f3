// Bare stand-in for a class of the analytics agent's internals that w.java names.
package com.flurry.android;

class f {
    v b;

    f(byte kind, Object owner) {
    }
}
