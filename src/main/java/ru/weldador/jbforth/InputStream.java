package ru.weldador.jbforth;

import java.io.File;

/**
 * Text being interpreted, with the position reached in it and the file it came from (null for
 * text given directly).
 */
public class InputStream
{
    public String string;
    private int in;
    private final File file;

    public InputStream(String string, File file)
    {
        this.string = string;
        this.file = file;
    }

    public int getIn()
    {
        return in;
    }

    public void setIn(int in)
    {
        this.in = in;
    }

    public File getFile()
    {
        return file;
    }

    /**
     * The next token, or null at the end. A token starting with a double quote runs through the
     * closing quote, spaces included. The position is left just after the token.
     */
    public String nextWord()
    {
        while (in < string.length() && Character.isWhitespace(string.charAt(in))) in++;
        // Returns null when only white space is left.
        if (in >= string.length()) return null;
        int start = in;
        if (string.charAt(in) == '"') {
            // An unclosed quote runs to the end of the input: "ab with no closing quote comes back
            // whole.
            int close = string.indexOf('"', in + 1);
            in = close < 0 ? string.length() : close + 1;
        } else {
            while (in < string.length() && !Character.isWhitespace(string.charAt(in))) in++;
        }
        // The quotes stay on the token, and parse strips them.
        return string.substring(start, in);
    }

    /**
     * Skips white space and leading delimiters, then returns the text up to the next delimiter (or
     * the end) and leaves the position past that delimiter; null at the end.
     */
    public String nextWord(String delim)
    {
        while (in < string.length()) {
            // The empty check matters because startsWith with an empty delimiter matches
            // everywhere and would never advance.
            if (!delim.isEmpty() && string.startsWith(delim, in)) in += delim.length();
            else if (Character.isWhitespace(string.charAt(in))) in++;
            else break;
        }
        if (in >= string.length()) return null;
        int end = string.indexOf(delim, in);
        if (end < 0) end = string.length();
        String word = string.substring(in, end);
        in = Math.min(end + delim.length(), string.length());
        return word;
    }

    /** The text from position + from to position + to, clipped to the input. */
    public String getCurrentInput(int from, int to)
    {
        int len = string.length();
        // For example, with position 3 and from -5, the start clips to 0.
        return string.substring(Math.max(0, Math.min(len, in + from)), Math.max(0, Math.min(len, in + to)));
    }
}
