/*
 * Checks the interpreter from outside. The console is run as a separate Java process and also
 * in-process with System.in replaced, then the embedding calls on JBForth and Word are tried. The
 * error cases go through console, which catches the report execp prints, and each is followed by a
 * check that the interpreter still works.
 */
package ru.weldador;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.weldador.jbforth.Word;

/** The console and embedding, and the outer interpreter's error paths. */
public class InterpreterTest extends ForthSession
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void consoleRunsLinesReportsErrorsAndStopsAtByeOrEndOfInput() throws Exception
    {
        String input = "2 3 + .\nnosuch\n: sq DUP * ;\n7 sq .\n\"a b\" type\nbye\n9 .\n";
        // Starts the running JVM's own java binary with the directory or jar holding JBForth as
        // the class path. Errors are merged into the output so the report line can be found.
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", Paths.get(JBForth.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString(),
            "ru.weldador.JBForth").redirectErrorStream(true).start();
        p.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
        p.getOutputStream().close();
        List<String> lines = Arrays.asList(new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).split("\n"));
        assertEquals(0, p.waitFor());
        assertTrue(lines.contains("5 "));
        assertTrue(lines.contains("java.lang.RuntimeException: Word 'nosuch' not found"));
        assertTrue(lines.contains("49 "));
        assertTrue(lines.contains("a b"));
        assertFalse(lines.contains("9 "));

        InputStream in = System.in;
        // The input ends after one line, so main returns once readLine gives null.
        System.setIn(new ByteArrayInputStream("1 2 + .\n".getBytes(StandardCharsets.UTF_8)));
        try {
            assertEquals("3 \n", captured(() -> {
                try {
                    JBForth.main(new String[0]);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }));
        } finally {
            System.setIn(in);
        }
    }

    @Test
    public void embeddingProgramRunsTextFilesAndWords() throws Exception
    {
        // exec prints nothing: the sum stays on the data stack and "1 " stays in stdout. execp
        // then prints "1 " and "4 " with one println and empties the buffer.
        jbf.exec("2 3 + : sq DUP * ; 1 .");
        assertEquals(5, jbf.st.pop());
        assertEquals("1 ", jbf.stdout);
        assertEquals("1 4 \n", captured(() -> jbf.execp("2 sq .")));
        assertEquals("", jbf.stdout);

        File file = tmp.newFile("cube.fs");
        Files.write(file.toPath(), ": cube DUP sq *\n;".getBytes(StandardCharsets.UTF_8));
        // The definition spans a line break in the file, and cube records the file it came from.
        jbf.do_code(file);
        Word cube = jbf.findWord("cube");
        assertEquals(file, cube.getFile());
        jbf.st.push(3);
        // execr returns what the word leaves, 3 cubed being 27. With 0 the result is 0, which
        // execrb reads as false.
        assertEquals(27, cube.execr(jbf));
        jbf.st.push(0);
        assertFalse(cube.execrb(jbf));

        jbf.exec(": hi \"hi\" type 1 ;");
        assertEquals("hi\n", captured(() -> assertEquals(1, jbf.findWord("hi").execpr(jbf))));
        jbf.st.push(7);
        assertEquals("7 \n", captured(() -> jbf.findWord(".").execp(jbf)));
    }

    @Test
    public void errorsAreReportedAndAbortTheLine()
    {
        String[][] cases = {
            {": bad 1 nosuch", "Word 'nosuch' not found"},
            {": under DROP ; 1 >R under", "Stack is empty"},
            {"1 0 /", "/ by zero"},
            {"3 THROW", "ANS94 Exception!!!: 3"},
            {"0 THROW 1 2 ?pair", "Non pair operators! 1!=2"},
            {"?COMP", "Compile only word"},
            {"\"/no/such/file.fs\" included", "Include file '/no/such/file.fs' doesn't exist"},
            {"\"abc\" \"nosuch\" 0 jexec", "NoSuchMethodException: java.lang.String.nosuch()"},
            {": p postpone nosuch ;", "Word 'nosuch' not found for POSTPONE"},
            {"['] nosuch", "Word 'nosuch' not found for [']"},
            {": st 5 TO nosuch ;", "'VALUE' word 'nosuch' not found for word 'TO'"},
        };
        for (String[] c : cases) {
            // The trailing 5 must never be pushed. Each report has to abort the rest of the line,
            // leaving the data, return and input stacks empty and compile state off.
            String report = console(c[0] + " 5");
            assertTrue(report, report.contains("Exception in word") && report.contains(c[1]));
            assertFalse(report, report.contains("NullPointerException"));
            assertEquals(c[0], 0, jbf.st.depth() + jbf.rst.depth() + jbf.ist.depth());
            assertFalse(jbf.isState());
            assertEquals("1 ", out("1 ."));
        }
        try {
            // Without execp nothing catches the error, so the message is the one interpret builds,
            // and ist still holds the abandoned stream.
            jbf.exec("1 nosuch");
            fail();
        } catch (RuntimeException e) {
            assertEquals("Word 'nosuch' not found", e.getMessage());
            assertEquals(1, jbf.ist.depth());
        }
    }
}
