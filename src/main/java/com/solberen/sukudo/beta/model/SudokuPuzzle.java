/*
 * Holds one puzzle: clues, the standard answers, the player's candidate sets, the block and
 * extra-region layout, and timing and metadata. Callers fill it through initPuzzleValues, set and
 * the setters for area codes, colors, extra regions and answers. They then call
 * finishSudokuPuzzle, which derives the color count, the per-cell extra-region map and the list of
 * all areas. checkSolved and eliminateValues walk that area list, while checkForErrors and
 * getErrorCell compare cells against the standard answers. The solved flag and the filled count
 * are cached, so after edits invalidateSolved is needed or stale results are returned.
 */
package com.solberen.sukudo.beta.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 数独問題のクラス
 */
public class SudokuPuzzle {
	/**
	 * 各セルのエクストラ領域コード（無ければ UNDEFINED）
	 */
	private int[][] extra;
	/**
	 * query ボード
	 * */
	private int[][] clues;//クエリ
	/**
	 * 答え
	 */
	private int[][] standardAnswers;//答え
	/**
	 * 自分自身の解答
	 */
	private IntArray[][] myAnswers;
	/**
	 * 各エリアのコード
	 */
	private int[][] areaCodes;
	/**
	 * 各エリアの色情報
	 */
	private int[] areaColors;
	/**
	 * エリアの色数
	 */
	private int numberOfAreaColors;
	/**
	 * エクストラエリア　ある場合
	 */
	private ExtraGridArea[] extraRegions;
	/**
	 * 行・列・ブロック・エクストラの全エリア
	 */
	private GridArea[] areas;
	/**
	 * 問題のエラー
	 */
	private HashSet<GridCell> cellErrors;
	private boolean restored = false;

	
	/**
	 * Counts calls to set; initPuzzleValues resets it.
	 */
	private int valuesCount;
	private int number;
	/**
	 * 基本難易度
	 */
	private int difficulty;
	/**
	 * 問題の種類を表す
	 */
	private int type;

	/**
	 * 数独の数 9x9 の数字
	 */
	private int size = 9;
	/**
	 * 数独問題　作成日時
	 */
	private long created;
	/**
	 * 最後に解いた日時
	 */
	private long modified;
	/**
	 * かかった時間
	 */
	private long timer;
	/**
	 * 最短時間
	 */
	private long bestTimer;
	/**
	 * Cached count of clue cells plus single-digit answer cells; null means it is recounted on the
	 * next getMissingValuesCount.
	 */
	private Integer numValues;
	/**
	 * Cached result of checkSolved; null means not yet computed, and setSolved can overwrite it
	 * directly.
	 */
	private Boolean solved;
	/**
	 * 自動チェックしているか。
	 */
	private boolean eliminate;
	private int pid;
	
	private int id;
	
	/**
	 * Same value as IntArray.UNDEFINED, so empty clues and empty candidate slots share one marker.
	 */
	public static final int UNDEFINED = -1;
	
	
	/**
	 * Must run before set or any answer access, because it allocates the grids at the current
	 * size; setSize therefore has to come first for a board other than 9.
	 */
	public void initPuzzleValues(){
		myAnswers = new IntArray[size][size];
		clues = new int[size][size];
		standardAnswers = new int[size][size];
		for (int row = 0; row < size; row++) {
			for (int col = 0; col < size; col++) {
				clues[row][col] = SudokuPuzzle.UNDEFINED;				
				myAnswers[row][col] = new IntArray();
				standardAnswers[row][col] = SudokuPuzzle.UNDEFINED;
			}
		}
		valuesCount = 0;
	}
	
	/**
	 * Requires areaColors, extraRegions and areaCodes to be set already. An empty extra-region
	 * array is accepted and adds no extra areas.
	 */
	public void finishSudokuPuzzle(){
		numberOfAreaColors = countNumberOfAreaColors();
		cellErrors = new HashSet<GridCell>();
		extra = obtainExtra();
		areas = createRegions();
	}
	
	private int countNumberOfAreaColors() {
		int max = -1;
		// Colors are taken as zero-based, so values 0 to 3 give four colors; an empty array gives
		// 0.
		for (int c : areaColors) {
			max = Math.max(max, c);
		}
		return max + 1;
	}

	public boolean isRestored() {
		return restored;
	}

	public int getPuzzleType() {
		return type;
	}
	
	public void setDifficulty(int difficulty) {
	    this.difficulty = difficulty;
	}
	
	public int getDifficulty() {
	    return difficulty;
	}
	
	/**
	 * Sudoku盤面を解いたか
	 * @param solved true:解いた
	 */
	public void setSolved(boolean solved){
		this.solved = solved;
	}
	public boolean isSolved(){
		// Computed lazily and kept until invalidateSolved or setSolved replaces it.
		if (solved == null) {
			solved = checkSolved();
		}
		return solved;
	}

