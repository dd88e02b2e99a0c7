/*
 * Runs the Welcome and Transform main classes in child JVMs on the test's own class path, then
 * checks their exit values, standard output, error output and written files. run builds the java
 * command and returns exit value, stdout and stderr as strings. The Transform tests feed it
 * temporary XML and XSL files from the TemporaryFolder rule.
 */
package com.ralletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The two programs, started as a user starts them: a new JVM on the build's class path.
 */
public class ProgramsTest {

  /**
   * The rule gives each test a fresh folder and deletes it afterwards, so both Transform tests can
   * create in.xml without a clash.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Runs a main class; returns exit value, then standard output and error. */
  public static String[] run(String... args) throws Exception {
    // Three slots come before the arguments: java executable, -cp and class path; run("X", "a")
    // gives java -cp <path> X a.
    String[] cmd = new String[args.length + 3];
    cmd[0] = System.getProperty("java.home") + "/bin/java";
    cmd[1] = "-cp";
    cmd[2] = System.getProperty("java.class.path");
    System.arraycopy(args, 0, cmd, 3, args.length);
    ProcessBuilder pb = new ProcessBuilder(cmd);
    // Errors go to a file, so only stdout has to be drained here and a full error pipe cannot
    // stall the child.
    File err = File.createTempFile("err", ".txt");
    pb.redirectError(err);
    Process p = pb.start();
    // Stdout is read to its end before waitFor, because a child writing to an unread full pipe
    // would block.
    String out = new String(p.getInputStream().readAllBytes());
    int rc = p.waitFor();
    String e = Files.readString(err.toPath());
    err.delete();
    return new String[] { String.valueOf(rc), out, e };
  }

  @Test
  public void welcomePrintsTheBanner() throws Exception {
    String[] r = run("com.ralletra.Welcome");
    assertEquals("0", r[0]);
    assertEquals("la-Lib v.20050101\n\n(c)2005 by Maker dot EXAMPLE\n\n", r[1]);
  }

  @Test
  public void transformWritesTheResultFileWithAParameter() throws Exception {
    File xml = tmp.newFile("in.xml");
    Files.writeString(xml.toPath(), "<root><item>A</item><item>B</item></root>");
    File xsl = tmp.newFile("style.xsl");
    Files.writeString(xsl.toPath(),
        "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
        + "<xsl:param name='who' select='\"nobody\"'/>"
        + "<xsl:template match='/'><list by='{$who}'><xsl:for-each select='root/item'>"
        + "<i><xsl:value-of select='.'/></i></xsl:for-each></list></xsl:template></xsl:stylesheet>");
    File out = new File(tmp.getRoot(), "out.xml");

    // Arguments are XML file, XSL file, output file, then name=value pairs that reach the
    // stylesheet's xsl:param.
    String[] r = run("com.ralletra.xml.Transform", xml.getPath(), xsl.getPath(), out.getPath(), "who=me");
    // Stderr is the assertion message, so a nonzero exit shows why.
    assertEquals(r[2], "0", r[0]);
    assertTrue(Files.readString(out.toPath()).endsWith("<list by=\"me\"><i>A</i><i>B</i></list>"));

    // without an out.file the result goes to stdout; "a=" is an empty parameter
    r = run("com.ralletra.xml.Transform", xml.getPath(), xsl.getPath(), "who=");
    assertEquals("0", r[0]);
    assertTrue(r[1], r[1].contains("<list by=\"\"><i>A</i><i>B</i></list>"));
  }

  @Test
  public void transformRefusesMissingArgumentsAndUnreadableFiles() throws Exception {
    String[] r = run("com.ralletra.xml.Transform", "only.xml");
    assertEquals("1", r[0]);
    assertTrue(r[2].contains("Usage: Transform"));

    File xml = tmp.newFile("in.xml");
    Files.writeString(xml.toPath(), "<root/>");
    // A missing stylesheet and a malformed one both exit with 1 but report different messages.
    r = run("com.ralletra.xml.Transform", xml.getPath(), new File(tmp.getRoot(), "missing.xsl").getPath());
    assertEquals("1", r[0]);
    assertTrue(r[2].contains("Unable to read XSL-File"));

    File xsl = tmp.newFile("broken.xsl");
    Files.writeString(xsl.toPath(), "<xsl:stylesheet");
    r = run("com.ralletra.xml.Transform", xml.getPath(), xsl.getPath());
    assertEquals("1", r[0]);
    assertTrue(r[2].contains("Error while transforming"));
  }
}
