package com.e1c.mobile;

import static org.junit.Assert.*;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubs.Core;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void launch() {
        Core.reset();
        Intent i = new Intent().putExtra("local", true).putExtra("text", "hi").putExtra("base", "b");
        App app = Robolectric.buildActivity(App.class, i).setup().get();
        assertSame(app, App.sActivity);
        assertTrue(app.isForeground);
        assertEquals("Cancel", app.getString(R.string.gps_cancel));
        assertEquals("[NativeStoreNotification(b, hi, , , true)]", Core.calls().toString());
    }
}
