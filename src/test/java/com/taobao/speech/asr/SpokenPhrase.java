package com.taobao.speech.asr;

import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * Test data: a phrase spoken by espeak-ng at test time, as 16 kHz mono 16-bit samples, played into
 * Robolectric's AudioRecord followed by silence.
 */
public final class SpokenPhrase {
    /** A short phrase that pocketsphinx's en-us model recognises reliably in espeak-ng's voice. */
    public static final String PHRASE = "chicago";

    private SpokenPhrase() {
    }

    public static short[] speak(String phrase) throws Exception {
        File wav = File.createTempFile("phrase", ".wav");
        try {
            Process p = new ProcessBuilder("espeak-ng", "-v", "en-us", "-w", wav.getPath(), phrase)
                    .redirectErrorStream(true).start();
            p.getInputStream().readAllBytes();
            if (p.waitFor() != 0) {
                throw new IllegalStateException("espeak-ng failed");
            }
            ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
            int rate = b.getInt(24);
            int pos = 12;
            while (b.getInt(pos) != 0x61746164) { // "data"
                pos += 8 + b.getInt(pos + 4);
            }
            int n = (b.limit() - pos - 8) / 2;
            short[] in = new short[n];
            b.position(pos + 8);
            b.asShortBuffer().get(in);
            // linear resampling to 16 kHz
            short[] out = new short[(int) ((long) n * 16000 / rate)];
            for (int i = 0; i < out.length; i++) {
                double x = (double) i * rate / 16000;
                int j = (int) x;
                double f = x - j;
                int a = in[j];
                int c = j + 1 < n ? in[j + 1] : a;
                out[i] = (short) (a + (c - a) * f);
            }
            return out;
        } finally {
            wav.delete();
        }
    }

    /**
     * AudioRecord reads the phrase, then silence. Robolectric asks the provider on every read, so
     * one source keeps the position across reads and recordings.
     */
    public static void playIntoAudioRecord(String phrase) throws Exception {
        final short[] samples = speak(phrase);
        final ShadowAudioRecord.AudioRecordSource source = new ShadowAudioRecord.AudioRecordSource() {
            private int mPos;

            @Override
            public synchronized int readInShortArray(short[] buf, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    buf[offset + i] = mPos < samples.length ? samples[mPos++] : 0;
                }
                return size;
            }
        };
        ShadowAudioRecord.setSourceProvider(record -> source);
    }
}
