/*
 * Builds the pages of a chart pager: each page is a new RunChartFragment whose arguments carry the
 * same exam id, option name and unit, plus a time window that ends at recordtime. The page index
 * chooses a different Utils helper to compute the window's start. The page count comes from the
 * title array alone, and the fragment manager passed to the constructor keeps the fragments that
 * getItem creates.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.altato.pocketassisteddoc.ui.BodyData.RunChartFragment;
import com.altato.pocketassisteddoc.util.Utils;

public class RunChartPagerAdapter extends FragmentPagerAdapter {
	private String[] mTitle;
	private String optionname;
	private String selfexaminationid;
	private String unit;
	/**
	 * Held as text but must parse as a long, because each page from 0 to 3 runs Long.parseLong on
	 * it, and a non-numeric value throws NumberFormatException there.
	 */
	private String recordtime;

	public RunChartPagerAdapter(FragmentManager fm, String[] mTitle,
	                            String optionname, String selfexaminationid,String unit,String recordtime) {
		super(fm);
		this.mTitle = mTitle;
		this.optionname = optionname;
		this.selfexaminationid = selfexaminationid;
		this.unit = unit;
		this.recordtime = recordtime;
	}

	@Override
	public Fragment getItem(int position) {
		RunChartFragment fragment = new RunChartFragment();
		Bundle bundle = new Bundle();
		// Indexes 0 to 3 differ only in which Utils helper turns recordtime into STARTTIME. Any
		// other index leaves the bundle empty, so a title array longer than four yields pages with
		// no arguments.
		if (position == 0) {
			bundle.putString("SELFEXAMINATIONID",selfexaminationid);
			bundle.putString("OPTIONNAME",optionname);
			bundle.putString("UNIT",unit);
			bundle.putString("STARTTIME", Utils.getLastMonth(Long.parseLong(recordtime)));
			bundle.putString("ENDTIME", recordtime);
		} else if (position == 1) {
			bundle.putString("SELFEXAMINATIONID",selfexaminationid);
			bundle.putString("OPTIONNAME",optionname);
			bundle.putString("UNIT",unit);
			bundle.putString("STARTTIME", Utils.getLast3Month(Long.parseLong(recordtime)));
			bundle.putString("ENDTIME", recordtime);
		} else if (position == 2) {
			bundle.putString("SELFEXAMINATIONID", selfexaminationid);
			bundle.putString("OPTIONNAME", optionname);
			bundle.putString("UNIT", unit);
			bundle.putString("STARTTIME", Utils.getLast6Month(Long.parseLong(recordtime)));
			bundle.putString("ENDTIME", recordtime);
		} else if (position == 3) {
			bundle.putString("SELFEXAMINATIONID", selfexaminationid);
			bundle.putString("OPTIONNAME", optionname);
			bundle.putString("UNIT", unit);
			bundle.putString("STARTTIME", Utils.getLastYear(Long.parseLong(recordtime)));
			bundle.putString("ENDTIME", recordtime);
		}
		fragment.setArguments(bundle);
		return fragment;
	}


	@Override
	public int getCount() {
		return mTitle.length;
	}
}
