// Stand-in for the app's backend servers (stubs/backend): map tiles and generated images.
package com.draronor.stubs.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the map tile and image hosts: plain generated PNG images. A tile is a flat colour
 * picked from its layer and z/x/y with a grid line at its edges; overlay layers are transparent
 * but for the grid. Other images (photos of profiles, thumbnails, weapons) are a colour block of
 * their path.
 */
final class Tiles {

    private Tiles() {
    }

    /** Layers drawn over a base map: transparent tiles. */
    private static final String[] OVERLAYS = {"parcel", "hunt", "public_lands", "contours", "treecover", "planet_overlay",
        "precip", "radar", "aeris"};

    static byte[] tile(String host, String path) throws IOException {
        String key = host + path;
        boolean overlay = false;
        for (String o : OVERLAYS) {
            overlay |= key.contains(o);
        }
        int size = path.contains("@2x") || path.contains("/512/") ? 512 : 256;
        int color = 0x406080 + (key.hashCode() & 0x3f3f3f);
        return png(size, size, color, overlay);
    }

    static byte[] image(String path, int size) throws IOException {
        return png(size, size, 0x305030 + (path.hashCode() & 0x7f7f7f), false);
    }

    /** An RGBA PNG: a fill (transparent when overlay) with a one-pixel darker border. */
    static byte[] png(int width, int height, int rgb, boolean overlay) throws IOException {
        byte[] raw = new byte[height * (1 + width * 4)];
        int r = (rgb >> 16) & 0xff;
        int g = (rgb >> 8) & 0xff;
        int b = rgb & 0xff;
        int i = 0;
        for (int y = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                boolean edge = x == 0 || y == 0 || x == width - 1 || y == height - 1;
                raw[i++] = (byte) (edge ? r / 2 : r);
                raw[i++] = (byte) (edge ? g / 2 : g);
                raw[i++] = (byte) (edge ? b / 2 : b);
                raw[i++] = (byte) (edge ? 0xff : overlay ? 0x00 : 0xff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, width);
        writeInt(header, height);
        header.write(new byte[]{8, 6, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        Deflater deflater = new Deflater(Deflater.BEST_SPEED);
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        chunk(out, "IDAT", compressed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
