package uty;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;

/**
 * Copia una risorsa del class path in un file; una risorsa assente non viene copiata
 */
public class CopyFile {
	public void startcopy(String risorsa, String destinazione) {
		try (InputStream in = getClass().getResourceAsStream(risorsa)) {
			if (in != null)
				FileUtils.copyInputStreamToFile(in, new File(destinazione));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
