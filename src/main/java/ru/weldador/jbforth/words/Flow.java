/*
 * Registers the flow-control primitives in a dictionary, each a Word acting on the data stack st,
 * the return stack rst and the compiled code ws. Branches read an inline operand in ws.code at
 * ws.wp that holds a target index, then either jump to it or step past it. Counted loops keep a
 * limit and index pair on the return stack, pushed by (DO) or (?DO) and dropped by (LOOP) or
 * (+LOOP) on exit.
 */
package ru.weldador.jbforth.words;

import ru.weldador.JBForth;
import ru.weldador.jbforth.Dict;
import ru.weldador.jbforth.Word;

/**
 * Words that controls program flow
 */
public class Flow {
	public Flow(Dict d){
		d.reg("?COMP", new qcomp(), true);
		d.reg("BRANCH", new branch());
		d.reg("?BRANCH", new zbranch());
		d.reg("?NBRANCH", new znbranch());
		d.reg("RECURSE", new recurse(), true);    //immediate
		d.reg("EXECUTE", new execute());
		d.reg("(DO)", new br_do());
		d.reg("(?DO)", new br_qdo());
		d.reg("(LOOP)", new br_loop());
		d.reg("(+LOOP)", new br_ploop());
		d.reg("eval", new eval());

	}

	/**
	 * Only reports an error when not compiling; nothing is thrown, so execution goes on.
	 */
	public class qcomp extends Word{
		@Override
		public void exec(JBForth jbf){
			if(!jbf.isState())
				printStackTrace(jbf, new Exception("Compile only word using while non-compile time!"));
		}
	}

	public class branch extends Word{
		@Override
		public void exec(JBForth jbf){
			jbf.ws.wp = (Integer) jbf.ws.code[jbf.ws.wp];
		}
	}

	/**
	 * The target is read and skipped before the flag is popped; a false flag jumps, a true one
	 * falls through.
	 */
	public class zbranch extends Word{
		@Override
		public void exec(JBForth jbf){
			int pos = (Integer) jbf.ws.code[jbf.ws.wp++];
			if(!ru.weldador.libs.Strings.parseBoolean(jbf.st.pop()))
				jbf.ws.wp = pos;
		}
	}

	public class znbranch extends Word{
		@Override
		public void exec(JBForth jbf){
			int pos = (Integer) jbf.ws.code[jbf.ws.wp++];
			if(ru.weldador.libs.Strings.parseBoolean(jbf.st.pop()))
				jbf.ws.wp = pos;
		}
	}

	public class recurse extends Word{
		@Override
		public void exec(JBForth jbf){
			jbf.do_word(JBForth.current_word);
		}
	}

	public class execute extends Word{
		@Override
		public void exec(JBForth jbf){
			// Any exception from the executed word, including a non-Word on the stack, is reported.
			try{
				((Word) jbf.st.pop()).exec(jbf);
			}catch(Exception e){printStackTrace(jbf, e);}
		}
	}

	/**
	 * Pops the start (top) and then the limit, leaving the limit under the index, the layout
	 * (LOOP) reads with top_i and pick_i(1); unlike (?DO) it takes no inline operand.
	 */
	public class br_do extends Word{
		@Override
		public void exec(JBForth jbf){
			Integer start = jbf.st.pop_i();
			jbf.rst.push(jbf.st.pop());
			jbf.rst.push(start);
		}
	}

	public class br_qdo extends Word{
		@Override
		public void exec(JBForth jbf){
			Integer start = jbf.st.pop_i();
			Integer end = jbf.st.pop_i();
			// Equal bounds skip the body and push nothing: 5 5 (?DO) jumps straight to the target,
			// so no loop pair is left to drop.
			if(start.intValue() == end.intValue()){
				jbf.ws.wp = (Integer) jbf.ws.code[jbf.ws.wp];
			}else{
				jbf.ws.wp++;
				jbf.rst.push(end);
				jbf.rst.push(start);
			}
		}
	}

	public class br_loop extends Word{
		@Override
		public void exec(JBForth jbf){
			// With limit 3 and start 0 the index becomes 1 and 2 (jump back), then 3, which exits,
			// so the body runs three times.
			jbf.rst.set(jbf.rst.top_i() + 1);
			if(jbf.rst.top_i().intValue() != jbf.rst.pick_i(1).intValue()){
				jbf.ws.wp = (Integer) jbf.ws.code[jbf.ws.wp];
			}else{
				jbf.rst.pop();
				jbf.rst.pop();
				jbf.ws.wp++;
			}
		}
	}

	public class br_ploop extends Word{
		@Override
		public void exec(JBForth jbf){
			Integer step = jbf.st.pop_i();
			jbf.rst.set(jbf.rst.top_i() + step);
			// A non-negative step continues while the index is below the limit, a negative one
			// while above; with limit 10, start 0 and step 3 the body runs for 0, 3, 6, 9 and the
			// loop exits at 12.
			if((jbf.rst.top_i() < jbf.rst.pick_i(1) && step >= 0) || (jbf.rst.top_i() > jbf.rst.pick_i(1) && step < 0)){
				jbf.ws.wp = (Integer) jbf.ws.code[jbf.ws.wp];
			}else{
				jbf.rst.pop();
				jbf.rst.pop();
				jbf.ws.wp++;
			}
		}
	}

	public class eval extends Word{
		@Override
		public void exec(JBForth jbf){
			jbf.execp(jbf.st.pop_s());
		}
	}

}
