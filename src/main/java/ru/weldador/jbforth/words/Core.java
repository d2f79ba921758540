/*
 * Defines the interpreter's integer arithmetic, comparison, bitwise, output, input-parsing and
 * conversion words as Word subclasses, and registers each under its Forth name in the Dict given
 * to the constructor. Every word runs through exec on the shared JBForth instance and works on its
 * data stack st. Most binary words pop the right operand and then store the result with set in
 * place of the remaining left operand, while unary words rewrite the top with set. Flags follow
 * Forth: -1 is true, 0 is false. Output goes either into the jbf.stdout string or straight to
 * System.out.
 */
package ru.weldador.jbforth.words;

import ru.weldador.JBForth;
import ru.weldador.jbforth.Dict;
import ru.weldador.jbforth.Word;
import ru.weldador.jbforth.WordState;

/**
 * Core words
 */
public class Core {

    /**
     * Each name gets its own Word instance, so the aliases "<>"/"!=" and "next-word"/"NextWord"
     * are separate objects of the same class.
     */
    public Core(Dict d) {
        d.reg("+", new add());
        d.reg("-", new sub());
        d.reg("*", new mul());
        d.reg("/", new div());
        d.reg("NEGATE", new negate());
        d.reg("NOT", new not());
        d.reg("OR", new or());
        d.reg("AND", new and());
        d.reg("<", new less());
        d.reg(">", new great());
        d.reg("<=", new less_eq());
        d.reg(">=", new great_eq());
        d.reg("<>", new not_eq());
        d.reg("!=", new not_eq());
        d.reg("=", new eq());
        d.reg("0=", new zeq());
        d.reg("0>", new z_gt());
        d.reg("0<", new z_lt());
        d.reg("0>=", new z_ge());
        d.reg("0<=", new z_le());
        d.reg("0<>", new zne());
        d.reg("1+", new oneplus());
        d.reg("1-", new oneminus());
        d.reg("2-", new twominus());
        d.reg(".", new dot());
        d.reg(".out", new dot_out());
        d.reg("type", new type());
        d.reg(".F", new dotf());
        d.reg("sprintf", new sprintf());
        d.reg(".S", new dots());
        d.reg(".RS", new dotrs());
        d.reg("._S", new xdots());
        d.reg("D.S", new ddots());
        d.reg("null", new _null());
        d.reg("bl", new bl());
        d.reg("word", new _word());
        d.reg("next-word", new next_word());
        d.reg("NextWord", new next_word());
        d.reg("int", new _int());
        d.reg("boolean", new _boolean());
        d.reg("string", new _string());
        d.reg("bye", new bye());
    }


    /** + addition */
    public class add extends Word {
        public void exec(JBForth jbf) {
            // Java evaluates the left operand first, so pop_i runs before top_i: for 2 3 + it pops
            // 3, reads 2 and leaves 5.
            jbf.st.set(jbf.st.pop_i() + jbf.st.top_i());
        }
    }


    /** - subtraction */
    public class sub extends Word {
        public void exec(JBForth jbf) {
            // The popped value is the right operand, so 7 3 - leaves 4, not -4.
            Integer n = jbf.st.pop_i();
            jbf.st.set(jbf.st.top_i()-n);
        }
    }


    /** * Multiplication */
    public class mul extends Word {
        public void exec(JBForth jbf) {
            jbf.st.set(jbf.st.pop_i() * jbf.st.top_i());
        }
    }


    /** / integer division */
    public class div extends Word {
        public void exec(JBForth jbf) {
            // Integer division truncates toward zero: 7 2 / leaves 3 and -7 2 / leaves -3. A zero
            // divisor throws ArithmeticException.
            Integer n = jbf.st.pop_i();
            jbf.st.set(jbf.st.top_i()/n);
        }
    }


    /** Print TOS */
    public class dot extends Word {
        public void exec(JBForth jbf) {
            // Output is buffered in jbf.stdout, and a space is appended after the value; type
            // appends the same way with no space.
            jbf.stdout += jbf.st.pop_s() + " ";
        }
    }


    /** Print TOS and newline */
    public class dot_out extends Word {
        public void exec(JBForth jbf) {
            // Bypasses the jbf.stdout buffer and prints at once, so this output can come before
            // text still held in that buffer.
            System.out.println(jbf.st.pop_s() + " ");
        }
    }


    /** Print TOS */
    public class type extends Word {
        public void exec(JBForth jbf) {
            jbf.stdout += jbf.st.pop_s();
        }
    }


