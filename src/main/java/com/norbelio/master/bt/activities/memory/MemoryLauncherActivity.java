package com.norbelio.master.bt.activities.memory;

import com.norbelio.master.bt.consts.GameGroupEnum;

/**
 * Launcher activry for the Memory Coach games
 */
public class MemoryLauncherActivity extends LauncherActivityBase {
    
    /** {@inheritDoc} */
    @Override
    public GameGroupEnum getGameGroup() {
        // Groups this launcher's games under the memory group.
        return GameGroupEnum.MEMORY;
    }
}
