/*
 * Runs one sudoku puzzle on screen. It picks the puzzle from the intent's "style" extra and
 * SudokuDatabase, shows it in SudokuGameView, times play with a Timer, and routes touches,
 * toolbars, number menus and a popup tools menu into the view. The fields puzzle, gameState and
 * timer are shared by the lifecycle, touch and menu handlers, and gameState decides whether
 * touches, the popup and saving in onPause are active. Help, check and the first elimination spend
 * a score kept in SudokuPrefHelper and count uses on the puzzle. Solving saves the puzzle, plays
 * an animation, then offers replay or the next puzzle through a managed dialog.
 */
package com.solberen.sukudo.beta;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solberen.sukudo.R;
import com.solberen.sukudo.beta.dialog.CommonDialog;
import com.solberen.sukudo.beta.model.GridCell;
import com.solberen.sukudo.beta.model.IntArray;
import com.solberen.sukudo.beta.model.SudokuPuzzle;
import com.solberen.sukudo.beta.util.AdUtils;
import com.solberen.sukudo.beta.util.DateUtil;
import com.solberen.sukudo.beta.util.ScoreUtil;
import com.solberen.sukudo.beta.util.ScreenUtil;
import com.solberen.sukudo.beta.util.SudokuPrefHelper;
import com.solberen.sukudo.db.SudokuDatabase;

public class SudokuGameActivity extends BaseActivity {

	/**
	 * Selectors for showViewWithAnimation. Their numbers overlap the dialog ids, but the two sets
	 * are passed to different methods and never mixed.
	 */
	private static final int CONG_GAME_ANI = 2;

	private static final int NEXT_GAME_ANI = 1;

	private static final int START_GAME_ANI = 0;

	private static final int COMMIT_VALUE_DIALOG = 3;

	/**
	 * Stored in toolcode so onActivityResult knows whether a returning WarnActivity confirmed a
	 * help or a check.
	 */
	private static final int HELP_CODE = 1000;

	private static final int CHECK_CODE = 1001;

	private static final int GAME_STATE_PLAYING = 3;

	private static final int GAME_STATE_PAUSE = 4;

	private static final int NEXT_GAME_DIALOG = 2;

	private static final int RESET_GAME_DIALOG = 1;

	private static final int GAME_STATE_OVER = 5;

	/**
	 * Whether elimination marks are currently shown. startGame resets it to false.
	 */
	private boolean isEliminateOn = false;

	/**
	 * True once elimination has been paid for on this puzzle. startGame loads it from
	 * puzzle.isEliminate, so later toggles cost nothing, even in a later session.
	 */
	private boolean isRunEliminate = false;

	/**
	 * Set in startGame from a positive best time. When true, solveGame grants no reward score.
	 */
	private boolean hadSolved = false;

	private Timer timer;

	private NumberMenu numberMenu;

	private SudokuDatabase sudokuDatabase;

	private SudokuGameView sudokuGameView;

	private TextView txtViewTimer;

	private TextView txtViewHint;

	private TextView txtViewInfo;

	private int sudokuId = -1;

	/**
	 * Starts at 0, which matches no state constant, until startGame or visitGame assigns it.
	 */
	private int gameState;

	/**
	 * These defaults, with levelCount, survive only when getCountAndMaxIdByDifficulty returns
	 * null. nextGame wraps ids inside this range.
	 */
	private int maxSudokuId = 5000;

	/**
	 * Reused on every touch as the output buffer of getLocationOnScreen.
	 */
	private final int[] sudokuViewScreenLocation = new int[2];

	SudokuPuzzle puzzle = null;

	private View backImageView;

	private View toolsImageView;

	private NumberMenu2 numberMenu2;

	private NormalToolbar normalToolbar;

	private NoteToolbar noteToolbar;

	private View lastGameTools;

	private View backView;

	private View continueView;

	private View replayView;

	private View puzzleComplView;

	private static final int TOOLBAR_CLASSIC = 1;

	private static final int TOOLBAR_RINGBOARD = 2;

	private Animation leftInAni;

	private Animation rightInAni;

	private PopupWindow mPopupWindow;

	private TextView mButtonClose;

	private TextView mButtonReset;

	private TextView mButtonCheck;

	private TextView mButtonInput;

	private TextView mButtonEliminate;

	private TextView mButtonResume;

	private TextView mButtonPause;

	private TextView mButtonHelp;

	private TextView mButtonRedo;

	/**
	 * Set by supportHelp or checkGame just before onActivityResult can run, which branches on it.
	 */
	private int toolcode;

	private int difficulty;

	private int levelCount = 100;

	private int type;

	/**
	 * Loaded on first use and reused afterwards.
	 */
	private Animation startGameAni = null;

	private Animation nextGameAni = null;

