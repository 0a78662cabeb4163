package com.inet.gwt.common.client.widgets.popup;

import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.dom.client.MouseUpHandler;
import com.google.gwt.event.dom.client.MouseWheelEvent;
import com.google.gwt.event.dom.client.MouseWheelHandler;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HasValue;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.inet.gwt.common.client.images.Images;
import com.inet.gwt.common.client.widgets.DelayedTextBox;
import com.inet.gwt.common.client.widgets.ToggleImageButton;

/**
 * Panel for a generic view, which allows to set user given text or select a
 * common value from a pop up.
 */
public class BasicSelector<E> extends Composite{

	/** Text box for user given free text. */
	private DelayedTextBox textBox = new DelayedTextBox();
	/** Button for up/increase. */
	private ToggleImageButton upButton = new ToggleImageButton(new Image(Images.INSTANCE.arrowup()), true);
	/** Button for down/decrease. */
	private ToggleImageButton downButton = new ToggleImageButton(new Image(Images.INSTANCE.arrowdown()), false);
	/** Model, which controls concrete manipulation of values. */
	private final PopupValueSelector<E> model;

	/** Panel with layout. */
	private VerticalPanel panel = new VerticalPanel();

	/**
	 * Create Selector.
	 * 
	 */
	public BasicSelector(PopupValueSelector<E> pvs){

		// The text box is editable only if the model allows free text. Key handling is registered
		// only in that case as well.
		model = pvs;
		textBox.setEnabled(model.allowEditableTextbox());

		//Initialize buttons/textbox
		panel.add(upButton);
		panel.add(textBox);
		panel.add(downButton);

		SimplePanel container = new SimplePanel(panel);
		container.setStyleName("timePicker");
		// The handler fields below are instance initializers, so they are already set when the
		// constructor body calls addHandlers().
		addHandlers();
		initWidget(container);
		// Enables or disables the buttons according to the model's initial value.
		updateButtons();
	}

	/** Add handlers to components. */
	private void addHandlers(){

		//Handle free text
		model.addOutputWidget(textBox);
		if(model.allowEditableTextbox()){
			textBox.addKeyUpHandler(keyUpHandler);
		}

		//Handle buttons: up/increase
		upButton.addMouseDownHandler(mouseDownHandler);
		upButton.addMouseUpHandler(mouseUpHandler);
		upButton.addClickHandler(clickHandler);
		
		//Handle buttons: down/decrease
		downButton.addMouseDownHandler(mouseDownHandler);
		downButton.addMouseUpHandler(mouseUpHandler);
		downButton.addClickHandler(clickHandler);
		
		//Handle scroll
		textBox.addMouseWheelHandler(mouseWheelHandler);
		upButton.addMouseWheelHandler(mouseWheelHandler);
		downButton.addMouseWheelHandler(mouseWheelHandler);
		
		//Handle focus
		textBox.addFocusHandler(new FocusHandler(){
			public void onFocus(FocusEvent event){
				textBoxFocused = true;
			}
		});
		upButton.addFocusHandler(new FocusHandler(){
			public void onFocus(FocusEvent event){
				upFocused = true;
			}
		});
		downButton.addFocusHandler(new FocusHandler(){
			public void onFocus(FocusEvent event){
				downFocused = true;
			}
		});
		textBox.addBlurHandler(new BlurHandler(){
			public void onBlur(BlurEvent event){
				textBoxFocused = false;
			}
		});
		upButton.addBlurHandler(new BlurHandler(){
			public void onBlur(BlurEvent event){
				upFocused = false;
			}
		});
		downButton.addBlurHandler(new BlurHandler(){
			public void onBlur(BlurEvent event){
				downFocused = false;
			}
		});
	}

	/** Handler to detect text stored in textbox. */
	private KeyUpHandler keyUpHandler = new KeyUpHandler(){
		public void onKeyUp(KeyUpEvent event){
			// Each handler first refreshes the button states against the current model value.
			updateButtons();

			String value = ((TextBox)event.getSource()).getValue();
			int keyCode = event.getNativeKeyCode();
			
			//Do not parse on space/enter/escape if the text is blank.
			if(((keyCode == KeyCodes.KEY_SPACE || keyCode == KeyCodes.KEY_ENTER || keyCode == KeyCodes.KEY_ESCAPE) && value.trim().isEmpty())){
				return;
			}
			
			try{
				model.setValue(value, true);
			}catch(Exception e){
				//Ignore error as the model formats the text box
			}
		}
	};

