/*
 * Runs a timed "more or less" yes/no round in which two expression panels show the current
 * MoreLessMatrixState as left value, comparison operator and right value. onCreate finds the views
 * and builds two history panels, showInclude inflates the expression panels, and the superclass
 * drives play through the fill, isTheSame and animateClick hooks overridden here. Each click
 * pushes the previous state into the positive or negative queue, and the matching history panel is
 * rebuilt from that queue, one line per state. Orientation picks the chalkboard image and whether
 * the history panels show, both at creation and on each configuration change.
 */
package com.norbelio.master.bt.attention.solving.activities;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bpi.master.coach.memory.R;

import com.norbelio.master.bt.consts.GamesEnum;
import com.norbelio.master.bt.matrixstates.MatrixStateIF;
import com.norbelio.master.bt.matrixstates.MoreLessMatrixState;
import com.norbelio.master.bt.matrixstates.MoreLessMatrixState.ExpressionPartsEnum;
import com.norbelio.master.bt.speed.activities.YesNoActivity;
import com.norbelio.master.mm.util.LimitedQueue;

import java.util.ListIterator;

public class MoreLessActivity extends YesNoActivity {

	/**
	 * These hold the previous states shown in the top history panel (allowed click) and the bottom
	 * one (not allowed click); both queues are created with a limit of 1.
	 */
	protected LimitedQueue<MoreLessMatrixState> positiveQueue = new LimitedQueue<MoreLessMatrixState>(1);
	protected LimitedQueue<MoreLessMatrixState> negativeQueue = new LimitedQueue<MoreLessMatrixState>(1);	
	
	/**
	 * Set by showInclude; with attachToRoot true, inflate returns the parent layout, so these
	 * refer to the two container layouts and not to the inflated child.
	 */
	private View btSolvingMoreLessInclude1;
	private View btSolvingMoreLessInclude2;
	/**
	 * These are the parts of the two expression panels, found again on each showInclude call and
	 * filled by fillButton1WithBGImage and fillButton2WithBGImage.
	 */
	protected TextView btSolvingMoreLessLeftExpressionButton1;
	protected TextView btSolvingMoreLessOperationExpressionButton1;
	protected TextView btSolvingMoreLessRightExpressionButton1;
	protected TextView btSolvingMoreLessLeftExpressionButton2;
	protected TextView btSolvingMoreLessOperationExpressionButton2;
	protected TextView btSolvingMoreLessRightExpressionButton2;
	/**
	 * These are the parts of the expression view in the activity's own layout; only the left one
	 * is read, to capture defaultTextColor.
	 */
	private TextView btSolvingMoreLessLeftExpressionButton;
	private TextView btSolvingMoreLessOperationExpressionButton;
	private TextView btSolvingMoreLessRightExpressionButton;
	
	//===========Extras
	private ViewGroup spYesNoMainMatchTopHistoryLayout;
	private ViewGroup spYesNoMainMatchBottomHistoryLayout;
	
	/**
	 * Text views of the history panels, set in onCreate only when the matching history layout
	 * exists.
	 */
	protected TextView positiveHistoryTextViewResult;
	protected TextView negativeHistoryTextViewResult;
	
	protected TextView positiveHistoryTextViewLeftExpression;	
	protected TextView positiveHistoryTextViewOperand;
	protected TextView positiveHistoryTextViewRightExpression;
	
	protected TextView negativeHistoryTextViewLeftExpression;	
	protected TextView negativeHistoryTextViewOperand;
	protected TextView negativeHistoryTextViewRightExpression;
	
	/**
	 * Text colours captured in onCreate; the fillButton1WithSrc and fillButton2WithSrc methods
	 * restore them for src 0 and do nothing while this is null.
	 */
	protected ColorStateList defaultTextColor;
	
	private final static String TAG = MoreLessActivity.class.getSimpleName();
	/**
	 * 60 * 1000 = 60000, handed to the superclass countdown in setupCountDown.
	 */
	private static final int GAME_TIME = 60 * 1000;
	
