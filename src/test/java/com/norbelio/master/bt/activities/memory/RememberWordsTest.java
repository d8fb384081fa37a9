/*
 * Plays the remember-words game at difficulty 1, level 1. One test shows words until the question
 * list appears, marks answers, and checks that the level-complete panel survives a pause, a resume
 * and ten seconds of waiting before it submits to the end screen. The other test lets the time run
 * out after a single word and checks the failed panel's level and answer counts.
 */
package com.norbelio.master.bt.activities.memory;

import static com.norbelio.master.GameTesting.advance;
import static com.norbelio.master.GameTesting.endIntent;
import static com.norbelio.master.GameTesting.get;
import static com.norbelio.master.GameTesting.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import bpi.master.coach.memory.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RememberWordsTest {

    /**
     * The controller is kept as a field so a test can pause and resume the same activity later.
     */
    private ActivityController<MemoryRememberNumbersActivity> controller;

    /**
     * Chooses difficulty 1, taps the last entry in the level list (which the test expects to be
     * level 1), then continues to the playing panel.
     */
    private MemoryRememberNumbersActivity startLevelOne() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MemoryRememberNumbersActivity.class);
        controller = Robolectric.buildActivity(MemoryRememberNumbersActivity.class, start).setup();
        MemoryRememberNumbersActivity a = controller.get();
        assertTrue(shown(a.findViewById(R.id.mmRememberModeChooseInclude)));
        a.difficulty1(null);
        ViewGroup levels = (ViewGroup) a.findViewById(R.id.mmRememberLevelsLayout);
        levels.getChildAt(levels.getChildCount() - 1).performClick();
        assertEquals("1", ((TextView) a.findViewById(R.id.mmRememberLevelDetailsLevelValueText)).getText());
        a.findViewById(R.id.mmRememberLevelDetailsContinueButton).performClick();
        assertTrue(shown(a.findViewById(R.id.mmRememberFiledInclude)));
        return a;
    }

    @Test
    public void wordsAreRememberedToTheEndScreen() {
        MemoryRememberNumbersActivity a = startLevelOne();
        // Calls nextData until the question list shows; if it never shows, this loop does not end.
        while (!shown(a.findViewById(R.id.mmRememberQuestions1Include))) {
            a.nextData(null);
        }
        List<String> shownWords = get(a, "dataPool");
        ListAdapter adapter = get(a, "dragSortAdapter");
        ViewGroup list = (ViewGroup) a.findViewById(android.R.id.list);
        // Each word in the list that is missing from dataPool, the pool of words that were shown,
        // gets clicked before the answer is checked.
        for (int i = 0; i < adapter.getCount(); i++) {
            CheckedTextView word = (CheckedTextView) adapter.getView(i, null, list).findViewById(R.id.text);
            if (!shownWords.contains(word.getText().toString())) {
                word.performClick();
            }
        }
        a.checkAnswer(null);
        assertTrue(shown(a.findViewById(R.id.mmRememberFiledLevelCompleteInclude)));
        assertFalse(shown(a.findViewById(R.id.mmRememberQuestions1Include)));
        // Pausing, resuming and then advancing ten seconds checks that no timer left over from the
        // playing panel swaps the completed panel for another one.
        controller.pause().resume();
        advance(10000);
        assertTrue("the countdown ran on after the words", shown(a.findViewById(R.id.mmRememberFiledLevelCompleteInclude)));
        a.findViewById(R.id.mmRememberFieldLevelCompleteSubmitButton).performClick();
        // Game id 0 is passed to endIntent, and a finished level 1 should report a total of 1.
        Intent end = endIntent(a, 0);
        assertEquals(1, end.getIntExtra("total", -1));
        assertTrue(end.getIntExtra("score", 0) > 0);
    }

    @Test
    public void timeRunningOutShowsTheFilledFailedPanel() {
        MemoryRememberNumbersActivity a = startLevelOne();
        a.nextData(null);
        // Advances 8000 after only one word has been shown, which the test expects to be enough
        // time for the level's time limit to run out.
        advance(8000);
        assertTrue(shown(a.findViewById(R.id.mmRememberFiledLevelFailedInclude)));
        assertFalse(shown(a.findViewById(R.id.mmRememberFiledInclude)));
        assertEquals("1", ((TextView) a.findViewById(R.id.mmRememberFieldLevelFailedLevelValueText)).getText());
        assertEquals("1", ((TextView) a.findViewById(R.id.mmRememberFieldLevelFailedCorrectAnswersValueText)).getText());
    }
}
