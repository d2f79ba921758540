package ru.weldador.libs;

import java.util.concurrent.ThreadLocalRandom;

public class Rnd
{
    /** A random double in [0, 1). */
    public static double get()
    {
        return ThreadLocalRandom.current().nextDouble();
    }

    /** A random int in [0, n). */
    public static int get(int n)
    {
        // n must be positive, or nextInt throws IllegalArgumentException.
        return ThreadLocalRandom.current().nextInt(n);
    }
}
