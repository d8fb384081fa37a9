/*
 * Adapts the yes/no speed game to the four-seasons variant by reporting its own game constant,
 * always using a four-seasons rotator, and giving both match layouts the seasons background once
 * the parent's onCreate has run.
 */
package com.norbelio.master.bt.speed.activities;

import android.os.Bundle;

import bpi.master.coach.memory.R;

import com.norbelio.master.bt.consts.GamesEnum;
import com.norbelio.master.bt.rotators.MMBGRotatorIF;
import com.norbelio.master.bt.rotators.MMBGRotatorYesNo4Seasons;

public class YesNo4SeasonsActivity extends YesNoActivity {    	

	public GamesEnum getGame() {
		return GamesEnum.FOUR_SEASONS_YES_NO;
	}

	@Override
	public void setRotator(MMBGRotatorIF rotator) {
		// The argument is ignored, so the parent always receives a new four-seasons rotator,
		// whatever the caller passes.
		super.setRotator(new MMBGRotatorYesNo4Seasons());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        //set the background
        spYesNoMainMatchVSLayout1.setBackgroundResource(
        		R.drawable.sp_4seasons_background_9patch);
        spYesNoMainMatchVSLayout2.setBackgroundResource(
        		R.drawable.sp_4seasons_background_9patch);
	}
}
