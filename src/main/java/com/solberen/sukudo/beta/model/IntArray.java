/*
 * Stores a cell's candidate set as nine slots, where slot i holds i when digit i is present and
 * UNDEFINED otherwise. toString prints the digits one-based, and blNote marks an entry as a note.
 */
package com.solberen.sukudo.beta.model;

public class IntArray implements Cloneable {
	public static final int UNDEFINED = -1;
	private int[] values  = new int[9];
	public boolean blNote = false;

	public IntArray(){
		init();
	}
	
	public IntArray(int[] values){
		init();
		setValues(values);		
	}
	
	/**
	 * Builds the complement: with only slots 0 and 4 set, the result holds the other seven digits.
	 */
	public IntArray reverse(){
		int[] ret = new int[9];
		for (int i = 0; i < 9; i++) {
			if (values[i] == IntArray.UNDEFINED){
				ret[i] = i;
			}else{
				ret[i] = IntArray.UNDEFINED;
			}
		}
		return new IntArray(ret);
	}
	
	public void init(){
		for (int i = 0; i < 9; i++) {
			values[i] = IntArray.UNDEFINED;
		}
	}
	
	/**
	 * 指定したIndex以外を全て UNDEFINEDにしてselfのIndexを残す
	 * 
	 * @param self
	 */
	public void init(int self) {
		for (int i = 0; i < 9; i++) {
			if (i == self)
				continue;
			values[i] = IntArray.UNDEFINED;
		}
	}
	
	/**
	 * Returns the live array, so writes through it change this set.
	 */
	public int[] getValues() {
		return values;
	}
	public void setValues(int[] values) {
		this.values = values;
	}
	public int getValue(int n){
		return values[n];
	}
	
	/**
	 * Returns the lowest present digit, so the answer is only meaningful when getSize is 1; an
	 * empty set yields UNDEFINED.
	 */
	public int getOnlyValue(){
		for (int i = 0; i < 9; i++) {
			if (values[i] != IntArray.UNDEFINED){
				return values[i];
			}
		}
		return IntArray.UNDEFINED;
	}
	
	public void setValue(int n){
		// UNDEFINED clears every slot instead of being used as an index.
		if (n == IntArray.UNDEFINED){
			init();
			return;
		}
		// Toggles: calling setValue(4) twice leaves slot 4 empty again.
		if (values[n] == n){
			values[n] = IntArray.UNDEFINED;
		}else{
			values[n] = n;
		}
	}
	
	/**
	 * Adds n without toggling, so repeated calls keep it set.
	 */
	public void setValueSimple(int n){
		values[n] = n;
	}
	
	public int getSize(){
		int ret = 0;
		for (int i = 0; i < 9; i++) {
			if (values[i] != IntArray.UNDEFINED){
				ret++;
			}
		}
		return ret;
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < 9; i++) {
			if (values[i] != IntArray.UNDEFINED){
				// Digits are stored zero-based, so slot 2 prints as 3.
				s.append(values[i]+1);
			}
		}
		// A note with exactly one digit gets an N suffix, e.g. 5N.
		if (blNote && s.length() == 1){
			s.append('N');
		}
		return s.toString();
	}

	@Override
	public IntArray clone() throws CloneNotSupportedException{
		IntArray ret = (IntArray) super.clone();
		// The slots are copied so the clone does not share its array with the original.
		int[] copy = new int[values.length];
		for (int i = 0; i < copy.length; i++) {
			copy[i] = values[i];
		}
		ret.setValues(copy);
		return ret;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Compares slot by slot only; blNote is ignored.
		int[] otherValues = ((IntArray)obj).getValues();
		for (int i = 0; i < otherValues.length; i++) {
			if (otherValues[i] != values[i]){
				return false;
			}
		}
		return true;
	}
}
