/* Stand-in for the dump-analysis host (outside code): text helpers. */
package com.ibm.OS4690.javadumptool;

public class Helper {

    /** "0x" and eight hex digits. */
    public static String toHexString(int value) {
        return String.format("0x%08X", value);
    }

    public static String toHexString(long value) {
        return String.format("0x%08X", value);
    }

    /** The value in width characters: a negative width right-justifies, a positive one left-justifies. */
    public static String pad(long value, int width) {
        return pad(String.valueOf(value), width);
    }

    public static String pad(String text, int width) {
        return width < 0 ? String.format("%" + (-width) + "s", text) : width == 0 ? text : String.format("%-" + width + "s", text);
    }
}
