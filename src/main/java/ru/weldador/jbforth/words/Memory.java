/*
 * Provides memory words: fetching and storing through Variable holders, adding items to the word
 * from jbf.getCurrentWord(), and defining words that read their name from the input stream when
 * they are defined. VARIABLE and CONSTANT give one value shared by every caller of the defined
 * word, while USER and USER-VALUE keep a value per jbf.owner in a ConcurrentHashMap. VALUE words
 * are read by name and changed with TO, which either stores at once or passes jbf.do_word a toWord
 * bound to the word it found.
 */
package ru.weldador.jbforth.words;

import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import ru.weldador.JBForth;
import ru.weldador.jbforth.Dict;
import ru.weldador.jbforth.Literal;
import ru.weldador.jbforth.Variable;
import ru.weldador.jbforth.Word;
import ru.weldador.jbforth.WordState;

public class Memory {
    static Logger _log = Logger.getLogger(Memory.class.getName());

    public Memory(Dict d) {
        d.reg("@", new at());
        d.reg("W@", new w_at());
        d.reg("!", new store());
        d.reg("H!", new hstore());
        d.reg("ON", new won());
        d.reg("OFF", new woff());
        d.reg(",", new comma());
        d.reg("CONSTANT", new constant());
        d.reg("VARIABLE", new variable());
        d.reg("USER", new user());
        d.reg("VALUE", new value());
        d.reg("USER-VALUE", new uvalue());
        d.reg("UVALUE", new uvalue());
        d.reg("TO", new to(), true);
    }
    
    public class at extends Word {
        
        @Override public void exec(JBForth jbf) {
            // { var -- x }: replaces the Variable on top with its content.
            jbf.st.set(((Variable) jbf.st.top()).get());
        }
    }
    
    public class w_at extends Word {
        
        @Override public void exec(JBForth jbf) {
            // { ws -- obj }: replaces a WordState on top with its current object.
            jbf.st.set(((WordState) jbf.st.top()).getCurrentObject());
        }
    }
    
    public class store extends Word {
        
        /**
         * { x var -- }: the Variable is on top and popped first, then the value.
         */
        @Override public void exec(JBForth jbf) {
            ((Variable) jbf.st.pop()).set( jbf.st.pop() );
        }
    }
    
    public class hstore extends Word {
        
        @Override public void exec(JBForth jbf) {
            // { x i -- }: Java evaluates arguments left to right, so pop_i takes the index from
            // the top before the value is popped.
            jbf.getCurrentWord().set( jbf.st.pop_i(), jbf.st.pop() );
        }
    }

    public class won extends Word {
        
        /**
         * Stores -1, the Forth true flag; OFF below stores 0.
         */
        @Override public void exec(JBForth jbf) {
            ((Variable) jbf.st.pop()).set(-1);
        }
    }
    
    public class woff extends Word {
        
        @Override public void exec(JBForth jbf) {
            ((Variable) jbf.st.pop()).set(0);
        }
    }
    
    public class comma extends Word {
        
        @Override    public void exec(JBForth jbf) {
            // { x -- }: appends x to the word returned by jbf.getCurrentWord().
            jbf.getCurrentWord().add( jbf.st.pop() );
        }
    }
    
    public class constant extends Word {
        
        @Override    public void exec(JBForth jbf) {
            // 5 CONSTANT five makes a word five that pushes 5; the value is fixed when the
            // constant is defined.
            jbf.getCurrent().reg(jbf.getInputStream().nextWord(), new Literal( jbf.st.pop() ));
        }
    }

    /**
     * VARIABLE создает новую переменную var, возвращяющую указательна неё
     *
     * например
     * VARIABLE <name> -- создает новую переменную name
     * <data> <name> ! -- сохранить значение в переменную
     * <name> @ -- получить значение из переменной
     */
    public final class variable extends Word {
        
        @Override public final void exec(JBForth jbf) {
            // Each VARIABLE creates its own variable_word, named by the next input word, holding
            // one Variable that all callers of that word share.
            jbf.getCurrent().reg(new variable_word(jbf.getInputStream().nextWord()));
        }
        
        public final class variable_word extends Word {
            
            public Variable var = new Variable();
            public variable_word(String name) {
                setName(name);
            }

            @Override public final void exec(JBForth jbf) {
                // Pushes the holder itself, not its content, so @ and ! can act on it.
                jbf.st.push(var);
            }
        }
    }

