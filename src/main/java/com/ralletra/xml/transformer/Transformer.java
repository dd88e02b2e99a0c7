package com.ralletra.xml.transformer;

import com.ralletra.exception.FileException;
import com.ralletra.exception.ParameterException;
import com.ralletra.exception.XMLException;
import com.ralletra.io.file.ThreadSafe;
import com.ralletra.xml.Common;
import com.ralletra.xml.ResultTypeInterface;
import com.ralletra.xml.XML;
import com.ralletra.xml.XMLSource;

import java.io.File;
import java.io.StringWriter;
import java.util.Hashtable;

import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Wrapper class for the javax.xml.transform.Transformer. In addition to the
 * original methods this class compiles XSLs and caches the javax.xml.transform.Transformers internally.
 */
public class Transformer implements ResultTypeInterface {

	//-- Constants                                                            --\\

	/**
	 * An <b>NoID</b> means NO id
	 */
	public static final String NOID = null;


	//-- Class-Attributes public                                              --\\

	/**
	 * <b>LOCK_TRANSFORMER</b> Object to synchronize javax.xml.transform.Transformer-methods very carefully
	 */
	public static final Object LOCK_TRANSFORMER = new Object();


	//-- Class-Attributes private                                             --\\

	// is initialized?
	private static boolean gsInit = false;

	// the container to store the compiled javax.xml.transform.Templates objects
	private static Hashtable gsContainer;


	//-- Instance-Attributes private                                          --\\

	// the compiled stylesheet
	private XSLSource gXSLSource;

	// the transformer
	private javax.xml.transform.Transformer gTransformer;
	
	// type of the result data
	private int gResultType;

	// transformation-result to DOM
	private Document gResultDOM;

	// transformation-result to String
	private String gResultString;

	// caching allowed?
	private boolean gBuffer;


	//-- Instance-Attributes public                                           --\\

	/**
	 * <b>XSLParameter</b> See XSLParameter for details
	 */
	public XSLParameter XSLParameter;

	/**
	 * <b>OutputParameter</b> See OutputParameter for details
	 */
	public OutputParameter OutputParameter;


	//-- Initialization                                                       --\\

	/**
	 * Empty constructor to use the <code>setXSL</code>-method later
	 */
	public Transformer() {
		initLocal();
	}


	/**
	 * Uses the as superclass XMLSource-object <code>pXSLSource</code> to create a compiled stylesheet
	 *
	 * @param pXSLSource superclass <code>XMLSource</code>
	 */
	public Transformer(XSLSource pXSLSource) {
		initLocal();
		setXSL(pXSLSource);
	}


	/**
	 * Constructor
	 *
	 * @param pXSL the stylesheet
	 * @param pId the style-sheet-Id. Internal used to store
	 *            the compiled style-sheet in an intern dictionary
	 */
	public Transformer(Source pXSL, String pId) {
		initLocal();
		setXSL(pXSL, pId);
	}


	/**
	 * Initializes the instance-variables
	 */
	private void initLocal() {
		// Class state is set up lazily by the first instance; init() checks the flag again under
		// its own lock.
		if (gsInit == false) {
			init();
		}

		gXSLSource = null;
		gResultType = ResultTypeInterface.XML;
		gResultDOM = null;
		gResultString = null;
		XSLParameter = new XSLParameter();
		OutputParameter = new OutputParameter();
		// Caching is on by default but only takes effect for a stylesheet with a non-null id.
		gBuffer = true;
	}


	/**
	 * Initializes the class-attributes
	 */
	private static synchronized void init() {
		if (gsInit) {
			return;
		}

		synchronized (LOCK_TRANSFORMER) {
			// A new Hashtable replaces the old one, so a reload drops every cached stylesheet.
			gsContainer = new Hashtable();
			gsInit = true;
		}
	}


	/**
	 * The class-attributes will be updated
	 */
	public static synchronized void reload() {
		synchronized (LOCK_TRANSFORMER) {
			// Clearing the flag makes init() build a new, empty container.
			gsInit = false;
			init();
		}
	}


