/*
 * Static helpers that show a themed help dialog and an exit confirmation dialog, record the first
 * launch time, and open the store page. They share one static AppLockerPreference, appPref, which
 * every dialog reads to pick pink or second-theme colors. showHelpDialog creates appPref only if
 * it is still null. app_launched always replaces it. showExitDialog reads it without a null check,
 * so one of the other two must run first.
 */
package co.mirivo.techlions.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import co.mirivo.techlions.R;

public class AppRater {
  private final static String APP_TITLE = "App Bolt";
  private final static String APP_PNAME = "co.mirivo.techlions";

  private final static int DAYS_UNTIL_PROMPT = 1;
  /**
   * First-launch time in epoch milliseconds, set only by app_launched; a stored value of 0 means
   * no time has been saved yet.
   */
  static Long date_firstLaunch;
  /**
   * Shared across all static calls; whichever context created it last is the one whose preferences
   * are read.
   */
  static AppLockerPreference appPref; 
  
  /**
   * Any exception while building or showing the dialog is printed and swallowed, so callers never
   * see a failure.
   */
  public static void showHelpDialog(final Context ctx) {
  	try{
  		
  		if(appPref == null){
        
        appPref = new AppLockerPreference(ctx);
      }
      final AlertDialog.Builder diaHelp;
      // Pink selects Theme_MyTheme; any other theme value falls through to Theme_MySecondTheme.
      if(appPref.getThemeActive()==Utils.THEME_PINK){  
      	 diaHelp = new AlertDialog.Builder(new ContextThemeWrapper(ctx, R.style.Theme_MyTheme)); 
      }else{
      	diaHelp = new AlertDialog.Builder(new ContextThemeWrapper(ctx, R.style.Theme_MySecondTheme)); 
      }
      
      LayoutInflater inflater = LayoutInflater.from(ctx);
      final View alertview = inflater.inflate(R.layout.helpdialog, null);
      diaHelp.setTitle(R.string.How_it_works);
      diaHelp.setView(alertview);
      final ImageView ivFirst = (ImageView)alertview.findViewById(R.id.ivFirstD);
      final ImageView ivSecond = (ImageView)alertview.findViewById(R.id.ivSecondD);
      final ImageView ivThird = (ImageView)alertview.findViewById(R.id.ivThirdD);
      final ImageView ivFourth = (ImageView)alertview.findViewById(R.id.ivFourthD);
      final ImageView ivFifth = (ImageView)alertview.findViewById(R.id.ivFifthD);
      final ImageView ivSixth = (ImageView)alertview.findViewById(R.id.ivSixthD);
      final ImageView ivSeventh = (ImageView)alertview.findViewById(R.id.ivSeventhD);
      final ImageView ivEighth = (ImageView) alertview.findViewById(R.id.ivEighthD);
      Button ok = (Button)alertview.findViewById(R.id.bHelpDialog);
      // The dialog is created before the OK listener is attached so that the listener can capture
      // this final reference and dismiss it.
      final AlertDialog dialogHelp = diaHelp.create();
      
      // The same theme test picks the tint: all eight images get theme_1 when pink and theme_2 for
      // any other theme.
      if(appPref.getThemeActive()==Utils.THEME_PINK){
      	
      	ivFirst.setColorFilter(ctx.getResources().getColor(R.color.theme_1));
      	ivSecond.setColorFilter(ctx.getResources().getColor(R.color.theme_1));
      	ivThird.setColorFilter(ctx.getResources().getColor(R.color.theme_1));
      	ivFourth.setColorFilter(ctx.getResources().getColor(R.color.theme_1));
      	ivFifth.setColorFilter(ctx.getResources().getColor(R.color.theme_1));
      	ivSixth.setColorFilter(ctx.getResources().getColor(R.color.theme_1));
      	ivSeventh.setColorFilter(ctx.getResources().getColor(R.color.theme_1));
      	ivEighth.setColorFilter(ctx.getResources().getColor(R.color.theme_1));
      	 
      	
      }else{
      	
      	ivFirst.setColorFilter(ctx.getResources().getColor(R.color.theme_2));
      	ivSecond.setColorFilter(ctx.getResources().getColor(R.color.theme_2));
      	ivThird.setColorFilter(ctx.getResources().getColor(R.color.theme_2));
      	ivFourth.setColorFilter(ctx.getResources().getColor(R.color.theme_2));
      	ivFifth.setColorFilter(ctx.getResources().getColor(R.color.theme_2));
      	ivSixth.setColorFilter(ctx.getResources().getColor(R.color.theme_2));
      	ivSeventh.setColorFilter(ctx.getResources().getColor(R.color.theme_2));
      	ivEighth.setColorFilter(ctx.getResources().getColor(R.color.theme_2));
      	 
      	
      }
      ok.setOnClickListener(new View.OnClickListener() {
      	
      	@Override
      	public void onClick(View v) {
      		
      		dialogHelp.dismiss();
      	}
      });
      
      
      // A failure from show alone is printed here, which keeps it apart from failures while
      // building the dialog.
      try {
				dialogHelp.show();
			} catch (Exception e) {
				
				e.printStackTrace();
			}
  	}catch(Exception ex){
  		ex.printStackTrace();
  	}
  }

  /**
   * Both branches end by showing the exit dialog; they differ only in that the first-launch date
   * is read and saved when isDontShow is false.
   */
  public static void app_launched(final Context mContext) {
    
    appPref = new AppLockerPreference(mContext);

        if (appPref.isDontShow()) {
            showExitDialog(mContext);
        }else{
        	
        // Get date of first launch
        date_firstLaunch = appPref.getDateFirstLaunch();
        // Zero means nothing has been stored, so the current time is saved once and later launches
        // keep that first value.
        if (date_firstLaunch == 0) {
          date_firstLaunch = System.currentTimeMillis();
          appPref.saveDateFirstLaunch(date_firstLaunch);
        }
        showExitDialog(mContext);
      }
  }

  /**
   * Requires appPref to be set already. The dialog style is always Theme_MyTheme, and only the
   * icon tint follows the active theme.
   */
  public static void showExitDialog(final Context mContext)
  {
  		
      final AlertDialog.Builder exitDia = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.Theme_MyTheme));
      Drawable mDrawable2 = mContext.getResources().getDrawable(R.drawable.toolbar_switch);
      if(appPref.getThemeActive()==Utils.THEME_PINK){
      	// MULTIPLY scales each icon pixel by the theme color, so light areas take on the color and
      	// dark areas stay dark.
      	mDrawable2.setColorFilter(mContext.getResources().getColor(R.color.theme_1),PorterDuff.Mode.MULTIPLY);
      }else{
      	mDrawable2.setColorFilter(mContext.getResources().getColor(R.color.theme_2),PorterDuff.Mode.MULTIPLY);
      }
      // The negative button has a null listener, so No only closes the dialog.
      exitDia.setIcon(mDrawable2)
	      .setTitle(R.string.Exit)
	      .setMessage(R.string.Are_you_sure)
	      .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
	          
	          public void onClick(DialogInterface dialog, int which) {
	          	// Yes starts the home screen with a CATEGORY_HOME main intent, which sends the
	          	// user to the launcher without finishing the app's activities.
	          	Intent intent = new Intent(Intent.ACTION_MAIN);
        			intent.addCategory(Intent.CATEGORY_HOME);
        			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        			mContext.startActivity(intent);
	          }

	      })

	      .setNegativeButton(R.string.No, null)
	      .show();
  }

  public static void showRateDialog(final Context mContext) {
    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
              .parse("market://details?id=" + APP_PNAME)));
  }
}
