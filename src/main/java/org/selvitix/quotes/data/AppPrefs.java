/*
 * Holds shared constant names for preferences storage and the platform's line separator.
 */
package org.selvitix.quotes.data;

public class AppPrefs {

    public static String prefsName = "prefs";
    public static String launchCounterKey = "launch_counter";
    public static String votedKey = "voted";
    public static String lineSeparator = System.getProperty("line.separator");
}
