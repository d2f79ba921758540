package ru.weldador.libs;

import java.lang.reflect.Array;

public class Arrays
{
    /**
     * A new array of the same component type and the given size, holding the old cells that fit.
     */
    public static Object resize(Object array, int size)
    {
        Object res = Array.newInstance(array.getClass().getComponentType(), size);
        // Shrinking drops the tail cells. Growing leaves the new cells at the component's default
        // value.
        System.arraycopy(array, 0, res, 0, Math.min(size, Array.getLength(array)));
        return res;
    }
}
