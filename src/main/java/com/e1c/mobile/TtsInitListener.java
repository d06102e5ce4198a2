package com.e1c.mobile;

import android.os.Build;
import android.speech.tts.TextToSpeech;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class TtsInitListener implements TextToSpeech.OnInitListener {

	public final MultimediaToolsImpl multimediaTools;

	public TtsInitListener(MultimediaToolsImpl multimediaTools) {
        this.multimediaTools = multimediaTools;
    }

	@Override
	public final void onInit(int status) {
		// A failed engine is not set up, and the core is not told that it is ready.
		if (status != TextToSpeech.SUCCESS)
			return;
		MultimediaToolsImpl mmTools = multimediaTools;
		// From API 15 the progress listener is installed through reflection. Any failure is
		// swallowed, and the queue setup below still runs.
		if (Utils.getAndroidVersionCode() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			try {
				Constructor constructor = MultimediaToolsImpl.TTSUtteranceProgressListener.class.getDeclaredConstructors()[0];
				mmTools.utteranceProgressListener = constructor.newInstance(mmTools);
				Class cls = Class.forName("android.speech.tts.UtteranceProgressListener");
				Method method = TextToSpeech.class.
						getMethod("setOnUtteranceProgressListener", cls);
				method.invoke(mmTools.textToSpeech, mmTools.utteranceProgressListener);
			} catch (Throwable ignored) {}
		} else {
			// Older versions get only the completion listener.
			mmTools.textToSpeech.setOnUtteranceCompletedListener(new LegacyTtsListener(mmTools));
		}

		// Runs on both branches, so native code is told TTS is ready even if listener setup failed.
		mmTools.speechQueue = new TtsSpeechQueue(mmTools);
		MultimediaToolsImpl.NativeTtsInitialized(mmTools.nativeHandle);
	}
}
