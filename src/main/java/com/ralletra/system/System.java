package com.ralletra.system;

import com.ralletra.exception.SystemException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Systemnahe Methoden
 * 
 * Diese Klasse stellt Methoden für den Umgang mit dem
 * System bereit.
 * 
 */
public final class System {
	/**
	 * Computed once when the class is loaded and never refreshed.
	 */
	private static boolean gsIsJar;

	private final static synchronized void init() {
		gsIsJar = checkJar();
	}

	static {
		init();
	}

	private final static boolean checkJar() {
		return isJar(System.class);
	}

	final public static boolean isJar() {
		return gsIsJar;
	}

	final public static boolean isJar(final Class _gClass) {
		// The empty name resolves to the class's package location; a jar: scheme means it was
		// loaded from an archive.
		final URL url = _gClass.getResource("");
		if (url == null) {
			return false;
		}
		return (url.toExternalForm().startsWith("jar:"));
	}

	final public static String setCodePage() throws SystemException {
		final String osName = java.lang.System.getProperty("os.name");
		// Windows consoles get cp850, all other systems latin1.
		String coding = "latin1";
		if (osName.startsWith("Windows")) {
			coding = "cp850";
		}
		setCodePage(coding);
		return coding;
	}

	final public static void setCodePage(final String _coding)
			throws SystemException {
		try {
			// stdout is not auto-flushed, while stderr flushes on every println so error output
			// appears at once.
			java.lang.System.setOut(new PrintStream(new FileOutputStream(
					FileDescriptor.out), false, _coding));
			java.lang.System.setErr(new PrintStream(new FileOutputStream(
					FileDescriptor.err), true, _coding));
		} catch (final IOException ie) {
			throw new SystemException("Unable to set codepage\n" + ie);
		}
		return;
	}

	final public static boolean isClass(final String _className) {
		try {
			// Loading also runs the class's static initializers as a side effect.
			Class.forName(_className);
			return true;
		} catch (final Exception e) {
			return false;
		}
	}

	final public static String getBytecodeVersion() {
		final String vers = java.lang.System.getProperty("java.class.version");
		if (vers == null) {
			// Sentinel for a runtime that does not report the property.
			return "-1"; // Unknown
		} else {
			return vers;
		}
	}

	final public static boolean equals(final Object _objectOne,
			final Object _objectTwo) {
		if (_objectOne == null && _objectTwo == null) {
			return true;
		}
		if (_objectOne != null) {
			return _objectOne.equals(_objectTwo);
		} else {
			// Reached only when the first is null and the second is not, so the second object's
			// equals decides against null.
			return _objectTwo.equals(_objectOne);
		}
	}

	final public static Object cloneViaSerialization(
			final Serializable serializable) throws Exception {
		final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(
				byteArrayOutputStream);
		objectOutputStream.writeObject(serializable);
		// Closing before toByteArray flushes the object stream's buffered data into the byte
		// array.
		objectOutputStream.close();
		final ObjectInputStream objectInputStream = new ObjectInputStream(
				new ByteArrayInputStream(byteArrayOutputStream.toByteArray()));
		final Object clone = objectInputStream.readObject();
		objectInputStream.close();
		return clone;
	}

	/**
	 * Methode, um eine Klasse aus Jar-File zu laden.
	 * 
	 * @param _jarFile
	 *            Jar-File in dem die Klasse vermutet wird (maximaler
	 *            Seperator '\', ohne '!')
	 * @param _className
	 *            Klassenname inklusive Pfad mit '.'
	 * @return Class
	 * 
	 * @exception ClassNotFoundException
	 * 
	 */
	final public static Class loadClass(String _jarFile, String _className)
			throws ClassNotFoundException {
		Class result = null;

		try {
			if (_jarFile == null) {
				result = Class.forName(_className);
			} else {
				// -----------------------------------
				// url der jar-datei festlegen
				// -----------------------------------
				_jarFile = "jar:file:/" + _jarFile + "!/";
				final URL[] url = { new URL(_jarFile) };

				// -----------------------------------
				// Klasse über URLClassloader laden
				// -----------------------------------
				result = (new URLClassLoader(url)).loadClass(_className);
			}
			return result;
		} catch (final java.net.MalformedURLException murle) {
			// Malformed paths surface as ClassNotFoundException so callers handle a single checked
			// type.
			throw new ClassNotFoundException("Bad jar path: " + _jarFile, murle);
		}
	}

