package ru.weldador.jbforth.words;

import ru.weldador.JBForth;
import ru.weldador.jbforth.Dict;
import ru.weldador.jbforth.Word;

/**
 * CoreExt words
 */
public class CoreExt {

    public CoreExt(Dict d) {
        d.reg("within",    new within());
        d.reg("latest",    new latest());
        d.reg("'latest",   new apo_latest());
        d.reg("max",       new max());
        d.reg("min",       new min());
        d.reg("nlist",     new nlist());
    }

    /** Print the word list of the dictionary on top of the stack */
    public class nlist extends Word {
        public void exec(JBForth jbf) {
            // TOS must be a Dict, or the cast throws ClassCastException.
            Dict dict = (Dict)jbf.st.pop();
            jbf.print("Word list of '"+dict+"':\n");
            for( Word word: dict.getWordList() ) {
                jbf.print(word.getName() + " ");
            }
            jbf.print("\n");
        }
    }
    


    /** WITHIN returns flag TRUE if n1 is >= n2 and n1 < n3 */
    public class within extends Word {
        public void exec(JBForth jbf) {
            // Stack order is ( n low high -- flag ). The range is half-open: "1 1 5 within" gives
            // -1 and "5 1 5 within" gives 0.
            Integer high = jbf.st.pop_i();
            Integer low  = jbf.st.pop_i();
            jbf.st.set( (jbf.st.top_i()>=low && jbf.st.top_i()<high)?-1:0);
        }
    }


    /** Returns the name of the latest word in the current dictionary. */
    public class latest extends Word {
        public void exec(JBForth jbf) {
            jbf.st.push(jbf.getCurrent().latest.getName());
        }
    }


    /** Returns link to the latest word in the current dictionary */
    public class apo_latest extends Word {
        public void exec(JBForth jbf) {
            // Pushes the Word object itself, where "latest" pushes only its name.
            jbf.st.push(jbf.getCurrent().latest);
        }
    }


    /** maximum of top two numbers */
    public class max extends Word {
        public void exec(JBForth jbf) {
            // Two numbers in, one out, and operand order does not matter.
            jbf.st.set(Math.max(jbf.st.pop_i(), jbf.st.top_i()));
        }
    }


    /** minimum of top two numbers */
    public class min extends Word {
        public void exec(JBForth jbf) {
            jbf.st.set(Math.min(jbf.st.pop_i(), jbf.st.top_i()));
        }
    }


}
