/*
 * Covers the XSLT wrapper. A Transformer built from an XSLSource runs over files, paths, DOM
 * documents, XML objects and XMLSource strings, and gives its result as a string, a DOM or a file.
 * Compiled stylesheets are kept in a static cache keyed by the source's id or file path. The tests
 * check the cache size after each step and that threads sharing one cached stylesheet keep their
 * own parameters. They also cover the one-step static transforms, the error messages and both
 * XPath implementations.
 */
package com.ralletra.xml;

import static org.junit.Assert.*;

import com.ralletra.exception.FileException;
import com.ralletra.exception.XMLException;
import com.ralletra.xml.transformer.Result;
import com.ralletra.xml.transformer.Transformer;
import com.ralletra.xml.transformer.XSLSource;
import com.ralletra.xml.xpath.Javax;
import com.ralletra.xml.xpath.XPath;

import java.io.File;
import java.nio.file.Files;

import javax.xml.transform.stream.StreamSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

public class TransformerTest {

  /**
   * Counts the v elements and copies parameter n, which defaults to 0, into an attribute, so every
   * output shows both the input and the parameter passed.
   */
  static final String XSL = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
      + "<xsl:param name='n' select='0'/><xsl:template match='/'><sum n='{$n}'><xsl:value-of select='count(//v)'/>"
      + "</sum></xsl:template></xsl:stylesheet>";
  static final String IN = "<r><v/><v/></r>";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void transformsEverySourceWithCachedStylesheets() throws Exception {
    File in = tmp.newFile("in.xml");
    Files.writeString(in.toPath(), IN);
    // The cache is static and shared by all tests, so it is emptied first to give known sizes.
    Transformer.clear();
    Transformer t = new Transformer(new XSLSource("sum", XSL));
    t.setResultType(ResultTypeInterface.STRING);
    // The parameter is put into the public map before transform, which must pass it to the
    // stylesheet.
    t.XSLParameter.put("n", "7");
    t.transform(in);
    assertTrue(t.getResultString().endsWith("<sum n=\"7\">2</sum>"));
    // Even with a string result type, the result can be read as a DOM.
    assertEquals("2", t.getResultDOM().getDocumentElement().getTextContent());
    assertEquals(1, Transformer.size());

    Document doc = new XML(IN).getDocument();
    t.setResultType(ResultTypeInterface.XML);
    t.transform(doc);
    assertEquals("7", t.getResultDOM().getDocumentElement().getAttribute("n"));
    t.transform(new XML("<r><v/></r>"));
    assertTrue(t.getResultString().endsWith("<sum n=\"7\">1</sum>"));
    t.transform(in.getPath());
    assertEquals("2", t.getResultDOM().getDocumentElement().getTextContent());
    t.transform(new XMLSource(XMLSource.NOID, "<r/>"));
    // The root has no v elements, so the count is 0.
    assertEquals("0", t.getResultDOM().getDocumentElement().getTextContent());
    File out = new File(tmp.getRoot(), "out.xml");
    t.getResultFile(out);
    assertTrue(Files.readString(out.toPath()).endsWith("<sum n=\"7\">0</sum>"));

    // a second transformer with the same id reuses the compiled stylesheet
    new Transformer(new XSLSource("sum", "not even xml")).transform(doc);
    assertEquals(1, Transformer.size());
    Transformer.remove("sum");
    assertEquals(0, Transformer.size());

    // without buffering, nothing is cached; a file stylesheet is cached by its path
    File xsl = tmp.newFile("s.xsl");
    Files.writeString(xsl.toPath(), XSL);
    Transformer nb = new Transformer(new XSLSource(xsl));
    // With buffering off, two runs leave the cache empty. Turning it on adds the file's entry on
    // the next run.
    nb.setBuffer(false);
    nb.transform(doc);
    nb.transform(doc);
    assertEquals(0, Transformer.size());
    nb.setBuffer(true);
    nb.transform(doc);
    assertEquals(1, Transformer.size());
    // A new XSLSource for the same file finds the entry, so the key is the path, not the source
    // object.
    Transformer.remove(new XSLSource(xsl));
    assertEquals(0, Transformer.size());
    // A plain StreamSource with an id given separately also works.
    Transformer again = new Transformer(new StreamSource(xsl), "again");
    again.transform(doc);
    assertEquals("2", again.getResultDOM().getDocumentElement().getTextContent());
    Transformer.clear();
    assertEquals(0, Transformer.size());
  }

