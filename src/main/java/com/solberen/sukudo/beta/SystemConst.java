/*
 * Holds shared constants for the game: mode and settings key strings, integer codes for puzzle
 * types, toolbars, difficulty and scoring, the standard box map of a 9×9 grid, and tables of extra
 * nine-cell regions. All fields are final. Fields declared in an interface are implicitly public
 * static final, and nested classes are implicitly public static, so every member is reachable as
 * SystemConst.X.Y. The region tables build their GridCell and ExtraGridArea objects through
 * getInstance when ExtraAreas is first initialised.
 */
package com.solberen.sukudo.beta;

import com.solberen.sukudo.beta.model.ExtraGridArea;
import com.solberen.sukudo.beta.model.GridCell;

public interface SystemConst {
	/**
	 * Six distinct strings. Anything that matches on them depends on the exact text, so editing a
	 * value changes which inputs match.
	 */
	public static final String GAME_REPLAY = "replay";
	public static final String GAME_CONTINUE = "continue";
	public static final String GAME_RESUME = "resume";
	public static final String GAME_VIEW = "view";
	public static final String GAME_ORIGIN = "origin";
	public static final String GAME_RESET = "reset";
	/**
	 * Consecutive codes 0 to 2 form one group of choices, so a new choice in this group needs an
	 * unused value.
	 */
	public static final int NEVER = 0;
	public static final int ONLY_SINGLE_VALUES = 1;
	public static final int ALL_VALUES = 2;
	public static final float LOCK_GAME_SCALE = 0.0f;
	public static final int STANDARD_FIRST_GAME_ID = 3501;
	
	public static final char NOTE_LABEL_CHAR = 'N';
	/**
	 * Two toolbar codes, 1 and 2; 0 is not among them.
	 */
	class ToolBar{
		public static final int NORMAL_TOOLBAR = 1;
		public static final int NOTE_TOOLBAR = 2;
	}
	
	/**
	 * Ten distinct codes that run 0 to 9 without gaps, so a type code can index an array of length
	 * ten.
	 */
	class SudokuType{
		public static final int STANDARD = 0;
		public static final int STANDARD_X = 1;
		public static final int STANDARD_HYPER = 2;
		public static final int SQUIGGLY = 3;
		public static final int SQUIGGLY_X = 4;
		public static final int SQUIGGLY_HYPER = 5;
		public static final int STANDARD_PERCENT = 6;
		public static final int SQUIGGLY_PERCENT = 7;
		public static final int STANDARD_COLOR = 8;
		public static final int SQUIGGLY_COLOR = 9;
	}
	
	/**
	 * Counts rise with the named difficulty, from 3 for EASY_TIPS to 8 for FIENDISH_TIPS, skipping
	 * 6.
	 */
	class SudokuTips{
		public static final int EASY_TIPS = 3;
		public static final int MEDIUM_TIPS = 4;
		public static final int CHALLENGING_TIPS = 5;
		public static final int HARD_TIPS = 7;
		public static final int FIENDISH_TIPS = 8;
	}
	
	/**
	 * Each limit pairs with a deduction in the same ratio: 600 to 10, 1200 to 20 and 1800 to 30
	 * all give 60 per point, and the limits rise in steps of 600.
	 */
	class Score{
		public static final int EASY_LIMIT_TIME = 600;
		public static final int EASY_MINUS_SCORE = 10;
		public static final int MEDIUM_LIMIT_TIME = 1200;
		public static final int MEDIUM_MINUS_SCORE = 20;
		public static final int HARD_LIMIT_TIME = 1800;
		public static final int HARD_MINUS_SCORE = 30;
		
		public static final int LOW_SCORE = 10;
	}
	
	/**
	 * Grades start at 1, so 0 lies outside this range, and the values rise with difficulty.
	 */
	class DifficultyGrade{
		public static final int EASY = 1;
		public static final int MEDIUM = 2;
		public static final int HARD = 3;
	}
	
	/**
	 * Rewards grow by 2 per grade: 3, 5 and 7.
	 */
	class DifficultyRewardScore{
		public static final int EASY_SCORE = 3;
		public static final int MEDIUM_SCORE = 5;
		public static final int HARD_SCORE = 7;
	}
	
