package ru.weldador.libs;

public class Strings
{
    /**
     * null is false, a Boolean is itself, a Number is true when not zero, and any other text is
     * true unless it is empty, "0" or "false" (any case).
     */
    public static boolean parseBoolean(Object x)
    {
        if (x == null) return false;
        if (x instanceof Boolean) return (Boolean)x;
        // 0.0 is false and 0.5 is true.
        if (x instanceof Number) return ((Number)x).doubleValue() != 0;
        String s = x.toString();
        // Only the exact text "0" counts as zero, so "0.0" is true.
        return !(s.isEmpty() || s.equals("0") || s.equalsIgnoreCase("false"));
    }

    /** A Number's long value, else the trimmed text parsed; null stays null. */
    public static Long parseLong(Object x)
    {
        if (x == null) return null;
        if (x instanceof Number) return ((Number)x).longValue();
        // Trimmed, so " 42 " gives 42. Other text throws NumberFormatException.
        return Long.valueOf(x.toString().trim());
    }

    /** Puts a backslash before each backslash, single quote and double quote. */
    public static String addSlashes(String s)
    {
        // For example, it's becomes it\'s and a\b becomes a\\b.
        return s.replaceAll("([\\\\'\"])", "\\\\$1");
    }
}
