/*
 * Checks the failure paths of decoderBase64File; each case must return false, not throw.
 */
package cn.telroro.commonlibrary.util;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilTest {

    @Test
    public void undecodableTextOrUnwritablePathIsAFailure() {
        String path = new File(System.getProperty("java.io.tmpdir"), "face.jpg").getAbsolutePath();
        // Characters outside base64 make the decode itself fail.
        assertFalse(ImageUtil.decoderBase64File("not base64 !", path));
        assertFalse(ImageUtil.decoderBase64File(null, path));
        // Decodable text, but the directory does not exist, so opening the file fails.
        assertFalse(ImageUtil.decoderBase64File("AAAA", "/no/such/dir/face.jpg"));
    }
}
