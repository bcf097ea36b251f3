// Bare stand-in for a class of the analytics agent's internals that w.java names.
package com.flurry.android;

class v {
    long a;
}
