/*
 * Writes text lines to the file named by rc.acbl through one lazily opened PrintStream shared by
 * all methods. scrivifuori writes a whole list, closes the stream and ends the JVM after reporting
 * to rc.esito; scrivirecord appends one line and keeps the stream open.
 */
package uty;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.List;

public class Writeout {
	private RigaComando rc;
    private static Gerrori err;
    private PrintStream ps = null;
	public Writeout(RigaComando rc) {
		this.rc = rc;
	}
	public void scrivifuori(List<String> record, int size) {
		
   
		try {
			if(ps == null) ps = new PrintStream(new File(rc.acbl));
			for (String s: record) {
				if(size == 0) {
				  ps.println(s);
				} else {
					// With size 5, "abcdefg" is cut to "abcde" and "ab" is right-padded to "ab
					// "; size 0 writes the line unchanged.
					ps.println((s.length()>size)?s.substring(0, size) : String.format("%-" + size + "s", s));
				}
			}
			ps.flush();
			ps.close();
		} catch (FileNotFoundException ex) {
			err = new Gerrori(ex, this.getClass());
			err.scrivierrore(rc.esito);
			// The exit status is 0 even on failure, so the error shows only through what Gerrori
			// writes to rc.esito.
			System.exit(0);
		}
		err = new Gerrori();
		err.seterrore("00|Operazione Completata");
		err.scrivierrore(rc.esito);
		System.exit(0);
	}
	public PrintStream getpsacbl() {
		try {
			if(ps == null) ps = new PrintStream(new File(rc.acbl));
		} catch (FileNotFoundException ex) {
			err = new Gerrori(ex, this.getClass());
			err.scrivierrore(rc.esito);
			System.exit(0);			
		}
		return ps;
	}
	public void scrivirecord(String record, int size) {
		try {
			if(ps == null) ps = new PrintStream(new File(rc.acbl));
			if(size == 0) {
				  ps.println(record);
				} else {
					ps.println((record.length()>size)?record.substring(0, size) : String.format("%-" + size + "s", record));
				}
			ps.flush();
			
		} catch (FileNotFoundException ex) {
			err = new Gerrori(ex, this.getClass());
			err.scrivierrore(rc.esito);
			System.exit(0);
		}

	}

}
