package ru.weldador.jbforth.words;

import ru.weldador.JBForth;
import ru.weldador.jbforth.Dict;
import ru.weldador.jbforth.Word;

/**
 * Forth Find words
 */
public class Find {

    public Find(Dict d) {
        d.reg("SEARCH-WORDLIST", new search_wordlist());
        d.reg("CURRENT",         new current());
        d.reg("CONTEXT",         new context());
    }


    /**
     * Given a word name and a word list, find the word for eventual execution.
     * SEARCH-WORDLIST ( name wid -- 0 ) | ( xt 1 ) | ( xt -1 )
     */
    public class search_wordlist extends Word {
        public void exec(JBForth jbf) {
            // Stack order is ( name wid -- ...), with the word list on top. TOS must be a Dict, or
            // the cast throws.
            Dict dict = (Dict)jbf.st.pop();
            String name = jbf.st.pop_s();
            Word word = dict.get(name);
            if( word==null ) {
                jbf.st.push(0);
            } else {
                // On a hit two items are pushed, the word and then the flag. A miss pushes only 0,
                // so callers must test the flag before popping the word.
                jbf.st.push(word);
                jbf.st.push(word.isImmediate()? 1 : -1); // "Word is Immediate or not"
            }
        }
    }


    /**
     * Pushes the word list that receives new definitions.
     */
    public class current extends Word {
        public void exec(JBForth jbf) {
            // Pushes the field's object itself.
            jbf.st.push(jbf.current);
        }
    }


    /**
     * Pushes the context word list.
     */
    public class context extends Word {
        public void exec(JBForth jbf) {
            jbf.st.push(jbf.context);
        }
    }


}
