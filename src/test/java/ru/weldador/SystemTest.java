/*
 * Checks the bridge to Java objects, word lists and the search order, file words, word inspection,
 * warnings and the cold reload. Host instances are pushed onto the data stack and named with
 * VALUE, so Forth text can call their setters and getters.
 */
package ru.weldador;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Java objects, word lists, files, inspection and system words. */
public class SystemTest extends ForthSession
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** An object of the embedding program, with the setters and getters IP!, BP!, get(i) and get(s) call. */
    public static class Host
    {
        public Integer count;
        public Boolean flag;

        public void setCount(Integer count)
        {
            this.count = count;
        }

        public void setFlag(Boolean flag)
        {
            this.flag = flag;
        }

        public String getItem(Integer i)
        {
            return "item" + i;
        }

        public String getKey(String s)
        {
            return "key-" + s;
        }
    }

    @Test
    public void javaObjectsOfTheHostAndTheJdk()
    {
        Host host = new Host();
        jbf.st.push(host);
        // The property name is joined to set or get, so "Count" reaches setCount with 5 and "Item"
        // reaches getItem with 2. The -1 given to BP! arrives as true.
        assertEquals("item2 key-x ", out("VALUE host 5 host \"Count\" IP! -1 host \"Flag\" BP! 2 host \"Item\" get(i) . \"x\" host \"Key\" get(s) ."));
        assertEquals(Integer.valueOf(5), host.count);
        assertTrue(host.flag);
        out("0 host \"Flag\" set(b)");
        assertFalse(host.flag);

        // jexec and jget take either a count of arguments or a list of parameter classes. {
        // int.class } selects appendCodePoint(int), so 65 adds A and gives abA.
        assertEquals("abA 7 5 worker 0 0 -1 0 2147483647 ",
            out("\"java.lang.StringBuilder\" 0 jnew \"ab\" OVER \"append\" 1 jexec 65 OVER \"appendCodePoint\" { int.class } jexec "
                + "\"toString\" 0 jget . -7 \"java.lang.Math\" class \"abs\" { int.class } jget . "
                + "\"java.awt.Point\" 0 jnew 5 OVER \"x\" field! \"x\" field@ . "
                + "\"java.lang.Thread\" 0 jnew \"worker\" OVER \"Name\" P! DUP \"Name\" P@ . DUP \"Daemon\" P? . \"Alive\" is . "
                + "\"x\" String.class instance-of? . 5 String.class instance-of? . \"java.lang.Integer\" class \"MAX_VALUE\" field@ . 1 sleep"));
        assertEquals("class java.lang.Integer int class java.lang.Boolean boolean class java.lang.Float float class java.lang.Double double ",
            out("Integer.class . int.class . Boolean.class . bool.class . Float.class . flo.class . Double.class . doub.class ."));
    }

    @Test
    public void failedJavaCallsConsumeTheirArgumentsAndReport()
    {
        jbf.st.push(new Host());
        // Host has no Zap property, so all three calls fail, and DEPTH printing 0 shows each one
        // still consumed its arguments.
        captured(() -> assertEquals("0 ", out("VALUE host 5 host \"Zap\" IP! -1 host \"Zap\" BP! \"k\" host \"Zap\" get(s) DEPTH .")));
        // exec returns normally with the report printed, and the assertions expect exactly one
        // null left on the stack.
        assertTrue(captured(() -> jbf.exec("null host \"Item\" get(i)")).contains("Exception in word"));
        assertEquals(1, jbf.st.depth());
        assertNull(jbf.st.pop());
        assertTrue(captured(() -> jbf.exec("null \"toString\" 0 jget")).contains("Exception in word"));
    }

    @Test
    public void wordListsAndSearchOrder()
    {
        // hello goes into voc while FORTH stays first in the order, so sfind prints 0 until
        // set-order puts voc first. get-order prints each word list by its name.
        assertEquals("0 hello 7 7 -1 7 [voc, FORTH] FORTH FORTH FORTH Word list of 'voc':\nhello \n",
            out("\"voc\" \"ru.weldador.jbforth.Dict\" 1 jnew VALUE voc get-current VALUE forth "
                + "voc set-current : hello 7 ; forth set-current \"hello\" sfind . . "
                + "\"hello\" voc SEARCH-WORDLIST DROP EXECUTE . { voc forth } set-order hello . \"hello\" sfind . EXECUTE . "
                + "get-order . CURRENT . CONTEXT . get-current . voc nlist"));
    }

    @Test
    public void includingAndAppendingFiles() throws Exception
    {
        File dir = tmp.newFolder("lib");
        // a.fs names b.fs without a directory and finds it beside itself, so 41 1 + gives 42.
        Files.write(new File(dir, "a.fs").toPath(), "\"b.fs\" 1 included-up 1 +\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "b.fs").toPath(), "41".getBytes(StandardCharsets.UTF_8));
        File log = new File(dir, "log.txt");
        assertEquals("42 ", out("\"" + dir + "/a.fs\" included . \"x\" \"" + log + "\" file-append \"y\" \"" + log + "\" file-append"));
        // Each file-append adds to the end of the file, with no separator.
        assertEquals("xy", new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void inspectionWarningsAndColdReload()
    {
        // The first two lines went straight to System.out, ahead of the buffer. Only the
        // redefinition made while WARNING is ON is reported, and after jbf_reload_cold sq is not
        // found. (see) numbers the cells from 0 and shows the compiled exit.
        assertEquals("Word 'sq'\nsq isn't unique\n: sq\n0:  DUP\n1:  *\n2:  exit\n;\n-1 0 sq \n",
            console(": sq DUP * ; \"sq\" (see) ['] sq .word-info 10 choose 0 10 within . "
                + "WARNING ON : sq 1 ; WARNING OFF : sq 2 ; jbf_reload_cold \"sq\" sfind . ."));
    }
}
