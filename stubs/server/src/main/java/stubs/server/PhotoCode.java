package stubs.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in server (stubs/server): the photo of a photo/smartTAN challenge, a PNG whose
 * 16x16 black and white cells are the SHA-256 bits of the challenge text, for the app to show.
 */
final class PhotoCode {

    private static final int CELLS = 16;
    private static final int CELL_SIZE = 8;

    private PhotoCode() {
    }

    static byte[] png(String text) {
        try {
            byte[] bits = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            int size = (CELLS + 2) * CELL_SIZE;
            BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_BYTE_BINARY);
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    int cx = x / CELL_SIZE - 1;
                    int cy = y / CELL_SIZE - 1;
                    boolean black = cx >= 0 && cy >= 0 && cx < CELLS && cy < CELLS
                            && (bits[(cy * CELLS + cx) / 8] >> ((cy * CELLS + cx) % 8) & 1) == 1;
                    image.setRGB(x, y, black ? 0xff000000 : 0xffffffff);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
