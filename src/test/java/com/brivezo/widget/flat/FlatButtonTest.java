/*
 * Builds a FlatButton through the two-argument constructor used when inflating, with an empty
 * attribute set. The platform button style must still apply, making it clickable with centred
 * gravity.
 */
package com.brivezo.widget.flat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A FlatButton from a layout (the two-argument constructor) is styled as a button. */
@RunWith(RobolectricTestRunner.class)
public class FlatButtonTest {

    @Test
    public void inflatedButtonKeepsThePlatformButtonStyle() {
        FlatButton button = new FlatButton(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        assertTrue(button.isClickable());
        assertEquals(Gravity.CENTER, button.getGravity());
    }
}
