package org.wysaid.b;

/** Stands in for CGE's SharedContext (obfuscated): there is no GL context to create, make current or release. */
public class c {
    public static c a() {
        return new c();
    }

    public void c() {
    }

    public void b() {
    }
}
