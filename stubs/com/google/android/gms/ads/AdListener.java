package com.google.android.gms.ads;

/**
 * Stand-in for the ads library's listener base; the stand-in ads call none of its methods. a() and
 * b() keep their shrunk names: the app leaves both empty, so nothing shows which events they are.
 */
public abstract class AdListener {

    public void a() {
    }

    public void b() {
    }

    public void onAdClosed() {
    }
}
