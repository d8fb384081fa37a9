package com.norbelio.master.bt.progress;

import android.content.Context;

import com.norbelio.master.bt.consts.GamesEnum;

import java.util.List;

public interface GameProgressListener {
    /**
     * user crashed, notify to increment a counter (hacker achievement)
     */
    public void onCrash(GamesEnum game);

    /**
     * user clicked on yes button 
     */
    public void onYesButtonClick(boolean correctAnswer, GamesEnum game);

    /**
     * user clicked on no button 
     */
    public void onNoButtonClick(boolean correctAnswer, GamesEnum game);

    /**
     * user clicked on any button 
     */
    public void onButtonClick(boolean correctAnswer, GamesEnum game);

    public void onOpenGames();

    public void onGameStarted(GamesEnum game, long startTime, boolean soundOn, boolean vibrationOn);

    /**
     * The implementation checks score-based achievements against score and count-based ones
     * against total.
     */
    public void onGameComplete(Context context, GamesEnum game, long endTime, int score, int total, boolean soundOn, boolean vibrationOn);

    public void onRateApp();

    public void onBuy();

    /**
     * @return true if achievement state is changed
     */
    public boolean checkCounterAchievement(GameAchievementEnum achievement, int newValue, GamesEnum game);

    public List<GameAchievementEnum> getNewAchievements();

    /**
     * Unpublished means queued for publishing but not yet earned.
     */
    public List<GameAchievementEnum> getAllUnpublishedAchievementsLocally(Context context);

    public void confirmPublishAchievementLocally(GameAchievementEnum achievement);

    public boolean hasUnpublishedAchievements();
    
    public GameDailyTasks getDailyTasks();
    
    public GameProgressPayload getPayload();
    
    public void saveLocal(Context context);
}
