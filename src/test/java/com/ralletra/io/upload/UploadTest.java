/*
 * Runs uploads end to end through Jetty on a loopback port. A servlet builds an Upload from each
 * request and calls fetch. It stores the Upload and any exception in static fields, which the test
 * methods read once post returns. The helpers field, file and post build a multipart/form-data
 * body by hand around one fixed boundary, close it, and send it with HttpURLConnection. The
 * servlet and the tests share these statics, so each test sets dest before posting.
 */
package com.ralletra.io.upload;

import static org.junit.Assert.*;

import com.ralletra.exception.FileException;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Uploads through a real servlet container: Jetty on loopback, a small servlet that hands its
 * request to Upload, and real multipart/form-data POSTs.
 */
public class UploadTest {

  /**
   * Written on Jetty's request thread and read on the test thread. post waits for the response, so
   * last and failure are set before the assertions read them.
   */
  static Server server;
  static int port;
  static Upload last;
  static Exception failure;
  /**
   * Read by the servlet on every request: the first and third tests set it to null, the second to
   * the temporary folder.
   */
  static String dest;

  /** The servlet of a user: limits 1 KB and 3 files, destination given by the test. */
  public static class UploadServlet extends HttpServlet {
    /**
     * The status is always 200, even when fetch throws, so a failure shows only in the failure
     * field, never in the response code.
     */
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) {
      last = new Upload(req, dest, 1, 3);
      // Cleared before fetch so an exception from an earlier request cannot leak into this
      // request's assertions.
      failure = null;
      try {
        last.fetch();
      } catch (Exception e) {
        failure = e;
      }
      resp.setStatus(200);
    }
  }

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @BeforeClass
  public static void start() throws Exception {
    // The connector gets no port, so Jetty binds a free one; its number is read only after start.
    server = new Server();
    ServerConnector connector = new ServerConnector(server);
    connector.setHost("127.0.0.1");
    server.addConnector(connector);
    ServletContextHandler context = new ServletContextHandler();
    context.addServlet(new ServletHolder(new UploadServlet()), "/upload");
    server.setHandler(context);
    server.start();
    port = connector.getLocalPort();
  }

  @AfterClass
  public static void stop() throws Exception {
    server.stop();
  }

  static final String B = "----lalibBoundary";

  /**
   * Each part is two dashes and the boundary, the headers, a blank line, the value and CRLF. That
   * last CRLF belongs to the next delimiter, not to the value.
   */
  static void field(ByteArrayOutputStream body, String name, String value) {
    body.writeBytes(("--" + B + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n" + value + "\r\n")
        .getBytes(StandardCharsets.UTF_8));
  }

  static void file(ByteArrayOutputStream body, String name, String filename, byte[] data) {
    // The filename goes into the header unescaped, so the tests can send path-like and
    // percent-encoded names as they stand.
    body.writeBytes(("--" + B + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\"" + filename
        + "\"\r\nContent-Type: text/plain\r\n\r\n").getBytes(StandardCharsets.UTF_8));
    body.writeBytes(data);
    // Ends the file data so the next delimiter starts on a line of its own.
    body.writeBytes("\r\n".getBytes());
  }

  static void post(ByteArrayOutputStream body) throws Exception {
    // Appends the closing delimiter with its trailing two dashes, so a body must not be reused
    // after it is posted.
    body.writeBytes(("--" + B + "--\r\n").getBytes());
    HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/upload").openConnection();
    c.setDoOutput(true);
    c.setRequestMethod("POST");
    c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + B);
    OutputStream os = c.getOutputStream();
    os.write(body.toByteArray());
    os.close();
    // getResponseCode sends the request and waits for the reply, so the servlet has finished fetch
    // when this returns.
    assertEquals(200, c.getResponseCode());
  }

  @Test
  public void parsesFieldsAndFilesWithTheirLimits() throws Exception {
    dest = null;
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    // Non-ASCII characters check that field values are decoded as UTF-8.
    field(body, "title", "Gr\u00fc\u00dfe");
    // the line is read in pieces of 128 bytes: the two bytes of its \u00fc fall into two pieces
    String letter = "x".repeat(120) + " beigef\u00fcgt " + "y".repeat(64);
    field(body, "letter", letter);
    // The value ends in its own CRLF right before the delimiter's CRLF, so only the delimiter's
    // line break may be stripped.
    field(body, "notes", "line one\r\nline two\r\n");
    byte[] data = "first line\r\nsecond line".getBytes();
    // A Windows-style path; the client filename is expected to be just its last segment,
    // report.txt.
    file(body, "doc", "C:\\docs\\report.txt", data);
    // A file part with an empty filename and no data, for which getFile is expected to return
    // null.
    file(body, "blank", "", new byte[0]);
    // 1500 bytes is over the 1 KB limit, so this part is expected to get a File entry whose isFile
    // is false.
    file(body, "big", "big.txt", new byte[1500]);
    // A file part after three others, which is also expected to be refused as a stored file under
    // the limit of 3.
    file(body, "extra", "extra.txt", "x".getBytes());
    post(body);

    assertNull(failure);
    assertEquals("Gr\u00fc\u00dfe", last.getParameter("title"));
    assertEquals(letter, last.getParameter("letter"));
    assertEquals("line one\r\nline two\r\n", last.getParameter("notes"));
    File doc = last.getFile("doc");
    assertTrue(doc.isFile() && doc.isValid());
    assertEquals("doc", doc.getId());
    assertEquals("report.txt", doc.getClientFilename());
    assertEquals("text/plain", doc.getType());
    assertEquals(data.length, doc.getSize());
    assertArrayEquals(data, Files.readAllBytes(doc.getServerFile().toPath()));
    // delete must report success and really remove the stored file.
    assertTrue(doc.delete());
    assertFalse(doc.getServerFile().exists());

    assertNull(last.getFile("blank"));
    assertFalse(last.getFile("big").isFile());
    assertFalse(last.getFile("extra").isFile());
    // Three file entries, doc, big and extra, since the blank part gets none. The parameters are
    // title, letter and notes.
    assertEquals(3, last.getFileBuffer().size());
    assertEquals(3, last.getParameterBuffer().size());
  }

  @Test
  public void movesFilesToTheDestinationAndRefusesNamesOutsideIt() throws Exception {
    dest = tmp.getRoot().getPath();
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    // A name that tries to climb two levels still lands in dest, because only its last segment is
    // kept.
    file(body, "doc", "../../notes.txt", "kept".getBytes());
    post(body);
    assertNull(failure);
    assertEquals("kept", Files.readString(tmp.getRoot().toPath().resolve("notes.txt")));
    // After the move into dest, the temporary server file no longer exists.
    assertFalse(last.getFile("doc").getServerFile().exists());

    body = new ByteArrayOutputStream();
    // The percent-encoded dots are expected to be refused with a FileException, and the temporary
    // file removed anyway.
    file(body, "doc", "%2E%2E", "x".getBytes());
    post(body);
    assertTrue(failure instanceof FileException);
    assertTrue(failure.getMessage().contains("Invalid filename"));
    assertFalse(last.getFile("doc").getServerFile().exists());
  }

  @Test
  public void readsAnEmptyFileAndSplitLineEndsAndRefusesASecondFetch() throws Exception {
    // An Upload made without a request has nothing to read, so fetch must fail at once.
    Upload u = new Upload();
    try {
      u.fetch();
      fail();
    } catch (com.ralletra.exception.ParameterException e) {
      assertTrue(e.getMessage().contains("not set"));
    }
    dest = null;
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    // an empty file whose boundary follows the blank line at once, then a value whose CR and LF
    // are read in two pieces of 128 bytes
    body.writeBytes(("--" + B + "\r\nContent-Disposition: form-data; name=\"empty\"; filename=\"empty.txt\"\r\n"
        + "Content-Type: text/plain\r\n\r\n").getBytes());
    // The empty file part before this one has no data and no CRLF, so its delimiter comes right
    // after the blank line.
    field(body, "c", "z".repeat(127));
    field(body, "a", "b");
    post(body);
    assertNull(failure);
    // An empty file still yields a File of size 0, with an existing, empty server file.
    assertEquals(0, last.getFile("empty").getSize());
    assertEquals(0, last.getFile("empty").getServerFile().length());
    assertTrue(last.getFile("empty").delete());
    assertEquals("z".repeat(127), last.getParameter("c"));
    assertEquals("b", last.getParameter("a"));
    // a part's temp file in a folder of its own is deleted from there
    File own = new File("own", "own.txt", "text/plain", tmp.getRoot().getPath());
    assertTrue(own.delete());
    try {
      // The servlet already called fetch on last, and a second call must be refused.
      last.fetch();
      fail();
    } catch (com.ralletra.exception.ParameterException e) {
      assertTrue(e.getMessage().contains("only called once"));
    }
  }
}