    /** Print the next value formatted with the format string on top (printf style) */
    public class dotf extends Word {
        public void exec(JBForth jbf) {
            // The format string is popped first and the value under it is its sole argument: 42
            // "%d" .F appends "42".
            jbf.stdout += String.format(jbf.st.pop_s(), jbf.st.pop());
        }
    }

    
    /** sprintf */
    public class sprintf extends Word {
        public void exec(JBForth jbf) {
            // Same as .F, but pushes the formatted string instead of printing it.
            jbf.st.push(String.format(jbf.st.pop_s(), jbf.st.pop()));
        }
    }


    /** Print the contents of the data stack */
    public class dots extends Word {
        public void exec(JBForth jbf) {
            jbf.stdout += "Stack: ";
            // Visits every pick index once, from depth-1 down to 0. Unlike .RS, no newline is
            // added.
            for(int i=jbf.st.depth()-1; i>=0; i--) {
                jbf.stdout += ""+jbf.st.pick(i) + " ";
            }
        }
    }


    /** Print the contents of the return stack */
    public class dotrs extends Word {
        public void exec(JBForth jbf) {
            jbf.stdout += "Return stack: ";
            for(int i=jbf.rst.depth()-1; i>=0; i--) {
                Object x = jbf.rst.pick(i);
                // Return stack entries that are WordState with a word show that word's name;
                // anything else, including a WordState with a null word, shows its string form.
                Word w = (x instanceof WordState)?((WordState)x).word:null;
                String name = (w!=null)? w.getName() : ""+x;
                jbf.stdout += name + " > ";
            }
            jbf.stdout += "\n";
        }
    }


    /** Print the contents of the data stack (with System.out.print) */
    public class xdots extends Word {
        public void exec(JBForth jbf) {
            System.out.print("Stack: ");
            // Same walk as .S, but written straight to System.out and ended with a newline.
            for(int i=jbf.st.depth()-1; i>=0; i--) {
                System.out.print(""+jbf.st.pick(i)+" ");
            }
            System.out.println("");
        }
    }


    /** Debug dots */
    public class ddots extends Word {
        public void exec(JBForth jbf) {
            System.out.print("Stack:");
            // Same as ._S, except for the spacing after "Stack:" and the trailing " ".
            for(int i=jbf.st.depth()-1; i>=0; i--) {
                System.out.print(jbf.st.pick(i)+" ");
            }
            System.out.println(" ");
        }
    }


    /** 1+ incrementer */
    public class oneplus extends Word {
        public void exec(JBForth jbf) {
            // Rewrites the top in place: 5 becomes 6.
            jbf.st.set(jbf.st.top_i()+1);
        }
    }

    /**
     * 1- rewrites the top in place: 5 becomes 4.
     */
    public class oneminus extends Word {
        public void exec(JBForth jbf) {
            jbf.st.set(jbf.st.top_i()-1);
        }
    }

    /**
     * 2- rewrites the top in place: 5 becomes 3.
     */
    public class twominus extends Word {
        public void exec(JBForth jbf) {
            jbf.st.set(jbf.st.top_i()-2);
        }
    }


    /**	< */
    public class less extends Word {
        public void exec(JBForth jbf) {
            // The popped value is the right operand, so the test is reversed: for 2 5 < it pops 5,
            // reads 2, and 5 > 2 leaves -1.
            jbf.st.set(jbf.st.pop_i() > jbf.st.top_i()?-1:0 );
        }
    }


    /** > */
    public class great extends Word {
        public void exec(JBForth jbf) {
            // For 5 2 > it pops 2, reads 5, and 2 < 5 leaves -1.
            jbf.st.set(jbf.st.pop_i() < jbf.st.top_i()?-1:0 );
        }
    }

    /** <= */
    public class less_eq extends Word {
        public void exec(JBForth jbf) {
            // For 3 3 <= it pops 3, reads 3, and 3 >= 3 leaves -1.
            jbf.st.set(jbf.st.pop_i() >= jbf.st.top_i()?-1:0 );
        }
    }

    /** >= */
    public class great_eq extends Word {
        public void exec(JBForth jbf) {
            // For 4 3 >= it pops 3, reads 4, and 3 <= 4 leaves -1.
            jbf.st.set(jbf.st.pop_i() <= jbf.st.top_i()?-1:0 );
        }
    }


    /** =	compare as strings, ignoring case */
    public class eq extends Word {
        public void exec(JBForth jbf) {
            // Both operands are popped and compared as strings, so 5 and "5" are equal, "abc" and
            // "ABC" are equal, and null equals "null".
            jbf.st.push( ("" + jbf.st.pop()).equalsIgnoreCase(""+jbf.st.pop())?-1:0 );
        }
    }


