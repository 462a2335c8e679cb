/*
 * Checks the launcher's wiring: the content view's first child holds seven buttons, a puzzle-kind
 * button starts level selection with its tag's number as the type, and the last button starts the
 * game in resume style.
 */
package com.solberen.sukudo.beta;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void kindAndContinueButtonsStartTheirScreens() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
		ViewGroup buttons = (ViewGroup) root.getChildAt(0);
		// Seven children: the assertions below treat index 4 as a kind button and index 6 as the
		// continue button.
		assertEquals(7, buttons.getChildCount());

		Button squigglyX = (Button) buttons.getChildAt(4);
		assertEquals("Squiggly X", squigglyX.getText().toString());
		squigglyX.performClick();
		Intent level = shadowOf(activity).getNextStartedActivity();
		assertEquals(LevelSelectActivity.class.getName(), level.getComponent().getClassName());
		// openKind parses the button's string tag, so this pins the Squiggly X tag to 4.
		assertEquals(4, level.getIntExtra("type", -1));

		buttons.getChildAt(6).performClick();
		Intent resume = shadowOf(activity).getNextStartedActivity();
		assertEquals(SudokuGameActivity.class.getName(), resume.getComponent().getClassName());
		// continueGame sends SystemConst.GAME_RESUME, and this expects it to read back as the
		// string "resume".
		assertEquals("resume", resume.getStringExtra("style"));
	}
}
