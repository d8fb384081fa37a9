/*
 * Classic variant: it reports MEMORY_MATRIX_CLASSIC and always uses a single-drawable rotator.
 */
package com.norbelio.master.bt.activities.memory;

import com.norbelio.master.bt.consts.GamesEnum;
import com.norbelio.master.bt.rotators.MMBGRotatorIF;
import com.norbelio.master.bt.rotators.MMBGRotatorSingle;

public class MMClassicActivity extends MMActivityMain {


    @Override
    public GamesEnum getGame(){
        return GamesEnum.MEMORY_MATRIX_CLASSIC;
    }

    @Override
    public void setRotator(MMBGRotatorIF rotator) {
        super.setRotator(new MMBGRotatorSingle(MMBGRotatorSingle.DEFAULT_DRAWABLE));
    }
}