	// -- Set/Get                                                               --\\

	/**
	 * Sets a style-sheet together with a Id
	 *
	 * @param pXSLSource tha stylesheet as subclass of XMLSource
	 */
	public void setXSL(XSLSource pXSLSource) {
		gXSLSource = pXSLSource;
		// The transformer is resolved again by initTransformer() on the next transform.
		gTransformer = null;
	}


	/**
	 * Sets a style-sheet together with a Id
	 *
	 * @param pXSL tha stylesheet
	 * @param pId the style-sheet-Id. Internal used to store
	 *            the compiled style-sheet in an intern dictionary
	 */
	public void setXSL(Source pXSL, String pId) {
		// pId may be NOID; the stylesheet is then compiled on every transform and never cached.
		gXSLSource = new XSLSource(pId, pXSL);
		gTransformer = null;
	}


	// ------------------------------------------------------------------------

	/**
	 * Initializes the XML-Transformer (a stylesheet has to be specified)
	 *
	 * @throws XMLException if an error has occured
	 */
	private void initTransformer() throws XMLException {
		if (gXSLSource == null) {
			throw new XMLException("Transformer.initTransformer: XSLSource is not set");
		}

		javax.xml.transform.Transformer lTransformer = null;
		String lXSLId = gXSLSource.getId();

		try {
			// Caching needs both an id and buffering on; comparing against NOID is a null check.
			if (lXSLId != NOID && gBuffer == true) {
				Templates templ = null;
				synchronized (LOCK_TRANSFORMER) {
					templ = (Templates) gsContainer.get(lXSLId);
				}

				// Compiling happens outside the lock, so it does not hold up lookups by other
				// threads.
				if (templ == null) {
					// The compiled Templates is stored under the id and shared by every instance
					// with the same id; each run takes a transformer of its own from it.
					templ = TransformerFactory.newInstance().newTemplates(gXSLSource.getSource());

					synchronized (LOCK_TRANSFORMER) {
						gsContainer.put(lXSLId, templ);
					}
				}
				lTransformer = templ.newTransformer();
			} else {
				// Without an id or with buffering off, a new transformer is built for this call
				// only and not stored.
				lTransformer = TransformerFactory.newInstance().newTransformer(gXSLSource.getSource());
			}
		} catch (Exception e) {
			// Any compile failure is reported as XMLException and includes the stylesheet id.
			throw new XMLException("Transformer.setXSL: Error while compiling stylesheet\nId: " + lXSLId + '\n' + e);
		}
		gTransformer = lTransformer;
	}


	/**
	 * Transforms the file pXMLFile using the style-sheet.
	 * If no style-sheet has yet been set it will be an error.
	 *
	 * @param pXML the XML-<code>File</code>
	 * @throws XMLException if an error has occured
	 */
	public void transform(File pXML) throws XMLException {
		transform(XMLSource.convertToSource(pXML));
	}


	/**
	 * Transforms the filename pXMLFile using the style-sheet.
	 * If no style-sheet has yet been set it will be an error.
	 *
	 * @param pXML the XML-filename
	 * @throws XMLException if an error has occured
	 */
	public void transform(String pXML) throws XMLException {
		transform(XMLSource.convertToSource(pXML));
	}


	/**
	 * Transforms the Document pXML using the style-sheet.
	 * If no style-sheet has yet been set it will be an error.
	 *
	 * @param pXML the DOM is the source-Tree
	 * @throws XMLException if an error has occured
	 */
	public void transform(Document pXML) throws XMLException {
		transform(XMLSource.convertToSource(pXML));
	}


	/**
	 * Transforms the XML pXML using the style-sheet.
	 * If no style-sheet has yet been set it will be an error.
	 *
	 * @param pXML the XML-object
	 * @throws XMLException if an error has occured
	 */
	public void transform(XML pXML) throws XMLException {
		transform(XMLSource.convertToSource(pXML.getDocument()));
	}


