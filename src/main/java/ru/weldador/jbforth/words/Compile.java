/*
 * Registers the compiler words, marking ';', '[', ['] and postpone as immediate so they run while
 * a definition is being compiled. colon and :noname switch to compiling and start a new
 * JBForth.current_word, clearing last_word until ';' appends exit, registers named words and sets
 * last_word. exit ends the Word.exec loop by making wp negative.
 */
package ru.weldador.jbforth.words;

import ru.weldador.JBForth;
import ru.weldador.jbforth.Dict;
import ru.weldador.jbforth.Literal;
import ru.weldador.jbforth.Word;

public class Compile {

	public Compile(Dict d){
		d.reg(":", new colon());
		d.reg(":noname", new noname());
		d.reg("exit", new exit());
		d.reg(";", new semicolon(), true);
		d.reg("state", new state());
		d.reg("here", new here());
		d.reg("?pair", new qpair());
		d.reg("immediate", new immediate());
		d.reg("[']", new comp_apo(), true); // IMMEDIATE!!!
		d.reg("postpone", new postpone(), true); // IMMEDIATE!!!
		d.reg("forget", new forget());
		d.reg("[", new lsbr(), true);
		d.reg("]", new rsbr());
	}

	public class colon extends Word
	{
		public void exec(JBForth jbf)
		{
			jbf.setState(true);
			JBForth.current_word = new Word(jbf.getInputStream().nextWord());
			JBForth.current_word.setFile(jbf.getInputStream().getFile());
			// last_word stays null until ';' finishes, so IMMEDIATE is usable only after a
			// definition is closed.
			JBForth.last_word = null;
		}
	}

	public class noname extends Word
	{
		public void exec(JBForth jbf)
		{
			jbf.setState(true);
			JBForth.current_word = new Word(null);
			JBForth.last_word = null;
			// The nameless word is left on the data stack, because ';' registers only named words.
			jbf.st.push(JBForth.current_word);
			JBForth.current_word.setFile(jbf.getInputStream().getFile());
		}
	}

	public final class exit extends Word
	{
		public final void exec(JBForth jbf)
		{
			jbf.ws.wp = -1;
		}
	}

	public class semicolon extends Word
	{
		public void exec(JBForth jbf)
		{
			jbf.getCurrentWord().add(JBForth.find_word("exit"));
			if (jbf.getCurrentWord().getName() != null) {
				// Words with a null name, as made by :noname, are reached only through the
				// reference pushed earlier.
				jbf.getCurrent().reg(jbf.getCurrentWord());
			}
			JBForth.last_word = JBForth.current_word;
			jbf.setState(false);
		}
	}

	public class state extends Word
	{
		public void exec(JBForth jbf)
		{
			jbf.st.push(jbf.getState());
		}
	}

	public class here extends Word
	{
		public void exec(JBForth jbf)
		{
			// Pushes the current word's size, which is the index its next add will use.
			jbf.st.push(jbf.getCurrentWord().here());
		}
	}

	public class immediate extends Word
	{
		public void exec(JBForth jbf)
		{
			JBForth.last_word.setImmediate(true);
		}
	}

	public class qpair extends Word
	{
		public void exec(JBForth jbf)
		{
			Object[] x = jbf.st.pop2();
			// The two popped values are compared by identity (!=), not with equals.
			if (x[0] != x[1]) printStackTrace(jbf, new Exception("Non pair operators! " + x[0] + "!=" + x[1]));
		}
	}

	public class comp_apo extends Word
	{
		public void exec(JBForth jbf)
		{
			String name = jbf.getInputStream().nextWord();
			Word w = jbf.findWord(name);
			if (w == null) {printStackTrace(jbf, new Exception("Word '" + name + "' not found for [']")); return;}
			jbf.literal(w);
		}
	}

	public class postpone extends Word
	{
		public void exec(JBForth jbf)
		{
			String name = jbf.getInputStream().nextWord();
			Word w = jbf.findWord(name);
			if (w == null) {printStackTrace(jbf, new Exception("Word '" + name + "' not found for POSTPONE")); return;}
			// An immediate word is compiled directly. Any other word is compiled as a Literal of
			// it followed by the word registered as ",".
			if (w.isImmediate()) {
				jbf.getCurrentWord().add(w);
			}
			else {
				jbf.getCurrentWord().add(new Literal(w));
				jbf.getCurrentWord().add(JBForth.find_word(","));
			}
		}
	}

	public class forget extends Word
	{
		public void exec(JBForth jbf)
		{
			// The name comes from the data stack, not the input stream, and it is removed only
			// from the current dictionary.
			jbf.getCurrent().unreg(jbf.st.pop_s());
		}
	}

	public class lsbr extends Word
	{
		public void exec(JBForth jbf)
		{
			jbf.setState(false);
		}
	}

	public class rsbr extends Word
	{
		public void exec(JBForth jbf)
		{
			jbf.setState(true);
		}
	}

}
