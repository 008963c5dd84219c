/*
 * Builds the app's help pop-ups and settings-explanation pop-ups as translucent, title-less
 * Dialogs that the caller must show. Each help builder reads a per-screen boolean plus the shared
 * "help_status" boolean from the default SharedPreferences, and returns null when both are false,
 * so callers must check for null before calling show(). The OK button of a help dialog writes
 * those flags back according to the checkbox, then commits before dismissing, so the next call for
 * the same screen sees the new values. The mapping help opens the add-icons help after it closes.
 * The settings builders never touch preferences and always return a dialog that only closes
 * itself.
 */
package com.draronor.core;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Holder of static factory methods with no fields; the default SharedPreferences of the passed
 * Context is the only state the methods share.
 */
public class HelpDialogs
{
	/**
	 * Returns the main-screen help, or null when neither "help_status_home" nor "help_status" is
	 * true; both read as false when absent, so with neither key stored no dialog is built.
	 */
	public static Dialog getHome(Context ctx)
	{
		// The Editor is created here, before the dialog exists, and is captured by the OK
		// listener; puts made in the listener stay pending on it until commit().
		final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		final Editor editor = mPrefs.edit();
		boolean status = mPrefs.getBoolean("help_status_home", false);
		boolean statusParent = mPrefs.getBoolean("help_status", false);
		Dialog helpDialog = null;
		
		// Either flag is enough: a true global "help_status" brings up this help even when the
		// screen's own flag is false.
		if(status || statusParent)
		{
			helpDialog = new Dialog(ctx, android.R.style.Theme_Translucent_NoTitleBar);
			// The large layout is used only here and in the mapping help; the other help builders
			// use help_dialog.
			helpDialog.setContentView(R.layout.help_dialog_large);
			helpDialog.setTitle("");
			// Cancelable means the back key closes the dialog without running the OK listener, so
			// nothing is written and the flags keep their values for the next call.
			helpDialog.setCancelable(true);
			
			TextView tvHelpText = (TextView) helpDialog.findViewById(R.id.tvHelpText);
		
			// Icons are drawn over fixed character positions of the help text.
			ImageSpan settingImg = new ImageSpan(ctx, R.drawable.pop_up_settings);
			ImageSpan syncImg = new ImageSpan(ctx, R.drawable.pop_up_sync);
			ImageSpan offlineImg = new ImageSpan(ctx, R.drawable.pop_up_offline);
			ImageSpan onlineImg = new ImageSpan(ctx, R.drawable.pop_up_online);
	
			SpannableString text = new SpannableString(ctx.getResources().getString(R.string.help_main_screen));
			// Each ImageSpan covers one character, from start to start + 1, and is drawn in its
			// place. The offsets count chars of help_main_screen, so editing or translating that
			// string moves the icons, and a string shorter than 419 chars makes setSpan throw
			// IndexOutOfBoundsException.
			text.setSpan(syncImg, 189, 190, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			// The online and offline icons sit on chars 299 and 301, leaving char 300 between them
			// as ordinary text.
			text.setSpan(onlineImg, 299, 300, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			text.setSpan(offlineImg, 301, 302, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			text.setSpan(settingImg, 418, 419, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			
			tvHelpText.setText(text, TextView.BufferType.SPANNABLE);
			
			final CheckBox userCheck = (CheckBox) helpDialog.findViewById(R.id.checkbox);
			Button done = (Button) helpDialog.findViewById(R.id.btnOK);
			// helpDialog is assigned twice, first null and then the new Dialog, so the anonymous
			// listener captures this final copy instead.
			final Dialog dialog = helpDialog;

			done.setOnClickListener(
	        		new View.OnClickListener()
	        		{
	        			public void onClick(View v)
	        			{
	        				// Checked means no more help: both this screen's flag and the global
	        				// one are cleared. Unchecked sets only this screen's flag to true and
	        				// leaves "help_status" as it was, so an unchecked OK never turns the
	        				// global flag back on.
	        				if(userCheck.isChecked())
	        				{
								editor.putBoolean("help_status_home", false);
			        			editor.putBoolean("help_status", false);
	        				}
	        				else
	        					editor.putBoolean("help_status_home", true);
	        				
	        				// commit() writes synchronously and before dismiss, so any builder
	        				// called right afterwards, as in getMqppingPage, reads the new values.
	        				editor.commit();
	        				
	       					dialog.dismiss();
	        			}
	        		}
	        	);
			
		}
		
		return helpDialog;
	}
	
	/**
	 * Mapping-screen help, built when "help_status_mapping" or "help_status" is true. ctx is final
	 * because the OK listener uses it to build the add-icons help.
	 */
	public static Dialog getMqppingPage(final Context ctx) {
		final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		final Editor editor = mPrefs.edit();
		boolean status = mPrefs.getBoolean("help_status_mapping", false);
		boolean statusParent = mPrefs.getBoolean("help_status", false);
		Dialog helpDialog = null;
		
		if(status || statusParent)
		{
			helpDialog = new Dialog(ctx, android.R.style.Theme_Translucent_NoTitleBar);
			helpDialog.setContentView(R.layout.help_dialog_large);
			helpDialog.setTitle("");
			helpDialog.setCancelable(true);
			
			TextView tvHelpText = (TextView) helpDialog.findViewById(R.id.tvHelpText);
	
			// This text gets no spans, but it still goes through SpannableString, as in the home
			// help.
			SpannableString text = new SpannableString(ctx.getResources().getString(R.string.help_mapping_screen));
			
			tvHelpText.setText(text, TextView.BufferType.SPANNABLE);
			
			final CheckBox userCheck = (CheckBox) helpDialog.findViewById(R.id.checkbox);
			Button done = (Button) helpDialog.findViewById(R.id.btnOK);
			final Dialog dialog = helpDialog;

			done.setOnClickListener(
	        		new View.OnClickListener()
	        		{
	        			public void onClick(View v)
	        			{
	        				
	        				if(userCheck.isChecked())
	        				{
								editor.putBoolean("help_status_mapping", false);
			        			editor.putBoolean("help_status", false);
	        				}
	        				else
	        					editor.putBoolean("help_status_mapping", true);
	        				
	        				// The commit must come before the getAddIcons call below. With the box
	        				// checked, "help_status" is already false when that method reads it,
	        				// so the follow-up appears only if "help_status_icons" is true on its
	        				// own.
	        				editor.commit();
	       					dialog.dismiss();
	       					
	       					// Worked case: mapping=false, global=true, icons=false. OK with the
	       					// box unchecked commits mapping=true and leaves global true, so
	       					// getAddIcons returns a dialog and it is shown. With the box checked,
	       					// global becomes false and getAddIcons returns null, so nothing more
	       					// appears.
	       					Dialog dlg = getAddIcons(ctx);
	       					if(dlg != null)
	       						dlg.show();
	        			}
	        		}
	        	);
			
		}
		
		return helpDialog;
	}
	
	/**
	 * Measure-area help with add and finish icons, keyed on "help_status_measure_area" plus the
	 * global flag; returns null when both are false.
	 */
	public static Dialog getMeasureArea(Context ctx) {
		final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		final Editor editor = mPrefs.edit();
		boolean status = mPrefs.getBoolean("help_status_measure_area", false);
		boolean statusParent = mPrefs.getBoolean("help_status", false);
		Dialog helpDialog = null;
		
		if(status || statusParent)
		{
			helpDialog = new Dialog(ctx, android.R.style.Theme_Translucent_NoTitleBar);
			helpDialog.setContentView(R.layout.help_dialog);
			helpDialog.setTitle("");
			helpDialog.setCancelable(true);
			
			TextView tvHelpText = (TextView) helpDialog.findViewById(R.id.tvHelpText);
		
			// Icons are drawn over fixed character positions of the help text.
			ImageSpan addImg = new ImageSpan(ctx, R.drawable.pop_up_add);
			ImageSpan finishImg = new ImageSpan(ctx, R.drawable.pop_up_finish);
	
			SpannableString text = new SpannableString(ctx.getResources().getString(R.string.help_measurement_area_screen));
			// One-char icon spans at offsets 5 and 59 of help_measurement_area_screen; the string
			// must be at least 60 chars long, or setSpan throws.
			text.setSpan(addImg, 5, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			text.setSpan(finishImg, 59, 60, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			
			tvHelpText.setText(text, TextView.BufferType.SPANNABLE);
			
			final CheckBox userCheck = (CheckBox) helpDialog.findViewById(R.id.checkbox);
			Button done = (Button) helpDialog.findViewById(R.id.btnOK);
			final Dialog dialog = helpDialog;

			done.setOnClickListener(
	        		new View.OnClickListener()
	        		{
	        			public void onClick(View v)
	        			{
	        				if(userCheck.isChecked())
	        				{
								editor.putBoolean("help_status_measure_area", false);
			        			editor.putBoolean("help_status", false);
	        				}
	        				else
	        					editor.putBoolean("help_status_measure_area", true);
	        				
	        				editor.commit();
	       					dialog.dismiss();
	        			}
	        		}
	        	);
			
		}
		
		return helpDialog;
	}
	
	
	
	/**
	 * Hunt zone help keyed on "help_status_hz" plus the global flag; it follows the same build and
	 * OK flow as getHome, with a single settings icon.
	 */
	public static Dialog getHuntZone(Context ctx)
	{
		final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		final Editor editor = mPrefs.edit();
		boolean status = mPrefs.getBoolean("help_status_hz", false);
		boolean statusParent = mPrefs.getBoolean("help_status", false);
		Dialog helpDialog = null;
		
		if(status || statusParent)
		{
			helpDialog = new Dialog(ctx, android.R.style.Theme_Translucent_NoTitleBar);
			helpDialog.setContentView(R.layout.help_dialog);
			helpDialog.setTitle("");
			helpDialog.setCancelable(true);
			
			// Icons are drawn over fixed character positions of the help text.
			TextView tvHelpText = (TextView) helpDialog.findViewById(R.id.tvHelpText);
			ImageSpan settingImg = new ImageSpan(ctx, R.drawable.pop_up_settings);
	
			SpannableString text = new SpannableString(ctx.getResources().getString(R.string.help_huntzone_72_screen));
			// Flags are 0 here rather than SPAN_INCLUSIVE_EXCLUSIVE. Span flags only decide how a
			// span grows when text is inserted at its edges, and this text is never edited, so the
			// icon at char 249 draws the same either way.
			text.setSpan(settingImg, 249, 250, 0);
			
			tvHelpText.setText(text, TextView.BufferType.SPANNABLE);
			
			final CheckBox userCheck = (CheckBox) helpDialog.findViewById(R.id.checkbox);
			Button done = (Button) helpDialog.findViewById(R.id.btnOK);
			final Dialog dialog = helpDialog;

			done.setOnClickListener(
	        		new View.OnClickListener()
	        		{
	        			public void onClick(View v)
	        			{
	        				if(userCheck.isChecked())
	        				{
								editor.putBoolean("help_status_hz", false);
			        			editor.putBoolean("help_status", false);
	        				}
	        				else
	        					editor.putBoolean("help_status_hz", true);
	        				
	        				editor.commit();
	          				
	       					dialog.dismiss();
	        			}
	        		}
	        	);
		}
		
		return helpDialog;
	}
	
	/**
	 * Help keyed on "help_status_hz12". Besides one icon, it colours three ranges of its text.
	 */
	public static Dialog getHuntZone12(Context ctx)
	{
		final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		final Editor editor = mPrefs.edit();
		boolean status = mPrefs.getBoolean("help_status_hz12", false);
		boolean statusParent = mPrefs.getBoolean("help_status", false);
		Dialog helpDialog = null;
		
		if(status || statusParent)
		{
			helpDialog = new Dialog(ctx, android.R.style.Theme_Translucent_NoTitleBar);
			helpDialog.setContentView(R.layout.help_dialog);
			helpDialog.setTitle("");
			helpDialog.setCancelable(true);
			
			// Icons and colours are applied at fixed character positions of the help text.
			TextView tvHelpText = (TextView) helpDialog.findViewById(R.id.tvHelpText);
			ImageSpan backImg = new ImageSpan(ctx, R.drawable.pop_up_72back);
			
	
			SpannableString text = new SpannableString(ctx.getResources().getString(R.string.help_huntzone_12_screen));
			// The back icon replaces char 407, so help_huntzone_12_screen needs at least 408
			// chars.
			text.setSpan(backImg, 407, 408, 0);
			// Orange, fully opaque because Color.rgb sets alpha to 255, over chars 194 to 208; the
			// end index 209 is exclusive, so 209 - 194 = 15 chars.
			text.setSpan(new ForegroundColorSpan(Color.rgb(255,102, 0)), 194, 209, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Red over 8 chars, 113 to 120. EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to
			// text inserted at either edge, which would matter only if the text were edited.
			text.setSpan(new ForegroundColorSpan(Color.rgb(255,0,0)), 113, 121, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Green over 7 chars, 321 to 327. The spans are set out of text order; this has no
			// effect, because none of the ranges 113-121, 194-209, 321-328 and 407-408 overlap.
			text.setSpan(new ForegroundColorSpan(Color.rgb(14,224,54)), 321, 328, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			tvHelpText.setText(text, TextView.BufferType.SPANNABLE);
			
			final CheckBox userCheck = (CheckBox) helpDialog.findViewById(R.id.checkbox);
			Button done = (Button) helpDialog.findViewById(R.id.btnOK);
			final Dialog dialog = helpDialog;

			done.setOnClickListener(
	        		new View.OnClickListener()
	        		{
	        			public void onClick(View v)
	        			{
	        				if(userCheck.isChecked())
	        				{
								editor.putBoolean("help_status_hz12", false);
			        			editor.putBoolean("help_status", false);
	        				}
	        				else
	        					editor.putBoolean("help_status_hz12", true);
	        				
	        				editor.commit();
	          				
	       					dialog.dismiss();
	        			}
	        		}
	        	);
		}
		
		return helpDialog;
	}
	
	/**
	 * Land zone help keyed on "help_status_lz"; same flow as getHuntZone, with the settings icon
	 * one char later at 250, so this string must be at least 251 chars.
	 */
	public static Dialog getLandZone(Context ctx)
	{
		final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		final Editor editor = mPrefs.edit();
		boolean status = mPrefs.getBoolean("help_status_lz", false);
		boolean statusParent = mPrefs.getBoolean("help_status", false);
		Dialog helpDialog = null;
		
		if(status || statusParent)
		{
			helpDialog = new Dialog(ctx, android.R.style.Theme_Translucent_NoTitleBar);
			helpDialog.setContentView(R.layout.help_dialog);
			helpDialog.setTitle("");
			helpDialog.setCancelable(true);
			
			// Icons are drawn over fixed character positions of the help text.
			TextView tvHelpText = (TextView) helpDialog.findViewById(R.id.tvHelpText);
			ImageSpan settingImg = new ImageSpan(ctx, R.drawable.pop_up_settings);
	
			SpannableString text = new SpannableString(ctx.getResources().getString(R.string.help_landzone_72_screen));
			text.setSpan(settingImg, 250, 251, 0);
			
			tvHelpText.setText(text, TextView.BufferType.SPANNABLE);
			
			final CheckBox userCheck = (CheckBox) helpDialog.findViewById(R.id.checkbox);
			Button done = (Button) helpDialog.findViewById(R.id.btnOK);
			final Dialog dialog = helpDialog;

			done.setOnClickListener(
	        		new View.OnClickListener()
	        		{
	        			public void onClick(View v)
	        			{
	        				if(userCheck.isChecked())
	        				{
								editor.putBoolean("help_status_lz", false);
			        			editor.putBoolean("help_status", false);
	        				}
	        				else
	        					editor.putBoolean("help_status_lz", true);
	        				
	        				editor.commit();
	          				
	       					dialog.dismiss();
	        			}
	        		}
	        	);
		}
		
		return helpDialog;
	}
	
	/**
	 * Plain-text help for "help_status_lz12"; with no spans needed, setText takes the string
	 * resource id directly.
	 */
	public static Dialog getLandZone12(Context ctx)
	{
		final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		final Editor editor = mPrefs.edit();
		boolean status = mPrefs.getBoolean("help_status_lz12", false);
		boolean statusParent = mPrefs.getBoolean("help_status", false);
		Dialog helpDialog = null;
		
		if(status || statusParent)
		{
			helpDialog = new Dialog(ctx, android.R.style.Theme_Translucent_NoTitleBar);
			helpDialog.setContentView(R.layout.help_dialog);
			helpDialog.setTitle("");
			helpDialog.setCancelable(true);
			
			TextView tvHelpText = (TextView) helpDialog.findViewById(R.id.tvHelpText);
			tvHelpText.setText(R.string.help_landzone_12_screen);
			
			final CheckBox userCheck = (CheckBox) helpDialog.findViewById(R.id.checkbox);
			Button done = (Button) helpDialog.findViewById(R.id.btnOK);
			final Dialog dialog = helpDialog;

			done.setOnClickListener(
	        		new View.OnClickListener()
	        		{
	        			public void onClick(View v)
	        			{
	        				if(userCheck.isChecked())
	        				{
								editor.putBoolean("help_status_lz12", false);
			        			editor.putBoolean("help_status", false);
	        				}
	        				else
	        					editor.putBoolean("help_status_lz12", true);
	        				
	        				editor.commit();
	          				
	       					dialog.dismiss();
	        			}
	        		}
	        	);
		}
		
		return helpDialog;
	}
	
	/**
	 * Measurement help keyed on "help_status_measure", plain text, with the same checkbox handling
	 * as the other per-screen helps.
	 */
	public static Dialog getMeasurement(Context ctx)
	{
		final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		final Editor editor = mPrefs.edit();
		boolean status = mPrefs.getBoolean("help_status_measure", false);
		boolean statusParent = mPrefs.getBoolean("help_status", false);
		Dialog helpDialog = null;
		
		if(status || statusParent)
		{
			helpDialog = new Dialog(ctx, android.R.style.Theme_Translucent_NoTitleBar);
			helpDialog.setContentView(R.layout.help_dialog);
			helpDialog.setTitle("");
			helpDialog.setCancelable(true);
			
			TextView tvHelpText = (TextView) helpDialog.findViewById(R.id.tvHelpText);
			tvHelpText.setText(R.string.help_measurement_screen);
			
			final CheckBox userCheck = (CheckBox) helpDialog.findViewById(R.id.checkbox);
			Button done = (Button) helpDialog.findViewById(R.id.btnOK);
			final Dialog dialog = helpDialog;

			done.setOnClickListener(
	        		new View.OnClickListener()
	        		{
	        			public void onClick(View v)
	        			{
	        				if(userCheck.isChecked())
	        				{
								editor.putBoolean("help_status_measure", false);
			        			editor.putBoolean("help_status", false);
	        				}
	        				else
	        					editor.putBoolean("help_status_measure", true);
	        				
	        				editor.commit();
	          				
	       					dialog.dismiss();
	        			}
	        		}
	        	);
		}
		
		return helpDialog;
	}
	
	/**
	 * Add-icons help keyed on "help_status_icons". Besides any direct caller, the mapping help's
	 * OK button builds a fresh one each time it is pressed.
	 */
	public static Dialog getAddIcons(Context ctx)
	{
		final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		final Editor editor = mPrefs.edit();
		boolean status = mPrefs.getBoolean("help_status_icons", false);
		boolean statusParent = mPrefs.getBoolean("help_status", false);
		Dialog helpDialog = null;
		
		if(status || statusParent)
		{
			helpDialog = new Dialog(ctx, android.R.style.Theme_Translucent_NoTitleBar);
			helpDialog.setContentView(R.layout.help_dialog);
			helpDialog.setTitle("");
			helpDialog.setCancelable(true);
			
			TextView tvHelpText = (TextView) helpDialog.findViewById(R.id.tvHelpText);
			tvHelpText.setText(R.string.help_addicon_screen);
			
			final CheckBox userCheck = (CheckBox) helpDialog.findViewById(R.id.checkbox);
			Button done = (Button) helpDialog.findViewById(R.id.btnOK);
			final Dialog dialog = helpDialog;

			done.setOnClickListener(
	        		new View.OnClickListener()
	        		{
	        			public void onClick(View v)
	        			{
	        				if(userCheck.isChecked())
	        				{
								editor.putBoolean("help_status_icons", false);
			        			editor.putBoolean("help_status", false);
	        				}
	        				else
	        					editor.putBoolean("help_status_icons", true);
	        				
	        				editor.commit();
	          				
	       					dialog.dismiss();
	        			}
	        		}
	        	);
		}
		
		return helpDialog;
	}
	
	/**
	 * Weather help keyed on "help_status_weather"; returns null when that flag and the global one
	 * are both false.
	 */
	public static Dialog getCurrentWeather(Context ctx)
	{
		final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		final Editor editor = mPrefs.edit();
		boolean status = mPrefs.getBoolean("help_status_weather", false);
		boolean statusParent = mPrefs.getBoolean("help_status", false);
		Dialog helpDialog = null;
		
		if(status || statusParent)
		{
			helpDialog = new Dialog(ctx, android.R.style.Theme_Translucent_NoTitleBar);
			helpDialog.setContentView(R.layout.help_dialog);
			helpDialog.setTitle("");
			helpDialog.setCancelable(true);
			
			TextView tvHelpText = (TextView) helpDialog.findViewById(R.id.tvHelpText);
			tvHelpText.setText(R.string.help_weather_screen);
			
			final CheckBox userCheck = (CheckBox) helpDialog.findViewById(R.id.checkbox);
			Button done = (Button) helpDialog.findViewById(R.id.btnOK);
			final Dialog dialog = helpDialog;

			done.setOnClickListener(
	        		new View.OnClickListener()
	        		{
	        			public void onClick(View v)
	        			{
	        				if(userCheck.isChecked())
	        				{
								editor.putBoolean("help_status_weather", false);
			        			editor.putBoolean("help_status", false);
	        				}
	        				else
	        					editor.putBoolean("help_status_weather", true);
	        				
	        				editor.commit();
	          				
	       					dialog.dismiss();
	        			}
	        		}
	        	);
		}
		
		return helpDialog;
	}
	
	/**
	 * The one help builder with no screen-specific key: it builds a dialog only when the global
	 * "help_status" is true.
	 */
	public static Dialog getSolunar(Context ctx)
	{
		final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		final Editor editor = mPrefs.edit();
		boolean status = mPrefs.getBoolean("help_status", false);
		Dialog helpDialog = null;
		
		if(status)
		{
			helpDialog = new Dialog(ctx, android.R.style.Theme_Translucent_NoTitleBar);
			helpDialog.setContentView(R.layout.help_dialog);
			helpDialog.setTitle("");
			helpDialog.setCancelable(true);
			
			TextView tvHelpText = (TextView) helpDialog.findViewById(R.id.tvHelpText);
			tvHelpText.setText(R.string.help_solunar_screen);
			
			final CheckBox userCheck = (CheckBox) helpDialog.findViewById(R.id.checkbox);
			Button done = (Button) helpDialog.findViewById(R.id.btnOK);
			final Dialog dialog = helpDialog;

			done.setOnClickListener(
	        		new View.OnClickListener()
	        		{
	        			public void onClick(View v)
	        			{
	        				// Checked clears the global flag, which hides every help whose own key
	        				// is false. Unchecked writes true, a value it already held, since this
	        				// dialog exists only when it is true.
	        				if(userCheck.isChecked())
	        					editor.putBoolean("help_status", false);
	        				else
	        					editor.putBoolean("help_status", true);
	        				
	        				editor.commit();
	          				
	       					dialog.dismiss();
	        			}
	        		}
	        	);
		}
		
		return helpDialog;
	}
	
	/**
	 * Settings explanation for the user screen. Unlike the help builders, it never returns null
	 * and reads or writes no preferences, so it appears on every call.
	 */
	public static Dialog toUsersSettings(Context ctx)
	{
		final Dialog dialog = new Dialog(ctx, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.settings_dialog);
		dialog.setTitle("");
		dialog.setCancelable(true);
		
		TextView tvHelpText = (TextView) dialog.findViewById(R.id.tvHelpText);
			
		// ScrollingMovementMethod lets the TextView scroll its own text by touch, so settings_user
		// text longer than the visible lines can still be read.
		tvHelpText.setMovementMethod(new ScrollingMovementMethod());
		tvHelpText.setText(R.string.settings_user);
		
		Button done = (Button) dialog.findViewById(R.id.btnOK);

		done.setOnClickListener(
        		new View.OnClickListener()
        		{
        			public void onClick(View v)
        			{
       					// Closing is the OK button's only action; nothing is written, so OK and
       					// the back key have the same effect.
       					dialog.dismiss();
        			}
        		}
        	);
			
		return dialog;
	}
	
	/**
	 * Same dialog as toUsersSettings, but showing settings_huntzone; only the string resource
	 * differs.
	 */
	public static Dialog huntzoneSettings(Context ctx)
	{
		final Dialog dialog = new Dialog(ctx, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.settings_dialog);
		dialog.setTitle("");
		dialog.setCancelable(true);
		
		TextView tvHelpText = (TextView) dialog.findViewById(R.id.tvHelpText);
			
		tvHelpText.setMovementMethod(new ScrollingMovementMethod());
		tvHelpText.setText(R.string.settings_huntzone);
		
		Button done = (Button) dialog.findViewById(R.id.btnOK);

		done.setOnClickListener(
        		new View.OnClickListener()
        		{
        			public void onClick(View v)
        			{
       					dialog.dismiss();
        			}
        		}
        	);
			
		return dialog;
	}
	
	/**
	 * Same settings dialog, filled from settings_landzone; always non-null.
	 */
	public static Dialog landzoneSettings(Context ctx)
	{
		final Dialog dialog = new Dialog(ctx, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.settings_dialog);
		dialog.setTitle("");
		dialog.setCancelable(true);
		
		TextView tvHelpText = (TextView) dialog.findViewById(R.id.tvHelpText);
			
		tvHelpText.setMovementMethod(new ScrollingMovementMethod());
		tvHelpText.setText(R.string.settings_landzone);
		
		Button done = (Button) dialog.findViewById(R.id.btnOK);

		done.setOnClickListener(
        		new View.OnClickListener()
        		{
        			public void onClick(View v)
        			{
       					dialog.dismiss();
        			}
        		}
        	);
			
		return dialog;
	}
	
	/**
	 * Same settings dialog, filled from settings_measure; always non-null.
	 */
	public static Dialog measureSettings(Context ctx)
	{
		final Dialog dialog = new Dialog(ctx, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.settings_dialog);
		dialog.setTitle("");
		dialog.setCancelable(true);
		
		TextView tvHelpText = (TextView) dialog.findViewById(R.id.tvHelpText);
			
		tvHelpText.setMovementMethod(new ScrollingMovementMethod());
		tvHelpText.setText(R.string.settings_measure);
		
		Button done = (Button) dialog.findViewById(R.id.btnOK);

		done.setOnClickListener(
        		new View.OnClickListener()
        		{
        			public void onClick(View v)
        			{
       					dialog.dismiss();
        			}
        		}
        	);
			
		return dialog;
	}
	
	/**
	 * Same settings dialog, filled from settings_icons; always non-null.
	 */
	public static Dialog iconsSettings(Context ctx)
	{
		final Dialog dialog = new Dialog(ctx, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.settings_dialog);
		dialog.setTitle("");
		dialog.setCancelable(true);
		
		TextView tvHelpText = (TextView) dialog.findViewById(R.id.tvHelpText);
			
		tvHelpText.setMovementMethod(new ScrollingMovementMethod());
		tvHelpText.setText(R.string.settings_icons);
		
		Button done = (Button) dialog.findViewById(R.id.btnOK);

		done.setOnClickListener(
        		new View.OnClickListener()
        		{
        			public void onClick(View v)
        			{
       					dialog.dismiss();
        			}
        		}
        	);
			
		return dialog;
	}
	
	/**
	 * Same settings dialog, filled from settings_weather; always non-null.
	 */
	public static Dialog weatherSettings(Context ctx)
	{
		final Dialog dialog = new Dialog(ctx, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.settings_dialog);
		dialog.setTitle("");
		dialog.setCancelable(true);
		
		TextView tvHelpText = (TextView) dialog.findViewById(R.id.tvHelpText);
			
		tvHelpText.setMovementMethod(new ScrollingMovementMethod());
		tvHelpText.setText(R.string.settings_weather);
		
		Button done = (Button) dialog.findViewById(R.id.btnOK);

		done.setOnClickListener(
        		new View.OnClickListener()
        		{
        			public void onClick(View v)
        			{
       					dialog.dismiss();
        			}
        		}
        	);
			
		return dialog;
	}
	
	/**
	 * Same settings dialog, filled from settings_solunar. Like the other settings builders, its
	 * only state is the captured final dialog that OK dismisses.
	 */
	public static Dialog solunarSettings(Context ctx)
	{
		final Dialog dialog = new Dialog(ctx, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.settings_dialog);
		dialog.setTitle("");
		dialog.setCancelable(true);
		
		TextView tvHelpText = (TextView) dialog.findViewById(R.id.tvHelpText);
			
		tvHelpText.setMovementMethod(new ScrollingMovementMethod());
		tvHelpText.setText(R.string.settings_solunar);
		
		Button done = (Button) dialog.findViewById(R.id.btnOK);

		done.setOnClickListener(
        		new View.OnClickListener()
        		{
        			public void onClick(View v)
        			{
       					dialog.dismiss();
        			}
        		}
        	);
			
		return dialog;
	}
}
