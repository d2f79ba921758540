package ru.weldador.jbforth;

import ru.weldador.JBForth;

/**
 * A compiled value: running it pushes the value. Its name is the value's text, so (see) shows it.
 */
public class Literal extends Word
{
    private final Object value;

    public Literal(Object value)
    {
        // The name comes from String.valueOf, so a null value is named "null".
        super(String.valueOf(value));
        this.value = value;
    }

    public void exec(JBForth jbf)
    {
        jbf.st.push(value);
    }
}
