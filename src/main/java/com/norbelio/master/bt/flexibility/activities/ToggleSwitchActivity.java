/*
 * A letter-and-digit round that reuses ColorMatchActivity's layout and timing: each round puts a
 * two-character string, a letter then a digit, into either the left or the right button and blanks
 * the other. A TwoLettersHelper, created on the first fill and then kept, derives the string, the
 * column and the expected answer from the left and right round results. isTheSame asks that helper
 * about the state from before the click. onCreate lets the parent set up first, then replaces the
 * style and shadow and reads the default text colors again.
 */
package com.norbelio.master.bt.flexibility.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import bpi.master.coach.memory.R;

import com.norbelio.master.bt.consts.GamesEnum;
import com.norbelio.master.bt.matrixstates.MatrixStateIF;
import com.norbelio.master.bt.matrixstates.MoreLessMatrixState;

public class ToggleSwitchActivity extends ColorMatchActivity
{

	private static final String TAG = ToggleSwitchActivity.class.getSimpleName();

	/**
	 * game time 45 sec
	 */
	private static final int GAME_TIME = 45 * 1000;

	@Override
	public GamesEnum getGame()
	{
		return GamesEnum.FLEXIBILITY_TOGGLE_SWITCH;
	}

	@Override
	protected void setupCountDown()
	{
		super.setupCountDown(GAME_TIME);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.btSolvingMoreLessLeftExpressionButton1
				.setTextAppearance(this, R.style.MMButtonFlexibilityToggleSwitch);
		// A shadow radius of 0 removes the shadow the parent's onCreate added.
		this.btSolvingMoreLessLeftExpressionButton1.setShadowLayer(0, 0, 0, Color.LTGRAY);
		this.btSolvingMoreLessLeftExpressionButton2
				.setTextAppearance(this, R.style.MMButtonFlexibilityToggleSwitch);
		this.btSolvingMoreLessLeftExpressionButton2.setShadowLayer(0, 0, 0, Color.LTGRAY);

		this.btSolvingMoreLessRightExpressionButton1
				.setTextAppearance(this, R.style.MMButtonFlexibilityToggleSwitch);
		this.btSolvingMoreLessRightExpressionButton1.setShadowLayer(0, 0, 0, Color.LTGRAY);

		this.btSolvingMoreLessRightExpressionButton2
				.setTextAppearance(this, R.style.MMButtonFlexibilityToggleSwitch);
		this.btSolvingMoreLessRightExpressionButton2.setShadowLayer(0, 0, 0, Color.LTGRAY);
		
		// Reread after restyling, overwriting the value the parent captured from the previous
		// style.
		defaultTextColor = this.btSolvingMoreLessLeftExpressionButton1.getTextColors();
	}

	@Override
	protected int getBGImagePort()
	{
		return R.drawable.flx_toggle_switch_background;
	}

	@Override
	protected int getBGImageLand()
	{
		return R.drawable.flx_toggle_switch_background;
	}

	@Override
	protected void preLoadSwipeAnimations()
	{
		this.spYesNoMainMatchImageButtonAnimationFadeIn = this.spYesNoMainMatchImageButtonAnimationFadeIn != null ? this.spYesNoMainMatchImageButtonAnimationFadeIn : AnimationUtils
				.loadAnimation(this,
						R.anim.bt_swipe_right_color_match);
		this.spYesNoMainMatchImageButtonAnimationFadeOut = this.spYesNoMainMatchImageButtonAnimationFadeOut != null ? this.spYesNoMainMatchImageButtonAnimationFadeOut : AnimationUtils
				.loadAnimation(this,
						R.anim.bt_swipe_left_color_match);
	}

	@Override
	protected void animateClick(boolean isItRight)
	{
		super.animateClick(isItRight);
		MoreLessMatrixState before = getMatrixStateBefore();
		if (isItRight)
		{
			this.positiveQueue.add(before);
		}
		else
		{
			this.negativeQueue.add(before);
		}
	}

	@Override
	protected boolean isShowExtraInPortrait()
	{
		return false;
	}

	@Override
	protected boolean isShowExtraInLandscape()
	{
		return false;
	}

	@Override
	protected boolean isTheSame(MatrixStateIF matrixState, MatrixStateIF matrixStateBefore)
	{
		if (matrixState != null && matrixStateBefore != null)
		{
			// The helper field is assigned only in fillButtonsWithBGImage, so a fill must have run
			// before this call.
			if (twoLettersHelper.isTrue((MoreLessMatrixState) matrixStateBefore))
			{
				return true;
			}
		}

		return false;
	}

	private TwoLettersHelper twoLettersHelper;

	@Override
	protected void fillButton1WithBGImage()
	{
		this.fillButtonsWithBGImage(this.btSolvingMoreLessLeftExpressionButton1,
				this.btSolvingMoreLessRightExpressionButton1);
	}

