package ru.weldador.jbforth;

import ru.weldador.JBForth;

/**
 * Anything the interpreter can run.
 */
public interface IWords
{
    /**
     * The word works on the stacks and state of the interpreter it is given.
     */
    void exec(JBForth jbf);
}
