/*
 * Renders each entry of a list of ApplicationListActivity.AppItem as an icon, label and lock
 * toggle, with row and lock colours chosen from the active theme. Tapping the lock flips the
 * item's Included flag, persists the list through ApplicationListActivity.saveToPreference, and
 * updates that activity's static selectFlag and ivSecond toolbar icon so the lock-all and
 * unlock-all control matches. The list is held by reference, so changes the activity makes show on
 * the next getView.
 */
package co.mirivo.techlions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import co.mirivo.techlions.activites.ApplicationListActivity;
import co.mirivo.techlions.helper.AppLockerPreference;
import co.mirivo.techlions.helper.Utils;

import java.util.ArrayList;
import java.util.List;

public class CustomAdapter extends BaseAdapter {

	public List<ApplicationListActivity.AppItem> appList;
	ApplicationListActivity.ModelFilter filter;
	static boolean lockFlag = true;
	int mViewResourseId;
	AppLockerPreference appPref;
	Context ctx;

	public CustomAdapter(Context ctx, int viewResourseId, List<ApplicationListActivity.AppItem> appList) {
		super();
		this.appList = appList;
		this.mViewResourseId = viewResourseId;
		this.appPref = new AppLockerPreference(ctx);
		this.ctx = ctx;
	}

	@Override
	public int getCount() {
		return appList.size();
	}

	@Override
	public Object getItem(int position) {
		return appList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so positions alone identify items.
		return 0;

	}

	public Filter getFilter() {
		// Created on the first call and reused afterwards.
		if (filter == null)
			filter = (new ApplicationListActivity()).new ModelFilter();
		return filter;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so everything below, including the click listener and lock icon, is
		// set on every call; otherwise a reused row would keep another app's state.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.applicationlist_item, parent, false);

		}
		// Set a background color for ListView regular row/item
		if (appPref.getThemeActive() == Utils.THEME_PINK)
			convertView.setBackgroundColor(ctx.getResources().getColor(R.color.theme_1_list_item));
		else
			convertView.setBackgroundColor(ctx.getResources().getColor(R.color.theme_2_list_item));

		ImageView ivIcon = (ImageView) convertView.findViewById(R.id.icon);
		ivIcon.setImageDrawable(appList.get(position).Icon);

		TextView text = (TextView) convertView.findViewById(R.id.text);
		text.setText(appList.get(position).Label);

		final ImageView ivLock = (ImageView) convertView.findViewById(R.id.ivLock);

		// A fresh listener capturing this position is attached on each bind, so a recycled view
		// acts on its current item.
		ivLock.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (appList.get(position).Included) {
					appList.get(position).Included = false;
					// Unlocking any single app means not all are locked, so selectFlag goes to 0
					// and the toolbar shows lock-all.
					ApplicationListActivity.saveToPreference(ctx);

					ApplicationListActivity.selectFlag = 0;
					ApplicationListActivity.ivSecond.setImageDrawable(ctx.getResources().getDrawable(R.drawable.toolbar_lockall));
				} else if (!appList.get(position).Included) {
					appList.get(position).Included = true;
					ApplicationListActivity.saveToPreference(ctx);

					List<String> ourTempList = new ArrayList<String>();
					// Counts saved entries by splitting the stored string on ';' and compares with
					// the list size: 'a;b;c;' gives 3 (the trailing empty part is dropped), so
					// with 3 apps listed the toolbar switches to unlock-all.
					String a[] = appPref.getCombined().split(";");
					for (String s : a) {
						ourTempList.add(s);
					}

					if (ourTempList.size() == appList.size()) {

						ApplicationListActivity.selectFlag = 1;
						ApplicationListActivity.ivSecond.setImageDrawable(ctx.getResources().getDrawable(R.drawable.toolbar_unlockall));

					}
				}

				// Redraws this row's icon at once from the new flag, without notifyDataSetChanged.
				if (appList.get(position).Included) {
					if (appPref.getThemeActive() == Utils.THEME_PINK)
						ivLock.setImageDrawable(ctx.getResources().getDrawable(R.drawable.widget_lock_p));
					else
						ivLock.setImageDrawable(ctx.getResources().getDrawable(R.drawable.widget_lock));
				} else if (!appList.get(position).Included) {
					ivLock.setImageDrawable(ctx.getResources().getDrawable(R.drawable.widget_unlock));

				}

			}

		});

		// Initial icon for the bound item; locked uses a theme-specific drawable, unlocked one
		// drawable for both themes.
		if (appList.get(position).Included) {
			if (appPref.getThemeActive() == Utils.THEME_PINK)
				ivLock.setImageDrawable(ctx.getResources().getDrawable(R.drawable.widget_lock_p));
			else
				ivLock.setImageDrawable(ctx.getResources().getDrawable(R.drawable.widget_lock));
		} else if (!appList.get(position).Included) {
			ivLock.setImageDrawable(ctx.getResources().getDrawable(R.drawable.widget_unlock));
		}

		return convertView;
	}

}