	@Override
	public GamesEnum getGame() {
		return GamesEnum.SOLVING_MORE_LESS;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);	
		// Each view is looked up only if its field is still null, so a value already set is kept.
		btSolvingMoreLessLeftExpressionButton = btSolvingMoreLessLeftExpressionButton != null ? btSolvingMoreLessLeftExpressionButton : (TextView) findViewById(R.id.btSolvingMoreLessLeftExpressionButton);	
		btSolvingMoreLessOperationExpressionButton = btSolvingMoreLessOperationExpressionButton != null ? btSolvingMoreLessOperationExpressionButton : (TextView) findViewById(R.id.btSolvingMoreLessOperationExpressionButton);	
		btSolvingMoreLessRightExpressionButton = btSolvingMoreLessRightExpressionButton != null ? btSolvingMoreLessRightExpressionButton : (TextView) findViewById(R.id.btSolvingMoreLessRightExpressionButton);	
		// This must run after the lookup above, since the colours are read from that view.
		defaultTextColor = btSolvingMoreLessLeftExpressionButton.getTextColors();
		spSlvChalkboardImage = spSlvChalkboardImage != null ? spSlvChalkboardImage : (ImageView) findViewById(R.id.spSlvChalkboardImage);
		spYesNoMainMatchTopHistoryLayout = (ViewGroup) findViewById(R.id.spYesNoMainMatchTopHistoryLayout);
		spYesNoMainMatchBottomHistoryLayout = (ViewGroup) findViewById(R.id.spYesNoMainMatchBottomHistoryLayout);
		
		// This reads spSlvChalkboardImage and both history containers, so it must come after their
		// lookups.
		updateExtrasVisibility();
		
		if (spYesNoMainMatchTopHistoryLayout != null) {
			// The template is inflated with attachToRoot false and added explicitly, so the
			// returned view is the template itself and its children can be indexed. Child 1 of the
			// template must be a ViewGroup whose children 0 to 3 are the result, left, operator
			// and right text views; the last three start with cleared text.
			LinearLayout topHistoryLayoutTemplate = (LinearLayout)getInflater().inflate(R.layout.bt_solving_more_less_include_top, spYesNoMainMatchTopHistoryLayout , false);
			spYesNoMainMatchTopHistoryLayout.addView(topHistoryLayoutTemplate);
			positiveHistoryTextViewResult = (TextView) ((ViewGroup)topHistoryLayoutTemplate.getChildAt(1)).getChildAt(0);
			positiveHistoryTextViewLeftExpression = (TextView) ((ViewGroup)topHistoryLayoutTemplate.getChildAt(1)).getChildAt(1);
	        positiveHistoryTextViewLeftExpression.setText("");
	        positiveHistoryTextViewOperand = (TextView) ((ViewGroup)topHistoryLayoutTemplate.getChildAt(1)).getChildAt(2);
	        positiveHistoryTextViewOperand.setText("");
	        positiveHistoryTextViewRightExpression = (TextView) ((ViewGroup)topHistoryLayoutTemplate.getChildAt(1)).getChildAt(3);
	        positiveHistoryTextViewRightExpression.setText("");
        }
		
