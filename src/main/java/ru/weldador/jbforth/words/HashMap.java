/*
 * Exposes ConcurrentHashMap objects to the interpreter: a map is created on the data stack, read
 * with the key on top of the map, and written with the key on top, the map below and the value
 * beneath. Several names share one implementation, and the typed variants convert the key to
 * Integer or String first, so 1 and "1" are separate keys.
 */
package ru.weldador.jbforth.words;

import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import ru.weldador.JBForth;
import ru.weldador.jbforth.Dict;
import ru.weldador.jbforth.Word;

/**
 * HashMaps
 */
public class HashMap{
	static Logger _log=Logger.getLogger(HashMap.class.getName());

	public HashMap(Dict d){
		d.reg("M@", new mget());
		d.reg("m#@", new m_int_get());
		d.reg("m$@", new m_str_get());
		d.reg("map@", new mget());
		d.reg("M!", new mset());
		d.reg("m#!", new m_int_set());
		d.reg("m$!", new m_str_set());
		d.reg("to-map", new mset());
		d.reg("new-hashmap", new new_hashmap());
		d.reg("new-map", new new_hashmap());
		d.reg("in-map?", new is_in_map());
		d.reg("do-hashmap", new do_hashmap());
	}

	public class mget extends Word{
		@Override
		public void exec(JBForth jbf){
			// Map key -- value: the map is replaced by what it holds for the key, or by null if
			// the key is absent.
			Object obj = jbf.st.pop();
			jbf.st.set(((ConcurrentHashMap) jbf.st.top()).get(obj));
		}
	}

	public class m_int_get extends Word{
		@Override
		public void exec(JBForth jbf){
			Integer key = jbf.st.pop_i();
			jbf.st.set(((ConcurrentHashMap) jbf.st.top()).get(key));
		}
	}

	public class m_str_get extends Word{
		@Override
		public void exec(JBForth jbf){
			String name = jbf.st.pop_s();
			jbf.st.set(((ConcurrentHashMap) jbf.st.top()).get(name));
		}
	}

	public class mset extends Word{
		@Override
		public void exec(JBForth jbf){
			// Value map key --: all three are consumed; ConcurrentHashMap rejects a null key or
			// value with NullPointerException.
			Object obj = jbf.st.pop();
			ConcurrentHashMap hash = (ConcurrentHashMap) jbf.st.pop();
			hash.put(obj, jbf.st.pop());
		}
	}

	public class m_int_set extends Word{
		@Override
		public void exec(JBForth jbf){
			Integer index = jbf.st.pop_i();
			ConcurrentHashMap<Integer, Object> hash = (ConcurrentHashMap) jbf.st.pop();
			hash.put(index, jbf.st.pop());
		}
	}

	public class m_str_set extends Word{
		@Override
		public void exec(JBForth jbf){
			String name = jbf.st.pop_s();
			ConcurrentHashMap<String, Object> hash = (ConcurrentHashMap) jbf.st.pop();
			hash.put(name, jbf.st.pop());
		}
	}

	public class new_hashmap extends Word{
		@Override
		public void exec(JBForth jbf){
			jbf.st.push(new ConcurrentHashMap());
		}
	}

	/**
	 * The result is a Java Boolean, not the -1 or 0 flags that comparison words elsewhere leave.
	 */
	public class is_in_map extends Word{
		@Override
		public void exec(JBForth jbf){
			ConcurrentHashMap<String, Object> hash = (ConcurrentHashMap) jbf.st.pop();
			// Tests values, not keys, despite the key-style name; the flag replaces the value
			// in its position.
			jbf.st.set(hash.containsValue(jbf.st.top()));
		}
	}

	public class do_hashmap extends Word{
		@Override
		public void exec(JBForth jbf){
			// Map word --: for each entry the value and then the key are pushed and the word is
			// run, so the key is on top; a failing entry is reported and the remaining entries
			// still run.
			Word code = (Word) jbf.st.pop();
			ConcurrentHashMap map = (ConcurrentHashMap) jbf.st.pop();
			// The key set view is weakly consistent, so the word may change the map without
			// causing a ConcurrentModificationException.
			for(Object key : map.keySet()){
				try{
					jbf.st.push(map.get(key));
					jbf.st.push(key);
					code.exec(jbf);
				}catch(Exception e){
					printStackTrace(jbf, e);
				}
			}
		}
	}

}
