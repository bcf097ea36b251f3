/*
 * Holds an owner g and an a value; a() hands both to a static method on g, and toString labels the
 * object with the a value and its a() result.
 */
package com.amazon.android.l;

final class h
    implements com.amazon.android.p.a
{

    h(g owner, a prompt)
    {
        b = owner;
        a = prompt;
    }

    public final void a()
    {
        g.access$2000(b, a);
    }

    public final String toString()
    {
        return (new StringBuilder()).append("Prompt Presentation on Main Thread: ").append(a).append(", ").append(a.a()).toString();
    }

    final g b;
    final a a;
}
