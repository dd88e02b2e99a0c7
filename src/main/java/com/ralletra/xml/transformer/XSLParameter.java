package com.ralletra.xml.transformer;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Container of the stylesheet parameters (name to value)
 */
public class XSLParameter extends Hashtable {

	private static final long serialVersionUID = 42L;

	/**
	 * Adds all parameters of the table
	 *
	 * @param pParameters name to value, null is ignored
	 */
	public void set(Hashtable pParameters) {
		if (pParameters != null) {
			putAll(pParameters);
		}
	}

	/**
	 * Hands the parameters to the transformer, whose old ones are cleared first
	 *
	 * @param pTransformer the transformer
	 */
	public void setTransformer(javax.xml.transform.Transformer pTransformer) {
		pTransformer.clearParameters();
		for (Enumeration e = keys(); e.hasMoreElements();) {
			String lName = (String) e.nextElement();
			pTransformer.setParameter(lName, get(lName));
		}
	}
}
/* EOF */
