package ru.weldador.jbforth;

/**
 * A cell that VARIABLE, USER and WARNING hand out; it starts as null.
 */
public class Variable
{
    /**
     * The value is null until set. WARNING reads as off while it is null.
     */
    private Object value;

    public Object get()
    {
        return value;
    }

    public void set(Object value)
    {
        this.value = value;
    }
}
