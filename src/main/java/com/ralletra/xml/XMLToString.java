package com.ralletra.xml;

import com.ralletra.io.file.ThreadSafe;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Simple XML to String Parser!<br>
 * Transforms an XML to an indented String<br>
 * <br>
 * Usage:<br>
 * <codeArea xml:space="preserve" layout="code">
 *       try
 *       {
 *           XMLToString ToString = new XMLToString();
 *           System.out.println (ToString.parse (new File("~/your.xml"))); // print it
 *       }
 *       catch (Exception e)
 *       {
 *           System.out.println(e);
 *       }
 * </codeArea>
 */
public class XMLToString extends DefaultHandler
{
	/**
	 * here we hold the created XML String
	 */
    private StringBuffer gString;
    /**
     * Depth for element-child indentation
     */
    private int count = 0;
    /**
     * Text of the current element, collected until the next tag, since SAX may deliver one text
     * in several chunks (at every entity or character reference)
     */
    private StringBuffer gText = new StringBuffer();
    /**
     * Shared by all instances and built once: 10 tabs doubled 10 times gives 10240 tabs, far more
     * than the at most 102 the handler ever takes.
     */
    private static String gSpace = null; // tabs used for the indentation
    
    public XMLToString()
    {
    	super();
    	// Every output starts with this declaration, whatever encoding the input declared.
    	gString = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    	// init the space
    	if (gSpace == null)
    	{
    		synchronized(XMLToString.class)
    		{
    			if (gSpace == null)
    			{
    				// built aside, so no other handler sees a part of it
    				String lSpace = "\t\t\t\t\t\t\t\t\t\t";
    				for (int a=0;a<10;a++)
    				{
    					lSpace = lSpace + lSpace;
    				}
    				gSpace = lSpace;
    			}
    		}
    	}
    }

    /**
     * Creates a XML String from XML
     * @param xml the xml from where to create the String
     * @return String of the XML File
     * @throws Exception if does not succeed
     */
    public String parse (String xml) throws Exception
    {
        XMLReader xr=null;
    
        // separate handler which collects the String
        XMLToString handler = new XMLToString();
    
        SAXParserFactory spf = SAXParserFactory.newInstance();
    
        try
        {
            // do not resolve external entities
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // Get the Reader
            xr = spf.newSAXParser().getXMLReader();
            // Set the parser to use our handler
            xr.setContentHandler (handler);
            xr.parse (new InputSource(new StringReader(xml)));
        }
        catch (Exception e)
        {
            throw e;
        }
        
        // The result comes from the fresh handler, so this object's own buffer keeps only the
        // declaration.
        return handler.getString();
    }

    /**
     * Creates a XML String from XML
     * @param xml the xml file from where to create the String
     * @return String of the XML File
     * @throws Exception if does not succeed
     */
    public String parse (File xml) throws Exception
    {
        return parse (ThreadSafe.read (xml));
    }

    /**
     * Creates a XML String from XML
     * @param xml the document from where to create the String
     * @return String of the XML File
     * @throws Exception if does not succeed
     */
    public String parse (Document xml) throws Exception
    {
        return parse (Common.toString (xml));
    }

    /**
     * Creates a XML String from XML
     * @param xml the XML from where to create the String
     * @return String of the XML File
     * @throws Exception if does not succeed
     */
    public String parse (XML xml) throws Exception
    {
        return parse (xml.toString());
    }

    /**
     * Gets the XML Code collected by this handler
     * @return String XML Code
     */
    public String getString()
    {
        return gString.toString();
    }

    /**
     * Gets the XML Code collected by this handler
     * @return String XML Code
     */
    public String toString()
    {
        return gString.toString();
    }

    /**
     * Called on begin tag
     * @param uri
     * @param localName
     * @param qName
     * @param attributes
     */
    public void startElement(String uri, String localName, String qName, Attributes attributes)
    {
        appendText();
    	// limit the depth of the indentation: the depth is counted in full, but indentation stops at
    	// 101, so deeper elements share that indentation and substring stays within gSpace.
    	count++;
        gString.append (gSpace.substring(0,Math.min(count,101))+"<"+qName);
        if (attributes.getLength() > 0)
        {
            for (int a=0;a<attributes.getLength();a++)
            {
                gString.append (" "+attributes.getQName(a)+"=\""+XMLToHTML.escape(attributes.getValue(a))+"\"");
            }
        }
        gString.append (">\n");
    }

    /**
     * Called on end tag
     * @param uri
     * @param localName
     * @param qName
     */
    public void endElement(String uri, String localName, String qName)
    {
        appendText();
        gString.append (gSpace.substring(0,Math.min(count,101))+"</"+qName+">\n");
        // Never drops below 0, even when end events outnumber start events.
        if (count > 0)
        {
        	count--;
        }
    }

    /**
     * Called on content characters in the tag
     * @param ch
     * @param start
     * @param length
     */
    public void characters (char ch[], int start, int length)
    {
        gText.append (ch, start, length);
    }

    /**
     * Writes the collected text as one line
     */
    private void appendText()
    {
        String buf = gText.toString();
        gText.setLength(0);
        // Text goes one level deeper than its element; whitespace between tags is skipped.
        if (buf.trim().length() != 0)
        {
            gString.append (gSpace.substring(0,Math.min(count,101)+1)+XMLToHTML.escape(buf)+"\n");
        }
    }
}
