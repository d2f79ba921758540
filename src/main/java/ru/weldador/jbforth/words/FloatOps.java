/*
 * Adds double-precision words to the dictionary: arithmetic, rounding, math functions, a random
 * source, comparisons, and min/max. Operands are read through pop_f and top_f, so stack values
 * reach the words as Double. Binary words pop the right operand before storing the result over the
 * left one with set. F=, F<> and F0= use the fixed tolerance eps; the ordering comparisons are
 * exact. Flags are -1 for true and 0 for false, as in the integer words.
 */
package ru.weldador.jbforth.words;

import ru.weldador.JBForth;
import ru.weldador.jbforth.Dict;
import ru.weldador.jbforth.Word;
import ru.weldador.libs.Rnd;

/**
 * Float point operations
 */
public class FloatOps {
    /**
     * Tolerance for F=, F<> and F0=: 0.1 0.2 F+ against 0.3 differs by about 5.5e-17 and so
     * compares equal.
     */
    private static final double eps = 0.000001;


    public FloatOps(Dict d) {
        d.reg("F>I",    new ffrom());
        d.reg("F+",     new fadd());
        d.reg("F-",     new fsub());
        d.reg("F*",     new fmul());
        d.reg("F/",     new fdiv());
        d.reg("FROUND", new fround());
        d.reg("LN",     new flog());
        d.reg("ATAN",   new fatan());
        d.reg("PI",     new fpi());
        d.reg("abs",    new fabs());
        d.reg("rnd",    new frnd());
        d.reg("sqrt",   new fsqrt());
        d.reg("sqr",    new fsqr());
        d.reg("F>",     new fgt());
        d.reg("F<",     new flt());
        d.reg("F>=",    new fge());
        d.reg("F<=",    new fle());
        d.reg("F=",     new feq());
        d.reg("F<>",    new fne());
        d.reg("F!=",    new fne());
        d.reg("F0=",    new fze());
        d.reg("float",  new _float());
        d.reg("fmax",   new fmax());
        d.reg("fmin",   new fmin());
    }


    /** convert float to int (truncate)*/
    public class ffrom extends Word {
        public void exec(JBForth jbf) {
            // intValue truncates toward zero: 2.9 becomes 2 and -2.9 becomes -2.
            jbf.st.set(jbf.st.top_f().intValue());
        }
    }


    /** + (float addition) */
    public class fadd extends Word {
        public void exec(JBForth jbf) {
            jbf.st.set(jbf.st.pop_f() + jbf.st.top_f());
        }
    }


    /** - subtraction */
    public class fsub extends Word {
        public void exec(JBForth jbf) {
            // The popped value is the right operand: 5.0 2.0 F- leaves 3.0.
            Double x = jbf.st.pop_f();
            jbf.st.set(jbf.st.top_f()-x);
        }
    }


    /** * Multiplication */
    public class fmul extends Word {
        public void exec(JBForth jbf) {
            jbf.st.set(jbf.st.pop_f() * jbf.st.top_f());
        }
    }


    /** / float division */
    public class fdiv extends Word {
        public void exec(JBForth jbf) {
            // IEEE division never throws; dividing by 0.0 leaves Infinity, -Infinity or NaN.
            Double x = jbf.st.pop_f();
            jbf.st.set(jbf.st.top_f()/x);
        }
    }


    /** fround ( float-in presicion-float -- round-value ) */
    public class fround extends Word {
        public void exec(JBForth jbf) {
            // Rounds to a multiple of prec: 3.14159 0.01 FROUND gives 3.14159/0.01 = 314.159,
            // which rounds to 314 and times 0.01 is about 3.14. A prec of 0.0 yields NaN or 0.0.
            Double prec = jbf.st.pop_f();
            jbf.st.set(prec * Math.round(jbf.st.top_f()/prec));
        }
    }


    /** ln (natural logarithm) */
    public class flog extends Word {
        public void exec(JBForth jbf) {
            // Math.log gives NaN for negative input and -Infinity for 0.
            jbf.st.set(Math.log(jbf.st.top_f()));
        }
    }


