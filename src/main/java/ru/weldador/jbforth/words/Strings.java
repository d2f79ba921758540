/*
 * Registers string words that work on the data stack: regex replacement, escaping, concatenation,
 * conversion to text, and splitting into a list. Most pop their extra operands and then overwrite
 * the remaining top element with set.
 */
package ru.weldador.jbforth.words;

import java.util.ArrayList;

import ru.weldador.JBForth;
import ru.weldador.jbforth.Dict;
import ru.weldador.jbforth.Word;

public class Strings {

    public Strings(Dict d) {
        d.reg("REPLACE", new replace());
        d.reg(">SLASHES", new addslashes());
        d.reg("S+", new splus());
        d.reg(">S", new tos());
        d.reg("explode", new explode());
    }

    public class replace extends Word {
        public void exec(JBForth jbf) {
            // Stack order is (text from to -- result): to is on top, from is under it, and text is
            // overwritten. from is a regular expression, so replacing "." with "-" in "a.b" gives
            // "---".
            String to = jbf.st.pop_s();
            String from = jbf.st.pop_s();
            jbf.st.set(jbf.st.top_s().replaceAll(from, to));
        }
    }

    public class addslashes extends Word {
        public void exec(JBForth jbf) {
            String s = jbf.st.top_s();
            s = ru.weldador.libs.Strings.addSlashes(s);
            jbf.st.set(s);
        }
    }

    public class splus extends Word {
        public void exec(JBForth jbf) {
            String s = jbf.st.pop_s();
            // Joins the second element and the top: ("ab" "cd" -- "abcd"). The ""+ turns the
            // object into text, so a null becomes "null".
            jbf.st.set(""+jbf.st.top()+s);
        }
    }

    public class tos extends Word {
        public void exec(JBForth jbf) {
            jbf.st.set(jbf.st.top_s());
        }
    }

    public class explode extends Word {
        public void exec(JBForth jbf) {
            ArrayList<String> list = new ArrayList<String>();
            String ss = jbf.st.pop_s();
            // A null string yields an empty list. Splitting on whitespace runs keeps a leading
            // empty element: " a b" gives ["", "a", "b"].
            if(ss!=null)
            for(String s : ss.split("\\s+")) {
                list.add(s);
            }
            // The whole list is pushed as one stack element.
            jbf.st.push(list);
        }
    }

}
