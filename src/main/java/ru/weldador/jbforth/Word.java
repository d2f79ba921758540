/*
 * A compiled Forth word, stored as an array of objects (threaded code) that exec walks one element
 * at a time. exec saves the interpreter's current WordState on the return stack and installs a
 * fresh state for this word. It then calls each element in turn until some word sets the pointer
 * negative, and restores the caller's state. During compilation, add and allot grow the array;
 * get/set and getObject/setObject give bounds-checked access. The exec wrappers report failures
 * through printStackTrace, which dumps the current and stacked states and then calls abort.
 */
package ru.weldador.jbforth;

import java.io.File;
import java.util.logging.Logger;

import ru.weldador.JBForth;
import ru.weldador.libs.Arrays;
import ru.weldador.libs.Strings;

public class Word implements IWords
{
    static Logger _log = Logger.getLogger(Word.class.getName());
    private boolean   immediate = false;
    protected String  name      = "<noname>";
    private File      file;
    /**
     * Replaced by the array returned from Arrays.resize on each add or allot, so any reference
     * taken earlier may point to an older array.
     */
    public Object[] code      = {};
    private Object[]  execute_code;
    protected Integer wp;

    public Word()
    {

    }

    public Word(String name)
    {
        this.name = name;
    }

    public void setFile(File file)
    {
        this.file = file;
    }

    public void setImmediate(boolean i)
    {
        immediate = i;
    }

    public boolean isImmediate()
    {
        return immediate;
    }

    /**
     * The index that the next add will fill, because add always appends at the end.
     */
    public int here()
    {
        return code.length;
    }

    /**
     * Concatenates s mult times; for example ("ab", 3) gives "ababab", and a zero or negative mult
     * gives "".
     */
    private String strstr(String s, int mult)
    {
        String res = "";
        while (mult-- > 0){
            res += s;
        }
        return res;
    }

    public void exec(JBForth jbf)
    {
        // The caller's state is saved first so that a nested word can return to the exact position
        // it was called from.
        jbf.rst.push(jbf.ws);
        jbf.ws = new WordState(this);
        // wp is incremented before the element runs, so wp-1 is the executing index; every element
        // reached must be a Word or the cast fails, and the loop stops only when a word such as
        // exit sets wp negative.
        while (jbf.ws.wp >= 0) {
            ((Word)jbf.ws.code[jbf.ws.wp++]).exec(jbf);
        }
        // If the return stack gives back null, a placeholder state with no word and wp -1 is
        // installed, so ws is never left null.
        jbf.ws = (WordState)(jbf.rst.safe_pop());
        if (jbf.ws == null) {
            jbf.ws = new WordState(null, -1);
        }
    }

    public void setName(String s)
    {
        this.name = s;
    }

    public String getName()
    {
        return name;
    }

    public File getFile()
    {
        return file;
    }

    public String toString()
    {
        return name;
    }

    /**
     * Used when printing code: Words show their name and other objects their string form, so null
     * shows as "null".
     */
    static protected final String w_rname(Object w)
    {
        if (w instanceof Word) {
            return ((Word)w).getName();
        } else {
            return "" + w;
        }
    }

    /**
     * The single result is popped only if exec did not throw; on failure the error is reported and
     * null is returned.
     */
    public final Object execr(JBForth jbf)
    {
        Object ret = null;
        try {
            exec(jbf);
            ret = jbf.st.pop();
        } catch (Exception e) {
             printStackTrace(jbf, e);
        }
        return ret;
    }

    public final boolean execrb(JBForth jbf)
    {
        return Strings.parseBoolean(execr(jbf));
    }

    /**
     * std_print runs even after a failure, so output produced before the exception is still shown.
     */
    public final void execp(JBForth jbf)
    {
        try {
            exec(jbf);
        } catch (Exception e) {
            printStackTrace(jbf, e);
        }
        jbf.std_print();
    }

