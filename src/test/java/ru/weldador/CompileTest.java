/*
 * Exercises defining words, compiling by hand with here, H! and the branch primitives, and values
 * kept apart per owner. Within a test one interpreter runs every call, so later lines rely on what
 * earlier ones left on the stacks or in the dictionary.
 */
package ru.weldador;

import static org.junit.Assert.*;

import org.junit.Test;

/** Defining and compiling words, CREATE / DOES>, variables and control flow. */
public class CompileTest extends ForthSession
{
    @Test
    public void definingWords()
    {
        // :noname leaves its word on the stack, so 4 SWAP EXECUTE runs it on 4 and prints 12. here
        // is the index of the next cell of the word being compiled, which is 2 after 1 and 2 in h.
        // fact compiles 0 as a placeholder after ?BRANCH and patches that cell later with H!, so 5
        // fact gives 120.
        assertEquals("25 sq sq 12 1 -1 0 2 120 0 sq ",
            out(": sq DUP * ; 5 sq . latest . 'latest . :noname 3 * ; 4 SWAP EXECUTE . : early 1 . exit 2 . ; early "
                + ": imm state . ; immediate : x imm ; : st state ; st . : h 1 2 [ here ] ; . "
                + ": fact DUP 1 > ?BRANCH [ here 0 , ] DUP 1- RECURSE * [ here SWAP H! ] ; 5 fact . "
                + "\"sq\" forget \"sq\" sfind . ."));
    }

    @Test
    public void compilingByHand()
    {
        assertEquals("Stack: 3 3 ", out(": q ['] DUP ; 3 q EXECUTE .S 2DROP"));
        assertEquals("Stack: 5 5 ", out(": my-dup postpone DUP ; immediate  : twice my-dup ;  5 twice .S 2DROP"));
        assertEquals("1 ", out(": my-paren postpone ( ; immediate  : f my-paren a comment ) 1 ;  f ."));
        assertEquals("Stack: 4 4 ", out(": c ?COMP [ ['] DUP , ] ; 4 c .S 2DROP"));
        // Cell 0 of hh holds the literal 1 and cell 1 holds '.', so storing DUP into cell 1 makes
        // hh leave 1 1.
        assertEquals("Stack: 1 1 ", out(": hh 1 . [ ['] DUP 1 H! ] ; hh .S"));
        // The stack still holds 1 1 from hh, so DUP ?pair compares two equal items and passes.
        assertEquals("9 ", out("DUP ?pair 9 ."));
    }

    @Test
    public void createAndDoes()
    {
        assertEquals("7 10 5 ", out(": const create , does> W@ ;  7 const seven  seven . "
            + "create arr 10 , 20 , arr W@ . \"vv\" created 5 , vv W@ ."));
    }

    @Test
    public void variablesAndValues()
    {
        assertEquals("5 -1 0 10 3 4 11 2 3 ", out("VARIABLE v 5 v ! v @ . v ON v @ . v OFF v @ . 10 CONSTANT ten ten . "
            + "3 VALUE val val . 4 TO val val . USER u 11 u ! u @ . 1 UVALUE uv 2 TO uv uv . 3 USER-VALUE uw uw ."));
        // val still holds 4 from the line above. TO compiled inside setval stores 9 only when
        // setval runs.
        assertEquals("4 9 ", out(": setval TO val ; val . 9 setval val ."));
    }

    @Test
    public void userValuesAreKeptApartPerOwner()
    {
        JBForth other = new JBForth("other");
        jbf.exec("USER u 1 u ! 5 UVALUE uv");
        // other reuses the dictionary already built, yet its USER and UVALUE values stay apart
        // from those of jbf.
        other.exec("2 u ! 6 TO uv");
        assertEquals("1 5 ", out("u @ . uv ."));
        other.exec("u @ uv");
        assertEquals(6, other.st.pop());
        assertEquals(2, other.st.pop());
    }

    @Test
    public void controlFlow()
    {
        // (LOOP) and (+LOOP) jump back to the address compiled after them. With 0 10 and step -3
        // the loop prints 10 7 4 1 and stops, since the next index -2 crosses the limit 0.
        assertEquals("0 1 2 3 4 0 1 2 10 7 4 1 2 2 1 2 2 1 2 3 3 \n",
            console(": count 5 0 (DO) [ here ] R@ . (LOOP) [ , ] ; count "
                + ": qd (?DO) [ here 0 , ] [ here ] R@ . (LOOP) [ , here SWAP H! ] ; 3 0 qd "
                + ": pl 0 10 (DO) [ here ] R@ . -3 (+LOOP) [ , ] ; pl "
                + ": br BRANCH [ here 0 , ] 1 . [ here SWAP H! ] 2 . ; br "
                + ": zb ?BRANCH [ here 0 , ] 1 . [ here SWAP H! ] 2 . ; 0 zb -1 zb "
                + ": nb ?NBRANCH [ here 0 , ] 1 . [ here SWAP H! ] 2 . ; -1 nb 0 nb "
                + "3 ['] . EXECUTE 0 THROW \"1 2 + .\" eval"));
        // With equal limit and start, (?DO) jumps to the patched cell past the body, so only 7 is
        // printed. The loops leave nothing on the return stack.
        assertEquals("7 ", out("2 2 qd 7 ."));
        assertEquals(0, jbf.rst.depth());
    }
}