	/**
	 * copyPipe(_in, _out, _bufferSize)
	 * 
	 * @param InputStream
	 *            in
	 * @param OutputStream
	 *            out
	 * @param int _bufferSize
	 */
	final public static void copyPipe(final InputStream _in,
			final OutputStream _out, final int _bufferSize) throws IOException {
		byte[] buffer = new byte[_bufferSize];
		int bytesRead = -1;
		// Reads until end of stream (-1); neither stream is closed here, the caller owns both.
		while ((bytesRead = _in.read(buffer, 0, _bufferSize)) >= 0) {
			_out.write(buffer, 0, bytesRead);
		}
		_out.flush();
	}

	/**
	 * copyPipe(_in, _out),
	 * Wrapper für copyPipe(InputStream in, OutputStream us, int buffersize).
	 * Buffersize wird dabei 1024 gesetzt.
	 * 
	 * @param InputStream
	 *            in
	 * @param OutputStream
	 *            out
	 */
	final public static void copyPipe(final InputStream _in,
			final OutputStream _out)
			throws IOException {
		final int bufferSize = 1024;
		copyPipe(_in, _out, bufferSize);
	}

	/**
	 * stackTrace(), Holt die
	 * momentan aktuellen StackTraceElements und entfernt das erste Element, da
	 * dies nicht benötigt wird (hier ist dies noch @getStackTrace())
	 * 
	 * @return StackTraceElement[]
	 */
	final public static StackTraceElement[] getStackTrace() {
		try {
			// Throwing and catching is only a way to capture the current stack.
			throw new Exception();
		} catch (final Exception e) {
			StackTraceElement[] result = e.getStackTrace();
			if (result.length > 1) {
				// Element 0 is this method itself; dropping it makes the caller the first element.
				final StackTraceElement[] shortenedResult = new StackTraceElement[result.length - 1];
				java.lang.System.arraycopy(result, 1, shortenedResult, 0,
						result.length - 1);
				result = shortenedResult;
			}
			return result;
		}
	}

	/**
	 * getTotalMemory, liefert
	 * die Größe des von der Java VM gebundenen Speicher in Bytes.
	 * 
	 * @return long
	 */
	final public static long getTotalMemory() {
		return Runtime.getRuntime().totalMemory();
	}

	/**
	 * getFreeMemory, liefert
	 * die Größe des freien Speichers in Bytes.
	 * 
	 * @return long
	 */
	final public static long getFreeMemory() {
		return Runtime.getRuntime().freeMemory();
	}

	/**
	 * getUsedMemory, liefert
	 * die Größe des benutzten Speichers in Bytes.
	 * 
	 * @return long
	 */
	final public static long getUsedMemory() {
		// Two separate runtime calls, so the values can shift between them.
		return Runtime.getRuntime().totalMemory()
				- Runtime.getRuntime().freeMemory();
	}

	final public static String getUserDir() {
		return java.lang.System.getProperty("user.dir");
	}

	final public static File getUserDirFile() {
		return new File(java.lang.System.getProperty("user.dir"));
	}

	/**
	 * getWorkingDir: Liefert den momentanen Klassen-Dir. Dieser ist wichtig, da
	 * eventuell auf Ressourcen zugegriffen werden soll
	 * 
	 * @return String
	 */
	final public static String getWorkingDir() {
		String result = null;
		final URL url = System.class.getResource("");
		// Only a class folder gives a file: URL; inside a jar the manifest's path is used.
		if (url != null && "file".equals(url.getProtocol())) {
			result = url.getPath();
			// Drops the package path "com/ralletra/system/" from the end of the resource path.
			result = result.substring(0, result.length() - 20/* com/ralletra/system/ */);
		} else {
			final URL manifest = System.class.getResource("/META-INF/MANIFEST.MF");
			final String manifestPath = (manifest == null) ? null : manifest.getPath();
			if (manifestPath == null) {
				return null;
			}
			// Example: "file:/opt/app.jar!/META-INF/MANIFEST.MF" minus 21 characters gives
			// "file:/opt/app.jar!".
			result = manifestPath
					.substring(0, manifestPath.length() - 21/* /META-INF/MANIFEST.MF */);
			if (result.startsWith("file:")) {
				result = result.substring(5); // file:
				// Continuing the example, "/opt/app.jar!" is cut at the last slash to "/opt", the
				// jar's directory.
				result = result.substring(0, result.lastIndexOf('/'));
			}
		}
		return result;
	}
}// End class System
