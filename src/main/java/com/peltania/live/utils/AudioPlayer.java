/*
 * Creates a single MediaPlayer on the first init call; later calls keep that one.
 */
package com.peltania.live.utils;

import android.media.MediaPlayer;

/**
 * The app's shared media player.
 */
public class AudioPlayer {
    private static MediaPlayer player;

    public static void init() {
        if (player == null) {
            player = new MediaPlayer();
        }
    }
}
