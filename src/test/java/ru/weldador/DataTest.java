package ru.weldador;

import static org.junit.Assert.*;

import org.junit.Test;

/** Jobs 13, 14, 18 and 19: the stacks, lists and hash maps. */
public class DataTest extends ForthSession
{
    @Test
    public void inMapTestsValuesAndReplacesTheValueWithTheFlag()
    {
        assertEquals("false Stack: true ", out("new-map 5 OVER \"k\" M! DUP \"k\" SWAP in-map? . 5 SWAP in-map? .S"));
    }
}
