/*
 * Search screen for places in the city passed by the caller, with a stored search history. The
 * history is a single comma-joined string under "history" in the "search_history" preferences; it
 * is shown as a list, trimmed to 50 entries, and clicking a row copies it into the input. Each
 * keystroke starts a Baidu POI city search, and onGetPoiResult turns the hit names into
 * autocomplete suggestions. Pressing the keyboard's search action saves the text and returns it
 * with the city as result code 0, and the clear link wipes the history and also finishes with code
 * 0.
 */
package cn.bradeno.ipark.intentactivity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.bradeno.ipark.R;
import cn.bradeno.ipark.adapter.HistoryRecordAdapter;
import cn.bradeno.ipark.utils.InstantAutoComplete;
import cn.bradeno.ipark.utils.LG;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SouSuoActivity extends Activity implements OnGetPoiSearchResultListener {

	private InstantAutoComplete keyWorldsView;
	private ArrayAdapter<String> sugAdapter = null;
	private PoiSearch mPoiSearch = null;
	private String seachCity = "";
	private TextView mQuxiao;
	private ListView mHistoryRecordList;
	private SharedPreferences mSharedPreferences;
	private HistoryRecordAdapter mAdapter;
	private List<String> data;
	private TextView mClear;
	/**
	 * Entries from the stored string in saved order, so the newest entry is last.
	 */
	private String[] history_arr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sousuo_activity);
		data = new ArrayList<String>();
		Intent i = getIntent();
		// The launching intent must carry extras, since getExtras() returns null otherwise and
		// this line would throw.
		seachCity = i.getExtras().getString("city");
		LG.i("SSS onCreate city = " + seachCity);

		mQuxiao = (TextView) findViewById(R.id.search_quxiao);
		mHistoryRecordList = (ListView) findViewById(R.id.search_list);
		mClear = (TextView) findViewById(R.id.clear);
		mSharedPreferences = getSharedPreferences("search_history", Activity.MODE_PRIVATE);
		String history = mSharedPreferences.getString("history", "");
		// "".split(",") gives one empty element, so the empty case is handled separately; a
		// trailing comma produces no extra element because split drops trailing empty strings.
		history_arr = history.isEmpty() ? new String[0] : history.split(",");
		// Arrays.asList returns a fixed-size view of the array, so this list cannot be added to or
		// shrunk.
		data = Arrays.asList(history_arr);
		mAdapter = new HistoryRecordAdapter(SouSuoActivity.this, data);
		// Keeps only the newest 50 entries: with 60 stored, copying starts at index 10 and entries
		// 10 to 59 remain. The write-back ends with a comma to match the format save appends.
		if (history_arr.length > 50) {
			String[] newArrays = new String[50];
			System.arraycopy(history_arr, history_arr.length - 50, newArrays, 0, 50);
			data = Arrays.asList(newArrays);
			mAdapter = new HistoryRecordAdapter(SouSuoActivity.this, data);
			mSharedPreferences.edit().putString("history", TextUtils.join(",", newArrays) + ",").commit();
		}
		mHistoryRecordList.setAdapter(mAdapter);

		mHistoryRecordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// setText fires onTextChanged, so choosing a history row also starts a POI search
				// for it.
				keyWorldsView.setText(data.get(position));
			}
		});

		mQuxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cleanHistory();
			}
		});

		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		keyWorldsView = (InstantAutoComplete) findViewById(R.id.search_edit);
		sugAdapter = new ArrayAdapter<String>(this, R.layout.autolistitem);
		keyWorldsView.setAdapter(sugAdapter);
		keyWorldsView.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable arg0) {
			}

			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

				// Clearing the box does not search, so earlier suggestions stay in the adapter.
				if (cs.length() <= 0) {
					return;
				}
				/**
				 * 在城市内检索关键词，结果在onGetPoiResult()中更新
				 */
				LG.i("search :" + keyWorldsView.getText().toString());
				// Only the first result page is requested, and results come back asynchronously in
				// onGetPoiResult.
				mPoiSearch.searchInCity(new PoiCitySearchOption().city(seachCity).keyword(keyWorldsView.getText().toString()).pageNum(0));
			}
		});
		keyWorldsView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					save();
					Intent intent = new Intent();
					intent.putExtra("SeachString", keyWorldsView.getText().toString());
					intent.putExtra("city", seachCity);
					// cleanHistory uses the same result code, so the caller can tell the two apart
					// only by whether the "SeachString" and "city" extras are present.
					setResult(0, intent);
					finish();
				}
				// Returning false lets the editor's default handling of the action run as well.
				return false;
			}
		});
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {
		LG.i("onGetPoiDetailResult");
		// Any detail result clears the suggestion list.
		sugAdapter.clear();
		sugAdapter.notifyDataSetChanged();
	}

	@Override
	public void onGetPoiResult(PoiResult res) {
		LG.i("onGetPoiResult");
		// A null or not-found result returns early and leaves the previous suggestions in place.
		if (res == null || res.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			LG.i("RESULT_NOT_FOUND");
			return;
		}
		// The suggestions are replaced by the names of all returned POIs, skipping null names.
		// rePerformFiltering then makes the dropdown show the new list without further typing.
		if (res.error == SearchResult.ERRORNO.NO_ERROR) {
			LG.i("NO_ERROR" + res.getAllPoi().size());
			sugAdapter.clear();
			for (PoiInfo info : res.getAllPoi()) {
				if (info.name != null) {
					sugAdapter.add(info.name);
				}
				LG.i("NO_ERROR" + info.name);
			}
			sugAdapter.notifyDataSetChanged();
			keyWorldsView.rePerformFiltering();
			return;
		}
		if (res.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			if (res.getAllPoi() != null) {
				LG.i("AMBIGUOUS_KEYWORD" + res.getAllPoi().size());
			}

			// The suggested cities are joined only for the log, and the suggestions and UI are
			// left unchanged.
			String strInfo = "在";
			for (CityInfo cityInfo : res.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			LG.i("AMBIGUOUS_KEYWORD" + strInfo);
			return;
		}
	}

	/**
	 * 保存到shareper
	 */
	public void save() {
		String str = keyWorldsView.getText().toString();
		mSharedPreferences = getSharedPreferences("search_history", Activity.MODE_PRIVATE);
		String history = mSharedPreferences.getString("history", "");
		// The new text is appended only in the builder, and it is stored only if the check below
		// passes.
		StringBuilder builder = new StringBuilder(history);
		// 如果已经含有这个搜索记录 就不添加
		builder.append(str + ",");
		// Prefixing "," lets the first entry match too: with history "park,mall," and text "mall",
		// ",park,mall," contains ",mall,", so nothing is written.
		if (!("," + history).contains("," + str + ",")) {
			SharedPreferences.Editor myeditor = mSharedPreferences.edit();
			myeditor.putString("history", builder.toString());
			myeditor.commit();
		}
	}

	/**
	 * 清除 所有历史记录
	 */
	public void cleanHistory() {
		mSharedPreferences = getSharedPreferences("search_history", Activity.MODE_PRIVATE);
		SharedPreferences.Editor myeditor = mSharedPreferences.edit();
		// clear() removes every key in the "search_history" file, not only "history", and the
		// screen then closes with an empty result intent.
		myeditor.clear().commit();
		Intent t = new Intent();
		setResult(0, t);
		finish();
	}

	@Override
	protected void onDestroy() {
		// The PoiSearch instance is released before the activity's own teardown.
		mPoiSearch.destroy();
		super.onDestroy();
	}
}
