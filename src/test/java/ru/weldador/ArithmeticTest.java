package ru.weldador;

import static org.junit.Assert.*;

import org.junit.Test;

/** Jobs 3 to 7 and 15 to 17: arithmetic, comparisons, output, conversions, input, floats, longs and strings. */
public class ArithmeticTest extends ForthSession
{
    @Test
    public void integerArithmeticAndLogic()
    {
        assertEquals("4 3 -3 6 7 -3 -1 7 2 2 0 3 9 3 -1 0 ",
            out("7 3 - . 7 2 / . -7 2 / . 2 3 * . 3 4 + . 3 NEGATE . 0 NOT . 5 3 OR . 6 3 AND . "
                + "1 1+ . 1 1- . 5 2- . 3 9 max . 3 9 min . 1 1 5 within . 5 1 5 within ."));
    }

    @Test
    public void comparisons()
    {
        assertEquals("-1 0 -1 -1 0 -1 -1 -1 -1 0 -1 -1 -1 -1 -1 -1 0 ",
            out("2 5 < . 5 2 < . 5 2 > . 2 2 <= . 3 2 <= . 2 2 >= . 10 \"10\" = . \"abc\" \"ABC\" = . "
                + "1 2 <> . 1 1 != . 0 0= . 1 0> . -1 0< . 0 0>= . 0 0<= . 5 0<> . 0 0<> ."));
    }

    @Test
    public void output()
    {
        assertEquals("Stack: 7 \nStack:7  \n7 \n1 ab2.5<3>Stack: 4 5 Return stack: 6 > \n\n",
            console("1 . \"ab\" type 2.5 \"%.1f\" .F 3 \"<%d>\" sprintf type 4 5 .S 2DROP 6 >R .RS RDROP 7 ._S D.S .out"));
    }

    @Test
    public void conversions()
    {
        assertEquals("13 false 0 2.0 0 8 -1 null -1 0 ",
            out("\"12\" int 1 + . 0 boolean . 5 string number? . 2 float . 5 >S number? . \"7\" long 1 long D+ . "
                + "5 number? . null . null null? . 5 null? ."));
    }

    @Test
    public void readingInput()
    {
        assertEquals("abc \"x y\" qq 1.5 123456789012 null 1 2 ",
            out("bl word abc . next-word \"x y\" . NextWord qq . \"1.5\" parse . \"123456789012\" parse . \"abc\" parse . "
                + "( skipped ) 1 . \\ skipped\n2 . tail  rest of line "));
        assertEquals("rest of line ", out("."));
    }
}
