/*
 * Part of the SDK server stand-in: the avatar images it serves are plain placeholders, a solid
 * circle on a transparent square, in a colour picked from the image's name.
 */
package sdkserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Pictures {
    private static final int SIZE = 32;
    private static final int[][] COLOURS = {{0xd3, 0x2f, 0x2f}, {0x19, 0x76, 0xd2}, {0x38, 0x8e, 0x3c}, {0xf5, 0x7c, 0x00}};

    private Pictures() {
    }

    static byte[] solidPng(int pick) {
        int[] rgb = COLOURS[Math.floorMod(pick, COLOURS.length)];
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        float c = (SIZE - 1) / 2f;
        for (int y = 0; y < SIZE; y++) {
            raw.write(0);
            for (int x = 0; x < SIZE; x++) {
                boolean inside = (x - c) * (x - c) + (y - c) * (y - c) <= (SIZE / 2f) * (SIZE / 2f);
                raw.write(rgb[0]);
                raw.write(rgb[1]);
                raw.write(rgb[2]);
                raw.write(inside ? 255 : 0);
            }
        }
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(png, "IHDR", new byte[]{0, 0, 0, SIZE, 0, 0, 0, SIZE, 8, 6, 0, 0, 0});
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            DeflaterOutputStream deflate = new DeflaterOutputStream(packed);
            deflate.write(raw.toByteArray());
            deflate.close();
            chunk(png, "IDAT", packed.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        png.write(int32(data.length));
        png.write(type.getBytes("US-ASCII"));
        png.write(data);
        png.write(int32((int) crc.getValue()));
    }

    private static byte[] int32(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }
}
