package com.fenrelia.thds;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the app's asset files.
 */
public class StreamUtils extends BaseUtils {

    /**
     * The trimmed text of an asset file; a missing file gives "".
     */
    public String loadFileContent(String fileName) {
        try (InputStream in = getContext().getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8").trim();
        } catch (IOException e) {
            return "";
        }
    }
}
