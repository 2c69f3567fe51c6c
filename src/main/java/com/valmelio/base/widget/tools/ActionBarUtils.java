/*
 * Configures an ActionBarSherlock ActionBar either with a centered title view inflated from a
 * bundled layout or with a caller-supplied custom layout. homeIcon picks one of three home-button
 * setups; the title-only overloads pass 0, which hides the home button.
 */
package com.valmelio.base.widget.tools;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.valmelio.base.app.BaseResources;

public class ActionBarUtils {

	public static void setupActionBar(Context context, ActionBar ab, int homeIcon, String title ){
		View actionBarView = LayoutInflater.from(context).inflate(BaseResources.getResLayout(context, "jar_actionbar_view_title"), null);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		// The inflated layout's root view must be a TextView, or this cast throws.
		TextView actionBarTitle = (TextView) actionBarView;
		if( title != null ){
			actionBarTitle.setText(title);
		}
		ab.setDisplayShowCustomEnabled(true);
		ab.setCustomView(actionBarView, params);
		ab.setDisplayShowTitleEnabled(false);
		ab.setHomeButtonEnabled(true);
		ab.setDisplayShowHomeEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		// -1 shows home-as-up with the bundled back drawable, 0 turns home and up off, and any
		// other value is used as a drawable resource id for the icon.
		if( homeIcon == -1 ){
			ab.setIcon(BaseResources.getResDrawable( context, "jar_actionbar_btn_back"));
		}else if( homeIcon == 0 ){
			ab.setHomeButtonEnabled(false);
			ab.setDisplayShowHomeEnabled(false);
			ab.setDisplayHomeAsUpEnabled(false);
			ab.setIcon(BaseResources.getResDrawable( context, "jar_actionbar_home_up"));
		}else { 
			ab.setIcon(homeIcon);
		}
	}
	
	public static void setupActionBar(Context context, ActionBar ab) {
		setupActionBar(context, ab, 0, null);
    }
	public static void setupActionBar(Context context, ActionBar ab, String title) {
		setupActionBar(context, ab, 0 ,title);
    }
	/**
	 * Unlike the overloads above, the layout id goes straight to setCustomView, and the home
	 * button, title and logo are all hidden.
	 */
	public static void setupActionBar(Context context, ActionBar ab, int custom_layout ) {
		ab.setDisplayShowCustomEnabled(true);
		ab.setCustomView(custom_layout);
		ab.setDisplayShowTitleEnabled(false);
		ab.setHomeButtonEnabled(false);
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayHomeAsUpEnabled(false);
		ab.setDisplayUseLogoEnabled(false);
    }
}
