package ru.weldador;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;

/**
 * Each test starts with a freshly built dictionary and one interpreter, as the console has.
 */
public abstract class ForthSession
{
    protected JBForth jbf;

    @Before
    public void freshInterpreter()
    {
        // The dictionary and WARNING are static, so both are reset here or one test's definitions
        // and warnings would reach the next.
        JBForth.loaded = false;
        JBForth.warning.set(null);
        jbf = new JBForth("test");
    }

    /** Interprets the text and returns the output buffer it filled. */
    protected String out(String text)
    {
        jbf.exec(text);
        String s = jbf.stdout;
        // The buffer is cleared so each call returns only its own output.
        jbf.stdout = "";
        return s;
    }

    /** Runs the line as the console does; returns all it printed, reports included. */
    protected String console(String line)
    {
        return captured(() -> jbf.execp(line));
    }

    protected static String captured(Runnable r)
    {
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(buf, true, StandardCharsets.UTF_8);
        System.setOut(ps);
        // Both streams are captured, so reports land in the result whichever stream they use.
        System.setErr(ps);
        try {
            r.run();
        } finally {
            // Restored even when the runnable throws.
            System.setOut(out);
            System.setErr(err);
        }
        return buf.toString(StandardCharsets.UTF_8);
    }
}
