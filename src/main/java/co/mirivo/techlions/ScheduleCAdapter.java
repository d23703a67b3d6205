/*
 * Binds schedule entries to rows showing a profile name, an active or inactive status and start
 * and end times. The list is held in a static field, so each new adapter replaces the list that
 * every instance reads from, and getView formats each row directly from it.
 */
package co.mirivo.techlions;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import co.mirivo.techlions.activites.ApplicationListActivity;
import co.mirivo.techlions.activites.ScheduleProfileActivity;
import co.mirivo.techlions.helper.AppLockerPreference;

import java.util.ArrayList;

public  class ScheduleCAdapter extends BaseAdapter{

    int pViewResourseId;
    Context ctx;
    Spinner spinSchedule;
    AppLockerPreference appSchedule;
    ApplicationListActivity.ModelFilter filterP;
	/**
	 * Static, so it is shared by all adapter instances, and each constructor call overwrites it.
	 */
	static ArrayList<ScheduleProfileActivity.ScheduleItem> profileList;
    
    public ScheduleCAdapter(Context context, int viewResourseId, ArrayList<ScheduleProfileActivity.ScheduleItem> pList) {

        super();
        this.pViewResourseId = viewResourseId;
        ctx=context;
        ScheduleCAdapter.profileList = pList;
    }

    @Override
    public int getCount() {

        return profileList.size();
    }

    @Override
    public Object getItem(int position) {

        return profileList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Every row reports id 0.
        return 0L;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        appSchedule = new AppLockerPreference(ctx);
        View view = null;
        // Reuses the recycled row when one is given; otherwise inflates schedule_items.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.schedule_items, parent, false);
            
        } else {
            view = convertView;
        }
        TextView tvPNameItem = (TextView) view.findViewById(R.id.tvPNameItem);
        TextView tvActive = (TextView) view.findViewById(R.id.tvActive);
        TextView tvStartItem = (TextView) view.findViewById(R.id.tvStartItem);
        TextView tvEndItem = (TextView) view.findViewById(R.id.tvEndItem);
        
        tvPNameItem.setText(profileList.get(position).pName);
        // Only the value 1 counts as active; any other value shows the red Inactive label.
        if(profileList.get(position).active == 1)
        {
            tvActive.setTextColor(Color.GREEN);
            tvActive.setText(ctx.getResources().getString(R.string.Active));
        }
        else
        {
            tvActive.setTextColor(Color.RED);
            tvActive.setText(ctx.getResources().getString(R.string.Inactive));
        }
        
        // Zero-pads both fields to two digits, so hour 9 and minute 5 become "09:05".
        final String sTime = String.format("%02d:%02d", profileList.get(position).sHour,profileList.get(position).sMinute);
        final String endTime = String.format("%02d:%02d", profileList.get(position).eHour,profileList.get(position).eMinute);
        tvStartItem.setText(sTime);
        tvEndItem.setText(endTime);
        return view;
    }
}
