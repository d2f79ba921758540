/*
 * Registers Forth words that read the interpreter's input text. The two comment words skip text by
 * moving the input position forward. tail pushes the unread input and consumes it. parse hands a
 * string from the stack to the interpreter's parse method.
 */
package ru.weldador.jbforth.words;

import ru.weldador.JBForth;
import ru.weldador.jbforth.Dict;
import ru.weldador.jbforth.Word;

public class Parse {

    public Parse(Dict d) {
        d.reg("\\", new back_slash(), true);
        d.reg("(", new open_bracket(), true);
        d.reg("tail", new tail());
        d.reg("parse", new parse());
    }

    public class back_slash extends Word {

        public void exec(JBForth jbf) {
            // Scans from the current input position and stops just past the first \n or \r, so in
            // a \r\n pair the \n is read next. Example: in "\ x\ny" with the position at 1, the \n
            // is found at 3 and the position becomes 4.
            for(int i = jbf.getInputStream().getIn(); i<jbf.getInputStream().string.length(); i++) {
                String ch = jbf.getInputStream().string.substring(i, i+1);
                if(ch.equals("\n") || ch.equals("\r")) {
                    jbf.getInputStream().setIn(i+1);
                    return;
                }
            }
            // With no line break left, the rest of the input is consumed.
            jbf.getInputStream().setIn(jbf.getInputStream().string.length());
        }
    }

    public class open_bracket extends Word {
        public void exec(JBForth jbf) {
            // The first ')' ends the comment, because nesting is not tracked.
            for(int i = jbf.getInputStream().getIn(); i<jbf.getInputStream().string.length(); i++) {
                if(jbf.getInputStream().string.substring(i, i+1).equals(")")) {
                    jbf.getInputStream().setIn(i+1);
                    return;
                }
            }
            // An unclosed comment consumes the rest of the input.
            jbf.getInputStream().setIn(jbf.getInputStream().string.length());
        }
    }

    public class tail extends Word{
        public void exec(JBForth jbf) {
            jbf.st.push(jbf.getInputStream().string.substring(jbf.getInputStream().getIn()).trim());
            // Moving the position to the end means nothing after tail is interpreted.
            jbf.getInputStream().setIn(jbf.getInputStream().string.length());
        }
    }

    public class parse extends Word {
        public void exec(JBForth jbf) {
            jbf.st.push(jbf.parse(jbf.st.pop_s()));
        }
    }
}
