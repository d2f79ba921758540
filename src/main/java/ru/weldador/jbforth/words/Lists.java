/*
 * Provides list words over java.util.ArrayList objects kept on the data stack: building lists,
 * adding and removing at either end, reading by index, spreading a list onto the stack and
 * collecting items back, and running code over each element. { and } work as a pair: { records the
 * data-stack depth on the return stack jbf.rst, and } gathers everything pushed since into one
 * list. The order rules make LIST> and >LIST inverses of each other.
 */
package ru.weldador.jbforth.words;

import java.util.ArrayList;
import java.util.logging.Logger;

import ru.weldador.JBForth;
import ru.weldador.jbforth.Dict;
import ru.weldador.jbforth.Word;

public class Lists {
    static Logger _log = Logger.getLogger(Lists.class.getName());

    public Lists(Dict d) {
        d.reg("NEW-LIST", new new_list());
        d.reg("LIST>", new list_from());
        d.reg("LIST-REV>", new list_rev_from());
        d.reg(">LIST", new to_list());
        d.reg("{", new list_beg());
        d.reg("}", new list_end());
        d.reg("do-list", new do_list());
        d.reg("p-do-list", new p_do_list());
        d.reg("LIST+!", new list_add());
        d.reg("list+", new list_add());
        d.reg("list-", new list_drop());
        d.reg("+list", new add_list());
        d.reg("-list", new drop_list());
        d.reg("list@", new list_get());
        d.reg("list#", new list_size());
        d.reg("in-list?", new is_in_list());
        d.reg("list-shift", new list_shift());
        d.reg("list-tail-shift", new list_tail_shift());
        d.reg("[]>list", new array_to_list());
        d.reg("list>[]", new list_to_array());
    }

    public class new_list extends Word {
        
        @Override public void exec(JBForth jbf) {
            jbf.st.push(new ArrayList<Object>());
        }
    }

    public class list_add extends Word {
        
        @Override public void exec(JBForth jbf) {
            // { x list -- }: appends x; the list is consumed and not pushed back.
            ArrayList list = (ArrayList) jbf.st.pop();
            list.add( jbf.st.pop() );
        }
    }

    public class add_list extends Word {
        
        @Override
        public void exec(JBForth jbf) {
            // { x list -- }: inserts x at index 0, ahead of the existing elements.
            ArrayList list = (ArrayList) jbf.st.pop();
            list.add(0, jbf.st.pop() );
        }
    }

    public class list_drop extends Word {
        
        @Override
        public void exec(JBForth jbf) {
            ArrayList list = (ArrayList) jbf.st.pop();
            // { list -- }: removes the last element; an empty list throws, as index -1 is out of
            // range.
            list.remove(list.size()-1);
        }
    }

    public class drop_list extends Word {
        
        @Override
        public void exec(JBForth jbf) {
            ((ArrayList) jbf.st.pop()).remove(0);
        }
    }

    public class list_get extends Word {
        
        @Override
        public void exec(JBForth jbf) {
            // { list n -- x }: pops the index, then replaces the list on top with its element at
            // n.
            Integer n = jbf.st.pop_i();
            jbf.st.set( ((ArrayList)jbf.st.top()).get(n) );
        }
    }

    public class list_size extends Word {
        
        @Override
        public void exec(JBForth jbf) {
            jbf.st.set( ((ArrayList)jbf.st.top()).size() );
        }
    }

    public class is_in_list extends Word {
        @Override public void exec( JBForth jbf ) {
            ArrayList list = (ArrayList) jbf.st.pop();
            // { x list -- flag }: x is replaced by -1 when the list holds an equal element, else
            // by 0.
            jbf.st.set( list.contains(jbf.st.top()) ? -1:0 );
        }
    }

    public class list_rev_from extends Word {
        
        @Override
        public void exec(JBForth jbf) {
            ArrayList list = (ArrayList) jbf.st.pop();
            // Pushes elements first to last, so the last ends on top: [a,b,c] leaves a b c 3.
            for (Object elem : list) {
                jbf.st.push(elem);
            }
            jbf.st.push(new Integer(list.size()));
        }
    }

    public class list_from extends Word {
        
        @Override
        public void exec(JBForth jbf) {
            ArrayList list = (ArrayList) jbf.st.pop();
            // Pushes from the end, so the first element ends on top: [a,b,c] leaves c b a 3, which
            // >LIST turns back into [a,b,c].
            for (int i = list.size()-1; i >= 0; i--) {
                jbf.st.push(list.get(i));
            }
            jbf.st.push(new Integer(list.size()));
        }
    }

