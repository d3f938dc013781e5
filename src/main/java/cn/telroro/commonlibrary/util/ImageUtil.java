package cn.telroro.commonlibrary.util;

import android.util.Base64;

import java.io.FileOutputStream;

/**
 * Image file helpers.
 */
public class ImageUtil {

    /**
     * Writes the bytes that base64 encodes to the file at path; false when the text cannot be
     * decoded or the file cannot be written.
     */
    public static boolean decoderBase64File(String base64, String path) {
        try {
            // DEFAULT also accepts line breaks, so wrapped text and NO_WRAP text both decode. Bad
            // or null text throws here and ends in false.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            // The stream is closed even when the write fails; a file already at path is
            // overwritten.
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write(bytes);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
