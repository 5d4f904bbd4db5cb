/*
 * Replaces the stock check-box preference row with the app's own layouts. onCreateView inflates
 * the row and puts the checkbox widget into its widget_frame. onBindView fills the title and
 * summary, copies the checked state to the widget and listens for its toggles. A toggle sets an
 * accessibility flag, asks callChangeListener, and stores the value only if that call approves it.
 * A later bind uses the flag to send a click accessibility event. The summary shows summaryOn or
 * summaryOff and falls back to the plain summary.
 */
package com.dranorio.customview.switechbuttonview;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dranorio.R;

/**
 * description：修改原生checkboxpreference的显示内容和样式的自定义控件_自定义preference
 */
public class CheckBoxPreference extends android.preference.CheckBoxPreference {
	private int mLayoutResId = R.layout.preference;
	private int mWidgetLayoutResId = R.layout.preference_widget_checkbox;
	private CharSequence mSummaryOn;
	private CharSequence mSummaryOff;
	private boolean mSendAccessibilityEventViewClickedType;
	private Context mContext;
	private AccessibilityManager mAccessibilityManager;
	private boolean mShouldDisableView = true;

	/**
	 * summaryOn and summaryOff are read only once, here, so later changes to them on the
	 * superclass do not reach this row.
	 */
	public CheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		this.mContext = context;
		this.mSummaryOn = getSummaryOn();
		this.mSummaryOff = getSummaryOff();
		this.mAccessibilityManager = (AccessibilityManager) this.mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
	}

	public CheckBoxPreference(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.checkBoxPreferenceStyle);
	}

	public CheckBoxPreference(Context context) {
		this(context, null);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(this.mLayoutResId, parent, false);
		// A widget layout id of 0 leaves widget_frame empty.
		if (this.mWidgetLayoutResId != 0) {
			ViewGroup widgetFrame = (ViewGroup) layout.findViewById(R.id.widget_frame);
			inflater.inflate(this.mWidgetLayoutResId, widgetFrame);
		}
		return layout;
	}

	@Override
	protected void onBindView(View view) {
		// set while no summary text could be shown, so the summary view gets hidden
		int hideSummary = 1;
		view.setClickable(false);
		TextView titleView = (TextView) view.findViewById(R.id.title);
		if (titleView != null) {
			titleView.setText(getTitle());
		}
		TextView summaryView = (TextView) view.findViewById(R.id.summary);
		if (summaryView != null) {
			if (!TextUtils.isEmpty(getSummary())) {
				if (summaryView.getVisibility() != View.VISIBLE) {
					summaryView.setVisibility(View.VISIBLE);
				}
				summaryView.setText(getSummary());
			} else if (summaryView.getVisibility() != View.GONE) {
				summaryView.setVisibility(View.GONE);
			}
		}
		// Applies isEnabled to the row and to every view inside it.
		if (this.mShouldDisableView) {
			setEnabledStateOnViews(view, isEnabled());
		}
		View checkboxView = view.findViewById(R.id.checkbox);
		// The widget must be a SwitchButton, because it is cast to one to attach the listener.
		if ((checkboxView != null) && (checkboxView instanceof Checkable)) {
			((Checkable) checkboxView).setChecked(isChecked());
			((SwitchButton) checkboxView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				@TargetApi(14)
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {
					// The flag is set before the veto check, so a rejected toggle still leads to
					// an accessibility event on the next bind.
					CheckBoxPreference.this.mSendAccessibilityEventViewClickedType = true;
					if (!(callChangeListener(isChecked))) {
						return;
					}
					setChecked(isChecked);
				}
			});
			// The flag is true only after a toggle. Event type 1 is TYPE_VIEW_CLICKED.
			if ((this.mSendAccessibilityEventViewClickedType) && (this.mAccessibilityManager.isEnabled()) && (checkboxView.isEnabled())) {
				this.mSendAccessibilityEventViewClickedType = false;
				checkboxView.sendAccessibilityEventUnchecked(AccessibilityEvent.obtain(1));
			}
		}
		// Looks up the same summary view again; this pass decides the final text and visibility.
		// For example, when the row is checked and summaryOn is "On", the text becomes "On" and
		// the view is visible. When the row is unchecked and summaryOff and the summary are both
		// null, the view is set to GONE.
		TextView checkedSummaryView = (TextView) view.findViewById(R.id.summary);
		if (checkedSummaryView != null) {
			if ((isChecked()) && (this.mSummaryOn != null)) {
				checkedSummaryView.setText(this.mSummaryOn);
				hideSummary = 0;
			} else if ((!isChecked()) && (this.mSummaryOff != null)) {
				checkedSummaryView.setText(this.mSummaryOff);
				hideSummary = 0;
			}
			if (hideSummary != 0) {
				CharSequence summary = getSummary();
				if (summary != null) {
					checkedSummaryView.setText(summary);
					hideSummary = 0;
				}
			}
			int visibility = View.VISIBLE;
			if (hideSummary != 0) {
				visibility = View.GONE;
			}
			if (visibility != checkedSummaryView.getVisibility()) {
				checkedSummaryView.setVisibility(visibility);
			}
		}
	}

	private void setEnabledStateOnViews(View view, boolean enabled) {
		view.setEnabled(enabled);
		if ((view instanceof ViewGroup)) {
			ViewGroup viewGroup = (ViewGroup) view;
			// Goes depth-first from the last child to the first.
			for (int i = -1 + viewGroup.getChildCount(); i >= 0; --i)
				setEnabledStateOnViews(viewGroup.getChildAt(i), enabled);
		}
	}
}
