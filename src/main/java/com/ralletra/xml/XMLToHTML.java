package com.ralletra.xml;

import com.ralletra.exception.FileException;
import com.ralletra.exception.XMLException;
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
 * Simple XML to HTML Parser!<br>
 * Converts XML to a colored HTML view<br>
 * <br>
 * Usage:<br>
 * <codeArea xml:space="preserve" layout="code">
 *       try
 *       {
 *           XMLToHTML ToHTML = new XMLToHTML();
 *           ToHTML.parse (new File("~/your.xml"));
 *           // now ToHTML contains the string
 *           System.out.println (ToHTML); // print it
 *           // or it can called like this:
 *           // System.out.println (ToHTML.toString()); // directly converted with toString
 *       }
 *       catch (Exception e)
 *       {
 *           System.out.println(e);
 *       }
 * </codeArea>
 */
public class XMLToHTML extends DefaultHandler
{
    /**
     * Result of the last parse, with the html wrapper unless BodyOnly is set; it stays null until
     * the first parse.
     */
    private StringBuffer gHTMLFile;
    /**
     * Depth for element-child indentation
     */
    private int count = 0;
    /**
     * Text of the current element, collected until the next tag, since SAX may deliver one text
     * in several chunks (at every entity or character reference)
     */
    private StringBuffer gText = new StringBuffer();
    // formatting parameters
    private Parameter gParam;
    /**
     * Parameter holds information for the formatting of the html output
     */
    public class Parameter
    {
        /**
         * Parameter is an inner class, so outside code needs an enclosing instance, as in
         * converter.new Parameter().
         */
        public boolean BodyOnly = false;
        public String Title = "la-Lib XMLToHTML";
        public String TagColor = "blue";
        public String TagContentColor = "black";
        public String AttributeColor = "red";
        public String AttributeContentColor = "green";
        public String BackgroundColor = "yellow";
    }
    
    /**
     * Creates a HTML String from XML
     * @param xml the xml from where to create the HTML
     * @param param (can be null) for formating the output html file
     * @return String of the HTML File
     * @throws XMLException if does not succeed
     */
    public String parse (String xml, Parameter param) throws XMLException
    {
        // Reset on every call, so one instance can be reused for several parses.
        gHTMLFile = new StringBuffer();
        if (param == null)
        {
            gParam = new Parameter();
        }
        else
        {
            gParam = param;
        }
        XMLReader xr=null;
    
        // separate handler which collects the HTML of the elements
        XMLToHTML handler = new XMLToHTML();
        // A separate handler receives the SAX events, so this object's buffer only holds the
        // wrapper and the finished body, and the handler depth starts at 0 on every call.
        handler.gHTMLFile = new StringBuffer();
        handler.gParam = gParam;
    
        SAXParserFactory spf = SAXParserFactory.newInstance();
    
        try
        {
            // do not resolve external entities
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            // External entities are not fetched, as in XML.init().
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // Get the Reader
            xr = spf.newSAXParser().getXMLReader();
            // Set the parser to use our handler
            xr.setContentHandler (handler);
            xr.parse (new InputSource(new StringReader(xml)));
        }
        catch (Exception e)
        {
            throw new XMLException ("XMLToHTML.parse: Unable to parse InputSource\n" + e);
        }
        
        // With BodyOnly the result is only the nested tables, for embedding in an existing page.
        if (!gParam.BodyOnly)
        {
            gHTMLFile.append ("<html><head><title>"+gParam.Title+
                              "</title></head><body bgcolor=\""+gParam.BackgroundColor+"\">");
        }
        
        // The handler body must sit between the opening and the closing wrapper, so this order has
        // to stay.
        gHTMLFile.append (handler.getString());
        
        if (!gParam.BodyOnly)
        {
            gHTMLFile.append ("</body></html>");
        }
        return gHTMLFile.toString();
    }

    /**
     * Creates a HTML String from XML
     * @param xml the xml from where to create the HTML
     * @return String of the HTML File
     * @throws XMLException if does not succeed
     */
    public String parse (String xml) throws XMLException
    {
        // Passing a fresh Parameter gives the same output as passing null.
        return parse (xml,new Parameter());
    }

    /**
     * Creates a HTML String from XML
     * @param xml the xml file from where to create the HTML
     * @param param (can be null) for formating the output html file
     * @return String of the HTML File
     * @throws XMLException if does not succeed
     * @throws FileException if the file cannot be read
     */
    public String parse (File xml, Parameter param) throws XMLException, FileException
    {
        return parse (ThreadSafe.read (xml),param);
    }

