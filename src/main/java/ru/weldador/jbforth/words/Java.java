/*
 * Registers the Forth words that reach into Java through reflection, each an inner Word subclass
 * bound to a name in the given Dict. The words work through the interpreter's data stack jbf.st:
 * they pop a member name or name suffix, the target object or Class, and any arguments, then call
 * the public method, constructor or field found by exact parameter types and push any result.
 * Flags follow the Forth convention of -1 for true and 0 for false. Failures are caught and
 * logged; some words then push null and others push nothing, as noted per word. The class-literal
 * words push Class objects that give jexec, jget and jnew explicit parameter types where an
 * argument's runtime class would not match, as with primitives.
 */
package ru.weldador.jbforth.words;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.logging.Logger;

import ru.weldador.JBForth;
import ru.weldador.jbforth.Dict;
import ru.weldador.jbforth.Word;

public class Java {
    static Logger _log = Logger.getLogger(Java.class.getName());

    /**
     * Some words are bound under two names (BP! and set(b), P? and is), and each of those pairs
     * uses one Word class.
     */
    public Java(Dict d) {
        d.reg("null?", new is_null());
        d.reg("P!", new dset());
        d.reg("IP!", new psto_i());
        d.reg("BP!", new psto_b());
        d.reg("set(b)", new psto_b());
        d.reg("P@", new dget());
        d.reg("get(i)", new prop_get_i());
        d.reg("get(s)", new prop_get_s());
        d.reg("P?", new prop_is_cond());
        d.reg("is", new prop_is_cond());
        d.reg("jexec", new jexec());
        d.reg("jget", new jget());
        d.reg("jnew", new jnew());
        d.reg("class", new _class());
        d.reg("instance-of?", new instance_of());
        d.reg("field@", new field_get());
        d.reg("field!", new field_set());
        d.reg("sleep", new sleep());
        d.reg("Integer.class", new Integer_class());
        d.reg("int.class", new int_class());
        d.reg("String.class", new String_class());
        d.reg("Boolean.class", new Boolean_class());
        d.reg("bool.class", new bool_class());
        d.reg("Float.class", new Float_class());
        d.reg("flo.class", new flo_class());
        d.reg("Double.class", new Double_class());
        d.reg("doub.class", new doub_class());
    }

    public class is_null extends Word {
        
        @Override public void exec(JBForth jbf) {
            // Replaces the top item instead of popping it: { x -- flag }, giving -1 when x is
            // null, else 0.
            jbf.st.set(jbf.st.top() == null ? -1 : 0);
        }
    }

    /** P! { u -- } Call setXxx method of object */
    public class dset extends Word {
        
        @Override
        public void exec(JBForth jbf) {

            // Stack effect { val obj name -- }: the name is only the suffix, so "Name" on top
            // calls setName. All three items are popped before the null check, so a rejected call
            // still consumes them.
            String method = "set" + jbf.st.pop();
            Object obj = jbf.st.pop();
            Object val = jbf.st.pop();
            if (val == null || obj == null) {
                _log.warning("Error (null pointer): " + obj + "." + method + "(" + val + ")");
                if (jbf.getInputStream().getFile() != null) {
                    _log.warning("in file " + jbf.getInputStream().getFile().getPath());
                }
                return;
            }

            try {
                // getMethod needs a public method whose parameter type equals val's runtime class
                // exactly, so an Integer value finds setX(Integer) but not setX(int) or
                // setX(Number).
                Method m = obj.getClass().getMethod(method, val.getClass());
                m.invoke(obj, val);
            } catch (Exception e) {
                _log.warning("" + e);
                e.printStackTrace();
            }
        }
    }

    /** IP! { u -- } Call setXxx method of object */
    public class psto_i extends Word {
        
        @Override
        public void exec(JBForth jbf) {
            // Same layout as P!, but the value is read with pop_i and the setter must take
            // Integer.
            String method = "set" + jbf.st.pop();
            Object obj = jbf.st.pop();
            try {
                Integer val = jbf.st.pop_i();
                Method m = obj.getClass().getMethod(method, Integer.class);
                m.invoke( obj, val );
            } catch (Exception e) {
                _log.warning("" + e);
                e.printStackTrace();
            }
        }
    }

    /** BP! { u -- } Call setXxx method of object */
    public class psto_b extends Word {
        
