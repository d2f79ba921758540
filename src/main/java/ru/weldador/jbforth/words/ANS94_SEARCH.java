/*
 * Provides name lookup and access to the current compilation dictionary and to the search-order
 * list jbf.s_o. Each word exchanges its values through the data stack. get-order pushes the live
 * list object rather than a copy, and set-order stores whatever list it pops.
 */
package ru.weldador.jbforth.words;

import java.util.ArrayList;

import ru.weldador.JBForth;
import ru.weldador.jbforth.Dict;
import ru.weldador.jbforth.Word;

public final class ANS94_SEARCH
{
    public ANS94_SEARCH(Dict d)
    {
        d.reg("sfind", new sfind());
        d.reg("set-current", new set_current());
        d.reg("get-current", new get_current());
        d.reg("get-order", new get_order());
        d.reg("set-order", new set_order());
    }

    public final static class sfind extends Word {
        public final void exec(JBForth jbf) {
            // A null name is reported, but the lookup still runs afterwards.
            String name = jbf.st.pop_s();
            if (name == null) printStackTrace(jbf, new Exception("SFIND for null word"));
            Word w = jbf.findWord(name);
            if (w != null) {
                jbf.st.push(w);
                // Found words push the word and then 1 if it is immediate or -1 if not; a miss
                // pushes the name back and then 0.
                jbf.st.push(w.isImmediate()?1:-1);
            } else {
                jbf.st.push(name);
                jbf.st.push(0);
            }
        }
    }

    public final static class set_current extends Word {
        public final void exec(JBForth jbf) {
            // The popped value must be a Dict, or the cast throws ClassCastException.
            jbf.setCurrent((Dict)jbf.st.pop());
        }
    }

    public final static class get_current extends Word {
        public final void exec(JBForth jbf) {
            jbf.st.push(jbf.getCurrent());
        }
    }

    public final static class get_order extends Word {
        public final void exec(JBForth jbf) {
            jbf.st.push(jbf.s_o);
        }
    }

    public final static class set_order extends Word {
        public final void exec(JBForth jbf) {
            ArrayList<Dict> list = (ArrayList)jbf.st.pop();
            jbf.s_o = list;
        }
    }

}
