/*
 * Wraps HTTP calls for the rest of the program. post, put and the three webCall methods each open
 * one URLConnection and send or fetch a body. They report errors by logging or printing, and
 * return null where a value is expected. downloadFile instead drives a FileDownloader, whose
 * downloadFile() is called repeatedly; each attempt resumes from the current local file length
 * with a Range header. The fields fileSize, failed and attempts carry state between attempts so
 * that isIncomplete() can judge whether to go on.
 */
package com.syladex.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.HeadMethod;
import org.apache.commons.net.io.Util;

public class Web {

    /**
     * Sends buf as the request body and returns the whole reply body, buffered in memory, or null
     * if any step throws IOException. For an HTTP URL, setDoOutput(true) makes the connection send
     * a POST.
     */
    public static byte[] post(String url, byte buf[]) {

        byte[] buf2 = null;

        try {
            URL url2 = new URL(url);

            // Get a URL connection
            URLConnection connection = url2.openConnection();
            // We want to do output.
            connection.setDoOutput(true);

            // We want to do input
            connection.setDoInput(true);

            // Get an output stream for writing to the server
            OutputStream out = connection.getOutputStream();

            out.write(buf);

            // Done writing data to the server.  We need to close this output stream
            out.close();

            // For HTTP, getInputStream throws IOException on an error status, so such replies also
            // end in null.
            InputStream in = connection.getInputStream();

            ByteArrayOutputStream outBytes = new ByteArrayOutputStream();

            // Copies the reply 2048 bytes at a time until read returns -1.
            byte b[] = new byte[2048];
            while (true) {
                int size = in.read(b);
                if (size == -1) {
                    break;
                }
                outBytes.write(b, 0, size);
            }
            in.close();

            buf2 = outBytes.toByteArray();

        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return buf2;
    }

    /**
     * Does nothing when url or data is null. Sends data with an explicit Content-Length, then
     * reads the response and discards the result. An IOException is logged at SEVERE, never
     * thrown.
     */
    public static void put(String url, byte[] data) {
        if (url == null) {
            return;
        }
        if (data == null) {
            return;
        }

        try {
            URL u = new URL(url);
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            c.setRequestMethod("PUT");
            c.setRequestProperty("Content-Length", Integer.toString(data.length));
            c.setUseCaches(false);
            c.setDoInput(true);
            c.setDoOutput(true);
            //Send request    
            OutputStream out = c.getOutputStream();

            out.write(data);
            out.close();


            //Get Response    
            FileUtil.readStream(c.getInputStream(), "UTF-8");

            c.disconnect();
        } catch (IOException ex) {
            Logger.getLogger(Web.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Builds a new HttpClient for each call; the overload taking an HttpClient runs the retry
     * loop.
     */
    public static boolean downloadFile(String file, File tempFile) throws IOException {
        HttpClient hc = new HttpClient();
        return downloadFile(hc, file, tempFile);
    }

    /**
     * Repeats while isIncomplete() is true, that is, while the last attempt was a fresh download
     * that failed or the size is known and the local file length still differs. If no
     * Content-Length was ever read, one whole fresh pass or any resumed pass ends the loop.
     * Failures surface only as IOException.
     */
    public static boolean downloadFile(HttpClient hc, String file, File tempFile) throws IOException {
        // One FileDownloader serves all attempts, so its attempt counter and known size persist
        // between them.
        FileDownloader fd = new FileDownloader(hc, file, tempFile);
        do {
            fd.downloadFile();
        } while (fd.isIncomplete());
        // Reached only when the loop ends without an exception, so the result is always true.
        return true;
    }

    /**
     * Downloads remoteUrl into localFile, resuming a partial file with an HTTP Range request. Its
     * counters accumulate across calls on the same instance.
     */
    static class FileDownloader {

        /**
         * Stays -1 until a fresh download reports a parsable Content-Length; isIncomplete() then
         * compares the local file length with it.
         */
        long fileSize = -1;
        long total_time = 0;
        /**
         * total_size sums bytes over all attempts and is what downloadFile() returns. attempt_size
         * grows the same way and is never reset.
         */
        long total_size = 0;
        long attempt_size = 0;
        int attempts = 0;
        /**
         * Set at the start of each attempt and cleared only after a body has been read to end of
         * stream.
         */
        boolean failed;
        private HttpClient hc;
        private String remoteUrl;
        private File localFile;

        private FileDownloader(HttpClient hc, String remoteUrl, File localFile) {
            this.hc = hc;
            this.remoteUrl = remoteUrl;
            this.localFile = localFile;
        }

        private void append(String string) {
        }

        private void countSize(long size) {
        }

        /**
         * True means "more to fetch": the last attempt was a fresh download that got no 2xx reply
         * or broke off while reading, or a size is known and the local length does not match it
         * yet.
         */
        public boolean isIncomplete() {
            return failed || ((fileSize == -1) ? false : ((localFile.length() == fileSize) ? false : true));
        }

        /**
         * Returns -1 on a non-2xx status, otherwise the bytes received so far across all attempts.
         * Throws IOException after too many calls, or when a 206 reply starts at an offset other
         * than the local length.
         */
        public long downloadFile() throws IOException {
            // attempts counts the calls before this one, so calls one through eleven pass and the
            // twelfth throws.
            if (attempts > 10) {
                throw new IOException("10 failed attempts");
            }
            attempts++;
            long localLength = 0;

            // A missing file counts as length 0, which selects a fresh download.
            if (localFile.exists()) {
                localLength = localFile.length();
            }
            // Only a fresh download fails until its body is read; a ranged request that gets no
            // 2xx reply, such as the 416 for a file that is already whole, ends the loop.
            failed = localLength == 0;
            GetMethod get = new GetMethod(remoteUrl);
            if (localLength > 0) {
                append("Try to set range" + '\n');
                // Example: with 600 local bytes the request carries "Range: bytes=600-".
                get.setRequestHeader(new Header("Range", "bytes=" + localLength + "-"));
            }
            hc.executeMethod(get);

            if (get.getStatusCode() < 200 ||
                get.getStatusCode() >= 300) {
                return -1;
            }

            long contentRange = 0;
            // Only a fresh download reads Content-Length, because a 206 reply states just the
            // length of the remaining part. A missing header makes cl null; the
            // NullPointerException is caught like a parse error and leaves fileSize as it was.
            if (localLength == 0) {
                Header cl = get.getResponseHeader("Content-Length");
                try {
                    fileSize = Long.parseLong(cl.getValue());
                } catch (Exception ex) {
                    append("Content-Length is not detected" + '\n');

                    Logger.getLogger(Logger.GLOBAL_LOGGER_NAME).log(Level.SEVERE, null, ex);
                }

            }
            if (get.getStatusCode() == 206) {
                try {
                    append("Range accepted" + '\n');
                    // Example: "bytes 600-999/1000" loses its "bytes " prefix and splits on '-' to
                    // "600", so contentRange becomes 600. A missing or malformed header is
                    // swallowed and leaves contentRange at 0.
                    String sContentRange = get.getResponseHeader("Content-Range").getValue();
                    if (sContentRange.startsWith("bytes ")) {
                        sContentRange = sContentRange.substring(6);
                        contentRange = Long.parseLong(sContentRange.split("-")[0]);
                        append("ContentRange: " + contentRange + '\n');
                    }
                } catch (Exception ex) {
                }
            }
            boolean append;
            // Appending needs a resumed request and a reply that starts exactly at the local
            // length. A 200 reply to a Range request leaves contentRange at 0, so the file is
            // rewritten from the start, since such a body carries the whole resource.
            if ((contentRange != 0) & (localLength != 0)) {
                if (contentRange != localLength) {
                    append("Wrong Content-Range" + '\n');
                    throw new IOException("Wrong Content-Range");
                } else {
                    append("ContentRange: append2" + '\n');
                    append = true;
                }
            } else {
                append("ContentRange: append1" + '\n');
                append = false;
            }

            OutputStream out = new FileOutputStream(localFile, append);

            InputStream in = get.getResponseBodyAsStream();
            try {
                // Each read is written straight to the file, so bytes received before a broken
                // connection stay on disk for the next Range attempt.
                final byte[] buf = new byte[16384];

                long time1 = System.currentTimeMillis();
                long size;
                while ((size = in.read(buf)) != -1) {
                    countSize(size);
                    long time2 = System.currentTimeMillis();
                    long _time = (time2 - time1);
                    time1 = time2;
                    total_time += _time;
                    this.total_size += size;
                    attempt_size += size;

                    out.write(buf, 0, (int) size);
                    // The 1F factor makes the division floating point, so a zero elapsed time
                    // gives Infinity or NaN rather than an ArithmeticException.
                    append("Speed: " + (1F * size / _time) + " size: " + size + " time: " + _time + '\n');

                }
                // Reached only when the stream ends normally. A read or write IOException is
                // logged and leaves failed as it was set at the start.
                failed = false;
            } catch (IOException ex) {
                Logger.getLogger(Logger.GLOBAL_LOGGER_NAME).log(Level.SEVERE, null, ex);
            }
            try {
                out.close();
                in.close();
            } catch (IOException ex) {
                Logger.getLogger(Logger.GLOBAL_LOGGER_NAME).log(Level.SEVERE, null, ex);
            }
            append("Connection end:" + '\n');
            append("Speed: " + (1F * total_size / total_time) + " size: " + total_size + " time: " + total_time + '\n');
            // Returns the cumulative total_size, not the bytes of this attempt alone.
            return total_size;

        }

        /**
         * Sends a HEAD to learn the remote length, then picks an action. An unknown length (0) or
         * an empty local file means a full download, equal lengths skip it, a shorter local file
         * resumes from its length, and a longer one is only reported. File.length() gives 0 for a
         * missing file. IOExceptions are logged, not thrown.
         */
        private void download1(HttpClient hc, String remoteUrl, File localFile) {
            try {
                long remoteLength;
                long localLength = 0;
                append("File: " + remoteUrl + '\n');
                try {
                    // getParentFile() is null for a bare file name; the resulting exception is
                    // caught and logged, and the steps below still run.
                    localFile.getParentFile().mkdirs();
                } catch (Exception ex) {
                    Logger.getLogger(Logger.GLOBAL_LOGGER_NAME).log(Level.SEVERE, null, ex);
                }

                HeadMethod head = new HeadMethod(remoteUrl);
                hc.executeMethod(head);
                Header cl = head.getResponseHeader("Content-Length");
                remoteLength = 0;
                try {
                    remoteLength = Long.parseLong(cl.getValue());
                } catch (Exception ex) {
                    append("Content-Length is not detected" + '\n');

                    Logger.getLogger(Logger.GLOBAL_LOGGER_NAME).log(Level.SEVERE, null, ex);
                }
                localLength = 0;
                try {
                    localLength = localFile.length();
                } catch (Exception ex) {
                    Logger.getLogger(Logger.GLOBAL_LOGGER_NAME).log(Level.SEVERE, null, ex);
                }

                append("Size Info" + remoteLength + " " + localLength + '\n');


                if (remoteLength == 0) {
                    localLength = 0;
                    download(hc, remoteUrl, localFile, localLength);
                } else if (localLength == 0) {
                    localLength = 0;
                    download(hc, remoteUrl, localFile, localLength);
                } else if (localLength == remoteLength) {
                    System.out.println("Files are equal do not download " + remoteUrl);
                } else if (localLength < remoteLength) {
                    download(hc, remoteUrl, localFile, localLength);
                } else if (localLength > remoteLength) {
                    System.out.println("Error: " + localLength + " > " + remoteLength + "URL: " + remoteUrl);
                }
            } catch (IOException iOException) {
                Logger.getLogger(Logger.GLOBAL_LOGGER_NAME).log(Level.SEVERE, null, iOException);
            }

            try {
                localFile.length();
            } catch (Exception ex) {
                Logger.getLogger(Logger.GLOBAL_LOGGER_NAME).log(Level.SEVERE, null, ex);
            }

        }

        /**
         * Makes a single GET attempt like downloadFile(), but keeps no retry state: totals are
         * local and a non-2xx status returns quietly. The file is appended to when the 206
         * Content-Range start equals localLength and overwritten when no range start was parsed;
         * any other start throws IOException.
         */
        public void download(HttpClient hc, String remoteUrl, File localFile, long localLength) throws IOException {
            System.out.println("download(hc, \"" + remoteUrl + "\",\"" + localFile.getName() + "\"," + localLength + ")");
            append("download(hc, \"" + remoteUrl + "\",\"" + localFile.getName() + "\"," + localLength + ")" + '\n');
            GetMethod get = new GetMethod(remoteUrl);
            if (localLength > 0) {
                append("Try to set range" + '\n');
                get.setRequestHeader(new Header("Range", "bytes=" + localLength + "-"));
            }
            hc.executeMethod(get);

            if (get.getStatusCode() < 200 ||
                get.getStatusCode() >= 300) {
                return;
            }


            long contentRange = 0;
            if (get.getStatusCode() == 206) {
                try {
                    append("Range accepted" + '\n');
                    String sContentRange = get.getResponseHeader("Content-Range").getValue();
                    if (sContentRange.startsWith("bytes ")) {
                        sContentRange = sContentRange.substring(6);
                        contentRange = Long.parseLong(sContentRange.split("-")[0]);
                        append("ContentRange: " + contentRange + '\n');
                    }
                } catch (Exception ex) {
                }
            }
            boolean append;
            // Unlike downloadFile(), a nonzero range start is checked even when localLength is 0,
            // so such a reply throws.
            if (contentRange == 0) {
                append("ContentRange: append1" + '\n');
                append = false;
            } else if (contentRange == localLength) {
                append("ContentRange: append2" + '\n');
                append = true;
            } else {
                append("Wrong Content-Range" + '\n');
                throw new IOException("Wrong Content-Range");
            }

            OutputStream out = new FileOutputStream(localFile, append);

            InputStream in = get.getResponseBodyAsStream();

            long total_time = 0;
            long total_size = 0;

            try {
                // Reads in 1 MiB chunks. A read or write IOException is logged, and the partial
                // bytes remain in the file.
                final byte[] buf = new byte[1048576];

                long time1 = System.currentTimeMillis();
                long size;
                while ((size = in.read(buf)) != -1) {
                    countSize(size);
                    long time2 = System.currentTimeMillis();
                    long _time = (time2 - time1);
                    time1 = time2;
                    total_time += _time;
                    total_size += size;

                    out.write(buf, 0, (int) size);
                    append("Speed: " + (1F * size / _time) + " size: " + size + " time: " + _time + '\n');

                }
            } catch (IOException ex) {
                Logger.getLogger(Logger.GLOBAL_LOGGER_NAME).log(Level.SEVERE, null, ex);
            }
            out.close();
            in.close();
            append("Connection end:" + '\n');
            append("Speed: " + (1F * total_size / total_time) + " size: " + total_size + " time: " + total_time + '\n');
        }
    }

    /**
     * Sends a GET and closes the reply stream without reading it. Any exception is printed, never
     * thrown.
     */
    public static void webCall(String requestString) {
        try {
            System.out.println("webCall: " + requestString);
            URL u = new URL(requestString);
            URLConnection uc = u.openConnection();
            uc.setDoInput(true);
            uc.setUseCaches(false);
            InputStream is = uc.getInputStream();
            is.close();
        } catch (Exception ex) {
            System.out.println("dr 3");
            ex.printStackTrace();
        }
    }

    /**
     * Returns the whole reply body decoded as UTF-8, whatever charset the server declares, or null
     * on any exception.
     */
    public static String webCallString(String requestString) {
        String rs;
        try {
            URL u = new URL(requestString);
            URLConnection uc = u.openConnection();
            uc.setDoInput(true);
            uc.setUseCaches(false);
            InputStream is = uc.getInputStream();
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            Util.copyStream(is, os);
            is.close();


            // Closing a ByteArrayOutputStream has no effect, so its contents remain readable on
            // the next line.
            os.close();
            rs = os.toString("UTF-8");
        } catch (Exception ex) {
            System.out.println("dr 4");
            ex.printStackTrace();
            rs = null;
        }
        return rs;
    }

    /**
     * Performs the same fetch as webCallString but returns the raw bytes, or null on any
     * exception.
     */
    public static byte[] webCallAsBytes(String requestString) {
        byte[] rs;
        try {
            URL u = new URL(requestString);
            URLConnection uc = u.openConnection();
            uc.setDoInput(true);
            uc.setUseCaches(false);
            InputStream is = uc.getInputStream();
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            Util.copyStream(is, os);
            is.close();


            os.close();
            rs = os.toByteArray();
        } catch (Exception ex) {
            System.out.println("dr 4");
            ex.printStackTrace();
            rs = null;
        }
        return rs;
    }
}
