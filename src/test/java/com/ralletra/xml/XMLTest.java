/*
 * Tests the XML wrapper and its helpers on small documents. Parsing comes from strings, files,
 * streams and DOM documents, with lookups by dotted path and XPath and edits by id. Further tests
 * cover copies, validation against a schema, parser attributes, the file cache, and XSLT runs with
 * parameters and Java extension functions. The HTML and indented text views are checked last. Each
 * test builds its own documents, and the file-based ones live in a temporary folder.
 */
package com.ralletra.xml;

import static org.junit.Assert.*;

import com.ralletra.exception.XMLException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XMLTest {

  /**
   * db has two children, o1 starts hidden with the text old, and b1 is an empty box for insert.
   */
  static final String DOC = "<conf><db type='mysql'><name>test</name><port>3306</port></db>"
      + "<out id='o1' visible='false'>old</out><box id='b1'/></conf>";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void parsesQueriesAndEdits() throws Exception {
    File f = tmp.newFile("c.xml");
    Files.writeString(f.toPath(), DOC);
    // The same content through each constructor must answer the same lookups.
    XML[] all = { new XML(DOC), new XML(f), new XML(new ByteArrayInputStream(DOC.getBytes())),
        new XML(new XML(DOC).getDocument()) };
    for (XML x : all) {
      // get takes a dotted path below the root, while getNodeValue and getNodes take XPath.
      assertEquals("test", x.get("db.name"));
      assertEquals("mysql", x.getAttribute("db", "type"));
    }
    XML x = all[0];
    assertNull(x.get("db.missing"));
    assertEquals(2, x.getNodes("db/*").getLength());
    // A query with no match yields null, not an empty list.
    assertNull(x.getNodes("nothing"));
    assertEquals("3306", x.getNodeValue("db/port"));
    assertEquals("mysql", x.getNodeAttribute("/conf/db", "type"));
    assertEquals("test", x.getFirstLineNodeValue("db/name"));
    assertEquals("name", x.getNode("//name").getNodeName());

    assertEquals("old", x.getText("o1"));
    // o1 starts with visible set to false, and setVisible must turn it to true.
    x.setVisible("o1");
    assertEquals("true", x.getVisible("o1"));
    x.setText("o1", "new");
    x.setAttributeById("o1", "color", "red");
    assertEquals("new", x.getText("o1"));
    assertEquals("red", x.getAttributeById("o1", "color"));
    assertNull(x.getNodeById("unknown"));
    assertNull(x.getVisible("unknown"));

    XML part = new XML("<p><a>1</a><b>2</b></p>");
    // insert puts the children of part's root inside the element with id b1, so box.b now
    // resolves.
    x.insert("b1", part);
    assertEquals("2", x.get("box.b"));
    // append adds an element named added under the root, holding part's children.
    x.append("added", part);
    assertEquals("1", x.get("added.a"));

    XML copy = x.copy();
    ((XML) x.clone()).setText("o1", "changed");
    // Neither the clone nor the copy shares nodes with x, so changing them leaves o1 as it was.
    copy.setText("o1", "changed");
    assertEquals("new", x.getText("o1"));

    XML fresh = new XML();
    fresh.setRoot("top");
    // createElement with a value makes an element that already holds that text.
    fresh.getRoot().appendChild(fresh.createElement("k", "v"));
    assertTrue(fresh.toString().endsWith("<top><k>v</k></top>"));

    // a string keeps its characters whatever encoding it declares
    String latin = "<?xml version='1.0' encoding='ISO-8859-1'?><r>\u00e4</r>";
    assertEquals("\u00e4", new XML(latin).getDocument().getDocumentElement().getTextContent());
  }

  @Test
  public void malformedDocumentsFail() {
    try {
      // b is never closed, so the parse fails.
      new XML("<a><b></a>");
      fail();
    } catch (XMLException e) {
      assertTrue(e.getMessage().contains("Unable to init"));
    }
  }

  @Test
  public void validatingParseRefusesADocumentThatBreaksItsSchema() throws Exception {
    File xsd = tmp.newFile("n.xsd");
    Files.writeString(xsd.toPath(), "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
        + "<xs:element name='n' type='xs:int'/></xs:schema>");
    String head = "<n xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xsi:noNamespaceSchemaLocation='"
        + xsd.toURI() + "'>";
    XMLParameter p = new XMLParameter();
    // xsi:noNamespaceSchemaLocation is a namespaced attribute, so the parser must be namespace
    // aware to see it.
    p.setNamespaceAware(true);
    assertEquals("5", new XML(head + "5</n>", p).getNodeValue("/n"));
    try {
      // five is not an xs:int, so the validating parse must fail.
      new XML(head + "five</n>", p);
      fail();
    } catch (XMLException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("invalid"));
    }
    // no schema: the missing declaration is let pass
    assertEquals("x", new XML("<n>x</n>", p).getNodeValue("/n"));
  }

  @Test
  public void factoryAttributesReachTheBuilder() throws Exception {
    String doc = "<!DOCTYPE r [<!ENTITY e 'x'>]><r>&e;&e;&e;&e;&e;</r>";
    XMLParameter p = new XMLParameter();
    p.setValidating(false);
    // Five references to an entity of one character each.
    assertEquals("xxxxx", new XML(doc, p).getNodeValue("/r"));
    // A limit of 2 is below the five expansions the document needs, so the parse fails only if the
    // attribute reaches the factory before the builder is made.
    p.setAttribute("jdk.xml.entityExpansionLimit", "2");
    try {
      new XML(doc, p);
      fail("the attribute was set after the builder was made");
    } catch (XMLException e) {
      assertTrue(e.getMessage().contains("entity"));
    }
  }

  @Test
  public void fileCacheHitsUntilReload() throws Exception {
    File f = tmp.newFile("cached.xml");
    Files.writeString(f.toPath(), "<r><v>1</v></r>");
    XMLParameter p = new XMLParameter();
    p.setCache(true);
    // With the cache on, the first parse stores the document under the file.
    XML first = new XML(f, p);
    assertNotNull(XMLContainer.get(f));
    // Marks first's document to test whether the cache hands out that same object.
    first.getDocument().getDocumentElement().setAttribute("touched", "yes");
    Files.writeString(f.toPath(), "<r><v>2</v></r>");
    XML second = new XML(f, p);
    // The file changed, yet second still reads 1 from the cache. Its root lacks the mark, so the
    // cache hands out a copy.
    assertEquals("1", second.get("v"));
    assertEquals("", ((Element) second.getRoot()).getAttribute("touched"));
    // reload empties the cache, so the next parse reads the changed file.
    XML.reload();
    assertNull(XMLContainer.get(f));
    assertEquals("2", new XML(f, p).get("v"));
  }

  @Test
  public void transformsWithParametersToEveryResultForm() throws Exception {
    File xsl = tmp.newFile("s.xsl");
    // The c prefix binds Xalan's Java extension namespace to a class whose calls add the
    // characters expected in the text below.
    Files.writeString(xsl.toPath(), "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'"
        + " xmlns:c='xalan://com.ralletra.xsl.Character' exclude-result-prefixes='c'>"
        + "<xsl:param name='p'/><xsl:template match='/'><res p='{$p}'>"
        + "<xsl:value-of select='concat(conf/db/name, c:lf(), c:write(65), c:space(), c:crlf())'/>"
        + "</res></xsl:template></xsl:stylesheet>");
    XML x = new XML(DOC);
    // Nothing has been transformed yet, so there is no result.
    assertNull(x.getResultString());
    x.setXSLParameter("p", "one");
    x.setOutputParameter("indent", "no");
    x.transform(xsl);
    Document d = x.getResultDocument();
    assertEquals("one", d.getDocumentElement().getAttribute("p"));
    assertEquals("test\nA \r\n", d.getDocumentElement().getTextContent());
    File out = new File(tmp.getRoot(), "out.xml");
    x.getResultFile(out);
    assertTrue(Files.readString(out.toPath()).contains("<res p=\"one\">"));

    // a second stylesheet on the same XML gives its own result
    XMLParameter ns = new XMLParameter();
    ns.setNamespaceAware(true);
    // The stylesheet is handed over as a DOM parsed namespace-aware, so its xsl elements keep
    // their namespace.
    x.transform(new XML("<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
        + "<xsl:template match='/'><other/></xsl:template></xsl:stylesheet>", ns).getDocument());
    assertTrue(x.getResultString(), x.getResultString().endsWith("<other/>"));
  }

  @Test
  public void commonReadsNodesAndCopies() throws Exception {
    // c mixes text around a child element, and e is empty.
    XML x = new XML("<r a='1'><c>t1<i/>t2</c><e/></r>");
    Element root = (Element) x.getRoot();
    NodeList c = Common.getElementsByTagName(root, "c");
    // getNodeValue joins all text children, while getFirstLineNodeValue and getChildValue return
    // only the first.
    assertEquals("t1t2", Common.getNodeValue(c.item(0)));
    assertEquals("t1", Common.getFirstLineNodeValue(c.item(0)));
    assertNull(Common.getNodeValue(x.getNode("e")));
    assertEquals("1", Common.getAttribute(root, "a"));
    assertNull(Common.getAttribute(root, "b"));
    assertEquals("t1", Common.getChildValue(root, "c"));
    assertNull(Common.getChildValue(root, "missing"));
    assertEquals("t1t2", Common.get("c", x));
    Document copy = Common.copy(x.getDocument());
    // The copy is a separate document, so changing it leaves root untouched.
    copy.getDocumentElement().setAttribute("a", "2");
    assertEquals("1", root.getAttribute("a"));
    assertEquals("1", ((Element) Common.copy(x).getRoot()).getAttribute("a"));
    assertTrue(Common.toString(copy).contains("a=\"2\""));
    // An empty document has no root element.
    assertFalse(Common.createEmptyDocument().hasChildNodes());
  }

  @Test
  public void htmlView() throws Exception {
    // The newlines and spaces between tags are whitespace-only text, which the views leave out.
    String doc = "<r>\n  <k a=\"&quot;x&quot;\">v w</k>\n</r>";
    XMLToHTML html = new XMLToHTML();
    String h = html.parse(doc);
    assertTrue(h.startsWith("<html><head><title>la-Lib XMLToHTML</title>"));
    assertTrue(h.contains("&quot;x&quot;"));
    assertTrue(h.contains(">v w<"));
    // one row per element and one per text: no rows for the indentation
    assertEquals(3, h.split("<table").length - 1);
    // Parameter is an inner class, so it is created through an XMLToHTML instance.
    XMLToHTML.Parameter p = html.new Parameter();
    // BodyOnly drops the page head, so the result starts with the first table.
    p.BodyOnly = true;
    p.TagColor = "navy";
    String body = html.parse(new XML(doc), p);
    assertTrue(body.startsWith("<table") && body.contains("navy"));
  }

  @Test
  public void viewsShowOneTextInOneRow() throws Exception {
    // Each text holds escaped ampersands. Three elements and two texts give the five tables
    // counted below, and the text must come out escaped again.
    String doc = "<r><m>Fish &amp; Chips</m><n>a &amp; &amp; b</n></r>";
    String h = new XMLToHTML().parse(doc);
    assertTrue(h, h.contains(">Fish &amp; Chips<") && h.contains(">a &amp; &amp; b<"));
    assertEquals(5, h.split("<table").length - 1);
    // every font is closed, so a tag's colour does not run into its content
    assertEquals(h.split("<font").length, h.split("</font>").length);
    String s = new XMLToString().parse(doc);
    // Text sits one tab deeper than its element.
    assertTrue(s, s.contains("\t\t\tFish &amp; Chips\n") && s.contains("\t\t\ta &amp; &amp; b\n"));
  }

  @Test
  public void indentedTextView() throws Exception {
    String doc = "<r>\n  <k a=\"&quot;x&quot;\">v w</k>\n</r>";

    String s = new XMLToString().parse(doc);
    // Each level adds one tab, starting with one at the root, and escaped quotes in attributes
    // stay escaped.
    assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\t<r>\n\t\t<k a=\"&quot;x&quot;\">\n\t\t\tv w\n\t\t</k>\n\t</r>\n", s);
    // A DOM parsed separately gives the same text as the string.
    assertEquals(s, new XMLToString().parse(new XML(doc).getDocument()));
  }
}