	/**
	 * Transforms the XMLSource pXMLSource using the style-sheet.
	 * If no style-sheet has yet been set it will be an error.
	 *
	 * @param pXMLSource the XMLSource-object
	 * @throws XMLException if an error has occured
	 */
	public void transform(XMLSource pXMLSource) throws XMLException {
		transform(pXMLSource.getSource());
	}


	/**
	 * Transforms the DOM pSource to the specified result-format using the stylesheet
	 *
	 * @param pSource the source to transform
	 * @throws XMLException if an error has occured
	 */
	public void transform(Source pSource) throws XMLException {
		// The transformer is resolved on every call, so a changed stylesheet or buffer flag takes
		// effect here.
		initTransformer();
		// results of an earlier transform are dropped
		gResultDOM = null;
		gResultString = null;

		if (gTransformer == null) {
			throw new ParameterException("Transformer.transform: XSLSource was not set");
		}

		// Parameters are applied to this run's own transformer.
		OutputParameter.setTransformer(gTransformer);
		XSLParameter.setTransformer(gTransformer);

		try {
			// XML builds a DOM, STRING and FILE both build text; any other value is rejected.
			switch (gResultType) {
				case ResultTypeInterface.XML:
					DOMResult lDOMResult = new DOMResult();
					gTransformer.transform(pSource, lDOMResult);
					gResultDOM = (Document) lDOMResult.getNode();

					break;
				case ResultTypeInterface.STRING:
				case ResultTypeInterface.FILE:
					StringWriter lStringWriter = new StringWriter();
					StreamResult lStreamResult = new StreamResult(lStringWriter);
					gTransformer.transform(pSource, lStreamResult);
					gResultString = lStringWriter.toString();
					lStringWriter.close();

					break;
				default:
					// This exception is caught below and rethrown as XMLException.
					throw new ParameterException("Transformer.transform: Unknown ResultType(" + gResultType + ')');
			}
		} catch (Exception e) {
			throw new XMLException("Transformer.transform: Error while the transformation process\n" + e);
		}
	}


	/**
	 * Sets the result-type
	 *
	 * @param pResultType type of result (e.g. ResultTypeInterface.XML)
	 */
	public void setResultType(int pResultType) {
		gResultType = pResultType;
	}


	/**
	 * Gets the result-type
	 *
	 * @return the type of the result (like ResultTypeInterface.XML)
	 */
	public int getResultType() {
		return gResultType;
	}


	/**
	 * Gets the transformation-result as DOM
	 *
	 * @return the transformation-result or <code>null</code> if an error has occured
	 */
	public Document getResultDOM() {
		// For text results the DOM is parsed from the string on first request and cached; a parse
		// failure gives null.
		if (gResultDOM == null && gResultType != ResultTypeInterface.XML) {
			String s = getResultString();

			try {
				gResultDOM = new XML(s).getDocument();
			} catch (Exception e) {
				gResultDOM = null;
			}
		}
		return gResultDOM;
	}


	/**
	 * Gets the transformation-result as String
	 *
	 * @return the transformation-result or <code>null</code> if an error has occured
	 */
	public String getResultString()
	{
		// For DOM results the string is serialized on first request and cached.
		if (gResultString == null && gResultType == ResultTypeInterface.XML)
		{
			gResultString = Common.toString(gResultDOM);
		}

		return gResultString;
	}


	/**
	 * Writes the result to the specified <code>File</code>
	 *
	 * @param pResultFile <code>File</code> the transformation-result will be written to
	 * @throws FileException if an error occured or the parameters are null
	 */
	public void getResultFile(File pResultFile) throws FileException {
		String s = getResultString();

		// Both a result string and a target file are required; otherwise FileException.
		if (s != null && pResultFile != null) {
			ThreadSafe.write(pResultFile, s);
		} else {
			throw new FileException("Transform.getResultFile: Invalid parameters");
		}
	}


