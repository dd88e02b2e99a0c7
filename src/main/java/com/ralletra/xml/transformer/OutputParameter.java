package com.ralletra.xml.transformer;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Container of the output properties (name to value, see javax.xml.transform.OutputKeys)
 */
public class OutputParameter extends Hashtable {

	private static final long serialVersionUID = 42L;

	/**
	 * Hands the output properties to the transformer, whose old ones are reset first
	 *
	 * @param pTransformer the transformer
	 */
	public void setTransformer(javax.xml.transform.Transformer pTransformer) {
		pTransformer.setOutputProperties(null);
		for (Enumeration e = keys(); e.hasMoreElements();) {
			String lName = (String) e.nextElement();
			pTransformer.setOutputProperty(lName, (String) get(lName));
		}
	}
}
/* EOF */
