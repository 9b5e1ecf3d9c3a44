/*
 * Autocomplete field that filters at any text length.
 */
package cn.bradeno.ipark.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * 输入任意长度都显示联想列表的AutoCompleteTextView
 */
public class InstantAutoComplete extends AutoCompleteTextView {

	public InstantAutoComplete(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean enoughToFilter() {
		// Even empty text is enough, so the threshold never blocks filtering.
		return true;
	}

	/**
	 * 联想数据更新后，显示全部联想词的下拉列表：检索结果已按关键词匹配，不再按前缀过滤
	 */
	public void rePerformFiltering() {
		performFiltering("", 0);
		// The drop-down needs the view to be attached to a window.
		if (getWindowToken() != null) {
			showDropDown();
		}
	}
}
