/*
 * Applies an XSL stylesheet to an XML document, both given as strings, and returns the result as a
 * string, with main as a command-line wrapper. main reads the files named by the first two
 * arguments, collects name=value arguments into a parameter table and passes everything to the
 * three-argument transform. That method parses the XML without validation, sets the parameters,
 * runs the stylesheet and reads back the result, rethrowing each step's failure with its own
 * message. A third argument without '=' names the output file; otherwise the result is printed.
 */
package com.ralletra.xml;

import com.ralletra.xml.transformer.XSLSource;

import java.io.File;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Klasse, um ein XML mit XSL zu transformieren. Kann auch von der
 * Kommandozeile benutzt werden; weitere Parameter werden als name=wert
 * übergeben. Ohne Ausgabedatei wird das Ergebnis auf der Konsole ausgegeben.
 *
 */
public class Transform {
	public static void main(final String[] _argv) {
		String xml = null;
		String xsl = null;
				String out = null;
		final Hashtable params = new Hashtable();
		if ((_argv.length < 2)) {
			System.err
					.println("Error!\nUsage: Transform xml.file xsl.file {out.file}");
			System.exit(1);
		}
		try {
			xml = com.ralletra.io.file.ThreadSafe.read(new File(_argv[0]));
		} catch (final Exception ex) {
			System.err.println("Unable to read XML-File! (" + _argv[0] + ")\n"
					+ ex);
			System.exit(1);
		}
		try {
			xsl = com.ralletra.io.file.ThreadSafe.read(new File(_argv[1]));
		} catch (final Exception ex) {
			System.err.println("Unable to read XSL-File! (" + _argv[1] + ")\n"
					+ ex);
			System.exit(1);
		}
		// Index i-1 starts at 2, so the third argument is also taken as a parameter when it
		// contains '='; for "a.xml b.xsl x=1" the table gets x mapped to "1" and the result goes
		// to the console.
		for (int i = 3; i <= _argv.length; i++) {
			final String _para = _argv[i - 1];
			// A position above 0 requires a non-empty name, so "=v" is skipped; "name=" yields one
			// token and so an empty value.
			if (_para.indexOf('=') > 0) {
				// Parameter der Form name=wert
				final StringTokenizer st = new StringTokenizer(_para, "=");
				String key = st.nextToken();
				String value;
				if (st.hasMoreTokens()) { value = st.nextToken(); } else { value = ""; };
				params.put(key, value);
			}
		}
		try {
			out = transform(xml, xsl, params);
		} catch (final Exception ex) {
			System.err.println("Error while transforming XML-Document!\n"
					+ ex);
			System.exit(1);
		}
		if ((_argv.length > 2) && (_argv[2].indexOf('=') == -1)
				) {
			try {
				com.ralletra.io.file.ThreadSafe.write(new File(_argv[2]), out);
			} catch (final Exception ex) {
				System.err.println("Error while writing the result file! ("
						+ _argv[2] + ")\n" + ex);
				System.exit(1);
			}
		} else {
			System.out.println(out);
		}
	}

	/**
	 * @param _xml
	 * @param _xsl
	 * @return result als String
	 */
	public final static String transform(final String _xml, final String _xsl)
	throws Exception {
		return transform(_xml, _xsl, null);
	}

	/**
	 * @param _xml
	 * @param _xsl
	 * @param _params -
	 * bei null wird ignoriert
	 * @return result als String
	 */
	@SuppressWarnings("rawtypes")
	public final static String transform(final String _xml, final String _xsl,
			final Hashtable _params) throws Exception {
		final XML initXML;
		final XMLParameter xmlParameter = new XMLParameter();
		xmlParameter.setValidating(false);
		try {
			initXML = new XML(_xml, xmlParameter);
		} catch (final Exception ex) {
			throw new Exception("Error!\nUnable to parse XML-File!\n" + ex);
		}
		initXML.getXSLParameter().set(_params);
		try {
			initXML.transform(new XSLSource(XSLSource.NOID, _xsl));
		} catch (final Exception ex) {
			throw new Exception("Error!\nUnable to transform XML-File!\n" + ex);
		}
		try {
			return initXML.getResultString();
		} catch (final Exception ex) {
			throw new Exception("Error!\nUnable to get thwe result!\n" + ex);
		}

	}
}