    public class to_list extends Word {
        
        @Override
        public void exec(JBForth jbf) {
            ArrayList<Object> list = new ArrayList<Object>();
            // { xn ... x1 n -- list }: the item nearest the top becomes index 0, so c b a 3 gives
            // [a,b,c].
            Integer cnt = jbf.st.pop_i();
            for (int i = 0; i < cnt; i++) {
                list.add(jbf.st.pop());
            }
            jbf.st.push(list);
        }
    }

    public class list_beg extends Word {
        
        @Override
        public void exec(JBForth jbf) {
            // Keeping the depth on the return stack lets } count only the new items, and lets an
            // inner pair close into one item of the outer list.
            jbf.rst.push(jbf.st.depth());
            _log.finest("Start depth: " + jbf.st.depth());
        }
    }

    public class list_end extends Word {
        
        @Override
        public void exec(JBForth jbf) {
            // n counts the items pushed since the matching {; pick(n-1) is the oldest of them, so
            // { a b c } gives [a,b,c], after which those n items are dropped.
            int n = jbf.st.depth() - jbf.rst.pop_i();
            ArrayList<Object> list = new ArrayList<Object>();
            for (int i = 0; i < n; i++) {
                list.add(jbf.st.pick(n - i - 1));
            }
            jbf.st.ndrop(n);
            jbf.st.push(list);
        }
    }

    public class do_list extends Word {
        
        @Override
        public void exec(JBForth jbf) {
            // { list code -- ... }: code is either a String run through jbf.exec or a Word; each
            // element is pushed before the code runs, and whatever the code leaves stays on the
            // stack.
            Object code = jbf.st.pop();
            if (code instanceof String) {
                for (Object x : (ArrayList<Object>) jbf.st.pop()) {
                    jbf.st.push(x);
                    jbf.exec((String) code);
                }
            } else {
                for (Object x : (ArrayList<Object>) jbf.st.pop()) {
                    jbf.st.push(x);
                    ((Word) code).exec(jbf);
                }
            }
        }
    }
    
    public class p_do_list extends Word {
        @Override
        public void exec ( JBForth jbf ) {
            // { param list code -- ... }: before each run param and then the element are pushed,
            // element on top. Exceptions from a Word are caught and reported so the loop goes on;
            // the String path is not wrapped.
            Object code = jbf.st.pop();
            ArrayList list = (ArrayList) jbf.st.pop();
            Object param = jbf.st.pop();
            
            if (code instanceof String) {
                for (Object x : list) {
                    jbf.st.push(param);
                    jbf.st.push(x);
                    jbf.exec((String) code);
                }
            } else {
                for (Object x : list) {
                    jbf.st.push(param);
                    jbf.st.push(x);
                    try {
                        ((Word) code).exec(jbf);
                    } catch (Exception e) {
                        printStackTrace(jbf, e);
                    }
                }
            }
        }
    }

    public class list_shift extends Word {
        @Override
        public void exec ( JBForth jbf ) {
            ArrayList list = (ArrayList) jbf.st.pop();
            // { list -- first list }: removes and pushes the first element, or null for an empty
            // list, then puts the list back on top.
            jbf.st.push(list.isEmpty() ? null : list.remove(0));
            jbf.st.push(list);
        }
    }

    public class list_tail_shift extends Word {
        @Override
        public void exec ( JBForth jbf ) {
            ArrayList list = (ArrayList) jbf.st.pop();
            // Same as list-shift but takes the last element.
            jbf.st.push(list.isEmpty() ? null : list.remove(list.size()-1));
            jbf.st.push(list);
        }
    }

    public class array_to_list extends Word {
        @Override
        public void exec ( JBForth jbf ) {
            ArrayList l = new ArrayList();
            // Only object arrays pass the cast; a primitive array such as int[] throws
            // ClassCastException.
            for (Object x: (Object[])jbf.st.pop()) l.add(x);
            jbf.st.push(l);
        }
    }
    
    public class list_to_array extends Word {
        @Override
        public void exec ( JBForth jbf ) {
            ArrayList l = (ArrayList)jbf.st.pop();
            // Copies into a new Object[] of the list's size, keeping order.
            Object[] ret = new Object[l.size()];
            for(int i=0; i < ret.length; i++) ret[i] = l.get(i);
            jbf.st.push(ret);
        }
    }
}