	/**
	 * Every grade deducts 1, so only the reward side depends on the grade.
	 */
	class DifficultyMinusScore{
		public static final int EASY_SCORE = 1;
		public static final int MEDIUM_SCORE = 1;
		public static final int HARD_SCORE = 1;
	}
	
	/**
	 * Seven distinct key strings, so no two settings share a key. Renaming one changes the key
	 * under which its value is looked up.
	 */
	class SettingsKey{
		public static final String KEY_DISPLAY_HELP = "displayhelp_key";
		public static final String KEY_TOOLBAR_STYLE = "toolbar_style";
		public static final String KEY_INPUT_STYLE = "input_style";
		public static final String KEY_SHOW_TIMER = "show_timer";
		public static final String KEY_FULLSCREEN_MODE = "fullscreen_mode";
		public static final String KEY_ENABLE_ELIMINATE_VALUES = "enable_eliminate_values";
		public static final String KEY_GAME_SCORE = "score_key";
	}
	
	/**
	 * STD_AREACODES[i][j] gives the standard 3×3 box, 0 to 8, that holds a cell. It equals (i / 3)
	 * * 3 + j / 3 with integer division: for i = 4, j = 7 this is 1 * 3 + 2 = 5, which matches the
	 * table.
	 */
	class AreaCodes{
		public static final int[][] STD_AREACODES = 
			new int[][]{ { 0, 0, 0, 1, 1, 1, 2, 2, 2 },
		             { 0, 0, 0, 1, 1, 1, 2, 2, 2 },
		             { 0, 0, 0, 1, 1, 1, 2, 2, 2 },
		             { 3, 3, 3, 4, 4, 4, 5, 5, 5 },
		             { 3, 3, 3, 4, 4, 4, 5, 5, 5 },
		             { 3, 3, 3, 4, 4, 4, 5, 5, 5 },
		             { 6, 6, 6, 7, 7, 7, 8, 8, 8 },
		             { 6, 6, 6, 7, 7, 7, 8, 8, 8 },
		             { 6, 6, 6, 7, 7, 7, 8, 8, 8 } };
	}
	
	/**
	 * Each table is an array of regions given as GridCell coordinate pairs, all within 0 to 8, and
	 * every region holds exactly nine cells. Nothing here ties a table to a SudokuType code.
	 */
	public class ExtraAreas {
    	
        /**
         * An empty table for grids with no extra regions; loops over it run zero times.
         */
        public static final ExtraGridArea[] NONE 
        	= new ExtraGridArea[]{ };

        /**
         * Two diagonals: in the first, both coordinates are equal, and in the second they sum to
         * 8. Cell (4, 4) meets both conditions, so it belongs to both regions.
         */
        public static final ExtraGridArea[] X_SUDOKU
       		= new ExtraGridArea[]{
                ExtraGridArea.getInstance( new GridCell[] {
                		GridCell.getInstance(0, 0),
                		GridCell.getInstance(1, 1),
                		GridCell.getInstance(2, 2),
                		GridCell.getInstance(3, 3),
                		GridCell.getInstance(4, 4),
                		GridCell.getInstance(5, 5),
                		GridCell.getInstance(6, 6),
                		GridCell.getInstance(7, 7),
                		GridCell.getInstance(8, 8), } ),
                ExtraGridArea.getInstance( new GridCell[] { 
                		GridCell.getInstance(0, 8),
                		GridCell.getInstance(1, 7),
                		GridCell.getInstance(2, 6),
                		GridCell.getInstance(3, 5),
                		GridCell.getInstance(4, 4),
                		GridCell.getInstance(5, 3),
                		GridCell.getInstance(6, 2),
                		GridCell.getInstance(7, 1),
                		GridCell.getInstance(8, 0),}), };

