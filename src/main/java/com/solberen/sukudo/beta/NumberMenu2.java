/*
 * Shows nine number toggles and a clear button, passes each tap to a SudokuGameView, then resets
 * the toggles from the values of that view's current cell. The buttons are found and given this
 * class as their click listener once inflation ends. setSudokuGameView must run before the first
 * tap, since the insert and clear paths use the view without a null check. After each tap,
 * refreshNumberButton checks every toggle whose slot holds a value. When exactly one value is
 * present, it passes that value to the game view's highlightGridCell.
 */
package com.solberen.sukudo.beta;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.solberen.sukudo.R;
import com.solberen.sukudo.beta.model.IntArray;

public class NumberMenu2 extends LinearLayout implements View.OnClickListener{
	
	private SudokuGameView sudokuGameView;
    private CustomToggleButton num1;
    private CustomToggleButton num2;
    private CustomToggleButton num3;
    private CustomToggleButton num4;
    private CustomToggleButton num5;
    private CustomToggleButton num6;
    private CustomToggleButton num7;
    private CustomToggleButton num8;
    private CustomToggleButton num9;
    private ImageButton clearButton;

	public NumberMenu2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override
    protected void onFinishInflate() {
        // Children declared in the XML layout exist only once inflation is done, so the lookups
        // happen here and not in the constructor, where findViewById would still return null.
        super.onFinishInflate();
        initView();
    }

    public void setSudokuGameView(SudokuGameView sudokuGameView){
		this.sudokuGameView = sudokuGameView;
	} 
	
	private void insertValueToPuzzle(int val) {
		this.sudokuGameView.insertValueToPuzzle(val);
	}

	private void clearValue() {
		this.sudokuGameView.clearGameView();	
	}
	
    /**
     * Each id must resolve to a child of the cast type inside this layout. Registering this object
     * as the shared listener sends all ten buttons through onClick.
     */
    private void initView() {

        num1 = (CustomToggleButton) findViewById(R.id.num1);
        num1.setOnClickListener(this);

        num2 = (CustomToggleButton) findViewById(R.id.num2);
        num2.setOnClickListener(this);

        num3 = (CustomToggleButton) findViewById(R.id.num3);
        num3.setOnClickListener(this);

        num4 = (CustomToggleButton) findViewById(R.id.num4);
        num4.setOnClickListener(this);

        num5 = (CustomToggleButton) findViewById(R.id.num5);
        num5.setOnClickListener(this);

        num6 = (CustomToggleButton) findViewById(R.id.num6);
        num6.setOnClickListener(this);

        num7 = (CustomToggleButton) findViewById(R.id.num7);
        num7.setOnClickListener(this);

        num8 = (CustomToggleButton) findViewById(R.id.num8);
        num8.setOnClickListener(this);

        num9 = (CustomToggleButton) findViewById(R.id.num9);
        num9.setOnClickListener(this);

        clearButton = (ImageButton) findViewById(R.id.ImageButtonClear);
        clearButton.setOnClickListener(this);

    }
    
    /**
     * Maps the button id to a zero-based value: num1 sends 0, num2 sends 1, up to num9 sending 8,
     * so tapping num5 inserts 4. A click from any other view inserts nothing but still runs the
     * refresh.
     */
    public void onClick(View v) { 
        if(v.getId() == R.id.num1){
            insertValueToPuzzle(0);

        }else if(v.getId() == R.id.num2){
            insertValueToPuzzle(1);

        }else if(v.getId() == R.id.num3){
            insertValueToPuzzle(2);

        }else if(v.getId() == R.id.num4){
            insertValueToPuzzle(3);

        }else if(v.getId() == R.id.num5){
            insertValueToPuzzle(4);

        }else if(v.getId() == R.id.num6){
            insertValueToPuzzle(5);

        }else if(v.getId() == R.id.num7){
            insertValueToPuzzle(6);

        }else if(v.getId() == R.id.num8){
            insertValueToPuzzle(7);

        }else if(v.getId() == R.id.num9){
            insertValueToPuzzle(8);

        }else if(v.getId() == R.id.ImageButtonClear){
        	clearValue();
        }
        
        // Runs after inserts and clears alike, so the toggles follow the cell's new contents.
        refreshNumberButton();
    }
    
	/**
	 * Returns without touching any button when no game view is set or the view has no current cell
	 * values.
	 */
	public void refreshNumberButton(){
		if(sudokuGameView == null){
			return;
		}
		IntArray labels = sudokuGameView.getCurrentCellValue();
		if(labels  == null){
			return;
		}

        // UNDEFINED marks a value that is not set in the current cell
        int values[] = labels.getValues();
		// Slot i drives toggle num(i+1), so values must hold at least nine entries. For example, a
		// defined values[4] checks num5 and an UNDEFINED one unchecks it.
		if(values [0] != IntArray.UNDEFINED)
			num1.setChecked(true);
		else
			num1.setChecked(false);
		
		if(values [1] != IntArray.UNDEFINED)
			num2.setChecked(true);
		else
			num2.setChecked(false);
			
		if(values [2] != IntArray.UNDEFINED)
			num3.setChecked(true);
		else
			num3.setChecked(false);
		
		if(values [3] != IntArray.UNDEFINED)
			num4.setChecked(true);
		else
			num4.setChecked(false);
			
			
		if(values [4] != IntArray.UNDEFINED)
			num5.setChecked(true);
		else
			num5.setChecked(false);
		if(values [5] != IntArray.UNDEFINED)
			num6.setChecked(true);
		else
			num6.setChecked(false);
		if(values [6] != IntArray.UNDEFINED)
			num7.setChecked(true);
		else
			num7.setChecked(false);
		if(values [7] != IntArray.UNDEFINED)
			num8.setChecked(true);
		else
			num8.setChecked(false);
		
		if(values [8] != IntArray.UNDEFINED)
			num9.setChecked(true);
		else
			num9.setChecked(false);
		
		// With exactly one value, say only values[2] defined, that value goes to highlightGridCell
		// and this menu is not invalidated here. With zero or several values, the menu is only
		// redrawn.
		if(labels.getSize() == 1) {
            sudokuGameView.highlightGridCell(labels.getOnlyValue());
		}else{
			invalidate();
		}
	}

}
