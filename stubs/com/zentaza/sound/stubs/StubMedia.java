// Stand-in for the media files the app's servers host (cover images, audio and video files):
// StubServer answers those URLs with small valid files written here from each item's id, so
// nothing is fetched from outside.
package com.zentaza.sound.stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Builds a PNG of one colour taken from the seed, a silent MP3 and an MP4/M4A holding only its
 * file type and movie header.
 */
final class StubMedia {

    private StubMedia() {
    }

    /**
     * A w x h truecolour PNG filled with a colour derived from seed, so each id has its own colour.
     */
    static byte[] png(String seed, int w, int h) throws IOException {
        int rgb = seed.hashCode() & 0xFFFFFF;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            byte[] row = new byte[1 + w * 3];
            for (int x = 0; x < w; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < h; y++) {
                deflater.write(row);
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream ihdr = new DataOutputStream(header);
        ihdr.writeInt(w);
        ihdr.writeInt(h);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        pngChunk(out, "IHDR", header.toByteArray());
        pngChunk(out, "IDAT", pixels.toByteArray());
        pngChunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void pngChunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        DataOutputStream chunk = new DataOutputStream(out);
        chunk.writeInt(data.length);
        chunk.write(name);
        chunk.write(data);
        chunk.writeInt((int) crc.getValue());
    }

    /**
     * frames silent MPEG-1 Layer III frames (32 kbit/s, 44.1 kHz, mono: 104 bytes, 26 ms each).
     * Zeroed side info means no coded samples, i.e. silence.
     */
    static byte[] mp3(int frames) {
        byte[] out = new byte[frames * 104];
        for (int i = 0; i < frames; i++) {
            out[i * 104] = (byte) 0xFF;
            out[i * 104 + 1] = (byte) 0xFB;
            out[i * 104 + 2] = (byte) 0x10;
            out[i * 104 + 3] = (byte) 0xC0;
        }
        return out;
    }

    /**
     * An ISO media file: ftyp with the given major brand, then moov holding an mvhd whose duration
     * is seconds long (timescale 1000).
     */
    static byte[] mp4(String brand, int seconds) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(24);
        out.writeBytes("ftyp");
        out.writeBytes(brand);
        out.writeInt(0);
        out.writeBytes(brand);
        out.writeBytes("isom");

        out.writeInt(8 + 108);
        out.writeBytes("moov");
        out.writeInt(108);
        out.writeBytes("mvhd");
        out.writeInt(0); // version 0, no flags
        out.writeInt(0); // creation time
        out.writeInt(0); // modification time
        out.writeInt(1000); // timescale
        out.writeInt(seconds * 1000); // duration
        out.writeInt(0x00010000); // rate 1.0
        out.writeShort(0x0100); // volume 1.0
        out.write(new byte[10]); // reserved
        int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int m : matrix) {
            out.writeInt(m);
        }
        out.write(new byte[24]); // pre_defined
        out.writeInt(1); // next track id
        return bytes.toByteArray();
    }
}
