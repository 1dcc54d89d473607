package com.twofortyfouram.assertion;

/**
 * Stand-in for android-assertion 1.x (not served; only 2.0.0 is), whose void-returning methods the
 * binary classes of android-plugin-client-sdk-for-locale 4.0.3 and android-spackle 2.0.3 call.
 * build/android-resources.sh points their calls to Assertions here; each delegates to 2.0.0.
 */
public final class Assertion1 {
    private Assertion1() { }
    public static void assertNotNull(Object object, String name) { Assertions.assertNotNull(object, name); }
    public static void assertNotEmpty(String s, String name) { Assertions.assertNotEmpty(s, name); }
    public static void assertInRangeInclusive(int v, int lo, int hi, String name) { Assertions.assertInRangeInclusive(v, lo, hi, name); }
}
