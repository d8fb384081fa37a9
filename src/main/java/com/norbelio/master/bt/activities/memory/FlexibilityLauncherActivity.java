/*
 * Shows the shared launcher list, limited to the games of the FLEXIBILITY group.
 */
package com.norbelio.master.bt.activities.memory;

import com.norbelio.master.bt.consts.GameGroupEnum;

public class FlexibilityLauncherActivity extends LauncherActivityBase
{

    @Override
    public GameGroupEnum getGameGroup()
    {
        return GameGroupEnum.FLEXIBILITY;
    }
}
