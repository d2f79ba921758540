/*
 * Checks the stack words, the return stack, lists and maps by what they print. .S lists the data
 * stack from the bottom up, and DEPTH NDROP empties it between cases.
 */
package ru.weldador;

import static org.junit.Assert.*;

import org.junit.Test;

/** The stacks, lists and hash maps. */
public class DataTest extends ForthSession
{
    @Test
    public void dataStack()
    {
        // 0 ?DUP leaves a single 0. After NEW-STACK only 2 shows, and PREV-STACK brings back the
        // stack holding 1.
        assertEquals("Stack: 2 1 Stack: 1 1 Stack: 0 1 1 1 2 1 Stack: 2 3 1 Stack: 3 1 2 Stack: 1 2 1 Stack: 10 20 20 "
                + "Stack: 2 1 2 Stack: 1 2 1 2 0 Stack: 2 Stack: 1 ",
            out("1 2 SWAP .S 2DROP 1 DUP .S 2DROP 0 ?DUP 1 ?DUP .S DEPTH NDROP 1 2 DROP . 1 2 NIP . 1 2 3 2 NDROP . "
                + "1 2 3 ROT .S DEPTH NDROP 1 2 3 -ROT .S DEPTH NDROP 1 2 OVER .S DEPTH NDROP 10 20 0 PICK .S DEPTH NDROP "
                + "1 2 TUCK .S DEPTH NDROP 1 2 2DUP .S DEPTH NDROP DEPTH . 1 NEW-STACK 2 .S PREV-STACK .S"));
    }

    @Test
    public void returnStack()
    {
        assertEquals("5 5 1 1 Return stack: \n", out("5 >R R@ . R> . 1 >R 2 >R RDROP R> . 1 >R 2 >R 3 >R 2RDROP R> . .RS"));
    }

    @Test
    public void lists()
    {
        // >LIST lists the top item first. list-shift leaves the removed first item under the
        // shortened list, and on an empty list that item is null.
        assertEquals("[3, 2, 1] Stack: 1 2 3 3 Stack: 1 2 3 3 [0, 5, 6] [5] 5 1 -1 0 1 2 101 102 [2] 1 [1] 2 [1, 2] [] null ",
            out("1 2 3 3 >LIST DUP . LIST> .S DEPTH NDROP { 1 2 3 } LIST-REV> .S DEPTH NDROP "
                + "NEW-LIST 5 OVER LIST+! 6 OVER list+ 0 OVER +list DUP . DUP list- DUP -list DUP . DUP 0 list@ . list# . "
                + "{ 1 2 } 2 OVER in-list? . 9 SWAP in-list? . { 1 2 } \".\" do-list 100 { 1 2 } \"+ .\" p-do-list "
                + "{ 1 2 } list-shift . . { 1 2 } list-tail-shift . . { 1 2 } list>[] []>list . NEW-LIST list-shift . ."));
    }

    @Test
    public void hashMaps()
    {
        // The key 1 stored with m#! is not found as the text "1", while m$! stores under text so
        // that "2" finds it. do-hashmap gives the word each entry with the key on top.
        assertEquals("5 5 6 null 7 8 a 1 ",
            out("new-map 5 OVER \"k\" M! DUP \"k\" M@ . DUP \"k\" map@ . 6 OVER 1 m#! DUP 1 m#@ . DUP \"1\" M@ . "
                + "7 OVER 2 m$! DUP \"2\" m$@ . 8 OVER \"z\" to-map \"z\" M@ . "
                + "new-hashmap 1 OVER \"a\" M! :noname . . ; do-hashmap"));
    }

    @Test
    public void inMapTestsValuesAndReplacesTheValueWithTheFlag()
    {
        // "k" is a key, not a value, so the first check prints false. in-map? consumes both of its
        // inputs and leaves only the Boolean.
        assertEquals("false Stack: true ", out("new-map 5 OVER \"k\" M! DUP \"k\" SWAP in-map? . 5 SWAP in-map? .S"));
    }
}
