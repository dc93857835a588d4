/*
 * A button whose font comes from the layout's sansationFont attribute at construction and whose
 * touch state is kept in public flags. init must run after the view has layout params; it applies
 * text colour, padding and any text, then installs a touch listener. On press it sets kattintva,
 * and on release clears the flags and stores this button's id in the activity's released-id field.
 */
package gomb;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;

import prinonor.org.MainActivity;

public class SansationButton extends AppCompatButton {
	
	Context context;
	public int szeles = 0;
	public int magas = 0;
	public int textmeret = 0;
	public int padding = 0;	
	
	// Gombleütés
	public boolean kattintva = false;
	public boolean kattintottallapot = false;
	public boolean vezerlokattintva = false;
	public boolean on = true;
	public boolean kattinthato = true;
	
	// Gombazonosító
	public int gombazonosito = 0;
	public String text = "";
	
	ViewGroup.LayoutParams params;
	
	public SansationButton(Context context2, AttributeSet attrs) {
	    super(context2, attrs);
	    this.context=context2;
	    SansationFontHelper.setCustomFont(this, context2, attrs);
	}

	public void init()
	{
		params = this.getLayoutParams();
		this.setLayoutParams(params);
		this.setTextColor(Color.parseColor("#fafad2"));
		this.setPadding(padding, 0, padding, 0);
		if (text != "")
			this.setText(text);
		this.setOnTouchListener(new View.OnTouchListener() 
		{				
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (kattinthato)
					{
						kattintva = true;
						
						// An id of 0 is not written on press, but the release branch writes it
						// unconditionally.
						if (gombazonosito > 0)
							((MainActivity) context).lenyomottgombazonosito = gombazonosito;
						
						// vezerlokattintva is set only when no press is recorded yet; if other
						// code clears it while the button is held, a repeated down event does not
						// set it again.
						if (!kattintottallapot)
						{
							vezerlokattintva = true;
						}
	
						if (!kattintottallapot)
							kattintottallapot = true;
					}
												
					break;
				case MotionEvent.ACTION_UP:
					// With kattinthato false the release is ignored too, so flags set before it
					// was switched off stay set.
					if (kattinthato)
					{
						kattintva = false;
						vezerlokattintva = false;
						((MainActivity) context).lenyomottgombazonosito = 0;
						((MainActivity) context).elengedettgombazonosito = gombazonosito;
						
						if (kattintottallapot)
							kattintottallapot = false;
					}
				}

				// Returning false leaves the event unconsumed, so the button's normal click
				// handling still runs.
				return false;
			}
		});
	}
}
