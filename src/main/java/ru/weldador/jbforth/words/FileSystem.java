/*
 * Provides words that load Forth source from files and append text to files, registered in the
 * given Dict. included takes a File, or any value whose string form is a path, and passes it to
 * jbf.do_code. included-up resolves a name against the parent directory of the first input stream
 * on jbf.ist that has a file, so a loaded file can include siblings by relative name. file-append
 * opens the file in append mode on each call. Missing files are reported through printStackTrace
 * on the interpreter.
 */
package ru.weldador.jbforth.words;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Logger;

import ru.weldador.JBForth;
import ru.weldador.jbforth.Dict;
import ru.weldador.jbforth.InputStream;
import ru.weldador.jbforth.Word;

/**
 * File System words
 */
public class FileSystem {
    /**
     * Shared by all instances; in this class only file_append writes to it.
     */
    static Logger _log = Logger.getLogger(FileSystem.class.getName());

    public FileSystem(Dict d) {
        d.reg("included",    new included());
        d.reg("included-up", new included_up());
        d.reg("file-append", new file_append());
    }


    /** Include file. */
    public class included extends Word {
        public final void exec(JBForth jbf) {
            Object input = jbf.st.pop();
            File file;
            // A File on the stack is used directly. Any other value becomes a path through its
            // string form, so a null becomes a file named "null".
            if( input instanceof File ) {
                file = (File)input;
            } else {
                file = new File(""+input);
            }
            if(!file.exists()) {
                System.out.println("Include file '"+file.getPath()+"' doesn't exist");
                printStackTrace(jbf, null);
            }
            jbf.do_code(file);
        }
    }


    /** Include file relative to the directory of the file being loaded. */
    public class included_up extends Word {
        public final void exec(JBForth jbf) {
            // search depth is popped but not used
            jbf.st.pop_i();
            String fileName = jbf.st.pop_s();
            File upFile = null;
            // Scans from pick index 0 upward and stops at the first stream whose getFile is
            // non-null; null entries are skipped.
            for(int pos=0; pos<jbf.ist.depth() && upFile==null; pos++) {
                InputStream is = (InputStream)jbf.ist.pick(pos);
                if (is!=null) {
                    upFile = is.getFile();
                }
            }
            if( upFile==null ) {
                printStackTrace(jbf, new Exception("Include-up files stack is null"));
            }
            // If the stream's file is lib/a.f and the name is "b.f", this resolves to lib/b.f.
            File file = new File(upFile.getParent(), fileName);
            if(!file.exists()) {
                printStackTrace(jbf, new Exception("Include-up file '"+file.getPath()+"' doesn't exist"));
            }
            try {
                jbf.do_code(file);
            } catch(Exception e) {
                printStackTrace(jbf, e);
            }
        }
    }


    public class file_append extends Word {
        public void exec(JBForth jbf) {
            // The stack effect is ( text path -- ): the path is on top and the text under it.
            // FileWriter with true appends, creating the file if it is absent.
            File file = new File(jbf.st.pop_s());
            FileWriter save = null;
            try {
                save = new FileWriter(file, true);
                save.write(jbf.st.pop_s());
            } catch (IOException e) {
                _log.warning("saving chat log failed: " + e);
                e.printStackTrace();
            } finally {
                // Closing in finally releases the writer even when write fails. Any exception from
                // close, including one from a writer that was never opened, is swallowed.
                try {
                    save.close();
                } catch (Exception e) {
                }
            }
        }
    }

    
}
