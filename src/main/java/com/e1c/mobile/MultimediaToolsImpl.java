package com.e1c.mobile;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

/**
 * Text to speech for the core, which creates it with its handle. The core may speak once
 * NativeTtsInitialized has told it that the engine is ready.
 */
public final class MultimediaToolsImpl {
    public final long nativeHandle;
    public final TextToSpeech textToSpeech;
    public Object utteranceProgressListener;
    public TtsSpeechQueue speechQueue;

    public MultimediaToolsImpl(long nativeHandle) {
        this.nativeHandle = nativeHandle;
        textToSpeech = new TextToSpeech(App.sActivity, new TtsInitListener(this));
    }

    /** Speaks the text after those already queued. */
    public void speak(String text) {
        speechQueue.speak(text);
    }

    static native void NativeTtsInitialized(long handle);

    /** Tells the core that one utterance has ended. */
    static native void NativeTtsUtteranceDone(long handle);

    /** Utterance progress listener (API 15+); an error ends the utterance too. */
    final class TTSUtteranceProgressListener extends UtteranceProgressListener {
        // The last utterance id handed out.
        static int id;

        @Override
        public void onStart(String utteranceId) {}

        @Override
        public void onDone(String utteranceId) {
            speechQueue.utteranceDone();
        }

        @Override
        public void onError(String utteranceId) {
            speechQueue.utteranceDone();
        }
    }
}