    /**
     * Creates a HTML String from XML
     * @param xml the xml file from where to create the HTML
     * @return String of the HTML File
     * @throws XMLException if does not succeed
     * @throws FileException if the file cannot be read
     */
    public String parse (File xml) throws XMLException, FileException
    {
        return parse (ThreadSafe.read (xml),new Parameter());
    }

    /**
     * Creates a HTML String from XML
     * @param xml the document from where to create the HTML
     * @param param (can be null) for formating the output html file
     * @return String of the HTML File
     * @throws XMLException if does not succeed
     */
    public String parse (Document xml, Parameter param) throws XMLException
    {
        return parse (Common.toString (xml),param);
    }

    /**
     * Creates a HTML String from XML
     * @param xml the document from where to create the HTML
     * @return String of the HTML File
     * @throws XMLException if does not succeed
     */
    public String parse (Document xml) throws XMLException
    {
        return parse (Common.toString (xml),new Parameter());
    }

    /**
     * Creates a HTML String from XML
     * @param xml the XML from where to create the HTML
     * @param param (can be null) for formating the output html file
     * @return String of the HTML File
     * @throws XMLException if does not succeed
     */
    public String parse (XML xml, Parameter param) throws XMLException
    {
        return parse (xml.toString(),param);
    }

    /**
     * Creates a HTML String from XML
     * @param xml the XML from where to create the HTML
     * @return String of the HTML File
     * @throws XMLException if does not succeed
     */
    public String parse (XML xml) throws XMLException
    {
        return parse (xml.toString(),new Parameter());
    }

    /**
     * Gets the HTML Code created by the last parse
     * @return String HTML Code
     */
    public String getString()
    {
        // Valid only after a parse; before that the buffer does not exist.
        return gHTMLFile.toString();
    }

    /**
     * Gets the HTML Code created by the last parse
     * @return String HTML Code
     */
    public String toString()
    {
        return gHTMLFile.toString();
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
        count++;
        // Each element opens a one-row table that endElement closes, so the nested tables produce
        // the indentation; the first cell width is the depth, e.g. 3 for a grandchild of the root.
        gHTMLFile.append ("<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\"><tr><td width=\""+count+"\">&nbsp;&nbsp;</td><td>");
        gHTMLFile.append ("<font color=\""+gParam.TagColor+"\">&lt;"+qName);
        if (attributes.getLength() > 0)
        {
            for (int a=0;a<attributes.getLength();a++)
            {
                // Attribute values are escaped; names are written as the parser reports them.
                gHTMLFile.append (" <font color=\""+gParam.AttributeColor+"\">"+attributes.getQName(a)+"=\"<font color=\""+gParam.AttributeContentColor+"\">"+escape(attributes.getValue(a))+"</font>\"</font>");
            }
        }
        gHTMLFile.append ("&gt;</font>");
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
        gHTMLFile.append ("<font color=\""+gParam.TagColor+"\">&lt;/"+qName+"&gt;</font></td></tr></table>");
        // Depth goes back down so siblings are drawn at the same level.
        count--;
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
     * Writes the collected text as one row
     */
    private void appendText()
    {
        String buf = gText.toString();
        gText.setLength(0);
        // Whitespace between tags gets no row.
        if (buf.trim().length() != 0)
        {
            gHTMLFile.append ("<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\"><tr><td width=\""+count+"\">&nbsp;&nbsp;</td><td>"+
                           "<font color=\""+gParam.TagContentColor+"\">"+escape(buf)+"</font></td></tr></table>");
        }
    }

    /**
     * Escapes the HTML special characters of the given text
     * @param text the text to escape
     * @return the escaped text
     */
    static String escape (String text)
    {
        StringBuffer buf = new StringBuffer();
        for (int a=0;a<text.length();a++)
        {
            char c = text.charAt(a);
            switch (c)
            {
                case '&': buf.append ("&amp;"); break;
                case '<': buf.append ("&lt;"); break;
                case '>': buf.append ("&gt;"); break;
                // Double quotes are escaped because values are shown between literal quote
                // characters; single quotes pass unchanged.
                case '"': buf.append ("&quot;"); break;
                default: buf.append (c);
            }
        }
        return buf.toString();
    }
}
