/*
 * Records microphone audio and reports it with its recognised text. startXFVoice opens an
 * AudioRecord, names a timestamped .pcm file and starts a thread that copies raw samples into it
 * while the volatile recording flag holds. stopXFVoic clears the flag, stops the recorder, waits
 * for the thread, releases and clears the shared fields, then hands the file to XFSpeechRecognizer
 * and reports to a listener. The fields describe one recording at a time, from a start to the stop
 * that follows it.
 */
package com.fenrelia.thds;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.fenrelia.bean.ResponseModel;
import com.fenrelia.bean.voice.StopRecordModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Voice input: records the microphone (16 kHz mono 16-bit PCM) to a file in the app's files dir,
 * and on stop reports the file with its recognised text.
 */
public class VoiceXFUtils extends BaseUtils {
    private final static String TAG = "VoiceXFUtils";
    private final static int SAMPLE_RATE = 16000;

    private OnXFVoiceStopRecordListener onXFVoiceStopRecordListener;

    private AudioRecord audioRecord;
    private Thread recordThread;
    private File recordFile;
    /**
     * Volatile so the writer thread sees the stop made on the caller's thread and leaves its loop.
     */
    private volatile boolean recording;

    /**
     * The listener used when stopXFVoic is given none.
     */
    public void setOnXFVoiceStopRecordListener(OnXFVoiceStopRecordListener onXFVoiceStopRecordListener) {
        this.onXFVoiceStopRecordListener = onXFVoiceStopRecordListener;
    }

    /**
     * Starts recording on a background thread.
     */
    public void startXFVoice(String type) {
        // The smallest buffer the device accepts for this format; it sizes both the recorder and
        // each read.
        final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // The name joins type and the current milliseconds, e.g. type "chat" at 123456 gives
        // voice_chat_123456.pcm, so successive recordings get distinct files.
        final File file = new File(getContext().getFilesDir(),
                "voice_" + type + "_" + System.currentTimeMillis() + ".pcm");
        audioRecord = record;
        recordFile = file;
        // Set before the thread starts, so its loop does not exit at once.
        recording = true;
        record.startRecording();
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                try (FileOutputStream out = new FileOutputStream(file)) {
                    while (recording) {
                        // read blocks until samples arrive; a zero or negative count (an error
                        // code) is skipped, not written.
                        int read = record.read(buffer, 0, buffer.length);
                        if (read > 0) {
                            out.write(buffer, 0, read);
                        }
                    }
                } catch (IOException e) {
                    // A write failure ends the loop and only logs; the file keeps whatever was
                    // written before it.
                    Log.e(TAG, "record: " + e.getMessage());
                }
            }
        });
        recordThread.start();
    }

    /**
     * Stops the recording and reports it to the listener (the one set before when null); with
     * nothing recording, reports a failed result.
     */
    public void stopXFVoic(String type, OnXFVoiceStopRecordListener listener) {
        if (listener == null) {
            listener = onXFVoiceStopRecordListener;
        }
        // With nothing started, the listener gets a failed result with a null model.
        if (recordThread == null) {
            listener.onXFRecordStop(new ResponseModel<StopRecordModel>(false, null, "no recording to stop"));
            return;
        }
        // Clearing the flag, then stopping the recorder, lets the blocked read return so the
        // thread can end; join then waits until the file is closed before its length is read.
        recording = false;
        audioRecord.stop();
        try {
            recordThread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt status instead of dropping it.
            Thread.currentThread().interrupt();
        }
        // Released only after join, since the thread may read from it until then.
        audioRecord.release();
        File file = recordFile;
        audioRecord = null;
        recordThread = null;
        recordFile = null;

        // Recognition runs on the calling thread, after recording has fully ended.
        String text = XFSpeechRecognizer.recognize(file);
        // file.length() counts bytes: 16-bit mono at 16000 Hz is 32000 bytes per second, so 64000
        // bytes is two seconds.
        StopRecordModel model = new StopRecordModel(file.getName(), file.getAbsolutePath(), file.length(), type, text);
        listener.onXFRecordStop(new ResponseModel<StopRecordModel>(true, model, ""));
    }

    public interface OnXFVoiceStopRecordListener {
        void onXFRecordStop(ResponseModel<StopRecordModel> responseModel);
    }
}
