/*
 * Holds the execution position inside one Word: the word, its code array and the instruction
 * pointer wp, plus a separate object pointer. Word.exec builds one per call and keeps the caller's
 * state on the return stack, and the error report reads wp to mark the element being run.
 */
package ru.weldador.jbforth;

public class WordState
{
    public Word     word;
    public Object[] code;
    public int      wp;
    private int     objectPointer;

    /**
     * Requires a non-null word, because word.code is read right away.
     */
    public WordState(Word word)
    {
        this.word = word;
        this.code = word.code;
        this.wp = 0;
        this.objectPointer = 0;
    }

    /**
     * Accepts a null word, leaving code null. Both pointers start at startPos, which create-style
     * words use to point past their header.
     */
    public WordState(Word word, int startPos)
    {
        this.word = word;
        this.wp = startPos;
        this.objectPointer = startPos;
        if (word == null) return;
        this.code = word.code;
    }

    public String toString()
    {
        if (word != null) {
            String wc = "WordState(: " + word + "   ";
            for (int i = 0; i < code.length; i ++) {
                if (i == wp - 1) wc += " >| ";
                wc += code[i];
                if (i == wp - 1) wc += " |< ";
                wc += " ";
            }
            return wc + ";)[" + wp + "]";
        } else {
            return "Null word with pos = " + wp;
        }
    }

    /**
     * Gives the element at wp-1, the one most recently started by Word.exec. It returns null when
     * wp is 0, out of range, or points at a non-Word.
     */
    public final Word getExecutedWord()
    {
        if ((word == null) || (wp <= 0) || (wp > word.code.length)) return null;
        Object x = word.code[wp-1];
        if ((x == null) || !(x instanceof Word)) return null;
        return (Word)x;
    }

    /**
     * Reads at objectPointer, which moves only through setCurrentObjectPointer and is independent
     * of wp.
     */
    public final Object getCurrentObject()
    {
        if ((word == null) || (objectPointer < 0) || (objectPointer >= word.code.length)) {
            return null;
        }
        return word.code[objectPointer];
    }

    public final int getCurrentObjectPointer()
    {
        return objectPointer;
    }

    public final void setCurrentObjectPointer(int pos)
    {
        objectPointer=pos;
    }

}
