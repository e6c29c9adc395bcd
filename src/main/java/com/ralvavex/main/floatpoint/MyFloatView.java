/*
 * A small frame view that inflates the float_view layout into itself and offers one call that sets
 * the text of its ram_text label.
 */
package com.ralvavex.main.floatpoint;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.funny.touch.locker.R;

public class MyFloatView extends FrameLayout {
	
	private TextView text;

	public MyFloatView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.float_view, this, true);
		text = (TextView)findViewById(R.id.ram_text);
	}
	
	public void setText(CharSequence txt) {
		text.setText(txt);
	}
}
