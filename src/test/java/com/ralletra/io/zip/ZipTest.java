/*
 * Exercises Zip and Unpack on real files in a temporary folder. It builds an archive from folders
 * and byte arrays, lists and reads entries, and reopens the archive through a URL to add and
 * replace entries. It extracts all, filtered and single entries. A hand-made archive whose second
 * entry climbs out with ../ checks that both extraction paths refuse it and write nothing above
 * the target.
 */
package com.ralletra.io.zip;

import static org.junit.Assert.*;

import com.ralletra.io.zip.filter.ZipFilterInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Collects the entry names into a sorted list, so the assertions do not depend on the order
   * getEntries yields them.
   */
  static List names(Zip zip) throws IOException {
    List list = new ArrayList();
    for (Iterator i = zip.getEntries(); i.hasNext();) {
      list.add(i.next());
    }
    Collections.sort(list);
    return list;
  }

  /** An archive made without the library, with an entry that leads outside the target. */
  File evilArchive() throws Exception {
    // Written with java.util.zip directly, so the climbing name reaches the archive unchanged.
    File f = tmp.newFile("evil.zip");
    ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(f));
    zos.putNextEntry(new ZipEntry("ok.txt"));
    zos.write("ok".getBytes());
    zos.putNextEntry(new ZipEntry("../evil.txt"));
    zos.write("evil".getBytes());
    zos.close();
    return f;
  }

  @Test
  public void buildsListsReadsAndExtractsAnArchive() throws Exception {
    File src = tmp.newFolder("src");
    Files.writeString(new File(src, "a.txt").toPath(), "alpha");
    Files.writeString(new File(src, "b.txt").toPath(), "beta");
    // its URL holds %20 for the space
    File archive = new File(tmp.newFolder("my archives"), "test.zip");

    Zip zip = new Zip(archive);
    zip.addFiles(src);
    // The name array limits this call to a.txt, stored under the docs prefix.
    zip.addFiles(src, "docs", new String[] { "a.txt" });
    zip.addEntry("c/readme.txt", "gamma".getBytes());
    // flush writes the archive file, which the second Zip object below opens on its own.
    zip.flush();
    assertEquals(List.of("a.txt", "b.txt", "c/readme.txt", "docs/a.txt"), names(zip));
    assertEquals("alpha", new String(zip.getEntry("docs/a.txt")));

    // a second object adds to and replaces in the written archive
    Zip again = new Zip(archive.toURI().toURL());
    // Replaces b.txt and adds d.txt. No flush follows before names and getEntry, so these must
    // already see the pending changes.
    again.addEntry("b.txt", "BETA".getBytes());
    again.addEntry("d.txt", "delta".getBytes());
    assertEquals(List.of("a.txt", "b.txt", "c/readme.txt", "d.txt", "docs/a.txt"), names(again));
    assertEquals("BETA", new String(again.getEntry("b.txt")));
    assertEquals("gamma", new String(again.getEntry("c/readme.txt")));
    try {
      again.getEntry("missing.txt");
      fail();
    } catch (IOException e) {
      // The message must start with the entry name it could not find.
      assertTrue(e.getMessage().startsWith("Zip entry not found: missing.txt"));
    }

    File all = tmp.newFolder("all");
    again.extractTo(all);
    assertEquals("gamma", Files.readString(new File(all, "c/readme.txt").toPath()));
    assertEquals("alpha", Files.readString(new File(all, "docs/a.txt").toPath()));

    File some = tmp.newFolder("some");
    again.extractTo(some, new ZipFilterInterface() {
      public boolean accept(String entryName) {
        return entryName.startsWith("docs/");
      }
    });
    // Only names under docs/ pass the filter, so the target holds just the docs folder.
    assertArrayEquals(new String[] { "docs" }, some.list());

    File one = tmp.newFolder("one");
    // Extracts one named entry and nothing else.
    again.extractTo(one, "d.txt");
    assertEquals("delta", Files.readString(new File(one, "d.txt").toPath()));
  }

  @Test
  public void refusesEntriesOutsideTheTarget() throws Exception {
    File target = tmp.newFolder("target");
    try {
      new Zip(evilArchive()).extractTo(target);
      fail();
    } catch (IOException e) {
      // The refusal names the offending entry in its message.
      assertTrue(e.getMessage().contains("../evil.txt"));
    }
    // Whatever was extracted before the refusal, nothing may land beside the target in its parent
    // folder.
    assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
  }

  @Test
  public void unpacksAWholeArchive() throws Exception {
    File archive = new File(tmp.getRoot(), "u.zip");
    Zip zip = new Zip(archive);
    zip.addEntry("x/y/z.txt", "deep".getBytes());
    zip.addEntry("top.txt", "top".getBytes());
    zip.flush();
    File out = tmp.newFolder("out");
    Unpack.all(archive, out);
    assertEquals("deep", Files.readString(new File(out, "x/y/z.txt").toPath()));
    assertEquals("top", Files.readString(new File(out, "top.txt").toPath()));
    // without a destination, an entry goes to the working directory
    File top = new File("top.txt");
    try {
      // With a null destination the entry is written relative to the working directory, and
      // finally removes it so no file is left behind.
      zip.extractTo(null, "top.txt");
      assertEquals("top", Files.readString(top.toPath()));
    } finally {
      top.delete();
    }

    File target = tmp.newFolder("evil-target");
    try {
      Unpack.all(evilArchive(), target);
      fail();
    } catch (IOException e) {
      assertTrue(e.getMessage().contains("outside of the target"));
    }
    assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
  }
}
