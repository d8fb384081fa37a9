/*
 * A color-word matching round built on the more/less activity: each round's left and right numeric
 * results are mapped onto a fixed four-entry color table. The left button shows the name of the
 * left color, while the right button shows the right color's name drawn in a color derived from
 * the sum of both results. isTheSame reports a match when the left color equals that drawn color,
 * and animateClick files the state from getMatrixStateBefore into the positive or negative queue
 * by the click's outcome. onCreate restyles the four expression buttons before reading their
 * default text colors, and the chalkboard image is picked by orientation.
 */
package com.norbelio.master.bt.flexibility.activities;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.animation.AnimationUtils;

import bpi.master.coach.memory.R;

import com.norbelio.master.bt.attention.solving.activities.MoreLessActivity;
import com.norbelio.master.bt.consts.GamesEnum;
import com.norbelio.master.bt.matrixstates.MatrixStateIF;
import com.norbelio.master.bt.matrixstates.MoreLessMatrixState;

public class ColorMatchActivity extends MoreLessActivity
{

	private static final String TAG = ColorMatchActivity.class.getSimpleName();

	private static class ColorHolder
	{
		private int colorResource;

		private int color;

		public ColorHolder(int colorResource, int color)
		{
			this.colorResource = colorResource;
			this.color = color;
		}

		public int getColorName()
		{
			return this.colorResource;
		}

		public int getColor()
		{
			return this.color;
		}
	}

	private static class ColorExpressionUtils
	{
		/**
		 * Array order fixes the mapping from number to color: index 0 black, 1 yellow, 2 red, 3
		 * blue.
		 */
		private static ColorHolder[] colors = new ColorHolder[] { new ColorHolder(R.string.flxColorMatchColorBlack, Color.BLACK),
				new ColorHolder(R.string.flxColorMatchColorYellow, Color
						.rgb(249, 199, 0)),
				new ColorHolder(R.string.flxColorMatchColorRed, Color.RED),
				new ColorHolder(R.string.flxColorMatchColorBlue, Color.BLUE) };

		private static ColorHolder getColorFromMathInt(int num)
		{
			// Indexes by remainder, so 6 gives 6 % 4 = 2, red; a negative num yields a negative
			// remainder in Java and throws ArrayIndexOutOfBoundsException.
			return colors[num % colors.length];
		}
	}

	/**
	 * game time 45 sec
	 */
	private static final int GAME_TIME = 45 * 1000;

	@Override
	public GamesEnum getGame()
	{
		return GamesEnum.FLEXIBILITY_COLOR_MATCH_MORE_LESS;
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

		// Blanks the operation labels, since these rounds compare color words and show no operator
		// between them.
		this.btSolvingMoreLessOperationExpressionButton1.setText("");
		this.btSolvingMoreLessOperationExpressionButton2.setText("");

		this.btSolvingMoreLessLeftExpressionButton1
				.setTextAppearance(this, R.style.MMButtonFlexibilityColorMatch);
		this.btSolvingMoreLessLeftExpressionButton1.setShadowLayer(1, 3, 3, Color.LTGRAY);
		this.btSolvingMoreLessLeftExpressionButton2
				.setTextAppearance(this, R.style.MMButtonFlexibilityColorMatch);
		this.btSolvingMoreLessLeftExpressionButton2.setShadowLayer(1, 3, 3, Color.LTGRAY);

		this.btSolvingMoreLessRightExpressionButton1
				.setTextAppearance(this, R.style.MMButtonFlexibilityColorMatch);
		this.btSolvingMoreLessRightExpressionButton1.setShadowLayer(1, 3, 3, Color.LTGRAY);
		this.btSolvingMoreLessRightExpressionButton2
				.setTextAppearance(this, R.style.MMButtonFlexibilityColorMatch);
		this.btSolvingMoreLessRightExpressionButton2.setShadowLayer(1, 3, 3, Color.LTGRAY);
		
		// Must run after setTextAppearance so the stored colors come from the new style; the right
		// buttons' color is later replaced each round by genColorForRight.
		defaultTextColor = this.btSolvingMoreLessLeftExpressionButton1.getTextColors();

	}

