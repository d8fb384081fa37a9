package com.norbelio.master.bt.progress;

import android.content.Context;

/**
 * create the same instance of progress throughout the game lifespan
 */
public class GameProgressFactory {
    /**
     * Created once and reused. The first caller's context is the one used to load saved state.
     */
    private static GameProgressListenerImpl PROGRESS;

    public static GameProgressListener getGameProgressListener(Context context) {
        if (PROGRESS == null) {
            PROGRESS = new GameProgressListenerImpl(context);
        }

        // Every call replaces the stored context with the latest one.
        PROGRESS.setContext(context);

        return PROGRESS;
    }
}
