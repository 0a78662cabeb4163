package com.inet.gwt.common.client.widgets.popup;

/**
 * Model for an editable integer popup.
 */
public class EditableIntegerObject extends AbstractSelectorModel<Integer>{

	/** Value. */
	private Integer value = 0;

	/** Create. */
	public EditableIntegerObject(Integer i){
		value = i;
		updateOutputWidget(false);
	}

	/** Decrement value. */
	public void doDown(){

		// Steps down stop at zero. For example, 1 becomes 0, and a further doDown changes nothing.
		if(!reachLowerBorder()){
			value--;
			updateOutputWidget(true);
		}
	}

	/** Increment value. */
	public void doUp(){

		if(!reachUpperBorder()){
			value++;
			updateOutputWidget(true);
		}
	}

	/** Return value as String. */
	public String getDisplayValue(){
		return value.toString();
	}

	/** Return value. */
	public Integer getValue(){
		return value;
	}

	/**
	 * Set Value.
	 * 
	 * @param val Value to set. 
	 * @param fireEvent Fire changeEvent for linked widgets.
	 */
	public void setValue(Object val, boolean fireEvent) throws IllegalArgumentException{
		try{
			// For example, "12" becomes 12, while "abc" or a null value throws
			// IllegalArgumentException and keeps the old value.
			value = Integer.valueOf(val.toString());
		}catch(Exception e){
			throw new IllegalArgumentException(e.getCause());
		}
		updateOutputWidget(fireEvent);
	}

	/** Allow free text. */
	public boolean allowEditableTextbox(){
		return true;
	}

	/** The lower border is zero. */
	public boolean reachLowerBorder(){
		// Uses <= so that a negative value set by text also disables the down step.
		return value <= 0;
	}

	/** Integers can exceed every upper border. */
	public boolean reachUpperBorder(){
		return false;
	}
}