	private Animation congGameAni = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupPopup();
		// The database must exist before initSudokuModelParams queries it, and both must run
		// before init, whose createAndokuPuzzle loads sudokuId.
		sudokuDatabase = new SudokuDatabase(this);
		initSudokuModelParams();
		setContentView(R.layout.sudoku_game);
		init();
		String action = getIntent().getStringExtra("style");
		// resetPuzzle wipes saved answers, timer and help count before play starts.
		if (action.equalsIgnoreCase(SystemConst.GAME_REPLAY)) {
			resetPuzzle();
		} else if (action.equalsIgnoreCase(SystemConst.GAME_VIEW) || puzzle.isSolved()) {
			visitGame();
			return;
		}
		startGame();
		AdUtils.init(this, true);
		Context ctx = getApplicationContext();
		// HelpActivity opens only on a fresh install while the help preference is on.
		if (SudokuPrefHelper.isNewInstalled(ctx)
				&& SudokuPrefHelper.isDisplayHelp(ctx)) {
			startActivity(new Intent(this,HelpActivity.class));
		}
	}

	private void initSudokuModelParams() {
		// For every style except GAME_RESUME, id, type and difficulty come from the intent,
		// defaulting to 1, 0 and 1.
		String action = getIntent().getStringExtra("style");
		if (!action.equalsIgnoreCase(SystemConst.GAME_RESUME)) {
			sudokuId = getIntent().getIntExtra("id", 1);
			type = getIntent().getIntExtra("type", 0);
			difficulty = getIntent().getIntExtra("difficulty", 1);
		} else {
			// Resume takes the most recently modified puzzle. If its type and level lookup returns
			// null, type and difficulty keep their field defaults of 0.
			sudokuId = sudokuDatabase.getLastModifiedId();
			int[] typeDifficulty = sudokuDatabase
					.getTypeAndLevel(sudokuId);
			if (typeDifficulty != null) {
				type = typeDifficulty[0];
				difficulty = typeDifficulty[1];
			}
		}
		int[] params = sudokuDatabase.getCountAndMaxIdByDifficulty(type,
				difficulty);
		if (params != null) {
			levelCount = params[0];
			maxSudokuId = params[1];
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While paused or over, touches never reach the grid. A lift while paused reopens the
		// tools popup so the player can resume; after game over nothing happens.
		if (gameState == GAME_STATE_PAUSE || gameState == GAME_STATE_OVER) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (gameState != GAME_STATE_OVER) {
					showPopup(toolsImageView);
				}
			}
			return false;
		}
		// A lift while the pop-up number menu is open only closes it, so the same tap does not
		// also select a cell.
		if (numberMenu.getVisibility() == View.VISIBLE
				&& event.getAction() == MotionEvent.ACTION_UP) {
			numberMenu.setVisibility(View.GONE);
			return false;
		}
		// Moves the event position into the game view's space by subtracting the view's on-screen
		// origin.
		sudokuGameView.getLocationOnScreen(sudokuViewScreenLocation);
		float x = event.getX() - sudokuViewScreenLocation[0];
		float y = event.getY() - sudokuViewScreenLocation[1];
		GridCell cell = sudokuGameView.getGridCellAt(x, y, 0.5f);
		if (cell != null) {
			// Any hit cell, clue or not, becomes the marked cell and refreshes the number buttons
			// and digit highlighting. Clue cells stop here, so no number board opens for them.
			sudokuGameView.markGridCell(cell);
			refreshNumberMenu();
			highlightDigit();
			if (puzzle.isClue(cell.row, cell.col)) {
				return false;
			}

			// The board opens only on the lift, so pressing or moving selects without opening it.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				showNumberBoard();
			}
			sudokuGameView.postInvalidate();
		}
		return super.onTouchEvent(event);
	}

	private void highlightDigit() {
		IntArray value = sudokuGameView.getCurrentCellValue();
		// Highlighting changes only when the selected cell holds exactly one value. Cells with no
		// value or several note values leave the current highlight as it is.
		if (value != null && value.getSize() == 1) {
			int digit = value.getOnlyValue();
			sudokuGameView.highlightGridCell(digit);
		}
	}

	private void init() {
		// The game view is found first because both number menus and both toolbars are given a
		// reference to it.
		sudokuGameView = (SudokuGameView) findViewById(R.id.viewPuzzle);

		numberMenu = (NumberMenu) findViewById(R.id.numbermenu);
		numberMenu.setSudokuGameView(sudokuGameView);

		numberMenu2 = (NumberMenu2) findViewById(R.id.numbermenu2);
		numberMenu2.setSudokuGameView(sudokuGameView);

		puzzleComplView = findViewById(R.id.aniView);

		initSudokuInfoView();
		initNormalToolbar();
		initNoteToolbar();
		makeToolBarVisible();

		initLastGameTools();
		initGameBar();
		// The puzzle loads before initTimer, so the writeSudokuInfo call inside it sees a null
		// timer and blanks the timer text.
		createAndokuPuzzle(sudokuId);
		initTimer();
	}

	private void initNoteToolbar() {
		noteToolbar = (NoteToolbar) findViewById(R.id.toolbar_note);
		noteToolbar.initNoteToolbar(this, sudokuGameView);
	}

	private void initNormalToolbar() {
		normalToolbar = (NormalToolbar) findViewById(R.id.toolbar);
		normalToolbar.initToolbar(this, sudokuGameView);
	}

	private void makeToolBarVisible() {
		makeToolBarVisible(false);
	}

	/**
	 * Style 1 shows the classic toolbar and style 2 the note toolbar; any other stored style
	 * changes nothing. The slide-in animation is requested only when the player switches styles
	 * from the popup.
	 */
	private void makeToolBarVisible(boolean isWithAnimation) {
		int toolbarStyle = SudokuPrefHelper.getToolbarStyle(getApplicationContext());
		if (toolbarStyle == TOOLBAR_CLASSIC) {
			normalToolbar.setVisibility(View.VISIBLE);
			if (isWithAnimation) {
				changeToolbarWithAnimation(normalToolbar);
			}
			noteToolbar.setVisibility(View.GONE);
			sudokuGameView.setToolbarStyle(toolbarStyle);
		} else if (toolbarStyle == TOOLBAR_RINGBOARD) {
			// The note toolbar needs input style 1. Writing it to preferences before
			// changeInputStyle makes the layout switch to numberMenu2.
			SudokuPrefHelper.setInputStyle(getApplicationContext(), "1");
			changeInputStyle();
			normalToolbar.setVisibility(View.GONE);
			noteToolbar.setVisibility(View.VISIBLE);
			if (isWithAnimation) {
				changeToolbarWithAnimation(noteToolbar);
			}
			numberMenu2.setVisibility(View.VISIBLE);
			sudokuGameView.setToolbarStyle(toolbarStyle);
		}
	}

	private void initGameBar() {
		lastGameTools = findViewById(R.id.lastGameTools);
	}

	private void initTimer() {
		// Each tick callback passes the timer's current time to updateTimer.
		timer = new Timer(new Runnable() {

			@Override
			public void run() {
				updateTimer(timer.getTime());

			}
		});
	}

	private void initSudokuInfoView() {
		View sudokuInfo = findViewById(R.id.sudokuinfo);

		txtViewHint = (TextView) sudokuInfo.findViewById(R.id.txtViewHint);
		txtViewTimer = (TextView) sudokuInfo.findViewById(R.id.txtViewTime);
		txtViewInfo = (TextView) sudokuInfo.findViewById(R.id.txtViewInfo);

		backImageView = sudokuInfo.findViewById(R.id.ImageViewBack);
		backImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		toolsImageView = sudokuInfo.findViewById(R.id.ImageViewTools);
		toolsImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tools icon does nothing once the game is over.
				if (gameState != GAME_STATE_OVER) {
					showPopup(v);
				}
			}
		});
	}

	private void initLastGameTools() {
		// The buttons of the end-of-game bar: back closes the screen, continue starts play again
		// keeping progress, and again wipes progress through resetPuzzle.
		backView = findViewById(R.id.btnBack);
		backView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sudokuGameView != null) {
					finish();
				}
			}
		});

		continueView = findViewById(R.id.btnContinue);
		continueView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sudokuGameView != null) {
					startGame();
				}
			}
		});

		replayView = findViewById(R.id.btnAgain);
		replayView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sudokuGameView != null) {
					resetPuzzle();
				}
			}
		});
	}

	private void nextGame() {
		if (sudokuGameView != null) {
			// Past the top of the range, the id wraps to the first of the levelCount ids ending at
			// maxSudokuId. With maxSudokuId 5000 and levelCount 100, id 5001 becomes 4901.
			sudokuId++;
			if (sudokuId > maxSudokuId) {
				sudokuId = maxSudokuId - levelCount + 1;
			}
			createAndokuPuzzle(sudokuId);
			// The timer shows the new puzzle's saved time; startGame or visitGame, called by the
			// dialog afterwards, sets the state and starts or keeps it stopped.
			timer.setTime(puzzle.getTimer());
			writeSudokuInfo();
			sudokuGameView.invalidate();
		}
	}

	public void refreshNumberMenu() {
		int inputStyle = SudokuPrefHelper
				.getInputStyle(getApplicationContext());
		// Input style 1 refreshes numberMenu2 and style 2 refreshes numberMenu; other values
		// refresh neither.
		if (inputStyle == 1) {
			numberMenu2.refreshNumberButton();
		} else if (inputStyle == 2) {
			numberMenu.refreshNumberButton();
		}

	}

	public void startGame() {
		if (sudokuGameView != null) {
			this.isEliminateOn = false;
			// Elimination display is off at each start, while the paid flag and first-solve flag
			// come from the puzzle's stored data.
			this.isRunEliminate = puzzle.isEliminate();
			this.hadSolved = puzzle.getBestTimer() > 0 ? true : false;
			lastGameTools.setVisibility(View.GONE);
			changeLastBarStyle();
			changeInputStyle();
			makeToolBarVisible();
			this.gameState = GAME_STATE_PLAYING;
			sudokuGameView.setPreview(true);
			if (puzzle.getCreated() <= 0) {
				puzzle.setCreated(System.currentTimeMillis());
			} else {
				puzzle.setCreated(-1);
			}
			// Play resumes from the puzzle's saved time, so a partly played puzzle keeps its
			// elapsed time. resetPuzzle sets that time to 0 first.
			timer.setTime(puzzle.getTimer());
			timer.start();

		}
		showViewWithAnimation(sudokuGameView, START_GAME_ANI);

	}

	public void visitGame() {
		// Read-only end state. gameState OVER blocks touches and the tools popup, and both
		// toolbars and number menus are hidden. The last-game bar shows best time and best score.
		// The timer is set to the saved time but not started.
		gameState = GAME_STATE_OVER;
		sudokuGameView.setPreview(false);
		timer.setTime(puzzle.getTimer());
		changeLastBarStyle();
		normalToolbar.setVisibility(View.GONE);
		noteToolbar.setVisibility(View.GONE);
		lastGameTools.setVisibility(View.VISIBLE);
		String info = getString(R.string.message_lasetgame_view,
				DateUtil.formatTime(puzzle.getBestTimer()),
				ScoreUtil.getBestScoreByPuzzle(puzzle));
		TextView gameInfoView = (TextView) lastGameTools
				.findViewById(R.id.gameInfo);
		gameInfoView.setText(Html.fromHtml(info));
		numberMenu2.setVisibility(View.GONE);
		numberMenu.setVisibility(View.GONE);
		showViewWithAnimation(sudokuGameView, START_GAME_ANI);
	}

	private void changeToolbarWithAnimation(View toolView) {
		// The classic toolbar slides in from the left; the note toolbar slides in from the right.
		if (toolView instanceof NormalToolbar) {
			if (leftInAni == null) {
				leftInAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_in);
			}
			toolView.startAnimation(leftInAni);
		} else {
			if (rightInAni == null) {
				rightInAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right_in);
			}
			toolView.startAnimation(rightInAni);
		}
	}

	private void showViewWithAnimation(final View view, int animationType) {
		if (animationType == START_GAME_ANI) {
			if (startGameAni == null) {
				startGameAni = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.game_start_enter);
			}
			view.startAnimation(startGameAni);
		} else if (animationType == NEXT_GAME_ANI) {
			if (nextGameAni == null) {
				nextGameAni = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.game_next_enter);
			}
			view.startAnimation(nextGameAni);
		} else if (animationType == CONG_GAME_ANI) {
			if (congGameAni == null) {
				congGameAni = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.cong_zoom_enter);
			}
			view.startAnimation(congGameAni);
			// The cached animation gets a new listener on each call, so it acts on the view passed
			// most recently.
			congGameAni.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					view.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					view.postDelayed(new Runnable() {
						@Override
						public void run() {
							showDialog(NEXT_GAME_DIALOG);
							view.setVisibility(View.GONE);
						}
					}, 800);
					if (sudokuId > 3) {
						
					view.postDelayed(new Runnable() {
						@Override
						public void run() {
							AdUtils.showSpotAd();
							view.setVisibility(View.GONE);
						}
					}, 1000);
					
					}
				}
			});
		}
	}

	private void changeLastBarStyle() {
		// A solved puzzle has nothing left to continue, so only Continue is hidden; back and
		// replay always show.
		if (puzzle.isSolved()) {
			backView.setVisibility(View.VISIBLE);
			continueView.setVisibility(View.GONE);
			replayView.setVisibility(View.VISIBLE);
		} else {
			backView.setVisibility(View.VISIBLE);
			continueView.setVisibility(View.VISIBLE);
			replayView.setVisibility(View.VISIBLE);
		}

	}

	public void changeInputStyle() {
		Context ctx = getApplicationContext();
		// Input style 1 puts the grid near the top and centered, with numberMenu2 below it.
		if (SudokuPrefHelper.getInputStyle(getApplicationContext()) == 1) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sudokuGameView
					.getLayoutParams();
			layoutParams.setMargins(2, 4, 2, 0);
			layoutParams.gravity = Gravity.CENTER;
			sudokuGameView.setLayoutParams(layoutParams);
			numberMenu2.setVisibility(View.VISIBLE);
		} else {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sudokuGameView
					.getLayoutParams();
			// Any other style uses numberMenu on demand instead, so the grid gets equal top and
			// bottom margins of half of 76 dp. If dip2px returns 151, integer division gives 75 px
			// each.
			int margin = ScreenUtil.dip2px(ctx, 76) / 2;
			layoutParams.setMargins(2, margin, 2, margin);
			sudokuGameView.setLayoutParams(layoutParams);
			numberMenu2.setVisibility(View.GONE);
		}
		// The pop-up number menu is always closed here; showNumberBoard reopens it on the next
		// cell tap.
		numberMenu.setVisibility(View.GONE);
		sudokuGameView.invalidate();
	}

	private void writeSudokuInfo() {
		Context ctx = getApplicationContext();
		final int score = SudokuPrefHelper.getScore(ctx);
		// The hint field shows the global score kept in preferences, not a per-puzzle value.
		txtViewHint.setText("" + score);
		setTopBarTitle();
		// The timer text stays blank until some time has been counted, or while no timer exists
		// yet.
		if (timer != null && timer.getTime() > 0) {
			updateTimer(timer.getTime());
		} else {
			txtViewTimer.setText("");
		}
	}

	private void setTopBarTitle() {
		String pid = "" + puzzle.getPid();
		StringBuilder sb = new StringBuilder(getString(R.string.info_puzzle_title));
		if (type == SystemConst.SudokuType.STANDARD) {
			sb.append(getString(R.string.name_sudoku_standard));
		} else if (SystemConst.SudokuType.STANDARD_X == type) {
			sb.append(getString(R.string.name_sudoku_standard_x));
		} else if (SystemConst.SudokuType.STANDARD_PERCENT == type) {
			sb.append(getString(R.string.name_sudoku_standard_percent));
		} else if (SystemConst.SudokuType.SQUIGGLY_X == type) {
			sb.append(getString(R.string.name_sudoku_squiggly_x));
		} else if (SystemConst.SudokuType.SQUIGGLY == type) {
			sb.append(getString(R.string.name_sudoku_squiggly));
		} else if (SystemConst.SudokuType.SQUIGGLY_PERCENT == type) {
			sb.append(getString(R.string.name_sudoku_squiggly_percent));
		}
		// The title reads title, type name, "~", difficulty name, then the position, e.g.
		// "(12/100)" for pid 12 of 100 puzzles. An unknown type adds no type name.
		sb.append("~").append(getStringByDifficulty()).append("(").append(pid)
				.append("/").append(levelCount).append(")");
		txtViewInfo.setText(sb.toString());
	}

	private void createAndokuPuzzle(int sudokuId) {
		// The old puzzle is cleared and dropped before the new one is loaded into the same field.
		if (puzzle != null) {
			puzzle.clear();
			puzzle = null;
		}
		puzzle = sudokuDatabase.getSudoku(sudokuId);
		sudokuGameView.setPuzzle(puzzle);
		if (puzzle != null) {
			// A null result from the database is still passed to the view, but invalidateSolved is
			// skipped for it.
			puzzle.invalidateSolved();
		}
		writeSudokuInfo();
	}

	public void solveGame() {
		// Time and modified stamp are stored before the timer stops, so the saved time is the
		// finishing time that onPrepareDialog later shows.
		puzzle.setModified(System.currentTimeMillis());
		puzzle.setTimer(timer.getTime());
		sudokuDatabase.solveSudoku(puzzle);
		gameState = GAME_STATE_OVER;
		timer.stop();
		Context ctx = getApplicationContext();
		// Only the first solve of a puzzle earns the difficulty reward; replays add nothing.
		if (!hadSolved) {
			SudokuPrefHelper.setScore(ctx,
					SudokuPrefHelper.getScore(ctx) + getScore());
		}
		writeSudokuInfo();
		sudokuGameView.clearHighlightGridCell();
		sudokuGameView.clearHistory();
		sudokuGameView.removeMarkedCell();
		// The completion overlay's animation ends by opening NEXT_GAME_DIALOG.
		showViewWithAnimation(puzzleComplView, CONG_GAME_ANI);
	}

	public void hideNumberBoard() {
		numberMenu.close();
	}

	public void showNumberBoard() {
		// Only input style 2 uses the pop-up number board; with style 1 numberMenu2 stays on
		// screen.
		if (SudokuPrefHelper.getInputStyle(getApplicationContext()) == 2) {
			numberMenu.open();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while the number board is open only closes it. Skipping super keeps Back from
		// leaving the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& numberMenu.getVisibility() == View.VISIBLE) {
			hideNumberBoard();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void showCommitDialog() {
		showDialog(COMMIT_VALUE_DIALOG);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Managed dialogs are built once per id and reused; onPrepareDialog refreshes the changing
		// text.
		switch (id) {
		case RESET_GAME_DIALOG:
			final CommonDialog resetDialog = new CommonDialog(this, R.layout.resett_dialog);
			resetDialog.findViewById(R.id.btnOne).setOnClickListener(new OnClickListener() {
				@Override public void onClick(View v) {
					resetPuzzle();
					resetDialog.dismiss();
				}});
			resetDialog.findViewById(R.id.btnTwo).setOnClickListener(new OnClickListener() {
				@Override public void onClick(View v) {
					resetDialog.dismiss();
				}});
			return resetDialog;
		case NEXT_GAME_DIALOG:
			final CommonDialog nextGameDialog = new CommonDialog(this, R.layout.common_dialog);
			// btnOne replays the solved puzzle from scratch.
			nextGameDialog.findViewById(R.id.btnOne).setOnClickListener(new OnClickListener() {
				@Override public void onClick(View v) {
					resetPuzzle();
					nextGameDialog.dismiss();
				}});
			nextGameDialog.findViewById(R.id.btnTwo).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// btnTwo loads the following id. A puzzle already solved opens in view mode
					// with a toast; otherwise play starts. The next-game animation runs in both
					// cases.
					nextGame();
					if (puzzle.isSolved()) {
						visitGame();
						Toast.makeText(getApplicationContext(), Html.fromHtml(getString(R.string.message_congrats2)), Toast.LENGTH_LONG).show();
					} else {
						startGame();
					}
					showViewWithAnimation(sudokuGameView, NEXT_GAME_ANI);
					nextGameDialog.dismiss();
				}});

			nextGameDialog.findViewById(R.id.btnThree).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					submitScore();
				}
			});
			return nextGameDialog;
		case COMMIT_VALUE_DIALOG:
			// Confirms writing every note value as an answer through commitAllNoteValue; btnTwo
			// cancels.
			final CommonDialog commitDialog = new CommonDialog(this, R.layout.commit_dialog);
			commitDialog.findViewById(R.id.btnOne).setOnClickListener(new OnClickListener() {
				@Override public void onClick(View v) {
					sudokuGameView.commitAllNoteValue();
					commitDialog.dismiss();
				}});
			commitDialog.findViewById(R.id.btnTwo).setOnClickListener(new OnClickListener() {
				@Override public void onClick(View v) {
					commitDialog.dismiss();
				}});

			return commitDialog;
		default:
			return super.onCreateDialog(id);
		}
	}
	
	private void submitScore() {
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs before each showing, so the message uses the current puzzle's saved time, its
		// reward and its ScoreUtil score.
		if (id == NEXT_GAME_DIALOG) {
			String message = getString(R.string.message_congrats)
					+ getString(R.string.message_details,
							DateUtil.formatTime(puzzle.getTimer()), getScore(),
							ScoreUtil.getScoreByPuzzle(puzzle));
			CommonDialog alert = (CommonDialog) dialog;
			alert.setMessage(Html.fromHtml(message));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Play in progress, paused or not, is saved on every pause. A finished game is only
		// stopped, since solveGame already stored it.
		if (gameState == GAME_STATE_PLAYING || gameState == GAME_STATE_PAUSE) {
			timer.stop();
			autoSavePuzzle();
		} else if (gameState == GAME_STATE_OVER) {
			timer.stop();
		}
		// Keep-screen-on is cleared on every pause; onResume sets it again only while playing.
		setKeepScreenOn(false);
	}

	private void autoSavePuzzle() {
		// Stamps the modified time so getLastModifiedId picks this puzzle when the player resumes.
		puzzle.setModified(System.currentTimeMillis());
		puzzle.setTimer(timer.getTime());
		sudokuDatabase.updateSudoku(puzzle);
	}

	private void updateEliminate() {
		// Persists the paid flag, so elimination stays free for this puzzle in later sessions.
		isRunEliminate = true;
		puzzle.setEliminate(isRunEliminate);
		sudokuDatabase.updateEliminate(puzzle);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A paused game stays paused with its timer stopped until the player resumes from the
		// popup.
		if (gameState == GAME_STATE_PLAYING) {
			setKeepScreenOn(true);
			timer.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the database, view memory, popup, puzzle data and timer.
		if (sudokuDatabase != null) {
			sudokuDatabase.close();
		}
		if (sudokuGameView != null) {
			sudokuGameView.clearMemory();
		}
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
		if (puzzle != null) {
			puzzle.clear();
		}
		if (timer != null) {
			timer.stop();
		}
	}

	private void pauseResumeGame() {
		// The new state is read back from the view after setPaused, so the view decides whether
		// this call paused or resumed.
		sudokuGameView.setPaused();
		if (sudokuGameView.isPaused()) {
			gameState = GAME_STATE_PAUSE;
			hideNumberBoard();
			timer.stop();
		} else {
			gameState = GAME_STATE_PLAYING;
			timer.start();
		}
	}

	public void eliminateValues() {
		Context ctx = getApplicationContext();
		int score = SudokuPrefHelper.getScore(ctx);
		// Elimination is allowed with a positive score, or at any score once paid. For example,
		// with score 0 and isRunEliminate true it still toggles, free of charge.
		if ((sudokuGameView != null && score > 0) || isRunEliminate) {
			isEliminateOn = !isEliminateOn;
			if (isEliminateOn) {
				((ImageButton) normalToolbar.eliminateView)
						.setImageResource(R.drawable.eliminate_on);
				sudokuGameView.eliminateValues();
			} else {
				((ImageButton) normalToolbar.eliminateView)
						.setImageResource(R.drawable.eliminate_off);
				sudokuGameView.clearEliminateValues();
			}
			// Only the first use on a puzzle is charged, whether it turned the marks on or off.
			if (!isRunEliminate) {
				minusScore(ctx);
				updateEliminate();
			}
		} else {
			Toast.makeText(getApplicationContext(),
					getString(R.string.warn_puzzle_hints), Toast.LENGTH_LONG)
					.show();
		}
	}

	private void resetPuzzle() {
		// Solved flag, time, help count and answers are reset before startGame, which then reads
		// the zero time. The database update follows, so the saved row also carries what startGame
		// changed.
		puzzle.setSolved(false);
		puzzle.setModified(System.currentTimeMillis());
		puzzle.setTimer(0);
		puzzle.setNumber(0);
		puzzle.resetMyAnswer();
		sudokuGameView.clearHistory();
		startGame();
		sudokuDatabase.updateSudoku(puzzle);
		sudokuGameView.invalidate();
	}

	public void supportHelp() {
		if (sudokuGameView != null) {
			Context ctx = getApplicationContext();
			if (isCanHelp()) {
				// toolcode is set before either path, because onActivityResult branches on it.
				toolcode = HELP_CODE;
				numberMenu.setVisibility(View.GONE);
				// With the reminder on, WarnActivity confirms first and its OK result reaches
				// onActivityResult. Otherwise onActivityResult is called directly with RESULT_OK,
				// so both paths share the help code.
				if (SudokuPrefHelper.isRemindNextTime(ctx)) {
					startActivityForResult(new Intent(this, WarnActivity.class),
							RESET_GAME_DIALOG);
				} else {
					onActivityResult(RESET_GAME_DIALOG, RESULT_OK, null);
				}
			}
		}
	}

	public void checkGame() {
		if (sudokuGameView != null) {
			Context ctx = getApplicationContext();
			if (isCanHelp()) {
				toolcode = CHECK_CODE;
				numberMenu.setVisibility(View.GONE);
				if (SudokuPrefHelper.isRemindNextTime(ctx)) {
					startActivityForResult(new Intent(this, WarnActivity.class),
							CHECK_CODE);
				} else {
					// Without the reminder, the check runs here with the same steps as the check
					// branch of onActivityResult.
					sudokuGameView.blCheckAnimation = true;
					sudokuGameView.invalidate();
					puzzle.invalidateSolved();
					minusScore(ctx);
				}
			}
		}
	}

	private void setKeepScreenOn(boolean keepOn) {
		sudokuGameView.setKeepScreenOn(keepOn);
	}

	public void updateTimer(long time) {
		if (txtViewTimer != null)
			txtViewTimer.setText(DateUtil.formatTime(time));
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Context ctx = getApplicationContext();
		// A result other than RESULT_OK, such as backing out of WarnActivity, costs nothing.
		if (resultCode == RESULT_OK) {
			// The branch is chosen by toolcode, not requestCode: an OK result with any other
			// toolcode runs the check.
			if (toolcode == HELP_CODE) {
				boolean complete = sudokuGameView.insertStandardValueToPuzzle();
				// A help is charged only when insertStandardValueToPuzzle returns true.
				if (complete) {
					sudokuGameView.setDrawHintAnimation(true);
					minusScore(ctx);
				}
			} else {
				sudokuGameView.blCheckAnimation = true;
				sudokuGameView.invalidate();
				puzzle.invalidateSolved();
				minusScore(ctx);
			}
		}
	}

	private int getScore() {
		// Reward for solving; a difficulty outside the three grades gets the easy reward.
		if (difficulty == SystemConst.DifficultyGrade.EASY) {
			return SystemConst.DifficultyRewardScore.EASY_SCORE;
		} else if (difficulty == SystemConst.DifficultyGrade.MEDIUM) {
			return SystemConst.DifficultyRewardScore.MEDIUM_SCORE;
		} else if (difficulty == SystemConst.DifficultyGrade.HARD) {
			return SystemConst.DifficultyRewardScore.HARD_SCORE;
		}
		return SystemConst.DifficultyRewardScore.EASY_SCORE;
	}

	private String getStringByDifficulty() {
		if (difficulty == SystemConst.DifficultyGrade.EASY) {
			return getString(R.string.sudoku_difficulty_easy);
		} else if (difficulty == SystemConst.DifficultyGrade.MEDIUM) {
			return getString(R.string.sudoku_difficulty_medium);
		} else if (difficulty == SystemConst.DifficultyGrade.HARD) {
			return getString(R.string.sudoku_difficulty_hard);
		}
		return getString(R.string.sudoku_difficulty_easy);
	}

	private int calcMinusScore() {
		// Penalty per paid aid; any difficulty other than easy or medium is charged the hard
		// penalty.
		if (difficulty == SystemConst.DifficultyGrade.EASY) {
			return SystemConst.DifficultyMinusScore.EASY_SCORE;
		} else if (difficulty == SystemConst.DifficultyGrade.MEDIUM) {
			return SystemConst.DifficultyMinusScore.MEDIUM_SCORE;
		}
		return SystemConst.DifficultyMinusScore.HARD_SCORE;
	}

	/**
	 * Gates help and check only; eliminateValues applies its own score test.
	 */
	private boolean isCanHelp() {
		Context context = getApplicationContext();
		int score = SudokuPrefHelper.getScore(context);
		// Each paid help, check or first elimination raises the puzzle's number through minusScore.
		// Values 0 to 4 still allow help, so five paid uses fit before the run-out toast.
		// resetPuzzle sets the number back to 0.
		if (score > 0 && puzzle.getNumber() <= 4) {
			return true;
		} else if (score <= 0) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.warn_puzzle_hints), Toast.LENGTH_LONG)
					.show();
			return false;
		} else {
			Toast.makeText(getApplicationContext(),
					R.string.toast_help_runout, Toast.LENGTH_LONG).show();
			return false;
		}
	}

	private void minusScore(Context ctx) {
		// Each paid aid raises the use count and lowers the stored score. If the penalty were 10,
		// a score of 30 would become 20 and a count of 2 would become 3. The subtraction has no
		// floor of its own; the callers test for a positive score first.
		int number = puzzle.getNumber();
		puzzle.setNumber(number + 1);
		SudokuPrefHelper.setScore(ctx, SudokuPrefHelper.getScore(ctx)
				- calcMinusScore());
		writeSudokuInfo();
	}

	private void setupPopup() {

		// The popup uses its own inflated layout, so it can be built before setContentView.
		Context ctx = getApplicationContext();
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.tools_popup_menu, null);
		mPopupWindow = new PopupWindow(view);
		mPopupWindow.setAnimationStyle(R.style.NewDrawerPopupAnimation);
		mPopupWindow.setOutsideTouchable(true);
		// Fixed size of 250 by 144 dp, converted to pixels for this screen.
		mPopupWindow.setWidth(ScreenUtil.dip2px(ctx, 250));
		mPopupWindow.setHeight(ScreenUtil.dip2px(ctx, 144));
		mButtonClose = (TextView) view.findViewById(R.id.game_menu_close);
		mButtonPause = (TextView) view.findViewById(R.id.game_menu_pause);
		mButtonResume = (TextView) view.findViewById(R.id.game_menu_resume);
		mButtonReset = (TextView) view.findViewById(R.id.game_menu_reset);
		mButtonRedo = (TextView) view.findViewById(R.id.game_menu_redo);
		mButtonCheck = (TextView) view.findViewById(R.id.game_menu_check);
		mButtonHelp = (TextView) view.findViewById(R.id.game_menu_help);
		mButtonEliminate = (TextView) view.findViewById(R.id.game_menu_eliminate);
		mButtonInput = (TextView) view.findViewById(R.id.game_menu_input);


		// All nine items share one listener, which tells them apart by identity.
		mButtonPause.setOnClickListener(onPopupItemClickListener);
		mButtonResume.setOnClickListener(onPopupItemClickListener);
		mButtonReset.setOnClickListener(onPopupItemClickListener);
		mButtonRedo.setOnClickListener(onPopupItemClickListener);
		mButtonClose.setOnClickListener(onPopupItemClickListener);
		mButtonHelp.setOnClickListener(onPopupItemClickListener);
		mButtonCheck.setOnClickListener(onPopupItemClickListener);
		mButtonEliminate.setOnClickListener(onPopupItemClickListener);
		mButtonInput.setOnClickListener(onPopupItemClickListener);
	}

	private OnClickListener onPopupItemClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view == mButtonEliminate) {
				eliminateValues();
				mPopupWindow.dismiss();
			} else if (view == mButtonReset) {
				showDialog(RESET_GAME_DIALOG);
				mPopupWindow.dismiss();
			} else if (view == mButtonCheck) {
				checkGame();
				mPopupWindow.dismiss();
			} else if (view == mButtonPause) {
				pauseResumeGame();
				mPopupWindow.dismiss();
			} else if (view == mButtonResume) {
				pauseResumeGame();
				mPopupWindow.dismiss();
			} else if (view == mButtonHelp) {
				supportHelp();
				mPopupWindow.dismiss();
			} else if (view == mButtonInput) {
				// Flips to the other toolbar style based on which toolbar is showing now, then
				// shows it with a slide-in.
				if (normalToolbar.getVisibility() == View.VISIBLE) {
					SudokuPrefHelper.setToolbarStyle(getApplicationContext(), "2");
				} else {
					SudokuPrefHelper.setToolbarStyle(getApplicationContext(), "1");
				}
				makeToolBarVisible(true);
				mPopupWindow.dismiss();
			} else if (view == mButtonRedo) {
				// reDo
				sudokuGameView.redoAction();
			} else if (view == mButtonClose) {
				// 关闭
				mPopupWindow.dismiss();
			}
		}
	};

	private void showPopup(View parent) {
		// A showing popup is closed by this call; asking the popup itself also covers an outside
		// touch or Back, which close it without passing through here.
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
			Context ctx = getApplicationContext();
			setMenuButtonVisible();
			// Shown 62 dp from the left, with its top 10 dp below the middle of the anchor. For an
			// anchor with top 0, height 96 px and 10 dp equal to 20 px, y is 68.
			int x = ScreenUtil.dip2px(ctx, 62);
			int y = parent.getTop()
					+ parent.getHeight()
					/ 2
					+ ScreenUtil.dip2px(ctx, 10);
			mPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
		}
	}

	private void setMenuButtonVisible() {
		// Exactly one of pause and resume is offered, matching the view's paused flag.
		if (sudokuGameView.isPaused()) {
			mButtonPause.setVisibility(View.GONE);
			mButtonResume.setVisibility(View.VISIBLE);
		} else {
			mButtonPause.setVisibility(View.VISIBLE);
			mButtonResume.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// The menu key opens the tools popup instead of the system menu; returning false keeps the
		// system menu closed.
		if (toolsImageView != null && gameState != GAME_STATE_OVER) {
			showPopup(toolsImageView);
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// One item is added so the options menu has content and onMenuOpened is reached.
		menu.add("sudoku");
		return super.onCreateOptionsMenu(menu);
	}
}
