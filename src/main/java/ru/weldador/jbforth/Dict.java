package ru.weldador.jbforth;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import ru.weldador.JBForth;
import ru.weldador.libs.Strings;

/**
 * A named word list. Words keep the order of their first definition; a redefinition replaces the
 * older word in its place. Names are case-sensitive.
 */
public class Dict
{
    private final String name;
    private final LinkedHashMap<String, Word> words = new LinkedHashMap<>();
    public Word latest;

    public Dict(String name)
    {
        this.name = name;
    }

    public void reg(String name, Word w)
    {
        // The warning is checked only while WARNING is on, and it goes straight to System.out
        // rather than to an interpreter's buffer.
        if (Strings.parseBoolean(JBForth.warning.get()) && words.containsKey(name)) {
            System.out.println(name + " isn't unique");
        }
        w.setName(name);
        words.put(name, w);
        // latest is set for a redefinition too. unreg never resets it.
        latest = w;
    }

    public void reg(String name, Word w, boolean immediate)
    {
        w.setImmediate(immediate);
        reg(name, w);
    }

    public void reg(Word w)
    {
        reg(w.getName(), w);
    }

    public void unreg(String name)
    {
        words.remove(name);
    }

    public Word get(String name)
    {
        return words.get(name);
    }

    public ArrayList<Word> getWordList()
    {
        // This is a copy, so changing it does not change the word list.
        return new ArrayList<>(words.values());
    }

    public String toString()
    {
        return name;
    }
}
