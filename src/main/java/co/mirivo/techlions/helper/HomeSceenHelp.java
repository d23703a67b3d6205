/*
 * Shows a help tutorial screen that closes when either the cross button or the image is tapped.
 * When the launching intent carries SHOW equal to "show", the image background becomes
 * help_screen_inner; otherwise the layout's default stays.
 */
package co.mirivo.techlions.helper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import co.mirivo.techlions.R;

public class HomeSceenHelp extends Activity{
    ImageView imageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helptut);
        imageView= (ImageView) findViewById(R.id.helpimageview);
        findViewById(R.id.crossbutton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        imageView.setOnClickListener(new View.OnClickListener() {   
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        // The extra is null when absent, hence the null check before equals.
        String string = getIntent().getStringExtra("SHOW");
        if(string!=null){
        	if(string.equals("show")){
        		imageView.setBackgroundResource(R.drawable.help_screen_inner);
        	}
        }
        
    }
}