  @Test
  public void runsWithOneCachedStylesheetKeepTheirOwnParameters() throws Exception {
    // StringBuffer is synchronized, so appends from the four threads are not lost.
    final StringBuffer wrong = new StringBuffer();
    Thread[] threads = new Thread[4];
    for (int i = 0; i < threads.length; i++) {
      final String n = String.valueOf(i);
      threads[i] = new Thread(() -> {
        try {
          // Each thread builds its own Transformer with the id shared. After the first compile
          // they share one cached stylesheet, but each sets its own n.
          Transformer t = new Transformer(new XSLSource("shared", XSL));
          t.setResultType(ResultTypeInterface.STRING);
          t.XSLParameter.put("n", n);
          for (int r = 0; r < 200; r++) {
            t.transform(new XMLSource(XMLSource.NOID, IN));
            // Any other thread's n in this result would mean parameters leak through the shared
            // stylesheet.
            if (!t.getResultString().endsWith("<sum n=\"" + n + "\">2</sum>")) {
              wrong.append(t.getResultString() + "\n");
            }
          }
        } catch (Exception e) {
          wrong.append(e + "\n");
        }
      });
      threads[i].start();
    }
    for (Thread t : threads) {
      t.join();
    }
    assertEquals("", wrong.toString());
    // Removes the entry so later tests do not find it.
    Transformer.remove("shared");
  }

  @Test
  public void oneStepTransforms() throws Exception {
    File out = new File(tmp.getRoot(), "one.xml");
    Transformer.transformToFile(XMLSource.convertToSource(new XML(IN).getDocument()),
        new XSLSource(XMLSource.NOID, XSL).getSource(), out);
    // No parameter is passed, so n renders as its default 0.
    assertTrue(Files.readString(out.toPath()).endsWith("<sum n=\"0\">2</sum>"));
    assertTrue(Transformer.transformToString(new XMLSource(XMLSource.NOID, IN).getSource(),
        new XSLSource(XMLSource.NOID, XSL).getSource()).endsWith("<sum n=\"0\">2</sum>"));
    assertEquals("sum", Transformer.transformToDOM(new XMLSource(XMLSource.NOID, IN).getSource(),
        new XSLSource(XMLSource.NOID, XSL).getSource()).getDocumentElement().getNodeName());
  }

  @Test
  public void refusesAMissingStylesheetAndAnUnknownResultType() throws Exception {
    try {
      // A Transformer with no stylesheet is built fine and fails only on transform.
      new Transformer().transform(new XML(IN));
      fail();
    } catch (XMLException e) {
      assertTrue(e.getMessage().contains("XSLSource is not set"));
    }
    Transformer t = new Transformer(new XSLSource(XMLSource.NOID, XSL));
    // 9 is not one of the result types, which transform must report by its number.
    t.setResultType(9);
    try {
      t.transform(new XML(IN));
      fail();
    } catch (XMLException e) {
      assertTrue(e.getMessage().contains("Unknown ResultType(9)"));
    }
    Result r = new Result();
    // A fresh Result has no DOM and cannot write a file.
    assertNull(r.toDOM());
    try {
      r.toFile(new File(tmp.getRoot(), "r"));
      fail();
    } catch (FileException e) {
      assertTrue(e.getMessage().contains("Wrong ResultType"));
    }
  }

  @Test
  public void xpathFacadeUsesXalanAndJavaxWorksAlone() throws Exception {
    Document d = new XML("<r><a id='1'/><a id='2'/><b/></r>").getDocument();
    assertEquals(2, XPath.selectNodeList(d, "a").getLength());
    assertEquals(1, XPath.getVersion());
    assertEquals("b", XPath.selectSingleNode(d.getDocumentElement(), "b").getNodeName());
    assertNull(XPath.selectSingleNode(d, "c"));
    Javax j = new Javax();
    assertEquals(2, j.selectNodeList(d, "a").getLength());
    assertEquals("2", j.selectSingleNode(d, "a[2]").getAttributes().getNamedItem("id").getNodeValue());
    // An absolute path ignores the context node and searches from the document root.
    assertEquals(1, j.selectNodeList(d.getDocumentElement(), "/r/b").getLength());
    try {
      j.selectNodeList(d, "a[");
      fail();
    } catch (XMLException e) {
      assertTrue(e.getMessage().contains("Error while evaluating"));
    }
    try {
      XPath.selectNodeList(d, "a[");
      fail();
    } catch (XMLException e) {
      // The two implementations word their errors differently, as these message checks show.
      assertTrue(e.getMessage().contains("Error while execution"));
    }
  }
}
