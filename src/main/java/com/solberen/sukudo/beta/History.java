/*
 * Keeps undo and redo stacks of cell snapshots, each holding a row, a column, values and note
 * values. Recording a new action empties the redo stack. Undo moves the top entry to the redo
 * stack and redo moves it back; each stores a clone while handing the removed object to the
 * caller.
 */
package com.solberen.sukudo.beta;

import com.solberen.sukudo.beta.model.GridCellValue;
import com.solberen.sukudo.beta.model.IntArray;

import java.util.ArrayList;

/**
 * 操作历史记录（包含可撤销与可重做的操作）
 */
public class History {

	private ArrayList<GridCellValue> undoStack = new ArrayList<GridCellValue>();
	private ArrayList<GridCellValue> redoStack = new ArrayList<GridCellValue>();

	public void addToUndoStack(int row, int col, IntArray values, IntArray noteValues) {

		// A new action discards every undone action, so none of them can be redone any more.
		if (!this.redoStack.isEmpty()) {
			clearRedoStack();
		}

		GridCellValue gcv = new GridCellValue(row, col, values, noteValues);
		this.undoStack.add(gcv);
	}
	/**
	 * Peeks at the most recent action without removing it; returns null when nothing is recorded.
	 */
	public GridCellValue getLastValue() {
		if(canUndo()){
			return undoStack.get(undoStack.size() - 1);
		}
		return null;
	}

	/**
	 * 从所有的历史记录中删除所有操作
	 */
	public void clear() {
		this.undoStack.clear();
		this.redoStack.clear();
	}

	/**
	 * 从重做列表中删除所有操作
	 */
	public void clearRedoStack() {
		this.redoStack.clear();
	}

	/**
	 * 判断是否可以撤销
	 */
	public boolean canUndo() {
		return !this.undoStack.isEmpty();
	}

	/**
	 * 判断是否可以重做
	 */
	public boolean canRedo() {
		return !this.redoStack.isEmpty();
	}

	/**
	 * 撤销，从撤销列表中获取最后一个操作
	 */
	public GridCellValue undo() {
		if (canUndo()) {
			// 获取最后一个操作
			GridCellValue gcv = this.undoStack.remove(this.undoStack.size() - 1);
			// If cloning fails, the stack trace is printed and nothing is added to the redo stack,
			// but the entry is still returned.
			try {
				// 添加到重做列表中
				this.redoStack.add(gcv.clone());
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			return gcv;
		}
		return null;
	}

	/**
	 * 重做，从重做列表中获取最后一个操作
	 */
	public GridCellValue redo() {
		if (canRedo()) {
			//获取最后一个操作
			GridCellValue gcv = this.redoStack.remove(this.redoStack.size() - 1);
			try {
				this.undoStack.add(gcv.clone());
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			return gcv;
		}
		return null;
	}
}
