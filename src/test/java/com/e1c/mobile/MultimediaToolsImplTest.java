/*
 * Tests MultimediaToolsImpl against Robolectric's shadow TextToSpeech, with stubs.Core recording
 * native calls. Setup builds the App activity, resets Core and fires the engine's init callback
 * with SUCCESS by hand. A successful init must report NativeTtsInitialized with the instance
 * number. Speech must be queued with QUEUE_ADD under distinct utterance ids, and completion, error
 * and the legacy listener must each report NativeTtsUtteranceDone once.
 */
package com.e1c.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.speech.tts.TextToSpeech;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import stubs.Core;

@RunWith(RobolectricTestRunner.class)
public class MultimediaToolsImplTest {
    MultimediaToolsImpl mm;
    ShadowTextToSpeech tts;

    @Before
    public void init() {
        Robolectric.buildActivity(App.class).setup();
        Core.reset();
        mm = new MultimediaToolsImpl(42);
        tts = shadowOf(mm.textToSpeech);
        // The engine's context must be the activity built above, so the build has to come first.
        assertSame(App.sActivity, tts.getContext());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    @Test
    public void speaksEachTextAndReportsEnds() {
        assertNotNull(mm.utteranceProgressListener);
        assertSame(mm.utteranceProgressListener, tts.getUtteranceProgressListener());
        assertEquals("[NativeTtsInitialized(42)]", Core.calls().toString());
        mm.speak("one");
        String id = ShadowTextToSpeech.getLastParams().getString("utteranceId");
        mm.speak("two");
        assertNotEquals(id, ShadowTextToSpeech.getLastParams().getString("utteranceId"));
        assertEquals(Arrays.asList("one", "two"), tts.getSpokenTextList());
        assertEquals(TextToSpeech.QUEUE_ADD, tts.getQueueMode());
        // The done reports are counted only after the main looper has run, so any reports posted
        // there are included.
        idleMainLooper();
        assertEquals("[NativeTtsUtteranceDone(42), NativeTtsUtteranceDone(42)]",
                Core.calls("NativeTtsUtteranceDone").toString());
    }

    @Test
    public void errorAndLegacyCompletionEndUtterances() {
        tts.getUtteranceProgressListener().onError("1");
        new LegacyTtsListener(mm).onUtteranceCompleted("2");
        assertEquals(2, Core.calls("NativeTtsUtteranceDone").size());
    }

    @Test
    public void failedEngineIsNotReportedReady() {
        // Core is reset again so that the SUCCESS init from setup does not appear in this test's
        // empty journal.
        Core.reset();
        MultimediaToolsImpl failed = new MultimediaToolsImpl(7);
        shadowOf(failed.textToSpeech).getOnInitListener().onInit(TextToSpeech.ERROR);
        idleMainLooper();
        assertNull(failed.speechQueue);
        assertEquals("[]", Core.calls().toString());
    }
}