	/**
	 * Sets the caching-flag
	 *
	 * @param pBuffer true: activate caching, false: deactivate caching
	 */
	public void setBuffer(boolean pBuffer) {
		gBuffer = pBuffer;
	}


	/**
	 * Gets the caching-flag
	 *
	 * @return is caching active?
	 */
	public boolean isBuffered() {
		return gBuffer;
	}


	// -- containar                                                             --\\

	/**
	 * Gets the number of buffered items
	 *
	 * @return the size of the container
	 */
	public static int size() {
		// Needs at least one constructed Transformer, because the container is created in init().
		return gsContainer.size();
	}


	/**
	 * Removes the stylesheet with id <code>pId</code> from the buffer
	 *
	 * @param pId ID of the stylesheet to be removed
	 */
	public static void remove(String pId) {
		synchronized (gsContainer) {
			gsContainer.remove(pId);
		}
	}


	/**
	 * Removes the XSL <code>pXSLSource</code> from the buffer
	 *
	 * @param pXSLSource the <code>XSLSource</code> to be removed
	 */
	public static void remove(XSLSource pXSLSource) {
		synchronized (gsContainer) {
			gsContainer.remove(pXSLSource.getId());
		}
	}


	/**
	 * Clears the whole container.
	 * The cache is empty afterwards.
	 */
	public static void clear() {
		synchronized (gsContainer) {
			gsContainer.clear();
		}
	}


	// ------------------------------------------------------------------------

	/**
	 * One-Step-Transformation from the source to a file
	 *
	 * @param pSource the XML as DOM
	 * @param pXSLSource the complete stylesheet as superclass <code>XMLSource</code>
	 * @param pResultFile the result <code>File</code>
	 * @throws XMLException if transformation failed
	 */
	public static final void transformToFile(Source pSource, Source pXSLSource, File pResultFile) throws XMLException {
		try {
			// NOID means the stylesheet is compiled for this call only and never enters the cache.
			Transformer lTransformer = new Transformer(pXSLSource, NOID);
			// FILE takes the text branch, whose string getResultFile then writes.
			lTransformer.setResultType(ResultTypeInterface.FILE);
			lTransformer.transform(pSource);
			lTransformer.getResultFile(pResultFile);
		} catch (Exception e) {
			throw new XMLException("Transformer.transformToString: Error while transforming\n" + e);
		}
	}


	/**
	 * One-Step-Transformation from the source and a XSLSource to a String
	 *
	 * @param pSource the XML as DOM
	 * @param pXSLSource the whole XSL as <code>XSLSource</code>
	 * @return the resulting string
	 * @throws XMLException if an error has occured
	 */
	public static final String transformToString(Source pSource, Source pXSLSource) throws XMLException {
		try {
			Transformer lTransformer = new Transformer(pXSLSource, NOID);
			// STRING takes the text branch, so getResultString returns the stored text directly.
			lTransformer.setResultType(ResultTypeInterface.STRING);
			lTransformer.transform(pSource);

			return lTransformer.getResultString();
		} catch (Exception e) {
			throw new XMLException("Transformer.transformToString: Error while transforming\n" + e);
		}
	}


	/**
	 * One-Step-Transformation from a source and a XSL to a DOM
	 *
	 * @param pSource the Source as superclass <code>XMLSource</code>
	 * @param pXSLSource the complete stylesheet as superclass <code>XMLSource</code>
	 * @return the resulting Document
	 * @throws XMLException if transformation failed
	 */
	public static final Document transformToDOM(Source pSource, Source pXSLSource) throws XMLException {
		try {
			Transformer lTransformer = new Transformer(pXSLSource, NOID);
			// XML takes the DOM branch, so getResultDOM returns the built Document without
			// parsing.
			lTransformer.setResultType(ResultTypeInterface.XML);
			lTransformer.transform(pSource);

			return lTransformer.getResultDOM();
		} catch (Exception e) {
			throw new XMLException("Transformer.transformToDOM: Error while transforming\n" + e);
		}
	}

}
/* EOF */
