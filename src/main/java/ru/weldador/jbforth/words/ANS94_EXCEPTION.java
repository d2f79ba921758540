/*
 * THROW pops one value; an Integer 0 does nothing, and any other value, including non-Integers, is
 * reported through printStackTrace, which ends in abort.
 */
package ru.weldador.jbforth.words;

import ru.weldador.JBForth;
import ru.weldador.jbforth.Dict;
import ru.weldador.jbforth.Word;

public final class ANS94_EXCEPTION
{
    public ANS94_EXCEPTION(Dict d)
    {
        d.reg("THROW", new THROW());
    }

    public final static class THROW extends Word {
        public final void exec(JBForth jbf) {
          Object th=jbf.st.pop();
          if ((th instanceof Integer)&&(((Integer)th).intValue()==0)) {
              return;
          } else {
              printStackTrace(jbf, new Exception("ANS94 Exception!!!: "+th));
          }
        }
    }

}
