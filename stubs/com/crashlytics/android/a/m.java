// Stand-in for an analytics event: the three values set by a(), b() and c().
package com.crashlytics.android.a;

public class m {
    private String a, b, c;

    public m a(String value) {
        a = value;
        return this;
    }

    public m b(String value) {
        b = value;
        return this;
    }

    public m c(String value) {
        c = value;
        return this;
    }

    @Override
    public String toString() {
        return a + " | " + b + " | " + c;
    }
}
