import com.ralletra.xml.XML;
import com.ralletra.xml.transformer.XSLSource;

/**
 * la-Lib in a few lines: parse an XML, read it by dot-path and by XPath, transform it with an
 * XSL to a String, and format a number and a date for a locale.
 */
public class Example {
  public static void main(String[] args) throws Exception {
    XML xml = new XML("<shop><item price='2.5'>apple</item><item price='1000'>pear</item></shop>");
    System.out.println("dot-path item:   " + xml.get("item"));
    System.out.println("XPath 2nd price: " + xml.getNodeAttribute("item[2]", "price"));

    xml.transform(new XSLSource(XSLSource.NOID,
        "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
        + "<xsl:template match='/'><count><xsl:value-of select='count(//item)'/></count></xsl:template>"
        + "</xsl:stylesheet>"));
    System.out.println("transformed:     " + xml.getResultString());

    com.ralletra.i18n.Location.setDefaultLocale("de_DE");
    System.out.println("number (de_DE):  " + com.ralletra.i18n.Number.get(Double.valueOf(1234567.891)));
    System.out.println("date (de_DE):    " + com.ralletra.i18n.Date.get(new java.util.Date(0)));
  }
}
