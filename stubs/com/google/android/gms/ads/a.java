package com.google.android.gms.ads;

/**
 * Stand-in for the ads library's listener base, under its shrunk name; the stand-in ads call none
 * of its methods.
 */
public abstract class a {

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }
}
