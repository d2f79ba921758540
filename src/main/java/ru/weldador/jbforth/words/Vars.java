/*
 * Registers WARNING, which pushes the current value of the static JBForth.warning field onto the
 * data stack.
 */
package ru.weldador.jbforth.words;

import ru.weldador.JBForth;
import ru.weldador.jbforth.Dict;
import ru.weldador.jbforth.Word;

public class Vars {
    public Vars(Dict d) {
        d.reg("WARNING", new var_warning());
    }

    public class var_warning extends Word {
        public void exec(JBForth jbf) {
            jbf.st.push(JBForth.warning);
        }
    }
}
