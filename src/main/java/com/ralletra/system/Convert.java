package com.ralletra.system;

/**
 * Convert turns objects into names and names into objects.
 */
public final class Convert {

	/**
	 * Gives the name of the object's class
	 *
	 * @param _object the object
	 * @return the class name or null for null
	 */
	final public static String objectToString(final Object _object) {
		if (_object == null) {
			return null;
		}
		return _object.getClass().getName();
	}

	/**
	 * Creates a new instance of the named class through its no-argument
	 * constructor
	 *
	 * @param _className class name including the package
	 * @return the new object, or null if it cannot be created
	 */
	final public static Object stringToObject(final String _className) {
		try {
			return Class.forName(_className).getDeclaredConstructor().newInstance();
		} catch (final Throwable e) {
			return null;
		}
	}
}
