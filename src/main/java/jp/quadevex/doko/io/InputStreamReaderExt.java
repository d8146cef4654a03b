/*
 * The reader that WebappTemplateLoaderExt opens on template files, decoding them with the
 * requested encoding.
 */
package jp.quadevex.doko.io;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class InputStreamReaderExt extends InputStreamReader {
	public InputStreamReaderExt(InputStream in, String encoding) throws UnsupportedEncodingException {
		super(in, encoding);
	}
}
