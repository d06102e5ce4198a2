package com.e1c.mobile;

import android.speech.tts.TextToSpeech;

/**
 * Reports the end of each utterance where UtteranceProgressListener does not exist (before API 15).
 */
public final class LegacyTtsListener implements TextToSpeech.OnUtteranceCompletedListener {
    public final MultimediaToolsImpl multimediaTools;

    public LegacyTtsListener(MultimediaToolsImpl multimediaTools) {
        this.multimediaTools = multimediaTools;
    }

    @Override
    public void onUtteranceCompleted(String utteranceId) {
        multimediaTools.speechQueue.utteranceDone();
    }
}
