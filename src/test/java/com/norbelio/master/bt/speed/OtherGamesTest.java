/*
 * Robolectric tests that open several games from their launcher lists and play them through to the
 * end-of-game intent. startFromRow taps a launcher row, checks that the resulting intent targets
 * the expected game class, and builds that game from the same intent. The coin test taps coins in
 * the order given by the symbols in the game's matrix state. The yes/no games share playYesNo and
 * answer, which read the private isTheSameShape flag to choose the right or wrong button. The calc
 * tests set the stored best score with bestCalcScore, open a level with startLevel and enter
 * numbers with type.
 */
package com.norbelio.master.bt.speed;

import static com.norbelio.master.GameTesting.advance;
import static com.norbelio.master.GameTesting.endIntent;
import static com.norbelio.master.GameTesting.endAnimation;
import static com.norbelio.master.GameTesting.get;
import static com.norbelio.master.GameTesting.shown;
import static com.norbelio.master.GameTesting.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import bpi.master.coach.memory.R;

import com.norbelio.master.bt.activities.memory.AttentionLauncherActivity;
import com.norbelio.master.bt.activities.memory.FlexibilityLauncherActivity;
import com.norbelio.master.bt.activities.memory.ProblemSolvingLauncherActivity;
import com.norbelio.master.bt.activities.memory.SpeedLauncherActivity;
import com.norbelio.master.bt.attention.activities.CoinsActivity;
import com.norbelio.master.bt.attention.solving.activities.CalcActivity;
import com.norbelio.master.bt.attention.solving.activities.MoreLessActivity;
import com.norbelio.master.bt.attention.solving.activities.gamelevels.CalcExpression;
import com.norbelio.master.bt.attention.solving.activities.gamelevels.CalcGameLevels;
import com.norbelio.master.bt.consts.GamesEnum;
import com.norbelio.master.bt.flexibility.activities.ColorMatchActivity;
import com.norbelio.master.bt.flexibility.activities.ToggleSwitchActivity;
import com.norbelio.master.bt.matrixstates.CoinsMatrixState;
import com.norbelio.master.bt.progress.GameProgressFactory;
import com.norbelio.master.bt.speed.activities.YesNo4SeasonsActivity;
import com.norbelio.master.bt.speed.activities.YesNoActivity;
import com.norbelio.master.bt.speed.activities.YesNoBlotsActivity;
import com.norbelio.master.bt.speed.activities.YesNoFacesActivity;
import com.norbelio.master.mm.score.Scorer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OtherGamesTest {

    /**
     * The launcher's intent is checked before the game is built, so a reordered list fails on the
     * class names rather than on a later cast. The tapped intent is passed on with its extras.
     */
    private static <T extends Activity> T startFromRow(Class<? extends ListActivity> launcher, int row,
            Class<T> game) {
        Intent start = tapRow(Robolectric.setupActivity(launcher), row);
        assertEquals(game.getName(), start.getComponent().getClassName());
        return Robolectric.buildActivity(game, start).setup().get();
    }

    /**
     * Reads the game's private field "scorer" by name, so renaming that field breaks every score
     * assertion.
     */
    private static int score(Activity game) {
        return ((Scorer) get(game, "scorer")).getScore();
    }

    @Test
    public void coinsArePickedInOrderToTheEnd() {
        CoinsActivity game = startFromRow(AttentionLauncherActivity.class, 1, CoinsActivity.class);
        // The matrix state is read only after this wait of 2100 ms.
        advance(2100);
        CoinsMatrixState state = get(game, "matrixState");
        int total = state.getTotal();
        List<Button> coins = coins(game);
        assertEquals(total, coins.size());
        // Before any tap, a coin shows empty text.
        assertEquals("", coins.get(0).getText().toString());
        // Coins are tapped in ascending symbol order, and each coin but the last must then show
        // its symbol. The last tap's result is checked through the success layout instead.
        for (Button coin : coins) {
            coin.performClick();
            if (coin != coins.get(coins.size() - 1)) {
                assertEquals(state.getSymbol(coin), coin.getText().toString());
            }
        }
        advance(600);
        assertTrue(shown(game.getMmSuccessLayout()));
        // Each coin is worth 10, and 5 is added on top, so 3 coins give 35.
        assertEquals(10 * total + 5, score(game));
        game.next(null);
        advance(2100);
        state = get(game, "matrixState");
        // The next round has one coin more than the round just won.
        assertEquals(total + 1, state.getTotal());

        // Each of the 19 remaining rounds taps the highest coin first, which is out of order.
        // Rounds 1 to 18 must show the fail layout and are replayed. After round 19 the game must
        // end, and the reported total is still the best round reached.
        for (int round = 1; round < 20; round++) {
            List<Button> ordered = coins(game);
            ordered.get(ordered.size() - 1).performClick();
            advance(3100);
            if (round < 19) {
                assertTrue(shown(game.getMmFailLayout()));
                game.playAgain(null);
                advance(2100);
            }
        }
        Intent end = endIntent(game, 5);
        assertEquals(total + 1, end.getIntExtra("total", -1));
    }

    /** The coins of the field, in the order they must be tapped. */
    private static List<Button> coins(final CoinsActivity game) {
        ViewGroup field = (ViewGroup) game.findViewById(R.id.atFieldLayout);
        final CoinsMatrixState state = get(game, "matrixState");
        List<Button> coins = new ArrayList<Button>();
        for (int i = 0; i < field.getChildCount(); i++) {
            coins.add((Button) field.getChildAt(i));
        }
        // Symbols are parsed as integers, so every coin must carry a numeric symbol or parseInt
        // throws. Subtracting the two values is enough for the small numbers on a field.
        coins.sort(new Comparator<Button>() {
            @Override
            public int compare(Button a, Button b) {
                return Integer.parseInt(state.getSymbol(a)) - Integer.parseInt(state.getSymbol(b));
            }
        });
        return coins;
    }

    @Test
    public void speedMatchPlaysToTheEnd() {
        // The second argument is the game id that endIntent expects, and the third is the round
        // length in seconds that is waited out.
        playYesNo(startFromRow(SpeedLauncherActivity.class, 0, YesNoActivity.class), 4, 45);
    }

    @Test
    public void dejaVuPlaysToTheEnd() {
        playYesNo(startFromRow(SpeedLauncherActivity.class, 1, YesNoFacesActivity.class), 8, 45);
    }

    @Test
    public void jumpingBlotsPlaysToTheEnd() {
        playYesNo(startFromRow(SpeedLauncherActivity.class, 2, YesNoBlotsActivity.class), 9, 45);
    }

    @Test
    public void danceOfTheElementsPlaysToTheEnd() {
        playYesNo(startFromRow(SpeedLauncherActivity.class, 3, YesNo4SeasonsActivity.class), 10, 45);
    }

    @Test
    public void simpleMathPlaysToTheEnd() {
        // Simple math is the one game here that runs for 60 seconds instead of 45.
        playYesNo(startFromRow(ProblemSolvingLauncherActivity.class, 0, MoreLessActivity.class), 6, 60);
    }

    @Test
    public void colorMatchPlaysToTheEnd() {
        playYesNo(startFromRow(FlexibilityLauncherActivity.class, 0, ColorMatchActivity.class), 7, 45);
    }

    @Test
    public void toggleSwitchPlaysToTheEnd() {
        playYesNo(startFromRow(FlexibilityLauncherActivity.class, 1, ToggleSwitchActivity.class), 11, 45);
    }

    /**
     * Start, a right answer (+10), a wrong one (score back to 0, vibration), then the timer runs out
     * to the end screen.
     */
    private static void playYesNo(YesNoActivity game, int gameId, int seconds) {
        game.findViewById(R.id.spYesNoMatchStartButton).performClick();
        advance(1000);
        answer(game, true);
        assertEquals(10, score(game));
        answer(game, false);
        assertEquals(0, score(game));
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // A wrong answer must make the device vibrate for 200 ms.
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        // Waits out the round plus 3000 ms, so 45 seconds gives 48000 ms. The long literal keeps
        // the product in long arithmetic.
        advance(seconds * 1000L + 3000);
        Intent end = endIntent(game, gameId);
        // Two answers were given, so the reported total is at least 2.
        assertTrue(end.getIntExtra("total", 0) >= 2);
    }

    /** Answers the image or statement shown and lets the next one swipe in. */
    private static void answer(YesNoActivity game, boolean right) {
        boolean same = get(game, "isTheSameShape");
        // When same equals right, the match button is tapped. For example, with same false and
        // right true, the not-match button is tapped, which is the correct answer.
        game.findViewById(same == right ? R.id.spYesNoMatchButton : R.id.spYesNoNotMatchButton).performClick();
        // Ending the fade-out lets the next image or statement settle before the next call reads
        // isTheSameShape.
        endAnimation((Animation) get(game, "spYesNoMainMatchImageButtonAnimationFadeOut"));
        advance(1000);
    }

    @Test
    public void calcLevelIsSolvedToTheEnd() {
        // A best score of 0 leaves only level 1 open, as
        // calcLevelOpensOnceThePreviousOneIsCompleted shows.
        bestCalcScore(0);
        CalcActivity game = startFromRow(ProblemSolvingLauncherActivity.class, 1, CalcActivity.class);
        startLevel(game, 1);
        int answered = 0;
        // Short-circuit evaluation raises answered only while the complete layout is hidden. The
        // cap of 20 ends the loop if the level never completes, and the assertion below then
        // fails.
        while (!shown(game.findViewById(R.id.btCalcLevelCompleteLayout)) && answered++ < 20) {
            type(game, String.valueOf(((CalcExpression) get(
                    game, "calcExpression")).getExpressionResult()));
        }
        assertEquals("1", ((TextView) game.findViewById(R.id.btCalcLevelCompleteLevelValueText)).getText());
        // The pause and resume come before the level time runs out, so the completed layout must
        // survive both.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(game);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(game);
        advance(CalcGameLevels.LEVEL001.getTimeOnLevel() + 1000);
        assertTrue(shown(game.findViewById(R.id.btCalcLevelCompleteLayout)));
        game.findViewById(R.id.btCalcLevelCompleteSubmitButton).performClick();
        Intent end = endIntent(game, 12);
        assertEquals(1, end.getIntExtra("total", -1));
        // Completing level 1 scores 16, which is the best score that opens level 2 in the test
        // below.
        assertEquals(16, end.getIntExtra("score", -1));
    }

    @Test
    public void calcWrongAnswerCutsTheTimeAndTimeOutFails() {
        CalcActivity game = startFromRow(ProblemSolvingLauncherActivity.class, 1, CalcActivity.class);
        startLevel(game, 1);
        long levelMillis = CalcGameLevels.LEVEL001.getTimeOnLevel();
        int before = get(game, "timerTime");
        int result = ((CalcExpression) get(game,
                "calcExpression")).getExpressionResult();
        // If result+1 gains a digit, for example 99 becoming 100, the test types result-1 instead
        // (98). The wrong entry then has as many digits as the right answer.
        String wrong = String.valueOf(result + 1);
        type(game, wrong.length() == String.valueOf(result).length() ? wrong : String.valueOf(result - 1));
        int after = get(game, "timerTime");
        // The expected cut is levelMillis/10000, with a tolerance of 1.
        assertEquals(before - levelMillis / 10000, after, 1);
        advance(levelMillis + 1000);
        // After the full level time passes, the level must fail even though a wrong answer was
        // already typed.
        assertTrue(shown(game.findViewById(R.id.btCalcLevelFailedLayout)));
        game.findViewById(R.id.btCalcLevelFailedContinueButton).performClick();
        assertTrue(shown(game.findViewById(R.id.btCalcLevelsScrollLayout)));
    }

    @Test
    public void calcLevelOpensOnceThePreviousOneIsCompleted() {
        bestCalcScore(15);
        CalcActivity game = Robolectric.setupActivity(CalcActivity.class);
        // A best score of 15 shows one level and 16 shows two. The new level 2 becomes child 0, so
        // the list runs from the highest level down.
        assertEquals(1, ((ViewGroup) game.findViewById(R.id.btCalcLevelsLayout)).getChildCount());
        bestCalcScore(16);
        game = Robolectric.setupActivity(CalcActivity.class);
        ViewGroup levels = (ViewGroup) game.findViewById(R.id.btCalcLevelsLayout);
        assertEquals(2, levels.getChildCount());
        assertEquals("2", ((TextView) levels.getChildAt(0)).getText());
    }

    /**
     * Writes the score into the leaderboardsGames array of the shared progress payload, at the
     * index of SOLVING_CALC's game id.
     */
    private static void bestCalcScore(int score) {
        int[] best = get(GameProgressFactory.getGameProgressListener(RuntimeEnvironment.getApplication()).getPayload(),
                "leaderboardsGames");
        best[GamesEnum.SOLVING_CALC.getGameId()] = score;
    }

    private static void startLevel(CalcActivity game, int level) {
        ViewGroup levels = (ViewGroup) game.findViewById(R.id.btCalcLevelsLayout);
        // Levels are listed from highest to lowest, so level n is found by counting from the end.
        // With 2 children, level 1 is at index 1.
        levels.getChildAt(levels.getChildCount() - level).performClick();
        game.findViewById(R.id.btCalcLevelDetailsContinueButton).performClick();
        assertTrue(shown(game.findViewById(R.id.btCalcControlsLayout)));
    }

    /**
     * Each character d calls the public method "on"+d+"Click", so "42" calls on4Click and then
     * on2Click. A character with no matching method turns into an AssertionError.
     */
    private static void type(CalcActivity game, String digits) {
        for (char d : digits.toCharArray()) {
            try {
                CalcActivity.class.getMethod("on" + d + "Click", View.class).invoke(game, (View) null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }
}
