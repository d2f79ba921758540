/*
 * Defines CREATE, CREATED and the immediate DOES>. Each created word starts with a header: a
 * Literal holding a WordState of that same word, pointing just past the header, then exit (and,
 * for DOES> words, the does-word before exit). Code added later with add or allot lands after the
 * header, so that WordState addresses the word's data area. Every defining word makes the new word
 * both JBForth.current_word and last_word. DOES> closes the defining word's compiled part and
 * swaps its CREATE element for a does_create tied to a fresh "(does>)" word, which becomes the
 * current word for what follows.
 */
package ru.weldador.jbforth.words;

import ru.weldador.JBForth;
import ru.weldador.jbforth.Dict;
import ru.weldador.jbforth.Literal;
import ru.weldador.jbforth.Word;
import ru.weldador.jbforth.WordState;

public final class ANS94
{
    public ANS94(Dict d)
    {
        d.reg("create", new create());
        d.reg("created", new created());

        d.reg("does>", new does(),true);
    }

    /**
     * Takes the new name from the data stack and names the word exactly that; layout is code[0]
     * Literal, code[1] exit, data from index 2.
     */
    public final static class created extends Word {
        public final void exec(JBForth jbf) {
            String name = jbf.st.pop_s();
            Word w=new Word(name);
            w.add(new Literal(new WordState(w,2)));
            w.add(JBForth.find_word("exit"));
            JBForth.current_word = w;
            JBForth.last_word = w;
            jbf.getCurrent().reg(name, w);
        }
    }

    public final static class create extends Word {
        public final void exec(JBForth jbf) {
            // Reads the name from the input stream; the word is titled "create:"+name but
            // registered under the plain name.
            String name = jbf.getInputStream().nextWord();
            Word w = new Word("create:" + name);
            WordState ws = new WordState(w, 2);
            w.add(new Literal(ws));
            w.add(JBForth.find_word("exit"));
            JBForth.current_word = w;
            JBForth.last_word = w;
            jbf.getCurrent().reg(name, w);
        }
    }

    // Replaces CREATE inside a defining word that uses DOES>; the created word runs does_word
    public final static class does_create extends Word {
        Word does_word;
        public does_create(Word w) { does_word=w; }
        public final void exec(JBForth jbf) {
            String name = jbf.getInputStream().nextWord();
            Word w = new Word("does:" + name);
            // Data starts at index 3 because the header here has three elements: Literal,
            // does_word, exit.
            w.add(new Literal(new WordState(w, 3)));
            w.add(does_word);
            w.add(JBForth.find_word("exit"));
            JBForth.current_word = w;
            JBForth.last_word = w;
            jbf.getCurrent().reg(name, w);
        }
    }

    public final static class does extends Word {
        public final void exec(JBForth jbf) {
            // The appended exit ends the defining word's run before the code compiled after DOES>,
            // which goes into the new "(does>)" word instead.
            jbf.getCurrentWord().add(JBForth.find_word("exit"));
            Word w = new Word("(does>)");
            int found=0;
            // Every CREATE element is replaced; exactly one is expected, and zero or several are
            // reported through printStackTrace.
            for (int pos=0; pos<jbf.getCurrentWord().getSize(); pos++) {
                if (jbf.getCurrentWord().getObject(pos) instanceof create) {
                    jbf.getCurrentWord().setObject(pos, new does_create(w));
                    found++;
                }
            }
            if (found==0) printStackTrace(jbf, new Exception("Not found CREATE for DOES>"));
            if (found>1) printStackTrace(jbf, new Exception("More then one CREATE for DOES>"));
            if (jbf.getCurrentWord().getName() != null) {
                jbf.getCurrent().reg(jbf.getCurrentWord().getName(), jbf.getCurrentWord());
            }
            JBForth.current_word = w;
            JBForth.last_word = w;
        }
    }

}
