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
		return true;
	}

	/**
	 * 联想数据更新后，按当前文字重新过滤并显示下拉列表
	 */
	public void rePerformFiltering() {
		performFiltering(getText(), 0);
		if (getWindowToken() != null) {
			showDropDown();
		}
	}
}
