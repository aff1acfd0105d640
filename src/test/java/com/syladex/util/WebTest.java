/*
 * Runs Web's HTTP helpers against an in-process HttpServer bound to a free local port, started
 * fresh before and stopped after each test. Handlers append to a shared log, so each test checks
 * which requests actually arrived and in what order. The /file handler serves a 100000-byte body,
 * honours "bytes=N-" ranges, and cuts the first full reply in half, driving the resume path of
 * downloadFile.
 */
package com.syladex.util;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Web against a small HTTP server on 127.0.0.1. */
public class WebTest {

  HttpServer server;
  String base;
  /**
   * One entry per request seen by /echo or /file; tests compare it with the exact expected
   * sequence.
   */
  final List<String> log = new ArrayList<String>();
  /**
   * Filled with position-dependent bytes so that any wrongly offset resume fails the comparison.
   */
  final byte[] file = new byte[100000];
  /**
   * How many replies still get truncated; decremented on every /file reply.
   */
  int cuts = 1;

  @Before
  public void start() throws Exception {
    for (int i = 0; i < file.length; i++) file[i] = (byte) (i * 31 + i / 7);
    // Port 0 picks a free port, which is read back when building base.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/text", ex -> reply(ex, 200, "h\u00e9llo \u20ac".getBytes(StandardCharsets.UTF_8)));
    server.createContext("/echo", ex -> {
      byte[] body = ex.getRequestBody().readAllBytes();
      log.add(ex.getRequestMethod() + " " + new String(body, StandardCharsets.UTF_8));
      reply(ex, 200, (ex.getRequestMethod() + ":").getBytes(StandardCharsets.UTF_8));
    });
    server.createContext("/missing", ex -> reply(ex, 404, new byte[0]));
    server.createContext("/file", this::file);
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort();
  }

  @After
  public void stop() {
    server.stop(0);
  }

  static void reply(HttpExchange ex, int code, byte[] body) throws java.io.IOException {
    // For this server a length of -1 means no body; 0 would announce a chunked body instead.
    ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
    OutputStream out = ex.getResponseBody();
    out.write(body);
    out.close();
  }

  /** Honours "Range: bytes=N-"; the first full reply is cut after half the body. */
  void file(HttpExchange ex) throws java.io.IOException {
    String range = ex.getRequestHeaders().getFirst("Range");
    log.add("range " + range);
    // For "bytes=50000-" the substring between offset 6 and the trailing dash is parsed to 50000.
    int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.length() - 1));
    // A range at or past the end, such as a complete local file, gets 416.
    if (from >= file.length) {
      reply(ex, 416, new byte[0]);
      return;
    }
    if (from > 0) {
      ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
    }
    // Declares the full remaining length even when the body is cut, so the client sees the stream
    // end early.
    ex.sendResponseHeaders(from > 0 ? 206 : 200, file.length - from);
    OutputStream out = ex.getResponseBody();
    // The first call writes (100000 - 0) / 2 = 50000 bytes; later calls write the whole rest.
    out.write(file, from, cuts-- > 0 ? (file.length - from) / 2 : file.length - from);
    out.close();
  }

  @Test
  public void getAsTextAndBytes() {
    assertEquals("h\u00e9llo \u20ac", Web.webCallString(base + "/text"));
    assertArrayEquals("h\u00e9llo \u20ac".getBytes(StandardCharsets.UTF_8), Web.webCallAsBytes(base + "/text"));
    Web.webCall(base + "/echo?x=1");
    // Only /echo logs, and a GET carries an empty body.
    assertEquals(Arrays.asList("GET "), log);
  }

  @Test
  public void postAndPut() {
    byte[] r = Web.post(base + "/echo", "a=\u00e9".getBytes(StandardCharsets.UTF_8));
    assertEquals("POST:", new String(r, StandardCharsets.UTF_8));
    Web.put(base + "/echo", "data".getBytes(StandardCharsets.UTF_8));
    Web.put(base + "/echo", null);
    // No third entry: a put with a null body must not reach the server.
    assertEquals(Arrays.asList("POST a=\u00e9", "PUT data"), log);
  }

  @Test
  public void failuresGiveNull() {
    assertNull(Web.webCallAsBytes(base + "/missing"));
    assertNull(Web.webCallString(base + "/missing"));
    assertNull(Web.post(base + "/missing", new byte[] {1}));
  }

  @Test
  public void downloadResumesAfterCut() throws Exception {
    File f = File.createTempFile("webtest", ".bin");
    try {
      f.delete();
      // The first reply stops at 50000 bytes, and the client must resume with a range request, as
      // the log check confirms.
      assertTrue(Web.downloadFile(base + "/file", f));
      assertArrayEquals(file, Files.readAllBytes(f.toPath()));
      assertEquals(Arrays.asList("range null", "range bytes=50000-"), log);
      // Every stream on the file must be closed after the download.
      assertEquals(0, openHandles(f));
    } finally {
      f.delete();
    }
  }

  @Test
  public void wholeLocalFileIsLeftAsItIs() throws Exception {
    File f = File.createTempFile("webtest", ".bin");
    try {
      Files.write(f.toPath(), file);
      assertTrue(Web.downloadFile(base + "/file", f));
      assertArrayEquals(file, Files.readAllBytes(f.toPath()));
      // An already complete local file leads to a single range request answered 416, which still
      // counts as success.
      assertEquals(Arrays.asList("range bytes=100000-"), log);
    } finally {
      f.delete();
    }
  }

  @Test
  public void missingFileIsNoSuccess() throws Exception {
    File f = new File(System.getProperty("java.io.tmpdir"), "webtest-missing.bin");
    f.delete();
    try {
      Web.downloadFile(base + "/missing", f);
      // A 404 must surface as an IOException, and no local file may be created.
      fail("a 404 reported as success");
    } catch (IOException expected) {
    }
    assertFalse(f.exists());
  }

  /**
   * Counts this process's descriptors whose link target equals the file's canonical path; this
   * relies on Linux /proc, and links that vanish while being read count as no match.
   */
  static long openHandles(File f) throws IOException {
    String path = f.getCanonicalPath();
    try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
      return fds.filter(fd -> {
        try {
          return Files.readSymbolicLink(fd).toString().equals(path);
        } catch (IOException e) {
          return false;
        }
      }).count();
    }
  }
}