    /**
     * Создает переменную, которая у каждого вызвавшего потока имеет свое отдельное значение (TLS)
     * Позволяет использовать такую переменную, как общую разделяемую между потоками,
     * но со своим локальным значением
     */
    public final class user extends Word {
        
        @Override public final void exec(JBForth jbf) {
            jbf.getCurrent().reg(new user_word(jbf));
        }
        
        public final class user_word extends Word {
            
            /**
             * Each owner of an interpreter gets its own Variable, created once on first use.
             */
            ConcurrentHashMap<Object, Variable> uvars = new ConcurrentHashMap<>();
            public user_word(JBForth jbf) {
                String name = jbf.getInputStream().nextWord();
                super.setName(name);
            }

            @Override public final void exec(JBForth jbf) {
                // Two interpreters with the same owner object share one Variable, while different
                // owners each get their own.
                Variable var = uvars.computeIfAbsent(jbf.owner, o -> new Variable());

                jbf.st.push(var);
            }
        }
    }
    
    public final class value extends Word {
        
        @Override public final void exec(JBForth jbf) {
            jbf.getCurrent().reg(new ValueWord(jbf));
        }
    }
    
    public final class uvalue extends Word {
        @Override public final void exec(JBForth jbf) {
            jbf.getCurrent().reg(new UserValueWord(jbf));
        }
    }
    
    public class ValueWord extends Word {
        
        String name;
        public Object value;
        
        /**
         * The no-argument constructor lets UserValueWord read the name and initial value itself.
         */
        public ValueWord(){};
        
        public ValueWord(JBForth jbf){
            // 10 VALUE x takes the name x from the input and pops 10 as its value; executing x
            // pushes the value.
            super.setName( name = jbf.getInputStream().nextWord() );
            value = jbf.st.pop();
        }
        
        @Override public void exec(JBForth jbf) {
            jbf.st.push(value);
        }
        
        /**
         * Pops the new value; TO calls this directly or through toWord.
         */
        public void set(JBForth jbf) {
            value = jbf.st.pop();
        }
    }
    
    public class UserValueWord extends ValueWord {
        
        /**
         * An owner with no entry here sees value, the initial value popped at definition.
         */
        public ConcurrentHashMap<Object, Object> values = new ConcurrentHashMap<>();
        
        public UserValueWord(JBForth jbf) {
            super();
            super.setName( name = jbf.getInputStream().nextWord() );
            set(jbf.owner, value = jbf.st.pop());
            jbf.uvReg(name, this);
        }
        
        @Override public void exec(JBForth jbf) {
            jbf.st.push( values.containsKey(jbf.owner) ? values.get(jbf.owner) : value );
        }
        
        @Override public void set(JBForth jbf){
            set(jbf.owner, jbf.st.pop());
        }
        
        public void set(Object owner, Object value) {
            // ConcurrentHashMap accepts no null values, so a null store falls back to the default:
            // with default 5, storing null resets that owner to 5, and with a null default the
            // entry is removed and the owner reads null.
            if (value == null) value = this.value;
            if (value == null) values.remove(owner);
            else values.put(owner, value);
        }
    }
    
    public class to extends Word {

        @Override 
        public void exec ( JBForth jbf ) {
            // The target is the next word in the input, so TO acts on the name that follows it.
            String name = jbf.getInputStream().nextWord();
            Word w = jbf.findWord(name);
            // A missing word is printed and reported, which aborts.
            if (w == null) {System.out.println("'VALUE' word '" + name + "' not found for word 'TO'"); printStackTrace(jbf, null); return;}

            // When jbf.isState() is false the value is popped and stored now; otherwise a toWord
            // bound to the found word goes to jbf.do_word, so the name is looked up once rather
            // than on each run. The word must be a VALUE or USER-VALUE word, or the cast throws.
            if (!jbf.isState()) {
                ((ValueWord)w).set(jbf);
            } else jbf.do_word(new toWord((ValueWord) w));
        }
    }

    public class toWord extends Word {

        private ValueWord var;

        /**
         * Holds the ValueWord that TO resolved, so a run of this word only pops and stores.
         */
        public toWord(ValueWord var) {
            this.var = var;
        }

        @Override
        public void exec ( JBForth jbf ) {
            var.set(jbf);
        }
    }
}
