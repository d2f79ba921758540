/*
 * Long arithmetic, bitwise and comparison words over the data stack. Operands are cast to Long, so
 * an Integer or String operand throws ClassCastException, except in the equality words, which
 * compare text. Binary words pop the top operand and replace the one below with the result.
 * Comparisons leave int flags of -1 or 0.
 */
package ru.weldador.jbforth.words;

import ru.weldador.JBForth;
import ru.weldador.jbforth.Dict;
import ru.weldador.jbforth.Word;

/**
 * long arithmetics
 */
public class JBLong {
	public JBLong(Dict d){
		d.reg("D+", new add());
		d.reg("D-", new sub());
		d.reg("D*", new mul());
		d.reg("D/", new div());
		d.reg("DNEGATE", new negate());
		d.reg("DNOT", new not());
		d.reg("DOR", new or());
		d.reg("DAND", new and());
		d.reg("D<", new less());
		d.reg("D>", new great());
		d.reg("D<=", new less_eq());
		d.reg("D>=", new great_eq());
		d.reg("D<>", new not_eq());
		d.reg("D!=", new not_eq());
		d.reg("D=", new eq());
		d.reg("D0=", new zeq());
		d.reg("D0>", new z_gt());
		d.reg("D0<", new z_lt());
		d.reg("D0>=", new z_ge());
		d.reg("D0<=", new z_le());
		d.reg("D0<>", new zne());
		d.reg("long", new _long());
	}

	public class add extends Word{
		@Override
		public void exec(JBForth jbf){
			jbf.st.set((Long) jbf.st.pop() + (Long) jbf.st.top());
		}
	}

	public class sub extends Word{
		@Override
		public void exec(JBForth jbf){
			// The top is the subtrahend: 10 3 D- leaves 7.
			Long n = (Long) jbf.st.pop();
			jbf.st.set((Long) jbf.st.top() - n);
		}
	}

	public class mul extends Word{
		@Override
		public void exec(JBForth jbf){
			// Overflow wraps silently, as Java long multiplication does.
			jbf.st.set((Long) jbf.st.pop() * (Long) jbf.st.top());
		}
	}

	public class div extends Word{
		@Override
		public void exec(JBForth jbf){
			// Truncates toward zero, so -7 2 D/ leaves -3; a zero divisor throws
			// ArithmeticException.
			Long n = (Long) jbf.st.pop();
			jbf.st.set((Long) jbf.st.top() / n);
		}
	}

	public class less extends Word{
		@Override
		public void exec(JBForth jbf){
			// The popped top is the right operand: 2 5 D< tests 5 > 2 and leaves -1.
			jbf.st.set(((Long) jbf.st.pop()) > ((Long) jbf.st.top()) ? -1 : 0);
		}
	}

	public class great extends Word{
		@Override
		public void exec(JBForth jbf){
			jbf.st.set(((Long) jbf.st.pop()) < ((Long) jbf.st.top()) ? -1 : 0);
		}
	}

	public class less_eq extends Word{
		@Override
		public void exec(JBForth jbf){
			jbf.st.set(((Long) jbf.st.pop()) >= ((Long) jbf.st.top()) ? -1 : 0);
		}
	}

	public class great_eq extends Word{
		@Override
		public void exec(JBForth jbf){
			jbf.st.set(((Long) jbf.st.pop()) <= ((Long) jbf.st.top()) ? -1 : 0);
		}
	}

	public class eq extends Word{
		@Override
		public void exec(JBForth jbf){
			// Compares the text of both values ignoring case, so Long 5 equals Integer 5 or the
			// string "5"; both values are popped and the flag is pushed.
			jbf.st.push(("" + jbf.st.pop()).equalsIgnoreCase("" + jbf.st.pop()) ? -1 : 0);
		}
	}

	public class not_eq extends Word{
		@Override
		public void exec(JBForth jbf){
			jbf.st.push(("" + jbf.st.pop()).equalsIgnoreCase("" + jbf.st.pop()) ? 0 : -1);
		}
	}

	/**
	 * Replaces the top with -1 if it is zero; the int flag is not a Long, so other D words cannot
	 * take it as an operand.
	 */
	public class zeq extends Word{
		@Override
		public void exec(JBForth jbf){
			jbf.st.set((((Long) jbf.st.top()) == 0) ? -1 : 0);
		}
	}

	public class z_gt extends Word{
		@Override
		public void exec(JBForth jbf){
			jbf.st.set((((Long) jbf.st.top()) > 0) ? -1 : 0);
		}
	}

	public class z_lt extends Word{
		@Override
		public void exec(JBForth jbf){
			jbf.st.set((((Long) jbf.st.top()) < 0) ? -1 : 0);
		}
	}

	public class z_ge extends Word{
		@Override
		public void exec(JBForth jbf){
			jbf.st.set((((Long) jbf.st.top()) >= 0) ? -1 : 0);
		}
	}

	public class z_le extends Word{
		@Override
		public void exec(JBForth jbf){
			jbf.st.set((((Long) jbf.st.top()) <= 0) ? -1 : 0);
		}
	}

	public class zne extends Word{
		@Override
		public void exec(JBForth jbf){
			jbf.st.set((((Long) jbf.st.top()) != 0) ? -1 : 0);
		}
	}

	public class negate extends Word{
		@Override
		public void exec(JBForth jbf){
			// Long.MIN_VALUE negates to itself under two's complement overflow.
			jbf.st.set(-(Long) jbf.st.top());
		}
	}

	public class not extends Word{
		@Override
		public void exec(JBForth jbf){
			// Bitwise, not logical: 0 gives -1 and 5 gives -6.
			jbf.st.set(~(Long) jbf.st.top());
		}
	}

	public class or extends Word{
		@Override
		public void exec(JBForth jbf){
			jbf.st.set((Long) jbf.st.pop() | (Long) jbf.st.top());
		}
	}

	public class and extends Word{
		@Override
		public void exec(JBForth jbf){
			jbf.st.set((Long) jbf.st.pop() & (Long) jbf.st.top());
		}
	}

	public class _long extends Word{
		@Override
		public void exec(JBForth jbf){
			// Replaces the top with its conversion by Strings.parseLong, so values of other types
			// can be turned into the Long that these words expect.
			jbf.st.set(ru.weldador.libs.Strings.parseLong(jbf.st.top()));
		}
	}
}
