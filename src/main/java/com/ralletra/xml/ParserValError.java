package com.ralletra.xml;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ParserValError extends Throwable implements ErrorHandler {

	private static final long serialVersionUID = 42L;

	/**
	 *
	 * warning(SAXParseErrors),
	 * Methode, um die warning beim parsen aufzufangen
	 *
	 *
	 *
	 * @param e
	 */
	public void warning(final org.xml.sax.SAXParseException e)
	throws org.xml.sax.SAXException {
		// Warnings are rethrown, so they abort parsing just like fatal errors.
		throw e;
	}

	/**
	 *
	 * error(SAXParseErrors),
	 * Methode, um die error beim parsen aufzufangen
	 *
	 *
	 *
	 * @param e
	 */
	public void error(final SAXParseException e) throws SAXException {
		// ignore errors which contain "declaration of element"
		if (e.toString().indexOf("declaration of element") == -1) {
			throw new SAXException(
					"XML.ParserValError.error: XML-Document invalid\n" + e);
		}
	}

	/**
	 *
	 * fatalError(SAXParseErrors),
	 * Methode, um die fatalError beim parsen aufzufangen
	 *
	 *
	 *
	 * @param e
	 */
	public void fatalError(final SAXParseException e) throws SAXException {
		throw e;
	}
}// End class ParserValError
