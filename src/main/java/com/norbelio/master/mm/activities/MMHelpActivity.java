/*
 * Shows the help screen for one game. The game id passed in the intent picks the game, and that
 * game's own help layout becomes the content view, with the shared ad handling added on top.
 */
package com.norbelio.master.mm.activities;

import android.os.Bundle;

import bpi.master.coach.memory.R;

import com.norbelio.master.bt.activities.memory.MMBaseActivity;
import com.norbelio.master.bt.activities.memory.MemoryActivityBase;
import com.norbelio.master.bt.consts.GamesEnum;
import com.google.android.gms.ads.AdView;

public class MMHelpActivity extends MMBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int gameId = getIntent().getIntExtra(MemoryActivityBase.TRANSFER_GAME_ID, 0);
        GamesEnum game = GamesEnum.getByGameId(gameId);

        setContentView(game.getHelpLayout());
        setTitle(R.string.mmActivityHelp);
              
        MMActivityHelper.manageAD((AdView)findViewById(R.id.adViewAds), findViewById(R.id.adView));    
    }    

    
}