	/** Handler to detect mouse clicks on up/down buttons. */
	private ClickHandler clickHandler = new ClickHandler(){
		public void onClick(ClickEvent event){
			updateButtons();
			
			if(event.getNativeButton() == NativeEvent.BUTTON_LEFT){
				// After the repeat timer has stepped at least once, the click that follows mouse
				// up is swallowed. This keeps a long press from adding one extra step.
				if(!ignoreClick){
					// The up button is created selected and the down button unselected, so the
					// selection state gives the direction.
					if(((ToggleImageButton)event.getSource()).isSelected()){
						model.doUp();						
					}else{
						model.doDown();
					}
				}else{
					ignoreClick = false;
				}
			}
		}
	};

	/** Start repeating action on mouse down on up/down buttons. */
	private MouseDownHandler mouseDownHandler = new MouseDownHandler(){
		public void onMouseDown(MouseDownEvent event){
			updateButtons();

			if(event.getNativeButton() == NativeEvent.BUTTON_LEFT){
				ToggleImageButton source = (ToggleImageButton)event.getSource();
				repeatUp = source.isSelected();
				// The first repeated step comes after 500 ms, and one more follows every 500 ms.
				// For example, holding the button for 1.2 s gives two steps and no click step.
				repeatTimer.scheduleRepeating(500);
			}
		}
	};

	/** Stop action on mouse up. */
	private MouseUpHandler mouseUpHandler = new MouseUpHandler(){
		public void onMouseUp(MouseUpEvent event){
			updateButtons();

			if(event.getNativeButton() == NativeEvent.BUTTON_LEFT){
				repeatTimer.cancel();
			}
		}
	};

	/** Handler to do changes with scroll mouse wheel. */
	private MouseWheelHandler mouseWheelHandler = new MouseWheelHandler(){
		public void onMouseWheel(MouseWheelEvent event){
			updateButtons();
			
			// Scrolling north increases the value, and any other direction decreases it.
			if(event.isNorth()){
				model.doUp();
			}else{
				model.doDown();
			}
		}
	};

	/** Repeated action while the mouse button is held down. */
	private Timer repeatTimer = new Timer(){
		public void run(){
			updateButtons();
			ignoreClick = true;
			if(repeatUp){
				model.doUp();
			}else{
				model.doDown();
			}
		}
	};

	/** Flag to mark direction of repeating action. */
	private boolean repeatUp = false;
	
	/** Ignore click after timer */
	private boolean ignoreClick = false;
	
	/** Focus markers */
	private boolean textBoxFocused = false;
	private boolean upFocused = false;
	private boolean downFocused = false;

	/** Disable buttons with nothing to do. */
	private void updateButtons(){

		downButton.setEnabled(!model.reachLowerBorder());
		upButton.setEnabled(!model.reachUpperBorder());
	}

	/** Update model with given String. */
	public void setValue(String value, boolean fireEvent) throws IllegalArgumentException{

		model.setValue(value, fireEvent);
		updateButtons();
	}

	/** Update model with given value. */
	public void setValue(E value, boolean fireEvent) throws IllegalArgumentException{

		model.setValue(value, fireEvent);
		updateButtons();
	}

	/**
	 * Register widget, to show translated value.
	 * 
	 * @param w Widget to be registered.
	 */
	public void addOutputWidget(HasValue<String> w){

		model.addOutputWidget(w);
	}

	/**
	 * Return the current value as text, or an empty string if it is not available.
	 */
	public String getValue(){
		// Returns an empty string if the model fails, for example when it has no value.
		try{
			return model.getValue().toString();
		}catch(Exception e){
			return "";
		}
	}

	/**
	 * Add ValueChangeHandler to textbox.
	 */
	public void addValueChangeHandler(ValueChangeHandler<String> handler){
		textBox.addValueChangeHandler(handler);
	}
	
	/**
	 * Add blur handler to textbox and buttons
	 */
	public void addBlurHandler(BlurHandler handler){
		textBox.addBlurHandler(handler);
		downButton.addBlurHandler(handler);
		upButton.addBlurHandler(handler);
	}
	
	/**
	 * Does any component currently has focus?
	 */
	public boolean hasComponentFocus(){
		// These flags are maintained by the focus and blur handlers registered in addHandlers().
		return downFocused || upFocused || textBoxFocused;
	}
}