        @Override
        public void exec(JBForth jbf) {
            String method = "set" + jbf.st.pop();
            Object obj = jbf.st.pop();
            try {
                // Any nonzero integer becomes true; the method is looked up with Boolean, and the
                // primitive is boxed when passed to invoke.
                boolean val = jbf.st.pop_i() != 0;
                Method m = obj.getClass().getMethod(method, Boolean.class);
                m.invoke( obj, val );
            } catch (Exception e) {
                _log.warning("" + e);
                e.printStackTrace();
            }
        }
    }

    /** { s -- } Call setXxx(String) method of object */
    public class prop_map_set extends Word {
        
        @Override
        public void exec(JBForth jbf) {
            // { str obj name -- }; the string is popped only after the lookup succeeds, so on a
            // missing method it stays on the stack.
            String method = "set" + jbf.st.pop();
            Object obj = jbf.st.pop();
            try {
                Method m = obj.getClass().getMethod(method, String.class);
                m.invoke( obj, (String) jbf.st.pop() );
            } catch (Exception e) {
                _log.warning("" + e);
                e.printStackTrace();
            }
        }
    }

    /** P@ { -- u } Call getXxx method of object */
    public class dget extends Word {
        
        @Override
        public void exec(JBForth jbf) {
            // { obj name -- result }; a null object yields null without a lookup, while a failed
            // lookup or call pushes nothing.
            String method = "get" + jbf.st.pop();
            Object obj = jbf.st.pop();
            if (obj == null) {
                jbf.st.push(null);
                return;
            }
            try {
                Method m = obj.getClass().getMethod(method);
                jbf.st.push(m.invoke(obj));
            } catch (Exception e) {
                _log.warning("" + e);
                e.printStackTrace();
            }
        }
    }

    /** P? { -- true/false} Call isXxx method of object */
    public class prop_is_cond extends Word {
        
        @Override public void exec(JBForth jbf) {
            // { obj name -- flag }; the Boolean result becomes -1 or 0. A null result fails at
            // unboxing inside the try, leaving no flag on the stack.
            String method = "is" + jbf.st.pop();
            Object obj = jbf.st.pop();
            try {
                Method m = obj.getClass().getMethod(method);
                jbf.st.push( ((Boolean) m.invoke(obj)) ? -1:0 );
            } catch (Exception e) {
                _log.warning("" + e);
                e.printStackTrace();
            }
        }
    }

    /** get(i) { i -- u } Call getXxx(Integer) method of object */
    public class prop_get_i extends Word {
        
        @Override
        public void exec(JBForth jbf) {
            // { n obj name -- result }; all three items are popped before any check, the name
            // through pop_s and n through pop_i.
            String method = jbf.st.pop_s();
            
            Object obj = jbf.st.pop();
            Integer n = jbf.st.pop_i();

            // Each failed check reports, pushes a null in place of the result and returns.
            if (method == null) {printStackTrace(jbf, new Exception("Method is null")); jbf.st.push(null); return;}
            if (obj == null) {_log.warning("Object is null"); printStackTrace(jbf, null); jbf.st.push(null); return;}
            if (n == null) {_log.warning("N is null"); printStackTrace(jbf, null); jbf.st.push(null); return;}
            
            // The prefix is added only after the null check, since concatenation would turn a null
            // name into "getnull".
            method = "get" + method;
            
            try {
                // A failed lookup or call pushes nothing, unlike the null checks above, which push
                // null.
                Method m = obj.getClass().getMethod(method, Integer.class);
                jbf.st.push(m.invoke(obj, n));
            } catch (Exception e) {
                _log.warning("" + e);
                e.printStackTrace();
            }
        }
    }

    /** get(s) { s -- u } Call getXxx(String) method of object */
    public class prop_get_s extends Word {
        
        @Override
        public void exec(JBForth jbf) {
            // { str obj name -- result }; the result is pushed only when the lookup and call
            // succeed.
            String method = "get" + jbf.st.pop();
            Object obj = jbf.st.pop();
            try {
                // The String argument is popped before the lookup, so a missing method consumes it.
                String arg = jbf.st.pop_s();
                Method m = obj.getClass().getMethod(method, String.class);
                jbf.st.push(m.invoke(obj, arg));
            } catch (Exception e) {
                _log.warning("" + e);
                e.printStackTrace();
            }
        }
    }
    