	@Override
	protected void updateExtrasVisibility()
	{
		super.updateExtrasVisibility();
		int orientation = getCurrentOrientation();
		if (Configuration.ORIENTATION_PORTRAIT == orientation) // Portrait -> vertical
		{
			this.spSlvChalkboardImage.setImageResource(getBGImagePort());
		}
		else
		{
			this.spSlvChalkboardImage.setImageResource(getBGImageLand());
		}
	}

	protected int getBGImagePort()
	{
		return R.drawable.flx_color_match_port;
	}

	protected int getBGImageLand()
	{
		return R.drawable.flx_color_match_land;
	}

	@Override
	protected void preLoadSwipeAnimations()
	{
		// Loads each swipe animation only when the field is still null, so repeated calls keep the
		// first loaded instance.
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
			// The state queued is the one from getMatrixStateBefore, and the queue it goes into
			// depends only on whether the click was right.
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
			// Only matrixStateBefore is compared; matrixState is just null-checked. Example: left
			// result 1 gives yellow, and if the summed result is 5, then 5 % 4 = 1 is also yellow,
			// so this returns true.
			if (getLeftColor((MoreLessMatrixState) matrixStateBefore) == genColorForRight((MoreLessMatrixState) matrixStateBefore))
			{
				return true;
			}
		}

		return false;
	}

	@Override
	protected void fillButton1WithBGImage()
	{
		btSolvingMoreLessLeftExpressionButton1.setText(getLeftColorName(getMatrixState()));
		btSolvingMoreLessRightExpressionButton1.setText(getRightColorName(getMatrixState()));
		// The text names the right color, but its drawn color comes from the sum of both results,
		// so word and ink may differ.
		btSolvingMoreLessRightExpressionButton1.setTextColor(genColorForRight(getMatrixState()));
	}

	@Override
	protected void fillButton1WithSrc(int imgSrc)
	{
	}

	@Override
	protected void fillButton2WithBGImage()
	{
		btSolvingMoreLessLeftExpressionButton2.setText(getLeftColorName(getMatrixState()));
		btSolvingMoreLessRightExpressionButton2.setText(getRightColorName(getMatrixState()));
		btSolvingMoreLessRightExpressionButton2.setTextColor(genColorForRight(getMatrixState()));
	}

	@Override
	protected void fillButton2WithSrc(int imgSrc)
	{
	}

	private int getLeftColor(MoreLessMatrixState matrixState)
	{
		return ColorExpressionUtils.getColorFromMathInt(matrixState.getRoundLeft().getResult())
				.getColor();
	}

	private String getLeftColorName(MoreLessMatrixState matrixState)
	{
		return getResources().getString(
				ColorExpressionUtils.getColorFromMathInt(matrixState.getRoundLeft().getResult())
						.getColorName());
	}
	
	
	private String getRightColorName(MoreLessMatrixState matrixState)
	{
		return getResources().getString(
				ColorExpressionUtils.getColorFromMathInt(matrixState.getRoundRight().getResult())
						.getColorName());
	}
	

	private int genColorForRight(MoreLessMatrixState matrixState)
	{
		// Example: left 2 and right 3 give 5 % 4 = 1, yellow. The right result is read from
		// getMatrixState(), not from the matrixState argument.
		return ColorExpressionUtils.getColorFromMathInt(
				matrixState.getRoundLeft().getResult()
						+ getMatrixState().getRoundRight().getResult()).getColor();
	}

	private String genColorForRightName(MoreLessMatrixState matrixState)
	{
		return getResources().getString(
				ColorExpressionUtils.getColorFromMathInt(
						matrixState.getRoundLeft().getResult()
								+ getMatrixState().getRoundRight().getResult()).getColorName());
	}

}
