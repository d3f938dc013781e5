/*
 * Lays out the frame on a 1000 x 2000 screen and reads it as left, top, width and height.
 */
package cn.telroro.plugins.camera.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RectViewTest {

    private final RectView view = new RectView(RuntimeEnvironment.getApplication());

    private String frame(float widthPercent, String cropType) {
        view.setRatioAndWidthPercentOfScreen(1000, 2000, widthPercent, cropType);
        return view.getCropLeft() + " " + view.getCropTop() + " " + view.getCropWidth() + " " + view.getCropHeight();
    }

    @Test
    public void frameIsCentredAndShapedByTheCropType() {
        // The frame is centred vertically: for people, (2000 - 1333) / 2 = 333.5 truncates to 333,
        // and for default, (2000 - 630) / 2 = 685.
        assertEquals("0 333 1000 1333", frame(1f, "people"));
        assertEquals("100 748 800 504", frame(0.8f, "idFront"));
        assertEquals("0 685 1000 630", frame(1f, "default"));
    }
}