	public void setSize(int size) {
		this.size = size;
	}

	/**
	 * 数独の数
	 * 数独が9x9の場合、9を返す
	 * @return 盤面のサイズ
	 */
	public int getSize() {
		return size;
	}

	
	/**
	 * 数独問題を解いたか調べる
	 */
	private boolean checkSolved() {

		// The cheap count check runs first; a note with one digit still counts as filled, hence
		// the separate isNote test.
		if (getMissingValuesCount() != 0) {
			return false;
		}

		if (isNote()) {
			return false;
		}

		GridCell[] board = new GridCell[size];

		// Every area must hold each digit once; board maps a digit to the cell already using it
		// and is cleared for each area.
		for (GridArea area : areas) {

			for (int i = 0; i < size; i++) {
				board[i] = null;
			}

			for (GridCell cell : area.cells) {
				if (myAnswers[cell.row][cell.col].getSize() > 1) {
					return false;
				}
				int value = myAnswers[cell.row][cell.col].getOnlyValue();
				// Clue cells normally have an empty answer set, so the clue supplies the digit.
				if (value == SudokuPuzzle.UNDEFINED){
					value = clues[cell.row][cell.col];
				}
				// A repeated digit, such as two 4s in one row, fails at its second occurrence.
				if (board[value] != null) {
					return false;
				}
				board[value] = cell;
			}
		}

		return true;
	}
	
