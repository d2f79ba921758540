package ru.weldador;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import ru.weldador.jbforth.Dict;
import ru.weldador.jbforth.InputStream;
import ru.weldador.jbforth.Literal;
import ru.weldador.jbforth.Stack;
import ru.weldador.jbforth.Variable;
import ru.weldador.jbforth.Word;
import ru.weldador.jbforth.WordState;
import ru.weldador.jbforth.words.*;

/**
 * The interpreter. The dictionary, the word lists and the word being compiled are shared by every
 * interpreter; each interpreter has its own stacks, input, output buffer, compile state and owner.
 * main is the console: it interprets standard input line by line.
 */
public class JBForth
{
    /**
     * Set by the first constructor once it has built the shared dictionary. Clearing it makes the
     * next constructor build a fresh one and repoint forth, current, context and s_o.
     */
    public static boolean loaded = false;
    public static Word current_word, last_word;
    /** The value behind WARNING: while true, a redefinition is reported. */
    public static Variable warning = new Variable();
    public static Dict current, context;
    /** The search order. */
    public static ArrayList<Dict> s_o;
    private static Dict forth;
    private static boolean loop;
    private static final ConcurrentHashMap<String, Word> uvalues = new ConcurrentHashMap<>();

    /** Data stack, return stack, saved data stacks and the input streams being interpreted. */
    public Stack st, rst, sst, ist;
    public WordState ws;
    public String stdout;
    public Object owner;
    private boolean state;

    public JBForth(Object owner)
    {
        // Only the first interpreter fills the dictionary. Later ones share it, so their
        // definitions are seen by all.
        if (!loaded) {
            Dict d = new Dict("FORTH");
            new ANS94(d);
            new ANS94_EXCEPTION(d);
            new ANS94_SEARCH(d);
            new Compile(d);
            new Core(d);
            new CoreExt(d);
            new FileSystem(d);
            new Find(d);
            new FloatOps(d);
            new Flow(d);
            new HashMap(d);
            new JBFext(d);
            new JBLong(d);
            new Java(d);
            new Lists(d);
            new Memory(d);
            new Parse(d);
            new RStack(d);
            new StackOps(d);
            new Strings(d);
            new Vars(d);
            forth = current = context = d;
            s_o = new ArrayList<>();
            s_o.add(d);
            loaded = true;
        }
        st = new Stack();
        rst = new Stack();
        sst = new Stack();
        ist = new Stack();
        ws = new WordState(null, -1);
        stdout = "";
        this.owner = owner;
    }

    /** The word of that name in the FORTH word list. */
    public static Word find_word(String name)
    {
        // This ignores the search order, so a FORTH word is still found when set-order leaves
        // FORTH out.
        return forth.get(name);
    }

    public static void stopLoop()
    {
        loop = false;
    }

    public Dict getCurrent()
    {
        return current;
    }

    public void setCurrent(Dict d)
    {
        current = d;
    }

    public Word getCurrentWord()
    {
        return current_word;
    }

    /** The input being interpreted, or null when there is none. */
    public InputStream getInputStream()
    {
        return ist.depth() == 0 ? null : (InputStream)ist.top();
    }

    /** The first word of that name along the search order, or null. */
    public Word findWord(String name)
    {
        // The first list in s_o wins, so an earlier list hides a word of the same name in a later
        // one.
        for (Dict d : s_o) {
            Word w = d.get(name);
            if (w != null) return w;
        }
        return null;
    }

    public void setState(boolean state)
    {
        this.state = state;
    }

    public boolean isState()
    {
        return state;
    }

    /** The Forth flag of the compile state: -1 while compiling, 0 otherwise. */
    public Integer getState()
    {
        return state ? -1 : 0;
    }

    public void literal(Object x)
    {
        if (state) current_word.add(new Literal(x));
        else st.push(x);
    }

    public void do_word(Word w)
    {
        // Immediate words run even while compiling. Other words are appended to the word being
        // compiled.
        if (state && !w.isImmediate()) current_word.add(w);
        else w.exec(this);
    }

    /** An Integer, Long or Double, the text of a "quoted" token, or null. */
    public Object parse(String token)
    {
        // A lone quote is too short to count as quoted text. It falls through, fails every number
        // form and yields null. For example, "ab" with its quotes gives ab.
        if (token.length() > 1 && token.startsWith("\"") && token.endsWith("\"")) {
            return token.substring(1, token.length() - 1);
        }
        try {
            // The narrowest type is tried first: 5 stays an Integer, 123456789012 becomes a Long
            // and 2.5 a Double.
            return Integer.valueOf(token);
        } catch (NumberFormatException e) {
        }
        try {
            return Long.valueOf(token);
        } catch (NumberFormatException e) {
        }
        try {
            return Double.valueOf(token);
        } catch (NumberFormatException e) {
        }
        return null;
    }

    public void exec(String text)
    {
        interpret(new InputStream(text, null));
    }

    public void do_code(File file)
    {
        String text;
        try {
            text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        interpret(new InputStream(text, file));
    }

    /**
     * The outer interpreter. An exception leaves the stream in place, so the report shows where
     * the input stood; an abort empties ist, which ends the loop.
     */
    private void interpret(InputStream in)
    {
        ist.push(in);
        String token;
        // ist is checked on every round because an abort run by a word empties it, and that must
        // end this loop.
        while (getInputStream() != null && (token = getInputStream().nextWord()) != null) {
            // Words are looked up before numbers, so a word with a numeric name hides the number.
            Word w = findWord(token);
            if (w != null) {
                do_word(w);
                continue;
            }
            Object x = parse(token);
            // This throws without popping, so the stream stays on ist and the report can show
            // where the input stood.
            if (x == null) throw new RuntimeException("Word '" + token + "' not found");
            literal(x);
        }
        // safe_pop is used because an abort may already have emptied ist.
        ist.safe_pop();
    }

    public void execp(String text)
    {
        try {
            exec(text);
        } catch (Exception e) {
            new Word().printStackTrace(this, e);
        }
        // The buffer is flushed even after an error, so output made before the error still
        // appears.
        std_print();
    }

    public void print(String s)
    {
        stdout += s;
    }

    public void std_print()
    {
        if (!stdout.isEmpty()) System.out.println(stdout);
        stdout = "";
    }

    /** Empties the stacks and the input and leaves compile state, so all running code stops. */
    public void abort()
    {
        st.ndrop(st.depth());
        rst.ndrop(rst.depth());
        ist.ndrop(ist.depth());
        ws = new WordState(null, -1);
        state = false;
    }

    public void uvReg(String name, Word w)
    {
        // The map is static, so every interpreter registers into the same one. A repeated name
        // replaces the earlier word.
        uvalues.put(name, w);
    }

    public static void main(String[] args) throws IOException
    {
        JBForth jbf = new JBForth("console");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // stopLoop clears this flag, so the console ends after the line that called it. End of
        // input also ends it.
        loop = true;
        String line;
        while (loop && (line = in.readLine()) != null) {
            jbf.execp(line);
        }
    }
}
