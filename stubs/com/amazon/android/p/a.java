// Bare stand-in for an interface of the licence check's internals that l/h.java implements.
package com.amazon.android.p;

public interface a {
    void a();
}
