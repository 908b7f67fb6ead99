/*
 * Gives a view a background that is a filled, outlined shape with its own radius for each corner,
 * wrapped in a ripple drawn in the given color when the view is touched.
 */
package com.valtavo.egbes;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

public class AJCode {
	
	public static void setRoundedRipple(View _view, int _topLeft, int _topRight, int _bottomRight, int _bottomLeft, int _color, int _strokeWidth, int _strokeColor, int _rippleColor) {
		GradientDrawable gd = new GradientDrawable();
		// GradientDrawable takes eight values as x,y radius pairs, clockwise from the top-left, so
		// each corner gets its value twice and stays circular rather than elliptical.
		gd.setCornerRadii(new float[]{_topLeft, _topLeft, _topRight, _topRight, _bottomRight, _bottomRight, _bottomLeft, _bottomLeft});
		gd.setColor(_color);
		gd.setStroke(_strokeWidth, _strokeColor);
		_view.setBackground(new RippleDrawable(ColorStateList.valueOf(_rippleColor), gd, null));
	}
}