	/**
	 * 数独問題の解答にnoteを残しているか
	 * blNoteが1個でもあればtrue
	 * @return note情報を残しているか
	 */
	private boolean isNote() {
		for (int row = 0; row < size; row++) {
			for (int col = 0; col < size; col++) {
				if (myAnswers[row][col].blNote) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 解いたかどうかと数字の数のキャッシュを破棄する
	 */
	public void invalidateSolved() {
		this.solved = null;
		this.numValues = null;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public boolean isModified() {
		for (int row = 0; row < size; row++) {
			for (int col = 0; col < size; col++) {
				// Clue cells are skipped so only player entries count, notes included.
				if (!isClue(row,col) && myAnswers[row][col].getSize() > 0) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isCompletelyFilled() {
		return getMissingValuesCount() == 0;
	}

	/**
	 * 埋まっていない数字の数
	 * @return 埋まっていない数字の数
	 */
	public int getMissingValuesCount() {
		if (numValues == null) {
			numValues = countNotNullValues();
		}
		// On 9x9, with 30 clues and 20 single-digit answers, 81-50 leaves 31 missing.
		return size * size - numValues;
	}

	public boolean hasErrors() {
		return !cellErrors.isEmpty();
	}

	/**
	 * error cellを取得する
	 * 
	 * @return 数独盤のエラーのcell
	 */
	public HashSet<GridCell> getCellErrors() {
		return cellErrors;
	}

	public void clearErrors() {
		cellErrors.clear();
	}
	
	/**
	 * エラーをチェックする
	 * 見つかってたら、trueを返す
	 * @return true エラーが見つかった
	 */
	public boolean checkForErrors() {
		// Old errors are dropped first so fixed cells do not stay marked.
		clearErrors();
		if (standardAnswers != null) {
			for (int row = 0; row < size; row++) {
				for (int col = 0; col < size; col++) {
					
					int value = clues[row][col];	
					
					if (value == SudokuPuzzle.UNDEFINED) {
						// Cells with several candidates are undecided and are not checked.
						if (myAnswers[row][col].getSize() > 1) {
							continue;
						}
						value = myAnswers[row][col].getOnlyValue();
					}
					
					// Empty cells are not errors; only a placed or clue digit that differs from
					// the solution is.
					if (value != SudokuPuzzle.UNDEFINED && value != standardAnswers[row][col]) {
						cellErrors.add(new GridCell(row, col));
					}
				}
			}
		}
		return hasErrors();
	}
	
	/**
	 * error cellを取得する
	 * 込んでいる数字が間違っている（またはnoteのままの）最初の cellを返す。
	 * @return 間違った cell 問題がなければ nullを返す
	 */
	public GridCell getErrorCell() {
	    // Unlike checkForErrors, an empty cell counts here, because its UNDEFINED never equals the
	    // solution digit. A cell with several candidates counts too, and the first such cell in
	    // row-major order is returned.
	    int value = 0;
		GridCell cell = null;
		boolean complete = false;
		if (standardAnswers != null) {
			for (int row = 0; row < size; row++) {
				for (int col = 0; col < size; col++) {
					value = clues[row][col];
					if (value == SudokuPuzzle.UNDEFINED) {
						if (myAnswers[row][col].getSize() > 1) {
							cell = new GridCell(row, col);
							complete = true;
							break;
						}
						value = myAnswers[row][col].getOnlyValue();
					}
					if (value == standardAnswers[row][col]) {
						continue;
					}
					cell = new GridCell(row, col);
					complete = true;
					break;
				}
				// The inner break only leaves the column loop, so this flag stops the row loop.
				if (complete) {
					break;
				}
			}
		}
		return cell;
	}

	/**
	 * value List
	 * @return n x n
	 */
	private int[][] obtainExtra() {
		//すべて-1で初期化
		int[][] ret = new int[size][size];
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				ret[i][j] = -1;
			}
		}
		int counter = 0;
		// Each extra region's array index becomes its code; a cell listed in two regions keeps the
		// later code.
		for (ExtraGridArea area : extraRegions) {
			for (GridCell cell : area.cells) {
				ret[cell.row][cell.col] = counter;
			}
			counter++;
		}
		return ret;
	}

	private int countNotNullValues() {
		// Uses clues.length as both dimensions, so the grid is treated as square.
		int len = clues.length;
		int count = 0;
		for (int i = 0; i < len; i++) {
			for (int j = 0; j < len; j++) {
				if (clues[i][j] != SudokuPuzzle.UNDEFINED){
					count++;
				}
			}
		}
		for (int i = 0; i < len; i++) {
			for (int j = 0; j < len; j++) {
				if (myAnswers[i][j].getSize() == 1) {
					count++;
				}
			}
		}

		return count;
	}

	/**
	 * 行、列、ブロック、エクストラ領域の順にエリアを作る
	 * @return 全エリア
	 */
	private GridArea[] createRegions() {
		// Area ids run on across kinds: on 9x9, rows are 0-8, columns 9-17, blocks 18-26 and
		// extras start at 27, while number is the index within the kind.
		List<GridArea> areaList = new ArrayList<GridArea>();
		
		int areaId = 0;//area id
		for (int row = 0; row < size; row++) {
			List<GridCell> cellList = new ArrayList<GridCell>();
			for (int col = 0; col < size; col++) {
				cellList.add(new GridCell(row, col));
			}
			areaList.add(new GridArea( areaId, row, cellList.toArray(new GridCell[cellList.size()])));
			areaId++;
		}
		for (int col = 0; col < size; col++) {
			List<GridCell> cellList = new ArrayList<GridCell>();
			for (int row = 0; row < size; row++) {
				cellList.add(new GridCell(row, col));
			}
			areaList.add(new GridArea( areaId, col, cellList.toArray(new GridCell[cellList.size()])));
			areaId++;
		}
		for (int areaNumber = 0; areaNumber < size; areaNumber++) {
			List<GridCell> cells = new ArrayList<GridCell>();
			for (int row = 0; row < this.size; row++) {
				for (int col = 0; col < size; col++) {
					// Block n is every cell whose area code is n; a code outside 0 to size-1 puts
					// the cell in no block.
					if (areaCodes[row][col] == areaNumber) {
						cells.add(new GridCell(row, col));
					}
				}
			}
			areaList.add(new GridArea( areaId, areaNumber, cells.toArray(new GridCell[cells.size()])));
			areaId++;
		}

		for (int i = 0; i < extraRegions.length; i++) {
			ExtraGridArea region = extraRegions[i];
			// The area reuses the extra region's own cell array.
			areaList.add( new GridArea( areaId, i, region.cells ) );
			areaId++;
		}

		return areaList.toArray(new GridArea[areaList.size()]);
	}

	/**
	 * Gathers the clue digits of every area containing grid and returns their complement, so
	 * player answers are ignored. If the row, column and block clues include 1 and 5 (stored as 0
	 * and 4), those two digits are excluded from the result.
	 */
	public IntArray eliminateValues(GridCell grid) {
		IntArray values = new IntArray();
		for (GridArea area : areas) {
			if (area.isInGridArea(grid)){
				for (GridCell cell : area.cells) {
					int v = getClue(cell.row, cell.col);
					if (v != SudokuPuzzle.UNDEFINED) {
						values.setValueSimple(v);
					}
				}
			}
		}
		return values.reverse();
	}
	
	/**
	 * for example values = 3 returns time the 3 value appears on board include myanswer and clue
	 * @param value 3 means example
	 * @return times the 3 value appears on board
	 */
	public int getTimes(int value) {
		int ret = 0;
		for (int row = 0; row < size; row++) {
			for (int col = 0; col < size; col++) {
				int v = getClue(row, col);
				// Cells without exactly one digit keep v at UNDEFINED, so they match only when
				// value is UNDEFINED.
				if (v == SudokuPuzzle.UNDEFINED){
					IntArray ia = getMyAnswer(row,col);
					if (ia.getSize() == 1){
						v = ia.getOnlyValue();
					}
				}
				if (v == value){
					ret++;
				}
			}			
		}
		return ret;
	}

	/**
	 * @param row
	 * @param col
	 * @param value
	 */
	public void set(int row, int col, int value) {
		// Stores a zero-based clue digit; the numValues and solved caches are left as they are.
		clues[row][col] = value;
		valuesCount++;
	}

	/**
	 * @param areaCodes
	 */
	public void setAreaCodes(int[][] areaCodes) {
		this.areaCodes = areaCodes;
	}
	/**
	 * @param regions
	 */
	public void setExtraRegions(ExtraGridArea[] regions) {
		this.extraRegions = regions;
	}
	/**
	 * get Extraregions
	 * 
	 * @return
	 */
	public ExtraGridArea[] getExtraRegions() {
		return extraRegions;
	}
	/**
	 * 問題の領域コードの取得
	 */
	public int getAreaCode(int row, int col){
		return areaCodes[row][col];
	}

	public long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public long getModified() {
		return modified;
	}

	public void setModified(long modified) {
		this.modified = modified;
	}

	public long getTimer() {
		return timer;
	}

	public void setTimer(long time) {
		this.timer = time;
	}
	
	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}


	/**
	 * @param results １問の標準データを表す
	 */
	public void setStandardAnswers(int[][] results) {
		this.standardAnswers = results;
	}
	
	/**
	 * 標準の答え
	 */
	public int[][] getStandardAnswers() {
		return standardAnswers;
	}

	public int getStandardAnswer(int row, int col) {
		return standardAnswers[row][col];
	}

	public void setMyAnswers(IntArray[][] results) {
		this.myAnswers = results;
	}
	
	

	public void resetMyAnswer() {
		// Allocates a fixed 9 by 9 grid of empty sets, independent of size, and leaves the caches
		// untouched.
		IntArray[][] answers = new IntArray[9][9];
		for (int row = 0; row < 9; row++) {
			for (int col = 0; col < 9; col++) {
				answers[row][col] = new IntArray();
			}
		}
		setMyAnswers(answers);
	}

	public IntArray[][] getMyAnswers() {
		return myAnswers;
	}

	public IntArray getMyAnswer(int row, int col) {
		return myAnswers[row][col];
	}

	public void setMyAnswer(int row, int col, int value) {
		// Toggles the digit through IntArray.setValue; UNDEFINED empties the cell.
		myAnswers[row][col].setValue(value);
	}

	public void setMyAnswer(int row, int col, IntArray intarray) {
		// Keeps the given object itself, so later changes made by the caller show up here.
		myAnswers[row][col] = intarray;
	}

	public int getClue(int row, int col) {
		return clues[row][col];
	}

	public int[][] getClues() {
		return clues;
	}

	/**
	 * @param row
	 * @param col
	 * @return true:指定の座標がclue
	 */
	public boolean isClue(int row, int col) {
		return getClue(row, col)!= SudokuPuzzle.UNDEFINED;
	}
	
	/**
	 * @param row
	 * @param col
	 * @return true:指定の座標がエクストラ領域
	 */
	public boolean isExtraRegion(int row, int col) {
		// Reads the map built by finishSudokuPuzzle, so it needs that call first.
		return extra[row][col] != SudokuPuzzle.UNDEFINED;
	}

	public int getExtraRegionCode(int row, int col) {
		return extra[row][col];
	}
	
	public int getAreaColor(int row, int col) {
		// The cell's area code indexes areaColors, so there must be one color entry per code.
		return areaColors[getAreaCode(row, col)];
	}

	public void setAreaColor(int[] areaColor) {
		this.areaColors = areaColor;
	}

	public int getNumberOfAreaColors() {
		return numberOfAreaColors;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getPid() {
		return pid;
	}
	
	public boolean isEliminate() {
		return eliminate;
	}
	
	public void setEliminate( boolean eliminate ) {
		this.eliminate = eliminate;
	}

	public long getBestTimer() {
		return this.bestTimer;
	}
	
	public void setBestTimer( long bestTimer ) {
		this.bestTimer = bestTimer;
	}
	
	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
	
	/**
	 * Afterwards most accessors throw NullPointerException until the arrays are set again and
	 * finishSudokuPuzzle runs.
	 */
	public void clear() {
		areaCodes = null;
		areas     = null;
		extraRegions = null;
		extra = null;
		
		clues = null;
		myAnswers = null;
		standardAnswers = null;
		areaColors = null;
		
		if( cellErrors != null ) {
			cellErrors.clear();
			cellErrors = null;
		}
	}
}
