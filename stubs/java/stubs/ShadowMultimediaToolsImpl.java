package stubs;

import com.e1c.mobile.MultimediaToolsImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native core's side of MultimediaToolsImpl (text to speech). */
@Implements(MultimediaToolsImpl.class)
public class ShadowMultimediaToolsImpl {
    @Implementation
    protected static void NativeTtsInitialized(long handle) {
        Core.record("NativeTtsInitialized", handle);
    }

    @Implementation
    protected static void NativeTtsUtteranceDone(long handle) {
        Core.record("NativeTtsUtteranceDone", handle);
    }
}
