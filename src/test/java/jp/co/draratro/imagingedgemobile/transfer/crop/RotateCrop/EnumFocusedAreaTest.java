/*
 * Checks that dragging the top-left corner of the crop frame pulls it back inside a photo tilted
 * by 10 degrees, while the opposite corner stays where it was.
 */
package jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Point;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Crop and rotate: a frame corner dragged outside a tilted photo is pulled back onto the photo
 * along its nearest edge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EnumFocusedAreaTest {

    @Test
    public void draggedCornerIsPulledBackInsideTheTiltedPhoto() {
        // A 400x300 photo tilted by 10°. The frame's corner at (0,0) is asserted to lie outside
        // it, so the test really starts outside.
        ImageRect photo = new ImageRect(new Rect(0, 0, 400, 300), 10f, EnumRotateAngle.ROTATE_0);
        Rect frame = new Rect(0, 0, 300, 250);
        assertTrue(!photo.contains(new Point(frame.left, frame.top)));

        // The FREE aspect ratio means only the dragged corner has to move.
        EnumFocusedArea.LEFT_TOP.changeFrameWithAspect(frame, new Rect(0, 0, 400, 300), photo,
                EnumAspectRatio.FREE, EnumRotateAngle.ROTATE_0);

        assertTrue(frame.toString(), photo.contains(new Point(frame.left, frame.top)));
        // The opposite corner stays at (300, 250).
        assertTrue(frame.toString(), frame.right == 300 && frame.bottom == 250);
    }
}