    public final Object execpr(JBForth jbf)
    {
        Object ret = execr(jbf);
        jbf.std_print();
        return ret;
    }

    /**
     * Grows the array by one and returns the new slot's index; for example, with length 3 the
     * array becomes length 4, x goes to index 3, and 3 is returned.
     */
    public final int add(Object x)
    {
        code = (Object[])Arrays.resize(code, code.length + 1);
        code[code.length - 1] = x;
        return code.length - 1;
    }

    /**
     * Returns the first index of the reserved block; for example, with length 5, allot(3) gives
     * length 8 and returns 5.
     */
    public final int allot(int size)
    {
        code = (Object[])Arrays.resize(code, code.length + size);
        return code.length - size;
    }

    /**
     * Returns null for a null or out-of-range position, so callers cannot tell that apart from a
     * stored null.
     */
    public Object get(Integer pos)
    {
        if ((pos != null) && (pos < code.length) && (pos >= 0)) {
            return code[pos];
        } else {
            return null;
        }
    }

    /**
     * Writes outside the array are silently ignored rather than growing it.
     */
    public void set(Integer pos, Object val)
    {
        if ((pos == null) || (pos >= code.length) || (pos < 0)) {
            return;
        }

        code[pos] = val;
    }

    public void printStackTrace(JBForth jbf, Exception e)
    {
        String err;
        if (jbf.ws != null) {
            // The message names the word in jbf.ws, which is the word currently executing and not
            // necessarily this one.
            err = "Exception in word '" + jbf.ws.word + "'";
            if ((jbf.ws.word != null) && (jbf.ws.word.file != null))
                err += " defined in file '" + jbf.ws.word.file.getPath() + "'";
            Word cw = jbf.ws.getExecutedWord();
            if (cw != null) err += " while execute word '" + cw + "'";
        } else {
            err = "Unknown word " + this + " error";
        }
        System.out.println(err);
        // Shows the input within 60 positions before and after the current point, as given by
        // getCurrentInput.
        if (jbf.getInputStream() != null) System.out.println("Input:\n=== cut ===\n" + jbf.getInputStream().getCurrentInput(-60, 60) + "\n=== cut ===");

        System.out.println("Return stack trace:");

        // The current state is printed at depth 0, and each return-stack entry follows at depth
        // r+1; entries that are not a WordState are printed as plain objects.
        printWordState(jbf.ws, 0);

        for (int r=0; r<jbf.rst.depth(); r++) {
            Object x=null;
            try {x=jbf.rst.pick(r);} catch (Exception e2) { printStackTrace(jbf, e2);}
            if ((x!=null)&&(x instanceof WordState)) {
                printWordState((WordState)x, r+1);
            } else {
                System.out.println("Object: " + x);
            }
        }

        if (e != null) e.printStackTrace();
        jbf.abort();
    }

    /**
     * Indents 4 spaces plus 2 per depth level and brackets element wp-1 with >| |<; for example,
     * wp 2 marks code[1]. Nothing is printed for a state without a word.
     */
    private void printWordState(WordState ws, int index)
    {
        String word;
        word = "    ";
        for (int i = 0; i < index; ++i)
        {
          word += "  ";
        }
        if ((ws == null) || (ws.word == null)) return;
        word += ": " + ws.word.getName() + "   ";
        for (int pos=0; pos<ws.word.code.length; pos++) {
            if (pos == ws.wp - 1) word += " >| ";
            word += w_rname(ws.word.code[pos]);
            if (pos == ws.wp - 1) word += " |< ";
            word += " ";
        }
        System.out.println(word += ";");
    }

    public int getSize()
    {
        return code.length;
    }

    public Object getObject(int pos)
    {
        if ((pos < 0) || (pos >= code.length)) return null;
        return code[pos];
    }

    public void setObject(int pos, Object obj)
    {
        if ((pos < 0) || (pos >= code.length)) return;
        code[pos] = obj;
    }
}
