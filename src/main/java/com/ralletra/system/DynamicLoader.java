package com.ralletra.system;

import java.awt.Image;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Ziel dieser Klasse ist es, Objekte unabh&auml;ngig
 * von dem Ort, von wo aus der Aufruf gesendet wird zu finden.
 * 
 */
public class DynamicLoader {
	/**
	 * Set once in the constructor; jar status is not rechecked if the class's location changes
	 * later.
	 */
	private boolean gIsJar;

	private Class gClass;

	/**
	 * @param _gClass
	 *            an der Stelle, von der aus das Objekt gesucht wird.
	 */
	public DynamicLoader(Class _gClass) {
		gClass = _gClass;
		gIsJar = System.isJar(gClass);
	}

	/**
	 * Variante mit einem Objekt als Parameter
	 * 
	 * @param _gClass
	 *            an der Stelle, von der aus das Objekt gesucht wird.
	 */
	public DynamicLoader(Object _gClass) {
		gClass = _gClass.getClass();
		gIsJar = System.isJar(gClass);
	}

	/**
	 * @return <code>true</code>, wenn die Klasse innerhalb einer .jar Datei
	 *         ist, ansonsten <code>false</code>
	 */
	public boolean isJar() {
		return gIsJar;
	}

	/**
	 * @param _fileName
	 *            Dateiname des zu ladenden Bildes
	 * @return image
	 */
	public Image loadImage(String _fileName) {
		// Null only when the jar lookup finds no resource; outside a jar an icon object always
		// comes back.
		final ImageIcon imgIcon = loadImageIcon(_fileName);
		if (imgIcon == null) {
			return null;
		}
		return imgIcon.getImage();
	}

	/**
	 * @param _fileName
	 *            Dateiname des zu ladenden Bildes
	 * @return ImageIcon
	 */
	public ImageIcon loadImageIcon(String _fileName) {
		if (gIsJar) {
			// The leading slash makes the name relative to the classpath root, not to the package
			// of gClass.
			final URL url = gClass.getResource('/' + _fileName);
			if (url == null) {
				return null;
			}
			return new ImageIcon(url);
		} else {
			// Outside a jar the name is a file path, resolved against the process working
			// directory.
			return new ImageIcon(_fileName);
		}
	}

	/**
	 * @param _fileName
	 *            Dateiname der zu ladenden Datei
	 * @return InputStream
	 */
	public InputStream loadResource(String _fileName) {
		if (gIsJar) {
			// Null when the resource is absent.
			return gClass.getResourceAsStream('/' + _fileName);
		} else {
			InputStream result = null;
			try {
				// A missing or unreadable file yields null rather than an exception.
				result = new FileInputStream(_fileName);
			} catch (Exception e) {
			}
			return result;
		}
	}
}
