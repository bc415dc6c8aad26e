package com.rallaria.pandora.srp.media.info;

/**
 * Where the recording's sound comes from: 2 is the game's own audio, 1 the microphone.
 */
public class AudioSource {
    public static final int TYPE_MIC = 1;
    public static final int TYPE_IN_GAME = 2;

    public int type;

    public AudioSource(boolean inGameAudio) {
        type = inGameAudio ? TYPE_IN_GAME : TYPE_MIC;
    }
}
