package com.e1c.mobile;

import android.speech.tts.TextToSpeech;

import java.util.HashMap;

/**
 * Adds each text to the engine's queue as its own utterance, and reports each utterance's end.
 */
public final class TtsSpeechQueue {
    public final MultimediaToolsImpl multimediaTools;

    public TtsSpeechQueue(MultimediaToolsImpl multimediaTools) {
        this.multimediaTools = multimediaTools;
    }

    public void speak(String text) {
        // The listeners hear only of utterances that have an id.
        HashMap<String, String> params = new HashMap<>();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
                String.valueOf(++MultimediaToolsImpl.TTSUtteranceProgressListener.id));
        multimediaTools.textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, params);
    }

    public void utteranceDone() {
        MultimediaToolsImpl.NativeTtsUtteranceDone(multimediaTools.nativeHandle);
    }
}
