/*
 * Registers interpreter-specific words: a random pick, a type test, word inspection and a reload.
 */
package ru.weldador.jbforth.words;

import ru.weldador.JBForth;
import ru.weldador.jbforth.Dict;
import ru.weldador.jbforth.Word;
import ru.weldador.libs.Rnd;

/**
 * JBForth specific words
 */
public class JBFext {
	public JBFext(Dict d){
		d.reg("choose", new choose());
		d.reg("number?", new numberq());
		d.reg(".word-info", new print_word_info());
		d.reg("(see)", new see());
		d.reg("jbf_reload_cold", new jbf_reload());
	}

	public class choose extends Word{
		@Override
		public void exec(JBForth jbf){
			jbf.st.set(Rnd.get(jbf.st.top_i()));
		}
	}

	public class numberq extends Word{
		@Override
		public void exec(JBForth jbf){
			// Only an Integer counts as a number: a Long or a numeric string gives 0.
			jbf.st.set(jbf.st.top() instanceof Integer ? -1 : 0);
		}
	}

	public class print_word_info extends Word{
		@Override
		public void exec(JBForth jbf){
			// Prints to System.out rather than to the interpreter's stdout buffer.
			Word w = (Word) jbf.st.pop();
			System.out.println("Word '"+w.getName()+"'");
		}
	}

	public class see extends Word{
		@Override
		public void exec(JBForth jbf){
			String name = jbf.st.pop_s();
			Word word = jbf.findWord(name);
			if(word == null){
				jbf.stdout += "Word " + name + " not found ";
				return;
			}
			jbf.stdout += ": " + name + "\n";
			if(word.code != null){
				// Each line shows a code cell's index, the number that branch operands use as a
				// target, followed by its rendering by w_rname; a word without code lists only the
				// header and the closing semicolon.
				for(int pos = 0; pos < word.code.length; pos++){
					jbf.stdout += "" + pos + ":  " + w_rname(word.code[pos]) + "\n";
				}
			}
			jbf.stdout += ";\n";
		}
	}

	public class jbf_reload extends Word{
		@Override
		public void exec(JBForth jbf){
			// Clears the static loaded flag before constructing a new interpreter; the new
			// instance is not kept here.
			JBForth.loaded=false;
			new JBForth(null);
		}
	}
}