	@Override
	protected void fillButton1WithSrc(int imgSrc)
	{
	}

	@Override
	protected void fillButton2WithBGImage()
	{
		this.fillButtonsWithBGImage(this.btSolvingMoreLessLeftExpressionButton2,
				this.btSolvingMoreLessRightExpressionButton2);
	}

	@Override
	protected void fillButton2WithSrc(int imgSrc)
	{
	}

	private void fillButtonsWithBGImage(TextView btSolvingMoreLessLeftExpressionButton,
			TextView btSolvingMoreLessRightExpressionButton)
	{
		// Built on first use and reused after that, so the string resources are read and split
		// only once.
		if (this.twoLettersHelper == null)
		{
			this.twoLettersHelper = new TwoLettersHelper(this);
		}

		String twoLettersStr = this.twoLettersHelper.numsToTwoLetters(getMatrixState());

		int columnToPost = this.twoLettersHelper.columnToPost(getMatrixState().getRoundLeft()
				.getResult());

		// Column follows the left result: 4 gives 4 % 3 = 1, right button; 5 gives 5 % 3 = 2, left
		// button.
		if (columnToPost == 0)
		{
			// left button
			btSolvingMoreLessLeftExpressionButton.setText(twoLettersStr + "  ");
			btSolvingMoreLessRightExpressionButton.setText("");
		}
		else
		{
			// right button
			btSolvingMoreLessRightExpressionButton.setText("  " + twoLettersStr);
			btSolvingMoreLessLeftExpressionButton.setText("");
		}
	}

	private class TwoLettersHelper
	{

		private String[] vowels;

		private String[] consonants;

		/**
		 * Four even digits here against five odd ones below, so indexing uses each array's own
		 * length.
		 */
		private String[] even = new String[] { "2", "4", "6", "8" };

		private String[] odd = new String[] { "1", "3", "5", "7", "9" };

		public TwoLettersHelper(Context context)
		{
			// split("") breaks each resource string into one-character strings, which
			// numsToTwoLetters picks from by remainder.
			this.vowels = context.getString(
					R.string.flxBrainShiftVowels).split("");
			this.consonants = context.getString(
					R.string.flxBrainShiftConsonants).split("");
		}

		/**
		 * @param roundLeftResult
		 * @return 0 - left; 1 - right;
		 */
		public int columnToPost(int roundLeftResult)
		{
			int result = 0;
			// Remainders 0 and 2 select left and 1 selects right; a negative remainder matches no
			// case and leaves the default 0.
			switch (roundLeftResult % 3)
			{
				case 0:
				case 2:
					result = 0;
					break;
				case 1:
					result = 1;
					break;
			}
			return result;
		}

		private boolean isVowel(int roundLeftResult)
		{
			// True for odd results; a negative odd number gives -1 here and counts as false.
			return roundLeftResult % 2 == 1;
		}

		private boolean isEven(int roundRightResult)
		{
			// Same odd-value test as isVowel.
			return roundRightResult % 2 == 1;
		}

		/**
		 * 
		 * @param matrixState
		 * @return a letter followed by a digit
		 */
		public String numsToTwoLetters(MoreLessMatrixState matrixState)
		{
			// Example: left 3 is odd, so the letter is vowels[3 % vowels.length]. Right 7 passes
			// isEven, so the digit is even[7 % 4] = "8". Right 4 fails it, so the digit is odd[4 %
			// 5] = "9".
			int roundLeftResult = matrixState.getRoundLeft().getResult();
			int roundRightResult = matrixState.getRoundRight().getResult();
			StringBuilder result = new StringBuilder();
			if (isVowel(roundLeftResult))
			{
				result.append(vowels[roundLeftResult % vowels.length]);
			}
			else
			{
				result.append(consonants[roundLeftResult % consonants.length]);
			}
			if (isEven(roundRightResult))
			{
				result.append(even[roundRightResult % even.length]);
			}
			else
			{
				result.append(odd[roundRightResult % odd.length]);
			}
			return result.toString();
		}

		/**
		 * 
		 * @param matrixState
		 * @return true if it should be <b>MORE</b>
		 */
		public boolean isTrue(MoreLessMatrixState matrixState)
		{
			int roundLeftResult = matrixState.getRoundLeft().getResult();
			int roundRightResult = matrixState.getRoundRight().getResult();
			boolean result = false;
			// The rule depends on the column shown: the left column checks the left result's
			// oddness, the right column the right result's. Example: left 4 (column 1) with right
			// 7 returns true.
			switch (columnToPost(roundLeftResult))
			{
				case 0: // more -> if vowel
					result = isVowel(roundLeftResult);
					break;
				case 1: // more -> if even
					result = isEven(roundRightResult);
					break;
			}
			return result;
		}
	}

}
