/*
 * Tests a helper class named System, which hides java.lang.System in this package, so every use of
 * the JDK class is written out in full. One test compiles a class at run time, jars it with a PNG,
 * and loads the class and image from the jar and the image from the file system. Another copies
 * the class folder into a jar loaded by a separate class loader to see where the working directory
 * points. The last covers stream copying, cloning by serialization, null-aware equality and
 * console code pages.
 */
package com.ralletra.system;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import javax.imageio.ImageIO;
import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SystemTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Compiles a class that is not on the class path and jars it with a small image. */
  File buildJar() throws Exception {
    File src = tmp.newFolder("src");
    File dir = new File(src, "p");
    dir.mkdirs();
    Files.writeString(new File(dir, "Hello.java").toPath(),
        "package p; public class Hello { public String toString() { return \"hi\"; } }");
    // The compiler returns 0 on success. With no output folder given, it writes Hello.class next
    // to its source, where the next lines read it.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, new File(dir, "Hello.java").getPath()));
    File jar = new File(tmp.getRoot(), "hello.jar");
    JarOutputStream jos = new JarOutputStream(new FileOutputStream(jar));
    jos.putNextEntry(new ZipEntry("p/"));
    jos.putNextEntry(new ZipEntry("p/Hello.class"));
    jos.write(Files.readAllBytes(new File(dir, "Hello.class").toPath()));
    jos.putNextEntry(new ZipEntry("img.png"));
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
    jos.write(png.toByteArray());
    jos.close();
    // A second copy of the image goes to the temporary folder for the file-based loader.
    ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", new File(tmp.getRoot(), "img.png"));
    return jar;
  }

  @Test
  public void loadsClassesAndResourcesFromAJarOrFiles() throws Exception {
    File jar = buildJar();
    // the path is given without its leading separator: loadClass puts "jar:file:/" before it
    Class c = System.loadClass(jar.getAbsolutePath().substring(1), "p.Hello");
    // p.Hello was never on the class path, so creating it proves the class came from the jar.
    assertEquals("hi", c.getDeclaredConstructor().newInstance().toString());
    // Distinguishes a class loaded from a jar from this test class, which is loaded from the class
    // folder.
    assertTrue(System.isJar(c));
    assertFalse(System.isJar(SystemTest.class));
    // A null jar path still resolves a JDK class.
    assertEquals(String.class, System.loadClass(null, "java.lang.String"));
    try {
      System.loadClass(jar.getAbsolutePath().substring(1), "p.Missing");
      fail();
    } catch (ClassNotFoundException e) {
      // expected
    }

    // A loader built from the jar's class reads resources out of that jar; the one below, built
    // from this test, reads them by file path.
    DynamicLoader fromJar = new DynamicLoader(c);
    assertTrue(fromJar.isJar());
    InputStream in = fromJar.loadResource("img.png");
    assertNotNull(in);
    in.close();
    assertEquals(3, fromJar.loadImageIcon("img.png").getIconWidth());
    assertEquals(2, fromJar.loadImage("img.png").getHeight(null));
    // A missing image yields null rather than an exception.
    assertNull(fromJar.loadImage("none.png"));

    DynamicLoader fromFiles = new DynamicLoader(this);
    assertFalse(fromFiles.isJar());
    String img = new File(tmp.getRoot(), "img.png").getPath();
    assertEquals(3, fromFiles.loadImageIcon(img).getIconWidth());
    assertNotNull(fromFiles.loadResource(img));
    assertNull(fromFiles.loadResource(img + ".none"));
  }

  @Test
  public void workingDirIsTheClassFolderOrTheJarFolder() throws Exception {
    String dir = System.getWorkingDir();
    // Run from the class folder, the working dir ends with classes/ and contains this package's
    // folder.
    assertTrue(dir, dir.endsWith("classes/") && new File(dir, "com/ralletra/system").isDirectory());
    assertFalse(System.isJar());

    // the class folder as a jar with folder entries, as Maven writes it, in a loader of its own
    File jar = new File(tmp.newFolder("lib"), "lib.jar");
    JarOutputStream jos = new JarOutputStream(new FileOutputStream(jar), new Manifest());
    Path classes = Paths.get(System.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    // skip(1) drops the root itself, and each folder gets a trailing slash as its jar entry name.
    for (Path p : (Iterable<Path>) Files.walk(classes).skip(1)::iterator) {
      boolean folder = Files.isDirectory(p);
      jos.putNextEntry(new ZipEntry(classes.relativize(p) + (folder ? "/" : "")));
      if (!folder) {
        jos.write(Files.readAllBytes(p));
      }
    }
    jos.close();
    // With the platform loader as parent, the class path copy of System is never found, so c is
    // defined from the jar.
    URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, ClassLoader.getPlatformClassLoader());
    Class c = loader.loadClass(System.class.getName());
    // Called by reflection because c is a different class from the System compiled in here. Its
    // working dir must be the jar's folder.
    assertEquals(jar.getParent(), c.getMethod("getWorkingDir").invoke(null));
    loader.close();
  }

  @Test
  public void smallSystemHelpers() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // 5000 bytes with a non-zero last byte, so a copy that stops early or drops the final chunk
    // fails.
    byte[] data = new byte[5000];
    data[4999] = 7;
    System.copyPipe(new ByteArrayInputStream(data), out);
    assertArrayEquals(data, out.toByteArray());

    ArrayList list = new ArrayList();
    list.add("x");
    Object copy = System.cloneViaSerialization(list);
    assertEquals(list, copy);
    assertNotSame(list, copy);
    assertTrue(System.equals(null, null));
    assertFalse(System.equals(null, "a"));
    assertTrue(System.equals("a", "a"));
    // Index 0 must be the calling test method, not getStackTrace itself.
    assertEquals("smallSystemHelpers", System.getStackTrace()[0].getMethodName());
    assertTrue(System.isClass("java.lang.String"));
    assertFalse(System.isClass("no.Such"));
    assertTrue(System.getUsedMemory() > 0);

    // setCodePage swaps the console streams, so both are saved and restored in finally, even when
    // it throws.
    PrintStream oldOut = java.lang.System.out, oldErr = java.lang.System.err;
    try {
      assertEquals("latin1", System.setCodePage());
      assertNotSame(oldOut, java.lang.System.out);
    } finally {
      java.lang.System.setOut(oldOut);
      java.lang.System.setErr(oldErr);
    }
    try {
      System.setCodePage("no-such-charset");
      fail();
    } catch (com.ralletra.exception.SystemException e) {
      assertTrue(e.getMessage().contains("codepage"));
    } finally {
      java.lang.System.setOut(oldOut);
      java.lang.System.setErr(oldErr);
    }
  }
}
