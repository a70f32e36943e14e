/*
 * prepare opens the microphone the first time and truncates the output file, writing a placeholder
 * header. start launches a worker thread that copies each microphone read into the file after the
 * header and adds its length to payloadSize. reset clears the volatile recording flag, joins the
 * worker, stops the microphone, rewrites the header with the final sizes and closes the file. The
 * worker writes the file and payloadSize, which reset touches only after the join, so the header
 * always matches the data written.
 */
package la.dxxd.pm.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records 16-bit mono PCM from the microphone into a WAV file. One recorder serves the whole app
 * (getInstanse). Use: setOutputFile, prepare, start; reset stops the recording and finishes the
 * file, after which setOutputFile/prepare/start record the next one. release frees the microphone;
 * a later prepare takes it again.
 */
public class WavAudioRecorder {
    private static final String TAG = "WavAudioRecorder";
    /**
     * At 16000 Hz, one channel and 16 bits a sample the audio is 32000 bytes per second.
     */
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNELS = 1;
    private static final int BITS_PER_SAMPLE = 16;
    /**
     * Size of the canonical PCM WAV header that writeHeader lays down; audio data starts right
     * after it.
     */
    private static final int HEADER_SIZE = 44;

    private static WavAudioRecorder instance;

    private AudioRecord audioRecord;
    private int bufferSize;
    private String outputFile;
    private RandomAccessFile randomAccessFile;
    private Thread recordThread;
    private volatile boolean recording = false;
    private int payloadSize;

    private WavAudioRecorder() {
    }

    /**
     * Synchronized so two threads asking first still get one shared recorder.
     */
    public static synchronized WavAudioRecorder getInstanse() {
        if (instance == null) {
            instance = new WavAudioRecorder();
        }
        return instance;
    }

    public void setOutputFile(String path) {
        outputFile = path;
    }

    /**
     * Takes the microphone (if not held yet) and opens the output file with a WAV header whose
     * sizes are filled in by reset.
     */
    public void prepare() {
        try {
            // The microphone is kept across recordings and created only on the first prepare or
            // after release.
            if (audioRecord == null) {
                bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
                if (bufferSize <= 0) {
                    // getMinBufferSize returns a negative error code when the format is not
                    // supported; the fallback is 16000 * 1 * 16 / 8 / 10 = 3200 bytes, one tenth
                    // of a second.
                    bufferSize = SAMPLE_RATE * CHANNELS * BITS_PER_SAMPLE / 8 / 10;
                }
                // Doubled for headroom, e.g. 3200 becomes 6400 bytes, a fifth of a second.
                bufferSize *= 2;
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            }
            randomAccessFile = new RandomAccessFile(outputFile, "rw");
            // Drops any old content when the path is reused, so no earlier audio trails the new
            // data.
            randomAccessFile.setLength(0);
            // Placeholder sizes of 0; writeHeader leaves the file pointer at byte 44, where the
            // audio goes.
            writeHeader(randomAccessFile, 0);
            payloadSize = 0;
        } catch (Exception e) {
            Log.e(TAG, "prepare failed: " + e);
            // After a failure randomAccessFile is null, so a following start returns without
            // recording.
            closeFile();
        }
    }

    public void start() {
        // Does nothing without a microphone or an open file, or when a recording is already
        // running.
        if (audioRecord == null || randomAccessFile == null || recording) {
            return;
        }
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            Log.e(TAG, "start failed: " + e);
            return;
        }
        // Set before the thread starts so its loop runs from the first pass.
        recording = true;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                writeAudio();
            }
        }, TAG);
        recordThread.start();
    }

    private void writeAudio() {
        byte[] buffer = new byte[bufferSize];
        while (recording) {
            // Blocks until the microphone delivers data; read returns a byte count, or a negative
            // error code.
            int read = audioRecord.read(buffer, 0, buffer.length);
            if (read > 0) {
                try {
                    randomAccessFile.write(buffer, 0, read);
                    payloadSize += read;
                } catch (IOException e) {
                    Log.e(TAG, "write failed: " + e);
                    recording = false;
                }
            } else if (read < 0) {
                recording = false;
            } else {
                // A zero-byte read yields and tries again.
                Thread.yield();
            }
        }
    }

    /**
     * Stops a running recording and completes the WAV header of its file.
     */
    public void reset() {
        // Decided by whether a worker was started, so a recording whose thread ended by itself on
        // an error is still stopped.
        boolean wasRecording = recordThread != null;
        recording = false;
        if (recordThread != null) {
            try {
                // Waits for the last write, so the header rewritten below counts every byte in the
                // file.
                recordThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            recordThread = null;
        }
        if (wasRecording && audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
                Log.e(TAG, "stop failed: " + e);
            }
        }
        if (randomAccessFile != null) {
            try {
                // Fills in the real sizes; two seconds of audio are 64000 data bytes and a RIFF
                // size of 64036. With no audio the header stays at size 0.
                writeHeader(randomAccessFile, payloadSize);
            } catch (IOException e) {
                Log.e(TAG, "header failed: " + e);
            }
            closeFile();
        }
    }

    public void release() {
        // reset runs first so the worker has stopped reading before the microphone is released.
        reset();
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    private void closeFile() {
        if (randomAccessFile != null) {
            try {
                randomAccessFile.close();
            } catch (IOException e) {
                Log.e(TAG, "close failed: " + e);
            }
            randomAccessFile = null;
        }
    }

    /**
     * WAV fields are little-endian while RandomAccessFile writes big-endian, hence every
     * reverseBytes call.
     */
    private static void writeHeader(RandomAccessFile file, int dataSize) throws IOException {
        int byteRate = SAMPLE_RATE * CHANNELS * BITS_PER_SAMPLE / 8;
        file.seek(0);
        file.writeBytes("RIFF");
        // The RIFF size counts the file length minus its first 8 bytes: 36 header bytes plus the
        // data.
        file.writeInt(Integer.reverseBytes(36 + dataSize));
        file.writeBytes("WAVE");
        file.writeBytes("fmt ");
        // A 16-byte fmt chunk followed by format code 1, plain PCM.
        file.writeInt(Integer.reverseBytes(16));
        file.writeShort(Short.reverseBytes((short) 1));
        file.writeShort(Short.reverseBytes((short) CHANNELS));
        file.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        file.writeInt(Integer.reverseBytes(byteRate));
        // Block align: bytes in one sample frame, 1 * 16 / 8 = 2.
        file.writeShort(Short.reverseBytes((short) (CHANNELS * BITS_PER_SAMPLE / 8)));
        file.writeShort(Short.reverseBytes((short) BITS_PER_SAMPLE));
        file.writeBytes("data");
        file.writeInt(Integer.reverseBytes(dataSize));
        // Puts the pointer back after the data, so writes that follow land at the end of the
        // audio.
        file.seek(HEADER_SIZE + dataSize);
    }
}
