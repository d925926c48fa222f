package uty;

import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.logging.impl.SimpleLog;

/**
 * Log di commons-logging usato in DEBUG: scrive il log di httpclient nel file
 * RigaComando.getLogfile()
 */
public class TsSimpleLog extends SimpleLog {

	public TsSimpleLog(String nome) {
		super(nome);
	}

	@Override
	protected void write(StringBuffer buffer) {
		if (!RigaComando.getDebug())
			return;
		try (FileWriter fw = new FileWriter(RigaComando.getLogfile(), true)) {
			fw.write(buffer.append(System.lineSeparator()).toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