    public class jexec extends Word {
     
        @Override
        public void exec(JBForth jbf) {
            // The top item is either an Integer count, with each parameter type then taken from
            // its argument's runtime class, or an ArrayList of Class giving the parameter types,
            // its size being the count.
            Object params = jbf.st.pop();
            ArrayList<Class> l = null;
            Integer n;
            if (params instanceof Integer) {
                n = (Integer)params;
            } else {
                l = (ArrayList<Class>)params;
                n = l.size();
            }
            String method = jbf.st.pop_s();
            Object obj = jbf.st.pop();
            // A Class as receiver selects that class's methods, which suits static calls, because
            // invoke ignores the receiver for a static method.
            Class cls = obj instanceof Class ? (Class) obj : obj.getClass();

            Class[] partypes = new Class[n];
            Object[] arglist = new Object[n];
            // Arguments are popped top first into the array from the end, so they keep their push
            // order: a b obj "m" 2 jexec calls obj.m(a, b). A null list entry falls back to the
            // argument's runtime class, so a null argument needs its type given in the list.
            for (int i = n-1; i >= 0; i--) {
                arglist[i] = jbf.st.pop();
                partypes[i] = l == null || l.get(i) == null ? arglist[i].getClass() : l.get(i);
            }

            try {
                Method m = cls.getMethod(method, partypes);
                // The return value is dropped; jget is the variant that pushes it.
                m.invoke(obj, arglist);
            } catch (Exception e) {
                _log.warning("Error while jexec " + getName());
                printStackTrace(jbf, e); 
            }        
        }

    }
    
    public class jget extends Word {
     
        @Override
        public void exec(JBForth jbf) {
            // Same stack layout and type rules as jexec: { args... obj name params -- result }.
            Object params = jbf.st.pop();
            ArrayList<Class> l = null;
            Integer n;
            if (params instanceof Integer) {
                n = (Integer)params;
            } else {
                l = (ArrayList<Class>)params;
                n = l.size();
            }
            String method = jbf.st.pop_s();
            Object obj = jbf.st.pop();

            Class[] partypes = new Class[n];
            Object[] arglist = new Object[n];
            for (int i = n-1; i >= 0; i--) {
                arglist[i] = jbf.st.pop();
                partypes[i] = l == null || l.get(i) == null ? arglist[i].getClass() : l.get(i);
            }

            try {
                // A null object fails here, inside the try, so null is pushed for it too.
                Class cls = obj instanceof Class ? (Class) obj : obj.getClass();
                Method m = cls.getMethod(method, partypes);
                // A void method returns null from invoke, so null is pushed for it as well as for
                // any failure.
                jbf.st.push(m.invoke(obj, arglist));
            } catch (Exception e) {
                jbf.st.push(null);
                _log.warning("Error while jget " + getName() + ": " + e);
                printStackTrace(jbf, e); 
            }        
        }

    }

    public class jnew extends Word {
     
        @Override
        public void exec(JBForth jbf) {
            // { args... className params -- obj }: like jexec without a receiver; the name must be
            // one Class.forName accepts, such as a fully qualified class name.
            Object params = jbf.st.pop();
            ArrayList<Class> l = null;
            Integer n;
            if (params instanceof Integer) {
                n = (Integer)params;
            } else {
                l = (ArrayList<Class>)params;
                n = l.size();
            }

            String name = jbf.st.pop_s();

            Class[] partypes = new Class[n];
            Object[] arglist = new Object[n];
            for (int i = n-1; i >= 0; i--) {
                arglist[i] = jbf.st.pop();
                // Unlike jexec and jget, a given type list is used as is, with no runtime-class
                // fallback for null entries.
                partypes[i] = l == null ? arglist[i].getClass() : l.get(i);
            }

            try {
                Class cls = Class.forName(name);
                Constructor ct = cls.getConstructor(partypes);
                jbf.st.push(ct.newInstance(arglist));
            } catch (Throwable e) {
                printStackTrace(jbf, new Exception("Error while create object " + name + ": " + e)); 
            }
        }

    }

    public class _class extends Word {
        
