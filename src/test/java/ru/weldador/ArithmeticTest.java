/*
 * Checks the built-in words by running Forth text and comparing what it prints. out returns the
 * buffer without flushing it, so each printed value ends in a space, and flags print as -1 for
 * true and 0 for false.
 */
package ru.weldador;

import static org.junit.Assert.*;

import org.junit.Test;

/** Arithmetic, comparisons, output, conversions, input, floats, longs and strings. */
public class ArithmeticTest extends ForthSession
{
    @Test
    public void integerArithmeticAndLogic()
    {
        // -7 2 / prints -3, so division truncates toward zero. 1 1 5 within gives -1 but 5 1 5
        // within gives 0, so the upper bound is excluded.
        assertEquals("4 3 -3 6 7 -3 -1 7 2 2 0 3 9 3 -1 0 ",
            out("7 3 - . 7 2 / . -7 2 / . 2 3 * . 3 4 + . 3 NEGATE . 0 NOT . 5 3 OR . 6 3 AND . "
                + "1 1+ . 1 1- . 5 2- . 3 9 max . 3 9 min . 1 1 5 within . 5 1 5 within ."));
    }

    @Test
    public void comparisons()
    {
        // 10 "10" = and "abc" "ABC" = both print -1, so equality matches an Integer against its
        // text and ignores letter case.
        assertEquals("-1 0 -1 -1 0 -1 -1 -1 -1 0 -1 -1 -1 -1 -1 -1 0 ",
            out("2 5 < . 5 2 < . 5 2 > . 2 2 <= . 3 2 <= . 2 2 >= . 10 \"10\" = . \"abc\" \"ABC\" = . "
                + "1 2 <> . 1 1 != . 0 0= . 1 0> . -1 0< . 0 0>= . 0 0<= . 5 0<> . 0 0<> ."));
    }

    @Test
    public void output()
    {
        // The three lines ahead of "1 ab" were written straight to standard output while the line
        // ran. The buffered text comes after them because execp prints the buffer only at the end.
        assertEquals("Stack: 7 \nStack:7  \n7 \n1 ab2.5<3>Stack: 4 5 Return stack: 6 > \n\n",
            console("1 . \"ab\" type 2.5 \"%.1f\" .F 3 \"<%d>\" sprintf type 4 5 .S 2DROP 6 >R .RS RDROP 7 ._S D.S .out"));
    }

    @Test
    public void conversions()
    {
        // 5 string number? gives 0 while 5 number? gives -1, so number? tells a Number apart from
        // its text.
        assertEquals("13 false 0 2.0 0 8 -1 null -1 0 ",
            out("\"12\" int 1 + . 0 boolean . 5 string number? . 2 float . 5 >S number? . \"7\" long 1 long D+ . "
                + "5 number? . null . null null? . 5 null? ."));
    }

    @Test
    public void readingInput()
    {
        // 123456789012 is past Integer.MAX_VALUE, so parse falls through to Long, and "abc" fits
        // no number and gives null. The text after tail stays on the data stack, which is why the
        // next out call prints it.
        assertEquals("abc \"x y\" qq 1.5 123456789012 null 1 2 ",
            out("bl word abc . next-word \"x y\" . NextWord qq . \"1.5\" parse . \"123456789012\" parse . \"abc\" parse . "
                + "( skipped ) 1 . \\ skipped\n2 . tail  rest of line "));
        assertEquals("rest of line ", out("."));
    }

    @Test
    public void floats()
    {
        // 1.0000005 1.0 F= gives -1, 0.01 F0= gives 0 and 0.0000001 F0= gives -1, so float
        // comparison with zero or equality allows a small tolerance.
        assertEquals("2 3.5 2.5 6.0 0.25 5.0 0.0 0.0 3.141592653589793 2.0 -1 -1 3.0 9.0 0 -1 -1 -1 -1 0 -1 0 -1 3.0 2.5 1.5 ",
            out("2.7 F>I . 1.5 2 F+ . 5 2.5 F- . 2 3 F* . 1 4 F/ . 7.0 5.0 FROUND . 1 LN . 0 ATAN . PI . -2 abs . "
                + "rnd 1.0 F< . rnd 0 F>= . 9 sqrt . 3 sqr . 1.0 2.0 F> . 1.0 2.0 F< . 2.0 2.0 F>= . 1.0 2.0 F<= . "
                + "1.0000005 1.0 F= . 1.0 1.0 F<> . 1.0 2.0 F!= . 0.01 F0= . 0.0000001 F0= . 3 float . 1.5 2.5 fmax . 1.5 2.5 fmin ."));
    }

    @Test
    public void longs()
    {
        assertEquals("13 7 30 3 -5 -1 7 2 -1 0 -1 -1 -1 -1 -1 -1 0 -1 -1 -1 -1 -1 -1 ",
            out("10 long 3 long D+ . 10 long 3 long D- . 10 long 3 long D* . 10 long 3 long D/ . 5 long DNEGATE . "
                + "0 long DNOT . 5 long 3 long DOR . 6 long 3 long DAND . 2 long 5 long D< . 5 long 2 long D< . "
                + "5 long 2 long D> . 2 long 2 long D<= . 2 long 2 long D>= . 2 long 3 long D<> . 2 long 3 long D!= . "
                + "5 long 5 D= . 1 long D0= . 0 long D0= . 1 long D0> . -1 long D0< . 0 long D0>= . 0 long D0<= . 1 long D0<> ."));
    }

    @Test
    public void strings()
    {
        // In the Forth text "a\b" holds one backslash, and >SLASHES doubles it. explode yields no
        // empty item for the double space.
        assertEquals("a+b+c it\\'s a\\\\b ab 0 [x, y, z] ",
            out("\"a-b-c\" \"-\" \"+\" REPLACE . \"it's\" >SLASHES . \"a\\b\" >SLASHES . \"a\" \"b\" S+ . 5 >S number? . \"x y  z\" explode ."));
    }
}
