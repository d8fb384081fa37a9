/*
 * Sets up the faces variant of the yes/no speed game on top of YesNoActivity. It reports
 * SPEED_FACES_YES_NO as its game, always installs an MMBGRotatorYesNoFaces rotator, and gives both
 * match layouts the plain border background.
 */
package com.norbelio.master.bt.speed.activities;

import android.os.Bundle;

import bpi.master.coach.memory.R;

import com.norbelio.master.bt.consts.GamesEnum;
import com.norbelio.master.bt.rotators.MMBGRotatorIF;
import com.norbelio.master.bt.rotators.MMBGRotatorYesNoFaces;

public class YesNoFacesActivity extends YesNoActivity
{

  @Override
  public GamesEnum getGame()
  {
    return GamesEnum.SPEED_FACES_YES_NO;
  }

  @Override
  public void setRotator(MMBGRotatorIF rotator)
  {
    // The argument is ignored, and a new faces rotator is passed to the parent on every call.
    super.setRotator(new MMBGRotatorYesNoFaces());
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    spYesNoMainMatchVSLayout1.setBackgroundResource(R.drawable.sp_border_9patch);
    spYesNoMainMatchVSLayout2.setBackgroundResource(R.drawable.sp_border_9patch);
  }

}
