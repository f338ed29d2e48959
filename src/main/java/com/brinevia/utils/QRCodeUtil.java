/*
 * Turns text into a QR code bitmap with ZXing. The encoder returns a BitMatrix sized to the
 * requested pixels, each bit becomes an opaque black or white pixel, and an optional logo is
 * scaled and drawn over the centre. Empty content and encoding failures both come back as null.
 */
package com.brinevia.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {

    /**
     * A black-on-white QR code of widthPix x heightPix, with logo (if not null) drawn in the
     * middle at a fifth of the width. Null for empty content or when encoding fails.
     */
    public static Bitmap createQRImage(String content, int widthPix, int heightPix, Bitmap logo) {
        if (content == null || "".equals(content)) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // Content is encoded as UTF-8 bytes, so non-ASCII text survives.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // High correction keeps the code readable under the logo.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // Sets a quiet zone one module wide instead of the encoder's default.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            // One int per pixel in row-major order, the layout that setPixels reads with a stride
            // of widthPix.
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    // With widthPix 200, pixel (3, 1) sits at index 1 * 200 + 3 = 203.
                    pixels[y * widthPix + x] = bitMatrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            if (logo != null) {
                // The logo keeps its aspect ratio with integer division: a 300-pixel-wide code
                // gives a 60-pixel logo width, so a 120x80 logo becomes 60x40.
                int logoWidth = widthPix / 5;
                int logoHeight = logoWidth * logo.getHeight() / logo.getWidth();
                Bitmap scaled = Bitmap.createScaledBitmap(logo, logoWidth, logoHeight, true);
                Canvas canvas = new Canvas(bitmap);
                // Centred by offsets: for a 300x300 code that 60x40 logo is drawn at (120, 130).
                canvas.drawBitmap(scaled, (widthPix - logoWidth) / 2f, (heightPix - logoHeight) / 2f, null);
            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
