package com.ralletra.xml.transformer;

import com.ralletra.xml.XMLSource;

import java.io.File;

import javax.xml.transform.Source;

import org.w3c.dom.Document;

/**
 * A stylesheet together with its id; a stylesheet with an id is compiled once
 * and cached by the Transformer.
 */
public class XSLSource extends XMLSource {

	public XSLSource(String pId, Source pSource) {
		super(pId, pSource);
	}

	public XSLSource(String pId, Document pDocument) {
		super(pId, pDocument);
	}

	public XSLSource(String pId, String pText) {
		super(pId, pText);
	}

	/**
	 * The id is the absolute path of the file
	 */
	public XSLSource(File pFile) {
		super(pFile);
	}
}
/* EOF */
