/*
 * Reads and writes whole text files as UTF-8. readFile returns the trimmed contents, or "" on an
 * I/O error. writeFile creates any missing parent folders, then overwrites or appends, and it only
 * logs failures.
 */
package com.ml.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    /**
     * The trimmed UTF-8 text of the file; "" when it can't be read.
     */
    public static String readFile(String path) {
        File file = new File(path);
        // The buffer is sized from the file's length at call time. A missing file has length 0,
        // and then FileInputStream throws, so the method returns "".
        byte[] data = new byte[(int) file.length()];
        try {
            InputStream in = new FileInputStream(file);
            int read = 0;
            // The loop is needed because read may return fewer bytes than asked for. It stops at
            // end of stream or when the buffer is full, and only the bytes actually read are
            // decoded.
            for (int n; read < data.length && (n = in.read(data, read, data.length - read)) > 0; ) {
                read += n;
            }
            in.close();
            return new String(data, 0, read, StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Writes or appends the text as UTF-8, making the file's folders first.
     */
    public static void writeFile(String text, String path, boolean append) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            OutputStream out = new FileOutputStream(file, append);
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
