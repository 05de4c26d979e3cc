/*
 * Captures microphone PCM into a WAV file on its own thread. start() spawns the thread, which
 * opens an AudioRecord sized from AudioConfig, cuts the file to header plus offset, and appends
 * scaled samples until stopRequested is set. It then fills the 44-byte header from the final file
 * length. stop() waits for the thread, and release() must run before another start(), because
 * start() does nothing while a thread is held.
 */
package cn.cc.hi.audio;

import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records microphone PCM on its own thread into a WAV file. start() returns at once; the thread
 * reads the microphone until stop(), then writes the WAV header for the data that it holds.
 * Failures (no permission, no microphone, file errors) go to the error listener.
 */
public class AudioRecorder {

    public interface RecorderErrorListener {
        void onError(Throwable throwable);
    }

    public interface RecorderDataProvider {
        /** Byte offset into the PCM data at which this recording is written (0 = from the start). */
        long getOffset();
    }

    private static final int WAV_HEADER_SIZE = 44;

    private final AudioConfig config;
    private RecorderErrorListener errorListener;
    private volatile boolean recording;
    private volatile boolean stopRequested;
    private Thread thread;

    public AudioRecorder(AudioConfig config) {
        this.config = config;
    }

    public void setErrorListener(RecorderErrorListener listener) {
        this.errorListener = listener;
    }

    public boolean isRecording() {
        return recording;
    }

    /** Starts recording into path; each sample is multiplied by volume (1.0 keeps it as read). */
    public synchronized void start(final String path, final float volume, final RecorderDataProvider provider) {
        // The thread field stays set after a recording ends, so a second start without release()
        // is ignored.
        if (thread != null) {
            return;
        }
        stopRequested = false;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(path, volume, provider == null ? 0 : provider.getOffset());
            }
        }, "AudioRecorder");
        thread.start();
    }

    /** Asks the recording thread to finish and waits up to timeoutMillis for it (0 = until done). */
    public void stop(int timeoutMillis) {
        stopRequested = true;
        Thread t = thread;
        // Skipping the join when called on the recording thread itself, for example from the error
        // listener, keeps a thread from waiting for its own end; join(0) waits with no limit.
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(timeoutMillis);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see the interruption.
                Thread.currentThread().interrupt();
            }
        }
    }

    public synchronized void release() {
        stopRequested = true;
        thread = null;
    }

    private void record(String path, float volume, long offset) {
        AudioRecord audioRecord = null;
        RandomAccessFile file = null;
        try {
            int minSize = AudioRecord.getMinBufferSize(config.sampleRate, config.channelMask(), config.encoding());
            // At least a tenth of a second of audio: 44100 Hz mono 16-bit gives 44100*1*2/10 =
            // 8820 bytes, used unless the platform minimum is larger.
            int bufferSize = Math.max(minSize, config.sampleRate * config.channels * config.bytesPerSample / 10);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, config.sampleRate,
                    config.channelMask(), config.encoding(), bufferSize);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("AudioRecord init failed");
            }
            file = new RandomAccessFile(path, "rw");
            // Clamps the offset to the PCM bytes already in the file. An offset of 1000 on a
            // 544-byte file gives min(1000, 500) = 500, so writing resumes at byte 544; a new
            // empty file gives 0.
            long dataStart = Math.max(0, Math.min(offset, Math.max(0, file.length() - WAV_HEADER_SIZE)));
            // Cutting the file drops any data after the resume point, so the header length matches
            // what stays.
            file.setLength(WAV_HEADER_SIZE + dataStart);
            file.seek(WAV_HEADER_SIZE + dataStart);

            audioRecord.startRecording();
            recording = true;
            byte[] buffer = new byte[bufferSize];
            while (!stopRequested) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                // A negative count is an AudioRecord error code; it ends the recording through the
                // catch and the listener.
                if (read < 0) {
                    throw new IOException("AudioRecord read error " + read);
                }
                if (read > 0) {
                    applyVolume(buffer, read, volume);
                    file.write(buffer, 0, read);
                }
            }
            // The data length counts everything after the header, including data kept from before
            // the offset.
            writeHeader(file, file.length() - WAV_HEADER_SIZE);
        } catch (Throwable e) {
            if (errorListener != null) {
                errorListener.onError(e);
            }
        } finally {
            recording = false;
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (Throwable ignored) {
                }
                audioRecord.release();
            }
            if (file != null) {
                try {
                    file.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void applyVolume(byte[] buffer, int length, float volume) {
        // An exact 1.0 skips the pass, so unscaled audio is written byte for byte.
        if (volume == 1.0F) {
            return;
        }
        if (config.bytesPerSample == 2) {
            for (int i = 0; i + 1 < length; i += 2) {
                // Little-endian signed 16-bit: bytes 0x00, 0x40 give 16384; at volume 2.5 that is
                // 40960, clamped to 32767.
                int sample = (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8));
                sample = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(sample * volume)));
                buffer[i] = (byte) sample;
                buffer[i + 1] = (byte) (sample >> 8);
            }
        } else {
            for (int i = 0; i < length; i++) {
                // 8-bit PCM is unsigned around 128: byte 192 becomes 64, which is 128 at volume 2,
                // clamped to 127 and stored as 255.
                int sample = Math.round(((buffer[i] & 0xff) - 128) * volume);
                buffer[i] = (byte) (Math.max(-128, Math.min(127, sample)) + 128);
            }
        }
    }

    private void writeHeader(RandomAccessFile file, long dataLength) throws IOException {
        int byteRate = config.sampleRate * config.channels * config.bytesPerSample;
        file.seek(0);
        file.writeBytes("RIFF");
        // The RIFF size leaves out the 8 bytes of the tag and this field: 44 + data - 8 = data +
        // 36.
        writeIntLE(file, (int) (dataLength + 36));
        file.writeBytes("WAVE");
        file.writeBytes("fmt ");
        // A 16-byte fmt chunk with format tag 1, plain PCM, as WAV readers expect.
        writeIntLE(file, 16);
        writeShortLE(file, 1);
        writeShortLE(file, config.channels);
        writeIntLE(file, config.sampleRate);
        writeIntLE(file, byteRate);
        writeShortLE(file, config.channels * config.bytesPerSample);
        writeShortLE(file, config.bytesPerSample * 8);
        file.writeBytes("data");
        writeIntLE(file, (int) dataLength);
    }

    private static void writeIntLE(RandomAccessFile file, int value) throws IOException {
        file.write(value & 0xff);
        file.write((value >> 8) & 0xff);
        file.write((value >> 16) & 0xff);
        file.write((value >> 24) & 0xff);
    }

    private static void writeShortLE(RandomAccessFile file, int value) throws IOException {
        file.write(value & 0xff);
        file.write((value >> 8) & 0xff);
    }
}
