package ru.weldador.jbforth.words;

import ru.weldador.JBForth;
import ru.weldador.jbforth.Dict;
import ru.weldador.jbforth.Stack;
import ru.weldador.jbforth.Word;

public class StackOps {

    public StackOps(Dict d) {
		d.reg("SWAP", new swap());
		d.reg("DUP", new dup());
		d.reg("?DUP", new qdup());
		d.reg("DROP", new drop());
		d.reg("NIP", new nip());
		d.reg("2DROP", new ddrop());
		d.reg("2DUP", new ddup());
		d.reg("NDROP", new ndrop());
		d.reg("ROT", new rot());
		d.reg("-ROT", new mrot());
		d.reg("OVER", new over());
		d.reg("PICK", new pick());
		d.reg("DEPTH", new depth());
		d.reg("TUCK", new tuck());
        d.reg("NEW-STACK", new new_stack());
        d.reg("PREV-STACK", new prev_stack());
	}

	/** Меняет два числа на вершине стека местами. */
	public class swap extends Word {
		public void exec(JBForth jbf) {
			jbf.st.swap();
		}
	}

	/** Копирует число находящееся на вершине стека. */
	public class dup extends Word {
		public void exec(JBForth jbf) {
			jbf.st.dup();
		}
	}

	/** Дублирует вершину стека, только если она не равна нулю. */
	public class qdup extends Word {
		public void exec(JBForth jbf) {
			// The truth test goes through Strings.parseBoolean on the top value, so what counts as
			// zero is decided there rather than by a numeric comparison.
			if(ru.weldador.libs.Strings.parseBoolean(jbf.st.top()))
				jbf.st.dup();
		}
	}

	/** Уничтожает число находящееся на вершине стека. */
	public class drop extends Word {
		public void exec(JBForth jbf) {
			jbf.st.drop();
		}
	}

	/** Удаляет второе сверху число, которое находится на стеке первым. */
	public class nip extends Word {
		public void exec(JBForth jbf) {
			// The top is popped and then written over the new top, so (A B -- B).
			jbf.st.set(jbf.st.pop());
		}
	}

	/** Уничтожает два числа, находящиеся на вершине стека. */
	public class ddrop extends Word {
		public void exec(JBForth jbf) {
			jbf.st.ddrop();
		}
	}

	/** Удваивает число находящееся на вершине стека. */
	public class ddup extends Word {
		public void exec(JBForth jbf) {
			jbf.st.dup2();
		}
	}

	/** Удаляет с вершины стека количество элементов, находящееся на вершине стека. */
	public class ndrop extends Word {
		public void exec(JBForth jbf) {
			// The count itself is popped first, so "1 2 3 2 NDROP" leaves just 1.
			jbf.st.ndrop(jbf.st.pop_i());
		}
	}

	/** Переносит на вершину стека третье сверху число. (A B C -- B C A) */
	public class rot extends Word {
		public void exec(JBForth jbf) {
			jbf.st.rot();
		}
	}

	/** Переносит на вершину стека второе число сверху (поворачивая таким образом три верхних элемента стека в обратном порядке). (A B C -- C A B) */
	public class mrot extends Word {
		public void exec(JBForth jbf) {
			jbf.st.mrot();
		}
	}

    /** Помещает копию числа со второго места стека на вершину стека. */
    public class over extends Word {
        public void exec(JBForth jbf) {
            jbf.st.over();
        }
    }

    public class pick extends Word {
        public void exec(JBForth jbf) {
            // The index on top is itself one of the stack items, so it is offset by one and then
            // replaced by the picked value: "10 20 0 PICK" gives 10 20 20.
            jbf.st.set(jbf.st.pick(jbf.st.top_i()+1));
        }
    }

    public class depth extends Word {
        public void exec(JBForth jbf) {
            // Depth is measured before the push, so an empty stack yields 0.
            jbf.st.push(jbf.st.depth());
        }
    }

    /** (A B -- B A B) */
    public class tuck extends Word {
        public void exec(JBForth jbf) {
            // SWAP then OVER turns A B into B A, then B A B.
            jbf.st.swap();
            jbf.st.over();
        }
    }

    public class new_stack extends Word {
        public void exec(JBForth jbf) {
            // The current data stack is saved on sst and a fresh empty one takes its place;
            // PREV-STACK restores it and drops whatever the new one held.
            jbf.sst.push(jbf.st);
            jbf.st = new Stack();
        }
    }
    public class prev_stack extends Word {
        public void exec(JBForth jbf) {
            jbf.st = (Stack)jbf.sst.pop();
        }
    }
}
