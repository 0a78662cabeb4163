package com.inet.gwt.common.client.widgets.formattedinput;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * A simple panel which contains other widget
 */
public class RelativePopUp extends Composite {

	/** Panel. */
	private SimplePanel panel = new SimplePanel();
	
	/** Widget. */
	private Widget widget;

	public RelativePopUp(Widget w){

		panel.addStyleName("relativePopUp");
		widget = w;
		panel.add(widget);
	
		initWidget(panel);	
	}

	/**
	 * Check visibility and adjust position (top, bottom).
	 */
	public void refreshPosition(){
		
		// The panel is hidden while it is forced to display block. This gives it a measurable
		// layout without showing it at an intermediate position.
		panel.setVisible(false);
		Style style = panel.getElement().getStyle();
		String oldDisplay = style.getDisplay();
		style.setDisplay(Style.Display.BLOCK);
		
		//Default position should be at the bottom.
		panel.removeStyleName("relativePopUpTopPosition");
		// The bottom position is the default. The top position is used only when the bottom one
		// would be clipped.
		if(!isFullyVisible()){
			panel.addStyleName("relativePopUpTopPosition");
		}
		
		// Restores the previous inline display value, or clears it when there was none. Then
		// setVisible(true) shows the panel again.
		if(oldDisplay != null && !oldDisplay.isEmpty()){
			style.setDisplay(Style.Display.valueOf(oldDisplay.toUpperCase()));
		}else{
			style.clearDisplay();
		}
		panel.setVisible(true);
	}
	
	/**
	 * Is pop up fully visible?
	 * (Check limited by scrollable widget.)
	 * @return Visible
	 */
	public boolean isFullyVisible(){

		Element visibleElement = widget.getElement();
		int rectHeight = visibleElement.getClientHeight();
		int rectTop = getAbsoluteTop(visibleElement);

		// Only ancestors whose overflow is neither empty nor "visible" can clip the popup.
		while((visibleElement = getOffsetOrParent(visibleElement)) != null){
			
			//client height returns 0 for inline elements.
			//-> check offsetParent for height
			if(rectHeight == 0){
				rectHeight = visibleElement.getClientHeight();
				rectTop = getAbsoluteTop(visibleElement);
			}
			String overflowStyle = visibleElement.getStyle().getOverflowY();
			if(overflowStyle == null || overflowStyle.isEmpty()){
				overflowStyle = visibleElement.getStyle().getOverflow();
			}			
			if(overflowStyle.isEmpty() || "visible".equalsIgnoreCase(overflowStyle)){
				continue;
			}
			int parentHeight = visibleElement.getClientHeight();

			int parentAbsoluteTop = getAbsoluteTop(visibleElement);
			// Compares bottom edges, taking the ancestor's scroll offset into account. For
			// example, top 500, height 40 and scrollTop 0 give 540, which is past a clip of top
			// 200 plus height 300 (500), so the result is false.
			if((rectHeight + rectTop - visibleElement.getScrollTop()) > (parentHeight + parentAbsoluteTop)){
				return false;
			}
		}
		
		return true;
	}
	
	/** 
	 * Returns the offset parent of the element, or its parent element if there is no offset parent.
	 */
	private Element getOffsetOrParent(Element element){
		
		Element toReturn = element.getOffsetParent();
		if(toReturn != null){
			return toReturn;
		}else{
			return element.getParentElement();
		}
	}
	
	/** 
	 * Absolute offset of the element
	 */
	private int getAbsoluteTop(Element element){
		
		// Adds the offsetTop of the element and of every ancestor reached through
		// getOffsetOrParent. For example, 10 + 20 + 30 gives 60.
		int absoluteOffset = element.getOffsetTop();
		Element current = element;
		while((current = getOffsetOrParent(current)) != null){
			absoluteOffset += current.getOffsetTop();
		}
		return absoluteOffset;
	}
	
	/**
	 * Hide pop up.
	 */
	public void hide(){
		panel.setVisible(false);
	}
	
	/**
	 * Get content of pop up.
	 */
	public Widget getWidget(){
		return widget;
	}	
}