    /** <> not equal */
    public class not_eq extends Word {
        public void exec(JBForth jbf) {
            // Exact inverse of =, with the same string comparison ignoring case.
            jbf.st.push( ("" + jbf.st.pop()).equalsIgnoreCase(""+jbf.st.pop())?0:-1 );
        }
    }


    /** 0= */
    public class zeq extends Word {
        public void exec(JBForth jbf) {
            // Replaces the top with a flag; the tested number itself is not kept.
            jbf.st.set(jbf.st.top_i()==0?-1:0);
        }
    }


    /** 0> */
    public class z_gt extends Word {
        public void exec(JBForth jbf) {
            jbf.st.set(jbf.st.top_i() > 0?-1:0);
        }
    }


    /** 0< */
    public class z_lt extends Word {
        public void exec(JBForth jbf) {
            jbf.st.set(jbf.st.top_i() < 0?-1:0);
        }
    }


    /** 0>= */
    public class z_ge extends Word {
        public void exec(JBForth jbf) {
            jbf.st.set(jbf.st.top_i() >= 0?-1:0);
        }
    }


    /** 0<= */
    public class z_le extends Word {
        public void exec(JBForth jbf) {
           jbf.st.set(jbf.st.top_i() <= 0?-1:0);
        }
    }


    /** 0<> */
    public class zne extends Word {
        public void exec(JBForth jbf) {
           jbf.st.set(jbf.st.top_i() != 0?-1:0);
        }
    }


    /**	NEGATE	change sign */
    public class negate extends Word {
        public void exec(JBForth jbf) {
            jbf.st.set(-jbf.st.top_i());
        }
    }


    /** NOT */
    public class not extends Word {
        public void exec(JBForth jbf) {
            // Bitwise complement, not a logical NOT: -1 becomes 0 and 0 becomes -1, but 5 becomes
            // -6.
            jbf.st.set(~jbf.st.top_i());
        }
    }
    
    
    /** OR */
    public class or extends Word {
        public void exec(JBForth jbf) {
            // Bitwise OR: 5 3 OR leaves 7. On -1/0 flags it acts as a logical OR.
            jbf.st.set(jbf.st.pop_i() | jbf.st.top_i());
        }
    }
    

    /** AND */
    public class and extends Word {
        public void exec(JBForth jbf) {
            // Bitwise AND: 6 3 AND leaves 2. On -1/0 flags it acts as a logical AND.
            jbf.st.set(jbf.st.pop_i() & jbf.st.top_i());
        }
    }


    /** Push NULL */
    public class _null extends Word {
        public void exec(JBForth jbf) {
            jbf.st.push(null);
        }
    }


    /** Push space constant */
    public class bl extends Word {
        public void exec(JBForth jbf) {
            // Pushes a one-space string, which is the delimiter that "bl word" hands to word.
            jbf.st.push(" ");
        }
    }


    /** WORD ( delim -- adr ) */
    public class _word extends Word {
        public void exec(JBForth jbf) {
            // Pops the delimiter string and pushes whatever the current input stream's nextWord
            // returns for it.
            jbf.st.push(jbf.getInputStream().nextWord(jbf.st.pop_s()));
        }
    }


    /** NextWord ( -- adr ) */
    public class next_word extends Word {
        public void exec(JBForth jbf) {
            // Takes no delimiter argument from the stack, unlike word.
            jbf.st.push(jbf.getInputStream().nextWord());
        }
    }


    /** Cast TOS to integer. */
    public class _int extends Word {
        public void exec(JBForth jbf) {
            // Reading the top with top_i and writing it back with set leaves an Integer in place
            // of whatever value was there.
            jbf.st.set(jbf.st.top_i());
        }
    }


    /** Cast TOS to boolean. */
    public class _boolean extends Word {
        public void exec(JBForth jbf) {
            // Replaces the top with the result of Strings.parseBoolean applied to the raw value.
            jbf.st.set(ru.weldador.libs.Strings.parseBoolean(jbf.st.top()));
        }
    }


    /** string */
    public class _string extends Word {
        public void exec(JBForth jbf) {
            // Replaces the top with its string form from top_s.
            jbf.st.set(jbf.st.top_s());
        }
    }


    /** bye - system exit and interpreter stoppage */
    public class bye extends Word {
        public void exec(JBForth jbf) {
            Runtime.getRuntime().exit(0);
            JBForth.stopLoop();
            jbf.abort();
        }
    }

}
