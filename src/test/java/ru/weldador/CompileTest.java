package ru.weldador;

import static org.junit.Assert.*;

import org.junit.Test;

/** Jobs 8 to 12: defining and compiling words, CREATE / DOES>, variables and control flow. */
public class CompileTest extends ForthSession
{
    @Test
    public void compilingByHand()
    {
        assertEquals("Stack: 3 3 ", out(": q ['] DUP ; 3 q EXECUTE .S 2DROP"));
        assertEquals("Stack: 5 5 ", out(": my-dup postpone DUP ; immediate  : twice my-dup ;  5 twice .S 2DROP"));
        assertEquals("1 ", out(": my-paren postpone ( ; immediate  : f my-paren a comment ) 1 ;  f ."));
        assertEquals("Stack: 4 4 ", out(": c ?COMP [ ['] DUP , ] ; 4 c .S 2DROP"));
        assertEquals("Stack: 1 1 ", out(": hh 1 . [ ['] DUP 1 H! ] ; hh .S"));
        assertEquals("9 ", out("DUP ?pair 9 ."));
    }
}
