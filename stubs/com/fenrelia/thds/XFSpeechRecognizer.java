package com.fenrelia.thds;

import java.io.File;

/**
 * Stand-in for the XunFei speech recognition service, which can't be had here: it recognises
 * nothing and gives empty text for every recording.
 */
public class XFSpeechRecognizer {

    /**
     * The text spoken in a recorded PCM file; always "".
     */
    public static String recognize(File pcmFile) {
        return "";
    }
}
