/*
 * Launcher screen that tells its base class to show the speed game group.
 */
package com.norbelio.master.bt.activities.memory;

import com.norbelio.master.bt.consts.GameGroupEnum;

public class SpeedLauncherActivity
    extends LauncherActivityBase
{

    @Override
    public GameGroupEnum getGameGroup()
    {
        return GameGroupEnum.SPEED;
    }

}