    /** ATAN */
    public class fatan extends Word {
        public void exec(JBForth jbf) {
            jbf.st.set(Math.atan(jbf.st.top_f()));
        }
    }


    /** PI */
    public class fpi extends Word {
        public void exec(JBForth jbf) {
            // Pushes without consuming anything.
            jbf.st.push(Math.PI);
        }
    }


    /** Absolute value */
    public class fabs extends Word {
        public void exec(JBForth jbf) {
            jbf.st.set(Math.abs(jbf.st.top_f()));
        }
    }


    /** Simple float random */
    public class frnd extends Word {
        public void exec(JBForth jbf) {
            // Pushes whatever Rnd.get returns; nothing is popped.
            jbf.st.push(Rnd.get());
        }
    }


    /** fsqrt (float square root) */
    public class fsqrt extends Word {
        public void exec(JBForth jbf) {
            jbf.st.set(Math.sqrt(jbf.st.top_f()));
        }
    }


    /** fsqr (float square) */
    public class fsqr extends Word {
        public void exec(JBForth jbf) {
           // Reads the top twice without popping: 3 becomes 9.0.
           jbf.st.set(jbf.st.top_f()*jbf.st.top_f());
        }
    }


    /** > float comprasion */
    public class fgt extends Word {
        public void exec(JBForth jbf) {
            // The popped value is the right operand, so the test is reversed: for 2.0 1.0 F> it
            // pops 1.0, reads 2.0, and 1.0 < 2.0 leaves -1.
            jbf.st.set(jbf.st.pop_f() < jbf.st.top_f()?-1:0);
        }
    }


    /** < float comprasion */
    public class flt extends Word {
        public void exec(JBForth jbf) {
            jbf.st.set(jbf.st.pop_f() > jbf.st.top_f()?-1:0);
        }
    }


    /** >= float comprasion */
    public class fge extends Word {
        public void exec(JBForth jbf) {
            // Exact comparison without eps, so F>= can be false for two values that F= treats as
            // equal.
            jbf.st.set(jbf.st.pop_f() <= jbf.st.top_f()?-1:0);
        }
    }


    /** <= float comprasion */
    public class fle extends Word {
        public void exec(JBForth jbf) {
            jbf.st.set(jbf.st.pop_f() >= jbf.st.top_f()?-1:0);
        }
    }


    /**	= float comprasion */
    public class feq extends Word {
        public void exec(JBForth jbf) {
            // True when the values differ by less than eps, in either direction.
            jbf.st.set(Math.abs(jbf.st.pop_f() - jbf.st.top_f()) < eps?-1:0 );
        }
    }


    /** <> not equal */
    public class fne extends Word {
        public void exec(JBForth jbf) {
            // Uses a strict > eps, so a difference of exactly eps is neither F= nor F<>.
            jbf.st.set(Math.abs(jbf.st.pop_f() - jbf.st.top_f()) > eps?-1:0 );
        }
    }


    /** F0= true if TOS is zero within eps (like "0=" )*/
    public class fze extends Word {
        public void exec(JBForth jbf) {
            // Tests the top against zero within eps and replaces it with the flag.
            jbf.st.set(Math.abs(jbf.st.top_f()) < eps?-1:0);
        }
    }


    /** float ( x -- f ) cast top to float */
    public class _float extends Word {
        public void exec(JBForth jbf) {
            // Reading with top_f and writing back with set leaves a Double in place of an integer
            // or other value.
            jbf.st.set(jbf.st.top_f());
        }
    }


    /** fmax maximum of top two numbers */
    public class fmax extends Word {
        public void exec(JBForth jbf) {
            // Math.max returns NaN if either operand is NaN; fmin behaves the same way.
            jbf.st.set(Math.max(jbf.st.pop_f(), jbf.st.top_f()));
        }
    }


    /** fmin minimum of top two numbers */
    public class fmin extends Word {
        public void exec(JBForth jbf) {
            jbf.st.set(Math.min(jbf.st.pop_f(), jbf.st.top_f()));
        }
    }

}