		/**
		 * Four 3×3 windows with corners at offsets 1 and 5 in each coordinate, so index 4
		 * separates them and no two windows share a cell. Each window straddles four standard
		 * boxes: the first, 1 to 3 by 1 to 3, takes cells from boxes 0, 1, 3 and 4 of
		 * STD_AREACODES.
		 */
		public static final ExtraGridArea[] H_SUDOKU 
			= new ExtraGridArea[] {
                ExtraGridArea.getInstance( new GridCell[] {
                		GridCell.getInstance(1, 1),
                		GridCell.getInstance(1, 2),
                		GridCell.getInstance(1, 3),
                		GridCell.getInstance(2, 1),
                		GridCell.getInstance(2, 2),
                		GridCell.getInstance(2, 3),				
                		GridCell.getInstance(3, 1),
                		GridCell.getInstance(3, 2),
                		GridCell.getInstance(3, 3),} ),
                ExtraGridArea.getInstance( new GridCell[] {
                		GridCell.getInstance(5, 1),
                		GridCell.getInstance(5, 2),
                		GridCell.getInstance(5, 3),
                		GridCell.getInstance(6, 1),
                		GridCell.getInstance(6, 2),
                		GridCell.getInstance(6, 3),
                		GridCell.getInstance(7, 1),
                		GridCell.getInstance(7, 2),
                		GridCell.getInstance(7, 3),} ),
                ExtraGridArea.getInstance( new GridCell[] {
                		GridCell.getInstance(1, 5),
                		GridCell.getInstance(1, 6),
                		GridCell.getInstance(1, 7),
                		GridCell.getInstance(2, 5),
                		GridCell.getInstance(2, 6),
                		GridCell.getInstance(2, 7),
                		GridCell.getInstance(3, 5),
                		GridCell.getInstance(3, 6),
                		GridCell.getInstance(3, 7),} ),
                ExtraGridArea.getInstance( new GridCell[] {
                		GridCell.getInstance(5, 5),
                		GridCell.getInstance(5, 6),
                		GridCell.getInstance(5, 7),
                		GridCell.getInstance(6, 5),
                		GridCell.getInstance(6, 6),
                		GridCell.getInstance(6, 7),
                		GridCell.getInstance(7, 5),
                		GridCell.getInstance(7, 6),
                		GridCell.getInstance(7, 7),} ),
            };
       
		/**
		 * Combines the first and last windows of H_SUDOKU with the second diagonal of X_SUDOKU.
		 * The three regions share no cell: diagonal cells have coordinates summing to 8, while
		 * cells in the two windows sum to at most 6 or at least 10.
		 */
		public static final ExtraGridArea[] P_SUDOKU 
			= new ExtraGridArea[]{
                ExtraGridArea.getInstance( new GridCell[] {
                		GridCell.getInstance(1, 1),
                		GridCell.getInstance(1, 2),
                		GridCell.getInstance(1, 3),
                		GridCell.getInstance(2, 1),
                		GridCell.getInstance(2, 2),
                		GridCell.getInstance(2, 3),				
                		GridCell.getInstance(3, 1),
                		GridCell.getInstance(3, 2),
                		GridCell.getInstance(3, 3),} ),
                ExtraGridArea.getInstance( new GridCell[] { 
                		GridCell.getInstance(0, 8),
                		GridCell.getInstance(1, 7),
                		GridCell.getInstance(2, 6),
                		GridCell.getInstance(3, 5),
                		GridCell.getInstance(4, 4),
                		GridCell.getInstance(5, 3),
                		GridCell.getInstance(6, 2),
                		GridCell.getInstance(7, 1),
                		GridCell.getInstance(8, 0),
            }),
            ExtraGridArea.getInstance( new GridCell[] {
            		GridCell.getInstance(5, 5),
            		GridCell.getInstance(5, 6),
            		GridCell.getInstance(5, 7),
            		GridCell.getInstance(6, 5),
            		GridCell.getInstance(6, 6),
            		GridCell.getInstance(6, 7),
            		GridCell.getInstance(7, 5),
            		GridCell.getInstance(7, 6),
            		GridCell.getInstance(7, 7),} )
        };
        
