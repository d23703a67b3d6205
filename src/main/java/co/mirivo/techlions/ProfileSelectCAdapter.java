/*
 * Backs a list of apps where each row shows an icon, a label and a lock toggle for a profile.
 * getView binds a row from appListPro and attaches a click handler that flips the item's Included
 * flag and persists it through ProfileSelectApp.saveToPreference. The handler also updates
 * ProfileSelectApp's static selectFlag and ivSecond toolbar icon to reflect whether every app is
 * now included. The lock icon is redrawn from Included after each click and on every bind, using
 * the pink variant when that theme is active.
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

import co.mirivo.techlions.activites.ProfileSelectApp;
import co.mirivo.techlions.helper.AppLockerPreference;
import co.mirivo.techlions.helper.Utils;

import java.util.ArrayList;
import java.util.List;

public class ProfileSelectCAdapter extends BaseAdapter{

    
    static boolean lockFlag = true;
    /**
     * The constructor stores the caller's list reference, so the click handler's changes to
     * Included are visible to whoever holds the same list.
     */
    public List<ProfileSelectApp.AppItemP> appListPro;
    int mViewResourseId;
    Context ctx;
    ProfileSelectApp.ModelFilter filter;
    AppLockerPreference appLockerPreference;

	public ProfileSelectCAdapter(Context context, int viewResourseId, List<ProfileSelectApp.AppItemP> appList) {

        super();
        this.appListPro = appList;
        this.mViewResourseId = viewResourseId;
        ctx=context;
    }

    public int getCount() {

        return this.appListPro.size();
    }

    public Object getItem(int position) {

        return appListPro.get(position);
    }

    public long getItemId(int position) {

        // Every row reports id 0, so rows cannot be told apart by id.
        return 0L;
    }
  public Filter getFilter()    //For filtering list
    {
        // Created lazily on the first call and reused on later calls.
        if(filter==null)
        {
            filter=(new ProfileSelectApp()).new ModelFilter();
        }
        return filter;
    }
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = null;
        // Reuses a recycled row when one is given; otherwise inflates the applist_item_profile
        // layout.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.applist_item_profile, parent, false);
            
        } else {
            view = convertView;
        }
        
        // Recreated on each bind, and the click handler reads this field only when clicked, so it
        // uses whichever instance the latest bind set.
        this.appLockerPreference = new AppLockerPreference(ctx);
        
        ImageView ivIcon =  (ImageView) view.findViewById(R.id.iconP);
        ivIcon.setImageDrawable(appListPro.get(position).Icon);
        
        TextView text =  (TextView) view.findViewById(R.id.textP);
        text.setText(appListPro.get(position).Label);
        
        final ImageView ivLock = (ImageView)view.findViewById(R.id.ivLockP);
        // A fresh listener is set on every bind, so a recycled row's icon acts on its current
        // position rather than the position it was first bound to.
        ivLock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlocking clears the all-selected state: selectFlag becomes 0 and the toolbar
                // shows the lock-all icon.
                if((appListPro.get(position).Included))
                {
                    appListPro.get(position).Included=false;
                    ProfileSelectApp.saveToPreference(ctx);
                    ProfileSelectApp.selectFlag = 0;
                    ProfileSelectApp.ivSecond.setImageDrawable(ctx.getResources().getDrawable(R.drawable.toolbar_lockall));
                    
                }
                else if(!(appListPro.get(position).Included))
                {
                    appListPro.get(position).Included=true;
                    ProfileSelectApp.saveToPreference(ctx);
                    final List<String> ourTempList = new ArrayList<String>();
                    // After saving, counts the ';'-separated entries in the stored combined
                    // string; for example, three entries against a three-app list mean every app
                    // is included, so selectFlag becomes 1 and the toolbar switches to the
                    // unlock-all icon.
                    String appsCombined = appLockerPreference.getCombined();
                    String[] temp = appsCombined.split(";");
                    for(String s:temp)
                    {
                        ourTempList.add(s);
                    }
                    if(ourTempList.size()==appListPro.size())
                    {
                        ProfileSelectApp.selectFlag = 1;
                        ProfileSelectApp.ivSecond.setImageDrawable(ctx.getResources().getDrawable(R.drawable.toolbar_unlockall));
                    }
                }
                // Redraws this row's icon from the new state, matching what the bind below draws.
                if((appListPro.get(position).Included))
                {
                    if(appLockerPreference.getThemeActive() == Utils.THEME_PINK)
                        ivLock.setImageDrawable(ctx.getResources().getDrawable(R.drawable.widget_lock_p));
                    else
                        ivLock.setImageDrawable(ctx.getResources().getDrawable(R.drawable.widget_lock));
                }
                else if(!(appListPro.get(position).Included))
                {
                    ivLock.setImageDrawable(ctx.getResources().getDrawable(R.drawable.widget_unlock));
                }
            
               
            }
            
        });
        
            
            // The pink theme gets its own lock drawable and any other theme uses the default lock
            // icon, while rows that are not included show widget_unlock.
            if((appListPro.get(position).Included))
            {
                if(appLockerPreference.getThemeActive() == Utils.THEME_PINK)
                    ivLock.setImageDrawable(ctx.getResources().getDrawable(R.drawable.widget_lock_p));
                else
            ivLock.setImageDrawable(ctx.getResources().getDrawable(R.drawable.widget_lock));
            
            }
            else if(!(appListPro.get(position).Included))
            {
                ivLock.setImageDrawable(ctx.getResources().getDrawable(R.drawable.widget_unlock));
            }

            return view;
    }
}
