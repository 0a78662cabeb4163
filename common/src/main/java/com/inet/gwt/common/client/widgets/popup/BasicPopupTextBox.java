package com.inet.gwt.common.client.widgets.popup;

import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasEnabled;
import com.inet.gwt.common.client.widgets.DelayedTextBox;
import com.inet.gwt.common.client.widgets.formattedinput.RelativePopUp;

/**
 * Composite with popup selector and text box.
 */
public class BasicPopupTextBox extends Composite implements HasEnabled{

	/** The popup. */
	private RelativePopUp popUp;
	
	/** The textbox. */
	private DelayedTextBox textBox = new DelayedTextBox();
	
	/** The container. */
	private FlowPanel container;
	
	/** The selector. */
	private final BasicSelector<?> selector;
	
	/**
	 * Delay when popup closes
	 */
	private Timer hideTimer = new Timer(){
		// Hides the popup only if no part of the selector has focus. This lets focus move from the
		// text box to the selector buttons without closing it.
		public void run(){
			if(!selector.hasComponentFocus()){
				container.removeStyleName("focus");
				hidePopup();
			}
		}
	};

	/**
	 * @param selectorModel The selector shown in the popup
	 */
	public BasicPopupTextBox(BasicSelector<?> selectorModel){
		
		selector = selectorModel;
		selector.addOutputWidget(textBox);

		popUp = new RelativePopUp(selector);
		// The popup starts hidden and is shown only when the text box gains focus.
		popUp.hide();
		
		//Build component
		container = new FlowPanel();
		container.setStyleName("formattedTextbox");
		container.add(textBox);
		container.add(popUp);
		
		initWidget(container);		
		addHandlers();
	}

	/**
	 * Set handlers
	 */
	private void addHandlers(){
		
		//Show popup on getting focus
		textBox.addFocusHandler(new FocusHandler(){
			public void onFocus(FocusEvent event){
				container.addStyleName("focus");
				popUp.refreshPosition();
			}
		});

		//Hide popup shortly after losing focus
		BlurHandler blurHandler = new BlurHandler(){
			public void onBlur(BlurEvent event){
				// The 100 ms delay lets the focus event of the next component arrive before the
				// timer checks for focus. Rescheduling replaces a pending run.
				hideTimer.schedule(100);
			}
		};
		textBox.addBlurHandler(blurHandler);
		selector.addBlurHandler(blurHandler);
		
		//Handle plain text changes.
		textBox.addValueChangeHandler(new ValueChangeHandler<String>(){

			@Override
			public void onValueChange(ValueChangeEvent<String> e){
				// Text the selector cannot parse throws, and the box is then marked with
				// "errorTextbox" instead of changing the value.
				try{
					selector.setValue(((DelayedTextBox)e.getSource()).getValue(), true);
					textBox.removeStyleName("errorTextbox");
				}catch(Exception ex){
					textBox.addStyleName("errorTextbox");
				}
			}
		});
	}
	
	/** 
	 * Hide pop up, if it is displayed.
	 */
	private void hidePopup(){
		if(popUp != null){
			popUp.hide();
		}
	}
	
	/**
	 * Before detaching: Hide pop up(in case it is already open).
	 */
	protected void onDetach(){
		
		// Hidden before detaching so the popup is not left open when the widget is attached again.
		if(popUp != null){
			popUp.hide();
		}
		super.onDetach();
	}
	
	/** 
	 * Disable input for components.
	 */
	public void setEnabled(boolean enabled){

		textBox.setEnabled(enabled);
		if(!enabled){
			container.addStyleName("disabled");
		}else{
			container.removeStyleName("disabled");
		}
	}

	/**
	 * Returns whether this widget is enabled.
	 */
	public boolean isEnabled(){
		return textBox.isEnabled();
	}	
}