		/**
		 * Nine regions, each taking the cell at the same position inside every standard box:
		 * region k holds the cells whose coordinates leave remainders k / 3 and k % 3 when divided
		 * by 3. For k = 5 that means remainders 1 and 2, giving (1, 2), (1, 5) up to (7, 8).
		 * Together the regions cover all 81 cells once, and each has one cell from every box.
		 */
		public static final ExtraGridArea[] C_SUDOKU 
			= new ExtraGridArea[] {
                ExtraGridArea.getInstance( new GridCell[] {
                		GridCell.getInstance(0, 0),
                		GridCell.getInstance(0, 3),
                		GridCell.getInstance(0, 6),
                		GridCell.getInstance(3, 0),
                		GridCell.getInstance(3, 3),
                		GridCell.getInstance(3, 6),				
                		GridCell.getInstance(6, 0),
                		GridCell.getInstance(6, 3),
                		GridCell.getInstance(6, 6),} ),
                ExtraGridArea.getInstance( new GridCell[] {
                		GridCell.getInstance(0, 1),
                		GridCell.getInstance(0, 4),
                		GridCell.getInstance(0, 7),
                		GridCell.getInstance(3, 1),
                		GridCell.getInstance(3, 4),
                		GridCell.getInstance(3, 7),				
                		GridCell.getInstance(6, 1),
                		GridCell.getInstance(6, 4),
                		GridCell.getInstance(6, 7),} ),
                ExtraGridArea.getInstance( new GridCell[] {
                		GridCell.getInstance(0, 2),
                		GridCell.getInstance(0, 5),
                		GridCell.getInstance(0, 8),
                		GridCell.getInstance(3, 2),
                		GridCell.getInstance(3, 5),
                		GridCell.getInstance(3, 8),				
                		GridCell.getInstance(6, 2),
                		GridCell.getInstance(6, 5),
                		GridCell.getInstance(6, 8),} ),
                ExtraGridArea.getInstance( new GridCell[] {
                		GridCell.getInstance(1, 0),
                		GridCell.getInstance(1, 3),
                		GridCell.getInstance(1, 6),
                		GridCell.getInstance(4, 0),
                		GridCell.getInstance(4, 3),
                		GridCell.getInstance(4, 6),				
                		GridCell.getInstance(7, 0),
                		GridCell.getInstance(7, 3),
                		GridCell.getInstance(7, 6),} ),
                ExtraGridArea.getInstance( new GridCell[] {
                		GridCell.getInstance(1, 1),
                		GridCell.getInstance(1, 4),
                		GridCell.getInstance(1, 7),
                		GridCell.getInstance(4, 1),
                		GridCell.getInstance(4, 4),
                		GridCell.getInstance(4, 7),				
                		GridCell.getInstance(7, 1),
                		GridCell.getInstance(7, 4),
                		GridCell.getInstance(7, 7),} ),
                ExtraGridArea.getInstance( new GridCell[] {
                		GridCell.getInstance(1, 2),
                		GridCell.getInstance(1, 5),
                		GridCell.getInstance(1, 8),
                		GridCell.getInstance(4, 2),
                		GridCell.getInstance(4, 5),
                		GridCell.getInstance(4, 8),				
                		GridCell.getInstance(7, 2),
                		GridCell.getInstance(7, 5),
                		GridCell.getInstance(7, 8),} ),
                ExtraGridArea.getInstance( new GridCell[] {
                		GridCell.getInstance(2, 0),
                		GridCell.getInstance(2, 3),
                		GridCell.getInstance(2, 6),
                		GridCell.getInstance(5, 0),
                		GridCell.getInstance(5, 3),
                		GridCell.getInstance(5, 6),				
                		GridCell.getInstance(8, 0),
                		GridCell.getInstance(8, 3),
                		GridCell.getInstance(8, 6),} ),
                ExtraGridArea.getInstance( new GridCell[] {
                		GridCell.getInstance(2, 1),
                		GridCell.getInstance(2, 4),
                		GridCell.getInstance(2, 7),
                		GridCell.getInstance(5, 1),
                		GridCell.getInstance(5, 4),
                		GridCell.getInstance(5, 7),		
                		GridCell.getInstance(8, 1),
                		GridCell.getInstance(8, 4),
                		GridCell.getInstance(8, 7),} ),
                ExtraGridArea.getInstance( new GridCell[] {
                		GridCell.getInstance(2, 2),
                		GridCell.getInstance(2, 5),
                		GridCell.getInstance(2, 8),
                		GridCell.getInstance(5, 2),
                		GridCell.getInstance(5, 5),		
                		GridCell.getInstance(5, 8),
                		GridCell.getInstance(8, 2),
                		GridCell.getInstance(8, 5),
                		GridCell.getInstance(8, 8),} )
            };
    }
}
