package ru.weldador.jbforth.words;

import ru.weldador.JBForth;
import ru.weldador.jbforth.Dict;
import ru.weldador.jbforth.Word;

public class RStack {

    public RStack(Dict d) {
        // Registers the return-stack words; all of them act on jbf.rst, which is separate from the
        // data stack jbf.st.
        d.reg(">R", new tor());
        d.reg("R>", new rfrom());
        d.reg("R@", new rat());
        d.reg("RDROP", new rdrop());
        d.reg("2RDROP", new drdrop());
    }

// Стек возвратов

    /** Перемещает число из основного стека данных на стек возвратов. */
    public class tor extends Word {
        public void exec(JBForth jbf) {
            jbf.rst.push(jbf.st.pop());
        }
    }

    /** Перемещает число со стека возвратов на основной стек данных. */
    public class rfrom extends Word {
        public void exec(JBForth jbf) {
            jbf.st.push(jbf.rst.pop());
        }
    }

    /** Приносит копию топового числа стека возвратов на вершину основного стека данных. */
    public class rat extends Word {
        public void exec(JBForth jbf) {
            jbf.st.push(jbf.rst.top());
        }
    }

    public class rdrop extends Word {
        public void exec(JBForth jbf) {
            // Discards the top of the return stack without touching the data stack.
            jbf.rst.drop();
        }
    }

    public class drdrop extends Word {
        public void exec(JBForth jbf) {
            // Discards the two top items of the return stack.
            jbf.rst.ddrop();
        }
    }
}