        @Override 
        public void exec(JBForth jbf) {
            Class ret = null;
            try {
                // { name -- class }; because the push sits in finally, any lookup failure pushes
                // null.
                ret = Class.forName(jbf.st.pop_s());
            } catch (Exception e) {
            } finally {                
                jbf.st.push(ret);
            }
        }
    }

    public class instance_of extends Word {
        
        @Override 
        public void exec(JBForth jbf) {
            // { obj class -- flag }; starting at 0 means any exception, such as a non-Class on
            // top, yields false. If that cast fails, obj has not been popped yet and stays below
            // the flag.
            Integer ret = 0;
            try {                
                Class cls = (Class)jbf.st.pop();
                Object obj = jbf.st.pop();
                // isInstance is false for null, so a null obj gives 0.
                if (cls.isInstance(obj)) {
                    ret = -1;
                }
            } catch (Exception e) {
            } finally {                
                jbf.st.push(ret);
            }
        }
    }
    
    public class field_get extends Word {
        
        @Override 
        public void exec(JBForth jbf) {
            // { obj name -- value }; getField finds only public fields, inherited ones included,
            // and with a Class as obj a static field is read.
            String field_name = jbf.st.pop_s();
            Object obj = jbf.st.pop();
            Object ret = null;
            Class cls = obj instanceof Class ? (Class) obj : obj.getClass();

            try {
                Field fld = cls.getField(field_name);
                // Any failure leaves ret null, and finally pushes ret either way.
                ret = fld.get(obj);
            } catch (Throwable e) {
                _log.warning("Error while get field " + getName() + " from object " + obj + ": " + e); 
            } finally {                
                jbf.st.push(ret);
            }
        }
    }
    
    public class field_set extends Word {
        
        @Override 
        public void exec(JBForth jbf) {
            // { val obj name -- }; the same public-field and Class rules as field@ apply, and
            // failures are only logged.
            String field_name = jbf.st.pop_s();
            Object obj = jbf.st.pop();
            Object val = jbf.st.pop();
            Class cls = obj instanceof Class ? (Class) obj : obj.getClass();
            try {
                Field fld = cls.getField(field_name);
                fld.set(obj, val);
            } catch (Throwable e) {
                _log.warning("Error while set field " + field_name + " from object " + obj + ": " + e); 
            }
        }
    }

    public class sleep extends Word {

        @Override
        public void exec (JBForth jbf) {
            try {
                // Pops milliseconds; values below 1 are raised to 1, which also keeps a negative
                // count away from Thread.sleep, which rejects it.
                Thread.sleep(Math.max(jbf.st.pop_i(), 1));
            } catch (Throwable e) {
                _log.warning(""+e); e.printStackTrace();
            }
        }
    }

    /**
     * The words from here push Class objects for jexec, jget and jnew type lists; a boxed argument
     * reports its wrapper class, so calling foo(int) needs int.class where an Integer alone would
     * look up foo(Integer).
     */
    public class Integer_class extends Word {
        
        @Override 
        public void exec (JBForth jbf) {
            jbf.st.push(Integer.class);
        }
    }

    /**
     * The short lowercase names (int, bool, flo, doub) push primitive classes; the capitalised
     * names push the wrapper classes.
     */
    public class int_class extends Word {
        
        @Override public void exec (JBForth jbf) {
            jbf.st.push(int.class);
        }
    }

    public class String_class extends Word {
        
        @Override 
        public void exec (JBForth jbf) {
            jbf.st.push(String.class);
        }
    }
    
    public class Boolean_class extends Word {
        
        @Override 
        public void exec (JBForth jbf) {
            jbf.st.push(Boolean.class);
        }
    }
    
    public class bool_class extends Word {
        
        @Override 
        public void exec (JBForth jbf) {
            jbf.st.push(boolean.class);
        }
    }

    public class Float_class extends Word {
        
        @Override 
        public void exec (JBForth jbf) {
            jbf.st.push(Float.class);
        }
    }
    
    public class flo_class extends Word {
        
        @Override 
        public void exec (JBForth jbf) {
            jbf.st.push(float.class);
        }
    }
    
    public class Double_class extends Word {
        
        @Override 
        public void exec (JBForth jbf) {
            jbf.st.push(Double.class);
        }
    }
    
    public class doub_class extends Word {
        
        @Override 
        public void exec (JBForth jbf) {
            jbf.st.push(double.class);
        }
    }
    
}
