package com.norbelio.master.bt.activities.memory;

import com.norbelio.master.bt.consts.GameGroupEnum;

/**
 * Launcher activity for the Problem Solving games
 */

public class ProblemSolvingLauncherActivity extends LauncherActivityBase {

    /** {@inheritDoc} */
    @Override
    public GameGroupEnum getGameGroup() {
        // Groups this launcher's games under the problem solving group.
        return GameGroupEnum.PROBLEM_SOLVING;
    }
}
