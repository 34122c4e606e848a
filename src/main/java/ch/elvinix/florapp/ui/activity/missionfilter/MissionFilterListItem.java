/*
 * A row view for the mission filter list that inflates its layout into itself, shows a string in
 * its text view and reports taps on its close button through onClose.
 */
package ch.elvinix.florapp.ui.activity.missionfilter;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.elvinix.florapp.R;

import kotlin.jvm.functions.Function0;

public final class MissionFilterListItem extends LinearLayout {

	public final TextView textView;

	public Function0 onClose;

	/**
	 * Starts empty, and getText returns this field, so it matches the view only when changed
	 * through setText.
	 */
	public String text = "";

	public MissionFilterListItem(MissionFilterActivity mainContext) {
		super(mainContext, null);
		View.inflate(mainContext, R.layout.mission_filter_list_item, this);
		this.textView = findViewById(R.id.text);
		// The close button hands the row's removal to onClose.
		((ImageButton) findViewById(R.id.close)).setOnClickListener(v -> {
			// If no handler has been set, a tap on close does nothing.
			if (onClose != null) {
				onClose.invoke();
			}
		});
		// Children are centred vertically.
		setGravity(Gravity.CENTER_VERTICAL);
	}

	public final Function0 getOnClose() {
		return this.onClose;
	}

	public final String getText() {
		return this.text;
	}

	public final void setOnClose(Function0 onClose) {
		this.onClose = onClose;
	}

	public final void setText(String text) {
		this.text = text;
		this.textView.setText(text);
	}
}
