package ru.weldador.jbforth;

import java.util.ArrayList;

/**
 * A stack of objects; positions count from the top (0 = top). Taking more items than it holds
 * throws. The typed forms convert the item and leave null as null.
 */
public class Stack
{
    private final ArrayList<Object> items = new ArrayList<>();

    /** The list index of position n from the top, after checking that the stack holds it. */
    private int index(int n)
    {
        // The position is checked before anything is removed, so a failed take leaves the stack
        // unchanged.
        if (n < 0 || n >= items.size()) {
            throw new IllegalStateException("Stack is empty: position " + n + " asked, depth " + items.size());
        }
        return items.size() - 1 - n;
    }

    public void push(Object x)
    {
        items.add(x);
    }

    public Object pop()
    {
        return items.remove(index(0));
    }

    public Object top()
    {
        return pick(0);
    }

    /** Replaces the top item. */
    public void set(Object x)
    {
        items.set(index(0), x);
    }

    public Object pick(int n)
    {
        return items.get(index(n));
    }

    public Object safe_pop()
    {
        return items.isEmpty() ? null : pop();
    }

    public int depth()
    {
        return items.size();
    }

    public void drop()
    {
        pop();
    }

    public void ddrop()
    {
        ndrop(2);
    }

    public void ndrop(int n)
    {
        // n of 0 or less does nothing. Taking more than the depth throws before any item is
        // removed.
        if (n > 0) items.subList(index(n - 1), items.size()).clear();
    }

    public void dup()
    {
        push(top());
    }

    /** ( a b -- a b a b ) */
    public void dup2()
    {
        over();
        over();
    }

    /** ( a b -- a b a ) */
    public void over()
    {
        push(pick(1));
    }

    public void swap()
    {
        // The second item is removed and pushed back on top.
        push(items.remove(index(1)));
    }

    /** ( a b c -- b c a ) */
    public void rot()
    {
        push(items.remove(index(2)));
    }

    /** ( a b c -- c a b ) */
    public void mrot()
    {
        // The index of the third item is taken before the pop. Since the pop shrinks the list only
        // at the end, that index still marks the slot, so [a, b, c] becomes [c, a, b].
        int a = index(2);
        items.add(a, pop());
    }

    /** The two top items, the deeper one first. */
    public Object[] pop2()
    {
        // The top is popped first so the array can hold the deeper item first.
        Object b = pop();
        return new Object[] {pop(), b};
    }

    public Integer pop_i()
    {
        return toInteger(pop());
    }

    public Integer top_i()
    {
        return toInteger(top());
    }

    public Integer pick_i(int n)
    {
        return toInteger(pick(n));
    }

    public Double pop_f()
    {
        return toDouble(pop());
    }

    public Double top_f()
    {
        return toDouble(top());
    }

    public String pop_s()
    {
        return toText(pop());
    }

    public String top_s()
    {
        return toText(top());
    }

    private static Integer toInteger(Object x)
    {
        if (x == null || x instanceof Integer) return (Integer)x;
        if (x instanceof Number) return ((Number)x).intValue();
        // intValue truncates (2.7 gives 2) and wraps a Long past int range. Text that is not a
        // number throws NumberFormatException.
        return Integer.valueOf(x.toString());
    }

    private static Double toDouble(Object x)
    {
        if (x == null || x instanceof Double) return (Double)x;
        if (x instanceof Number) return ((Number)x).doubleValue();
        // Text that is not a number throws NumberFormatException.
        return Double.valueOf(x.toString());
    }

    private static String toText(Object x)
    {
        return x == null ? null : x.toString();
    }
}