		if (spYesNoMainMatchBottomHistoryLayout != null) {
			// Same structure as the top panel, built from the bottom template for the negative
			// history.
			LinearLayout bottomHistoryLayoutTemplate = (LinearLayout)getInflater().inflate(R.layout.bt_solving_more_less_include_bottom, spYesNoMainMatchBottomHistoryLayout , false);
			spYesNoMainMatchBottomHistoryLayout.addView(bottomHistoryLayoutTemplate);
			negativeHistoryTextViewResult = (TextView) ((ViewGroup)bottomHistoryLayoutTemplate.getChildAt(1)).getChildAt(0);
			negativeHistoryTextViewLeftExpression = (TextView) ((ViewGroup)bottomHistoryLayoutTemplate.getChildAt(1)).getChildAt(1);
	        negativeHistoryTextViewLeftExpression.setText("");
	        negativeHistoryTextViewOperand = (TextView) ((ViewGroup)bottomHistoryLayoutTemplate.getChildAt(1)).getChildAt(2);
	        negativeHistoryTextViewOperand.setText("");
	        negativeHistoryTextViewRightExpression = (TextView) ((ViewGroup)bottomHistoryLayoutTemplate.getChildAt(1)).getChildAt(3);
	        negativeHistoryTextViewRightExpression.setText("");
        }
		 
	}
	
	protected void updateExtrasVisibility() {
		// Portrait picks the portrait chalkboard and isShowExtraInPortrait; any other orientation
		// value, landscape included, takes the landscape branch. Hidden panels use INVISIBLE, so
		// they keep their space in the layout.
		int keepOrientation = getCurrentOrientation();		
		if (Configuration.ORIENTATION_PORTRAIT == keepOrientation) {
			spSlvChalkboardImage.setImageResource(R.drawable.slv_chalkboard_port);
			boolean showInPort = isShowExtraInPortrait();
			spYesNoMainMatchTopHistoryLayout.setVisibility(showInPort ? View.VISIBLE : View.INVISIBLE);
			spYesNoMainMatchBottomHistoryLayout.setVisibility(showInPort ? View.VISIBLE : View.INVISIBLE);
		} else {
			spSlvChalkboardImage.setImageResource(R.drawable.slv_chalkboard_land);
			boolean showInLand = isShowExtraInLandscape();
			spYesNoMainMatchTopHistoryLayout.setVisibility(showInLand ? View.VISIBLE : View.INVISIBLE);
			spYesNoMainMatchBottomHistoryLayout.setVisibility(showInLand ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    // This applies the image and history visibility for the new orientation without rebuilding
	    // any views.
	    updateExtrasVisibility();
	}
	
	@Override
	protected void handleYesNoButton(Button yesNoButton, boolean yes) {
		super.handleYesNoButton(yesNoButton, yes);
		// After the superclass handling, the button gets the same correct or incorrect string that
		// the history result column uses.
		if (yes) {
			yesNoButton.setText(R.string.slvMoreLessHistoryCorrect);
		} else {
			yesNoButton.setText(R.string.slvMoreLessHistoryInCorrect);
		}		
	}
	
	@Override
	protected void showInclude() {
		super.showInclude();
		// Clearing first keeps repeated calls from stacking panels, so the findViewById calls
		// below find only the newly inflated views.
		spYesNoMainMatchVSLayout1.removeAllViews();
		spYesNoMainMatchVSLayout2.removeAllViews();
		btSolvingMoreLessInclude1 = getInflater().inflate(R.layout.bt_solving_more_less_include, spYesNoMainMatchVSLayout1, true);	
		btSolvingMoreLessInclude2 = getInflater().inflate(R.layout.bt_solving_more_less_include, spYesNoMainMatchVSLayout2, true);
		btSolvingMoreLessLeftExpressionButton2 = (TextView)btSolvingMoreLessInclude2.findViewById(R.id.btSolvingMoreLessLeftExpressionButton);	
		btSolvingMoreLessOperationExpressionButton2 = (TextView)btSolvingMoreLessInclude2.findViewById(R.id.btSolvingMoreLessOperationExpressionButton);	
		btSolvingMoreLessRightExpressionButton2 = (TextView)btSolvingMoreLessInclude2.findViewById(R.id.btSolvingMoreLessRightExpressionButton);
		btSolvingMoreLessLeftExpressionButton1 = (TextView)btSolvingMoreLessInclude1.findViewById(R.id.btSolvingMoreLessLeftExpressionButton);	
		btSolvingMoreLessOperationExpressionButton1 = (TextView)btSolvingMoreLessInclude1.findViewById(R.id.btSolvingMoreLessOperationExpressionButton);	
		btSolvingMoreLessRightExpressionButton1 = (TextView)btSolvingMoreLessInclude1.findViewById(R.id.btSolvingMoreLessRightExpressionButton);
	}
	
	@Override
	protected void setupCountDown() {
		super.setupCountDown(GAME_TIME);
	}
	
	@Override
	protected MoreLessMatrixState getDefaultMatrixState() {
		// Each new state is built with the superclass rotator.
		return new MoreLessMatrixState(getRotator());
	}

	@Override
	protected boolean isTheSame(MatrixStateIF toCompare, MatrixStateIF before) {
		// Only the previous state matters: the result is true when both states exist and the
		// previous expression holds, and the content of toCompare is not compared.
		return toCompare != null && before != null && ((MoreLessMatrixState)before).isTrue();
	}
	
	@Override
	protected void animateClick(boolean allowed) {
		super.animateClick(allowed);
		// The state judged by this click is the one before the current one, and that is the state
		// recorded in the history.
		MoreLessMatrixState matrixStateBefore = getMatrixStateBefore();
		boolean isTheSame = matrixStateBefore.isTrue();  
		// Allowed clicks go to the top history and others to the bottom one; each column view gets
		// its own call over the same queue.
		if (allowed) {
			positiveQueue.add(matrixStateBefore);
			positiveHistoryTextViewResult.setText(generateHistoryTopText(positiveQueue,isTheSame,ExpressionPartsEnum.RESULT));
			positiveHistoryTextViewLeftExpression.setText(generateHistoryTopText(positiveQueue,isTheSame,ExpressionPartsEnum.LEFT));
			positiveHistoryTextViewOperand.setText(generateHistoryTopText(positiveQueue,isTheSame,ExpressionPartsEnum.OPERAND));
			positiveHistoryTextViewRightExpression.setText(generateHistoryTopText(positiveQueue,isTheSame,ExpressionPartsEnum.RIGHT));
		} else {
			negativeQueue.add(matrixStateBefore);
			negativeHistoryTextViewResult.setText(generateHistoryBottomText(negativeQueue,isTheSame,ExpressionPartsEnum.RESULT));
			negativeHistoryTextViewLeftExpression.setText(generateHistoryBottomText(negativeQueue,isTheSame,ExpressionPartsEnum.LEFT));
			negativeHistoryTextViewOperand.setText(generateHistoryBottomText(negativeQueue,isTheSame,ExpressionPartsEnum.OPERAND));
			negativeHistoryTextViewRightExpression.setText(generateHistoryBottomText(negativeQueue,isTheSame,ExpressionPartsEnum.RIGHT));
		}
	}
	
	/**
	 * This joins one part of every queued state, first to last, with "\r\n" between entries. For
	 * RESULT the part is replaced by the correct string when the state's expression is true,
	 * otherwise by the incorrect string. Example: two states with left parts "7" and "12" give
	 * "7\r\n12" for LEFT.
	 */
	protected String generateHistoryTopText(LimitedQueue<MoreLessMatrixState> queue, boolean isTheSame, ExpressionPartsEnum expressionPartsEnum) {
		String text = "";
		ListIterator<MoreLessMatrixState> li = queue.listIterator();
		while(li.hasNext()){
			MoreLessMatrixState moreLessMatrixState = li.next();
			String nextStr = moreLessMatrixState.getPartStringByEnum(expressionPartsEnum);
			if (expressionPartsEnum == ExpressionPartsEnum.RESULT) {
				if (moreLessMatrixState.isTrue()) {
					nextStr = getResources().getString(R.string.slvMoreLessHistoryCorrect);
				} else {
					nextStr = getResources().getString(R.string.slvMoreLessHistoryInCorrect);
				}
			}
			if (text.length() != 0) text = text + "\r\n";
			text = text + "" + nextStr;
		}
		return text;
	}
	
	protected String generateHistoryBottomText(LimitedQueue<MoreLessMatrixState> queue, boolean isTheSame, ExpressionPartsEnum expressionPartsEnum) {
		String text = "";
		// Starting the iterator at size() and walking with previous() lists the states from last
		// to first, the reverse of the top text.
		ListIterator<MoreLessMatrixState> li = queue.listIterator(queue.size());
		while(li.hasPrevious()){
			MoreLessMatrixState moreLessMatrixState = li.previous();
			String nextStr = moreLessMatrixState.getPartStringByEnum(expressionPartsEnum);
			// The mapping is inverted here: a false expression shows the correct string and a true
			// one shows the incorrect string.
			if (expressionPartsEnum == ExpressionPartsEnum.RESULT) {
				if (!moreLessMatrixState.isTrue()) {
					nextStr = getResources().getString(R.string.slvMoreLessHistoryCorrect);
				} else {
					nextStr = getResources().getString(R.string.slvMoreLessHistoryInCorrect);
				}
			}
			if (text.length() != 0) text = text + "\r\n";
			text = text + "" + nextStr;
		}
		return text;
	}
	
	@Override
	protected MoreLessMatrixState getMatrixState() {
		// This narrows the superclass state and relies on states being created as
		// MoreLessMatrixState by getDefaultMatrixState.
		return (MoreLessMatrixState)super.getMatrixState();
	}
	
	@Override
	protected MoreLessMatrixState getMatrixStateBefore() {
		return (MoreLessMatrixState)super.getMatrixStateBefore();
	}
	
	@Override
	protected void fillButton1WithBGImage() {
		// Both panels are filled from the same current state; the operator text comes from the
		// toString of getMoreLess.
		btSolvingMoreLessLeftExpressionButton1.setText(getMatrixState().getRoundLeft().asString());
		btSolvingMoreLessOperationExpressionButton1.setText(getMatrixState().getMoreLess().toString());
		btSolvingMoreLessRightExpressionButton1.setText(getMatrixState().getRoundRight().asString());
	}

	@Override
	protected void fillButton2WithBGImage() {
		btSolvingMoreLessLeftExpressionButton2.setText(getMatrixState().getRoundLeft().asString());
		btSolvingMoreLessOperationExpressionButton2.setText(getMatrixState().getMoreLess().toString());
		btSolvingMoreLessRightExpressionButton2.setText(getMatrixState().getRoundRight().asString());
	}
	
	@Override
	protected void fillButton1WithSrc(int src) {
		// Only src 0 (restore the default colours) and MARK_ERROR (opaque red, 0xFFFF0000 in ARGB)
		// change anything; any other value leaves the colours as they are.
		if (defaultTextColor != null) {
			if (src == 0) {
				btSolvingMoreLessLeftExpressionButton1.setTextColor(defaultTextColor);
				btSolvingMoreLessOperationExpressionButton1.setTextColor(defaultTextColor);
				btSolvingMoreLessRightExpressionButton1.setTextColor(defaultTextColor);
			} else if (src == MARK_ERROR) {
				int red = 0xFFFF0000;
				btSolvingMoreLessLeftExpressionButton1.setTextColor(red);
				btSolvingMoreLessOperationExpressionButton1.setTextColor(red);
				btSolvingMoreLessRightExpressionButton1.setTextColor(red);
			}
		}
	}

	@Override
	protected void fillButton2WithSrc(int src) {
		// Same colour rule as fillButton1WithSrc, applied to the second panel.
		if (defaultTextColor != null) {
			if (src == 0) {
				btSolvingMoreLessLeftExpressionButton2.setTextColor(defaultTextColor);
				btSolvingMoreLessOperationExpressionButton2.setTextColor(defaultTextColor);
				btSolvingMoreLessRightExpressionButton2.setTextColor(defaultTextColor);
			} else if (src == MARK_ERROR) {
				int red = 0xFFFF0000;
				btSolvingMoreLessLeftExpressionButton2.setTextColor(red);
				btSolvingMoreLessOperationExpressionButton2.setTextColor(red);
				btSolvingMoreLessRightExpressionButton2.setTextColor(red);
			}
		}
	}
	
}
