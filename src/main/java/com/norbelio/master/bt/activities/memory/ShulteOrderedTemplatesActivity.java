/*
 * Runs the ordered variant of the Shulte templates game. It reports a game-start event to
 * StatsTrackingHelper in onCreate and a game-end event with the elapsed time in onDestroy. It
 * supplies an ordered matrix state built on the rotator held by the base class, and white text
 * with a black shadow. Any rotator passed to setRotator is replaced by a new MMBGRotator.
 */
package com.norbelio.master.bt.activities.memory;

import android.graphics.Color;
import android.os.Bundle;

import com.norbelio.master.bt.StatsTrackingHelper;
import com.norbelio.master.bt.consts.GamesEnum;
import com.norbelio.master.bt.matrixstates.ShulteTemplatesMatrixState;
import com.norbelio.master.bt.matrixstates.ShulteTemplatesOrderedMatrixState;
import com.norbelio.master.bt.rotators.MMBGRotator;
import com.norbelio.master.bt.rotators.MMBGRotatorIF;

public class ShulteOrderedTemplatesActivity extends ShulteTemplatesActivity {

    private long start;

    @Override
    public GamesEnum getGame() {
        return GamesEnum.ATTENTION_MATRIX_NUMBERS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatsTrackingHelper.sendEventGameStarted(this, StatsTrackingHelper.GAME_MM);

        // Taken after super.onCreate returns, so time spent in that setup is not counted.
        start = System.currentTimeMillis();
    }

    @Override
    protected ShulteTemplatesMatrixState getDefaultMatrixState() {
        return new ShulteTemplatesOrderedMatrixState(getRotator());
    }

    @Override
    protected int[] getTextAndShadowColors() {
        int textColor = Color.WHITE;
        int shadowColor = Color.BLACK;
        return new int[]{textColor, shadowColor};
    }

    @Override
    public void setRotator(MMBGRotatorIF rotator) {
        super.setRotator(new MMBGRotator());
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        long end = System.currentTimeMillis();
        // Milliseconds since onCreate; for example, start 1000 and end 61000 give 60000.
        long delta = end - start;
        long level = 12L;
        long score = 100L;
        long fails = 1L;
        StatsTrackingHelper.sendEventGameEnded(this, StatsTrackingHelper.GAME_MM, delta, level, score, fails);
    }
}
