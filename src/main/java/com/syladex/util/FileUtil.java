/*
 * Static helpers that move bytes between files, streams and strings. copyFile and readStreamBytes
 * both go through copyStream, which closes the streams it is handed, so callers cannot use those
 * streams afterwards. The readers log I/O failures to the "global" logger and return null instead
 * of throwing; readStream returns the text decoded so far. The writers create missing parent
 * directories first, then log and return on failure. The whole-file readers size their buffer once
 * from File.length before opening the file.
 */
package com.syladex.util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileUtil {

    /**
     * FileOutputStream creates or truncates the target. Both streams are closed whether or not the
     * copy completes.
     */
    public static void copyFile(File source, File target) throws IOException {
        try (InputStream input = new FileInputStream(source);
             OutputStream output = new FileOutputStream(target)) {
            copyStream(input, output);
        }
    }

    /**
     * Copies in 1024-byte chunks until read reports end of stream, then closes both streams. If an
     * exception is thrown, neither stream is closed here.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buf = new byte[1024];
        int l;
        while ((l = input.read(buf)) > 0) {
            output.write(buf, 0, l);
        }
        input.close();
        output.close();

    }

    /**
     * Removes everything beneath f but leaves f itself. The recursion is depth first, so each
     * subdirectory is emptied before its own delete is tried. A plain file or a missing path is
     * left alone. The boolean results of delete are not checked, so a failed delete goes
     * unnoticed.
     */
    public static void deleteAll(File f) {
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            for (File fi : files) {
                if (fi.isDirectory()) {
                    deleteAll(fi);
                }
                fi.delete();
            }
        }
    }

    /**
     * Defaults the encoding to UTF-8. Both String overloads end in readFile(File, String).
     */
    public static String readFile(String file) {
        if (file == null) {
            return null;
        }
        return readFile(file, "UTF-8");
    }

    public static String readFile(String file, String enc) {
        if (file == null || enc == null) {
            return null;
        }
        return readFile(new File(file), enc);
    }

    public static String readFile(File file, String enc) {
        String result = null;
        if (file == null) {
            return result;
        }

        if (enc == null) {
            return result;
        }

        DataInputStream dis = null;
        byte[] buf;
        try {
            // Reads exactly the length reported before opening. If the file is shorter by the time
            // it is read, readFully throws EOFException, which is logged, and null is returned.
            int fl = (int) file.length();
            dis = new DataInputStream(new FileInputStream(file));
            buf = new byte[fl];
            dis.readFully(buf);

            try {
                // An unknown encoding name is swallowed, which leaves result null, just as an I/O
                // error does.
                result = new String(buf, enc);
            } catch (UnsupportedEncodingException uee) {
            }
        } catch (IOException ioe) {
            Logger.getLogger("global").log(Level.SEVERE, null, ioe);
        } finally {
            // dis is null when the FileInputStream could not be opened, so there is nothing to
            // close.
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException ex) {
                    Logger.getLogger("global").log(Level.SEVERE, null, ex);
                }
            }
        }

        return result;
    }

    /**
     * Drains the stream into memory, and copyStream closes the stream as well. Returns null for a
     * null stream or after a logged read error.
     */
    public static byte[] readStreamBytes(InputStream stream) {
        byte[] buf = null;
        if (stream == null) {
            return buf;
        }

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            FileUtil.copyStream(stream, bos);
            buf = bos.toByteArray();
        } catch (IOException ioe) {
            Logger.getLogger("global").log(Level.SEVERE, null, ioe);
        }

        return buf;
    }

    /**
     * Uses the same single readFully into a length-sized buffer as readFile but returns the raw
     * bytes. Gives null on null input or after a logged I/O error, and an empty array for an empty
     * file.
     */
    public static byte[] readFileBytes(File file) {
        byte[] buf = null;
        if (file == null) {
            return buf;
        }

        DataInputStream dis = null;
        try {
            int fl = (int) file.length();
            dis = new DataInputStream(new FileInputStream(file));
            buf = new byte[fl];
            dis.readFully(buf);
        } catch (IOException ioe) {
            Logger.getLogger("global").log(Level.SEVERE, null, ioe);
        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException ex) {
                    Logger.getLogger("global").log(Level.SEVERE, null, ex);
                }
            }
        }

        return buf;
    }

    /**
     * Decodes the whole stream with enc and closes the reader, which closes the stream, or the
     * stream itself when no reader could be made. After a read error the text decoded so far is
     * returned. An unsupported encoding name yields "".
     */
    public static String readStream(InputStream stream, String enc) {
        if (stream == null) {
            return null;
        }
        StringBuilder b = new StringBuilder();
        char [] buf = new char[1024];
        int k;
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(stream, enc);
            while ((k = isr.read(buf, 0, buf.length)) != -1) {
                b.append(buf, 0, k);
            }
        } catch (IOException ioe) {
            Logger.getLogger("global").log(Level.SEVERE, null, ioe);
        } finally {
            try {
                (isr != null ? isr : stream).close();
            } catch (IOException ex) {
                Logger.getLogger("global").log(Level.SEVERE, null, ex);
            }
        }

        return b.toString();
    }

    public static void writeFileUTF8(String fileName, String data) {
        if (fileName == null) {
            return;
        }

        if (data == null) {
            return;
        }

        FileOutputStream fos = null;
        byte[] buf;

        try {
            // A bare file name has no parent, so getParentFile returns null and the resulting
            // exception is ignored. The file is then written relative to the working directory.
            new File(fileName).getParentFile().mkdirs();
        } catch (Exception e) {

        }
        try {
            // Creates or truncates the file, then writes the UTF-8 bytes of data in one call.
            fos = new FileOutputStream(fileName);
            buf = data.getBytes("UTF-8");
            fos.write(buf);
        } catch (IOException ie) {
            Logger.getLogger("global").log(Level.SEVERE, null, ie);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                    Logger.getLogger("global").log(Level.SEVERE, null, ex);
                }
            }
        }
    }

    public static void writeFileBytes(String fileName, byte[] buf) {
        if (fileName == null) {
            return;
        }

        if (buf == null) {
            return;
        }

        // getAbsoluteFile resolves a relative name against the working directory, so a bare file
        // name still gets a parent to create.
        new File(fileName).getAbsoluteFile().getParentFile().mkdirs();

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileName);
            fos.write(buf);
        } catch (IOException ie) {
            Logger.getLogger("global").log(Level.SEVERE, null, ie);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                    Logger.getLogger("global").log(Level.SEVERE, null, ex);
                }
            }
        }
    }
}
