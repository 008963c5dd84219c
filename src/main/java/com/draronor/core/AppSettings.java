/*
 * Shows a menu of help pages and settings as a list, and manages sign-up, login and logout through
 * dialogs. Two parallel sets of rows and adapters exist: textList with ItemAdapter has a login row
 * at index 2, and textList2 with ItemAdapter2 omits it, so every later index shifts down by one.
 * hspOnline picks which pair is bound and which switch in the click listener maps positions to
 * targets. onCreate builds the sign-up, why-sign-up and logout dialogs once and keeps them in
 * fields. The submit buttons start RegisterAsyncTask or LoginAsyncTask; login and logout write the
 * "sync_file" preferences, which the login row reads to decide which dialog to open.
 */
package com.draronor.core;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.draronor.gopro.HttpManager;
import com.draronor.location.sqlite.LocationDBAdapter;

import org.json.JSONObject;

public class AppSettings extends Activity {

	private ItemAdapter2 adapter2;

	private ItemAdapter adapter;

	/**
	 * Static, so the value outlives this activity instance; it is set to true just before
	 * PreferencesActivity is started from the Controls row.
	 */
	static boolean toControls = false;

	float dpHeight = 0;

	/**
	 * Shared by every LoginAsyncTask run: shown in onPreExecute and dismissed in onPostExecute. It
	 * is created in onCreate, so a login task must not start before onCreate has run.
	 */
	private ProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		// Home-as-up makes the app icon send android.R.id.home, which onOptionsItemSelected turns
		// into a return to HomeActivity.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		// Sends one app-view hit each time the activity is created.
		Tracker tracker = ((DraroNorGlobal) this.getApplication())
				.getTracker(DraroNorGlobal.TrackerName.APP_TRACKER);
		tracker.send(new HitBuilders.AppViewBuilder().build());

		setContentView(R.layout.settings_layout);

		// Reads the stored HSPOnline flag; a missing key counts as false.
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		hspOnline = settings.getBoolean("HSPOnline", false);

		hspOnline = true;

		pd = new ProgressDialog(this);
		// Cancelable, so the user can back out of the progress dialog while the login request is
		// still running.
		pd.setCancelable(true);

		lv = (ListView) findViewById(R.id.lv);

		// The bound array decides the row order. Its indexes must match the matching switch in the
		// click listener below and the icon switch in that adapter's getView.
		if (hspOnline) {
			adapter = new ItemAdapter(this, textList);
			lv.setAdapter(adapter);
		} else {
			adapter2 = new ItemAdapter2(this, textList2);
			lv.setAdapter(adapter2);
		}
		// Draws a 1-pixel dark green line between rows.
		lv.setDivider(new ColorDrawable(Color.rgb(0, 100, 0)));
		lv.setDividerHeight(1);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// The same hspOnline value chooses the adapter, so the branch taken here always
				// matches the rows on screen. For example, "HuntZone" is position 4 in textList
				// but 3 in textList2, and both lead to HELP_HUNTZONE.
				if (hspOnline) {
					switch (position) {
					case 0:
						Intent ia = new Intent(AppSettings.this,
								HelpActivity.class);
						// With CLEAR_TOP, if a HelpActivity already exists in the task, the
						// activities above it are removed and that instance comes forward instead
						// of a new one being stacked.
						ia.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						ia.putExtra("help_page", DraroNorGlobal.HELP_TO_USERS);
						startActivity(ia);
						break;
					case 1:
						toControls = true;
						Intent ib = new Intent(AppSettings.this,
								PreferencesActivity.class);
						ib.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						ib.putExtra("help_page", 7);
						startActivity(ib);
						break;
					case 2:
						// Login state lives in the multi-process "sync_file" preferences, the same
						// file that LoginAsyncTask and the logout button write. A missing key
						// reads as logged out, which opens the sign-up prompt.
						SharedPreferences prefs_multiprocess = getSharedPreferences(
								"sync_file", Context.MODE_MULTI_PROCESS);
						boolean loggedIn = prefs_multiprocess.getBoolean(
								"userAuthenticated", false);
						if (!loggedIn)
							signupDialog.show();
						else
							logoutDialog.show();
						break;					
					case 3:
						Intent i = new Intent(AppSettings.this,
								HelpActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.putExtra("help_page", DraroNorGlobal.HELP_OFFLINE);
						startActivity(i);
						break;
					case 4:
						Intent c = new Intent(AppSettings.this,
								HelpActivity.class);
						c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						c.putExtra("help_page", DraroNorGlobal.HELP_HUNTZONE);
						startActivity(c);

						break;
					case 5:
						Intent b = new Intent(AppSettings.this,
								HelpActivity.class);
						b.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						b.putExtra("help_page", DraroNorGlobal.HELP_LANDZONE);
						startActivity(b);

						break;
					case 6:
						Intent d = new Intent(AppSettings.this,
								HelpActivity.class);
						d.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						d.putExtra("help_page", DraroNorGlobal.HELP_MEASURE);
						startActivity(d);
						break;

					case 7:
						Intent f = new Intent(AppSettings.this,
								HelpActivity.class);
						f.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						f.putExtra("help_page", DraroNorGlobal.HELP_MEASURE_AREA);
						startActivity(f);
						break;

					case 8:
						Intent h = new Intent(AppSettings.this,
								HelpActivity.class);
						h.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						h.putExtra("help_page", DraroNorGlobal.HELP_ADDICONS);
						startActivity(h);
						break;
					case 9:
						Intent g = new Intent(AppSettings.this,
								HelpActivity.class);
						g.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						g.putExtra("help_page", DraroNorGlobal.HELP_WEATHER);
						startActivity(g);
						break;
					case 10:
						Intent e = new Intent(AppSettings.this,
								HelpActivity.class);
						e.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						e.putExtra("help_page", DraroNorGlobal.HELP_SOLUNAR);
						startActivity(e);
						break;
					}
				} else {
					// No login row here, so positions 2 to 9 open the same pages that positions 3
					// to 10 open in the branch above.
					switch (position) {
					case 0:
						Intent ia = new Intent(AppSettings.this,
								HelpActivity.class);
						ia.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						ia.putExtra("help_page", DraroNorGlobal.HELP_TO_USERS);
						startActivity(ia);
						break;
					case 1:
						toControls = true;
						Intent ib = new Intent(AppSettings.this,
								PreferencesActivity.class);
						ib.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						ib.putExtra("help_page", 7);
						startActivity(ib);
						break;
					case 2:

						Intent i = new Intent(AppSettings.this,
								HelpActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.putExtra("help_page", DraroNorGlobal.HELP_OFFLINE);
						startActivity(i);
						break;
					case 3:
						Intent c = new Intent(AppSettings.this,
								HelpActivity.class);
						c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						c.putExtra("help_page", DraroNorGlobal.HELP_HUNTZONE);
						startActivity(c);

						break;
					case 4:
						Intent b = new Intent(AppSettings.this,
								HelpActivity.class);
						b.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						b.putExtra("help_page", DraroNorGlobal.HELP_LANDZONE);
						startActivity(b);

						break;
					case 5:
						Intent d = new Intent(AppSettings.this,
								HelpActivity.class);
						d.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						d.putExtra("help_page", DraroNorGlobal.HELP_MEASURE);
						startActivity(d);
						break;

					case 6:
						Intent f = new Intent(AppSettings.this,
								HelpActivity.class);
						f.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						f.putExtra("help_page", DraroNorGlobal.HELP_MEASURE_AREA);
						startActivity(f);
						break;

					case 7:
						Intent h = new Intent(AppSettings.this,
								HelpActivity.class);
						h.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						h.putExtra("help_page", DraroNorGlobal.HELP_ADDICONS);
						startActivity(h);
						break;
					case 8:
						Intent g = new Intent(AppSettings.this,
								HelpActivity.class);
						g.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						g.putExtra("help_page", DraroNorGlobal.HELP_WEATHER);
						startActivity(g);
						break;
					case 9:
						Intent e = new Intent(AppSettings.this,
								HelpActivity.class);
						e.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						e.putExtra("help_page", DraroNorGlobal.HELP_SOLUNAR);
						startActivity(e);
						break;
					}
				}
			}
		});
		lv.setDrawSelectorOnTop(true);

		// The dialogs are built here, before any row can be clicked, because the click handlers
		// call show() on signupDialog and logoutDialog. initDialog's link listener uses
		// whySignupDlg, which is assigned later in initWhySignUp; that works because the field is
		// read only when the link is clicked.
		initDialog();
		initLogoutDialog();

		initWhySignUp();

	}

	private Dialog whySignupDlg;

	/**
	 * Builds a full-screen translucent dialog that explains sign-up. Its one button dismisses it,
	 * and the built dialog is kept in whySignupDlg so it can be shown again.
	 */
	private void initWhySignUp() {

		final Dialog dlg = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		dlg.setContentView(R.layout.why_sign_up);

		Button back = (Button) dlg.findViewById(R.id.tvBottom);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}

		});

		whySignupDlg = dlg;
	}

	/**
	 * Builds the account prompt. Three top buttons toggle two panels inside the same dialog, one
	 * for registering and one for logging in, and at most one of them is visible at a time. Each
	 * submit button validates its fields, clears them, cancels the dialog and then starts the
	 * matching background task.
	 */
	private void initDialog() {
		final Dialog dlg = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		dlg.setContentView(R.layout.signup_prompt);

		TextView link = (TextView) dlg.findViewById(R.id.tvWhySignup);

		Button btnSignup = (Button) dlg.findViewById(R.id.btnSignup);
		Button btnLogin = (Button) dlg.findViewById(R.id.btnLogin);
		Button btnNoThanks = (Button) dlg.findViewById(R.id.btnNoThanks);

		Button btnSubmitRegister = (Button) dlg
				.findViewById(R.id.btnSubmitRegister);
		Button btnSubmitLogin = (Button) dlg.findViewById(R.id.btnSubmitLogin);

		link.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				whySignupDlg.show();
			}
		});

		final EditText etUsername = (EditText) dlg
				.findViewById(R.id.etUsername);
		final EditText etEmail = (EditText) dlg.findViewById(R.id.etEmail);
		final EditText etEmailConfirm = (EditText) dlg
				.findViewById(R.id.etEmailConfirm);
		final EditText etPassword = (EditText) dlg
				.findViewById(R.id.etPassword);
		final EditText etPasswordConfirm = (EditText) dlg
				.findViewById(R.id.etPasswordConfirm);

		final EditText etLoginEmail = (EditText) dlg
				.findViewById(R.id.etLoginEmail);
		final EditText etLoginPassword = (EditText) dlg
				.findViewById(R.id.etLoginPassword);

		final LinearLayout lytRegister = (LinearLayout) dlg
				.findViewById(R.id.lytRegister);
		final LinearLayout lytLogin = (LinearLayout) dlg
				.findViewById(R.id.lytLogin);

		// cancel() runs this listener, whether it comes from the back key, No Thanks or a
		// successful submit. Both panels are collapsed so the next show() starts with only the
		// three buttons.
		dlg.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				lytLogin.setVisibility(View.GONE);
				lytRegister.setVisibility(View.GONE);
			}
		});
		// Html.fromHtml turns the big, small and br tags into styled, multi-line button labels.
		btnSignup.setText(Html
				.fromHtml("<big>SIGN UP</big><br /><small>Create a New <br/>DraroNor Account</small><br />"));
		btnLogin.setText(Html
				.fromHtml("<big>LOG IN</big><br /><small>Returning Users</small><br />"));
		btnNoThanks.setText(Html
				.fromHtml("<big>NO,<br/> THANKS</big><br /><small>Later</small><br />"));

		btnSignup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lytLogin.setVisibility(View.GONE);
				lytRegister.setVisibility(View.VISIBLE);
			}
		});
		btnLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lytRegister.setVisibility(View.GONE);
				lytLogin.setVisibility(View.VISIBLE);
			}
		});

		btnNoThanks.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lytRegister.setVisibility(View.GONE);
				lytLogin.setVisibility(View.GONE);
				// signupDialog is the field that holds this same dialog once initDialog returns;
				// the handler runs only after that.
				signupDialog.cancel();
			}
		});

		btnSubmitRegister.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Inputs are trimmed before checking. Checks run in this order: username empty,
				// username characters, email empty, password empty, email format, email match,
				// password match. The first failure shows a single toast and stops.
				String username = etUsername.getText().toString().trim();
				String email = etEmail.getText().toString().trim();
				String emailConfirm = etEmailConfirm.getText().toString()
						.trim();
				String password = etPassword.getText().toString().trim();
				String passwordConfirm = etPasswordConfirm.getText().toString()
						.trim();

				if (username == null || username.length() == 0) {
					showMsg("Username is empty.");
				} else if (username != null & !username.matches("^[A-Za-z0-9_@.+-]*$")) {
					showMsg("Invalid Username. Only alphanumeric characters and ._+-@ are allowed.");
				} else if (email == null || email.length() == 0) {
					showMsg("Email field is empty.");
				} else if (password == null || password.length() == 0) {
					showMsg("Password field is empty.");
				} else {
					// Uses the platform's EMAIL_ADDRESS pattern for the format check.
					if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email)
							.matches()) {
						showMsg("Invalid Email address.");
					} else {
						if (!email.equalsIgnoreCase(emailConfirm))
							showMsg("Email addresses don't match.");
						else if (!password.equals(passwordConfirm))
							showMsg("Passwords don't match.");
						else {
							// The fields are cleared before the task starts. The task gets the
							// values from the local strings, so clearing the fields does not
							// affect the request.
							lytRegister.setVisibility(View.GONE);
							etUsername.setText("");
							etEmail.setText("");
							etEmailConfirm.setText("");
							etPassword.setText("");
							etPasswordConfirm.setText("");
							signupDialog.cancel();
							// The argument order username, email, password matches params[0..2] in
							// RegisterAsyncTask.doInBackground.
							new RegisterAsyncTask().execute(username, email,
									password);
						}
					}
				}
			}
		});

		btnSubmitLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The login field's text is sent as the username. Only emptiness is checked here,
				// with no format check.
				String username = etLoginEmail.getText().toString().trim();
				String password = etLoginPassword.getText().toString().trim();

				if (username == null || username.length() == 0) {
					showMsg("Username is empty.");
				} else if (password == null || password.length() == 0) {
					showMsg("Password field is empty.");
				} else {
					etLoginEmail.setText("");
					etLoginPassword.setText("");
					lytLogin.setVisibility(View.GONE);
					signupDialog.cancel();
					// The argument order username, password matches params[0..1] in
					// LoginAsyncTask.doInBackground.
					new LoginAsyncTask().execute(username, password);
				}
			}
		});
		signupDialog = dlg;
	}

	/**
	 * Shows a short toast; used for both validation errors and server messages.
	 */
	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Builds the logout confirmation dialog. Only the Logout button changes state; Cancel just
	 * closes the dialog.
	 */
	private void initLogoutDialog() {
		final Dialog dlg = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		dlg.setContentView(R.layout.logout_dialog);

		Button btnLogout = (Button) dlg.findViewById(R.id.btnLogout);
		Button btnCancel = (Button) dlg.findViewById(R.id.btnCancel);

		btnLogout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				logoutDialog.cancel();

				// Clears the auth flag and sets user_id to "0". commit() writes synchronously, so
				// the next tap on the login row already sees the logged-out state.
				SharedPreferences prefs = getSharedPreferences("sync_file",
						Context.MODE_MULTI_PROCESS);
				Editor edit = prefs.edit();
				edit.putBoolean("userAuthenticated", false);
				edit.putString("user_id", "0");
				edit.commit();
				
				DraroNorGlobal global = (DraroNorGlobal) getApplication();
				// Resets the application's default location, as a successful login also does, so
				// it is cleared whenever the account changes.
				global.setDefaultLocation(null);
				
				// Reopens the account prompt so the user can log in again or register at once.
				signupDialog.show();
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				logoutDialog.cancel();
			}
		});

		logoutDialog = dlg;
	}

	/**
	 * Renders rows from the given array. Each call inflates a fresh row rather than reusing
	 * convertView, sets its text, and picks an icon by position, so positions here follow
	 * textList's order.
	 */
	public class ItemAdapter extends ArrayAdapter<String> {
		private final Context context;
		private final String[] values;

		public ItemAdapter(Context context, String[] objects) {
			super(context, R.layout.settings_row, objects);
			this.context = context;
			this.values = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.settings_row, parent,
					false);
			ImageView image = (ImageView) rowView.findViewById(R.id.ivSettings);
			TextView textView = (TextView) rowView
					.findViewById(R.id.tvSettings);

			// getDimension returns pixels for the current screen density, and the cast truncates,
			// so 48.75 becomes 48.
			textView.setMinimumHeight((int) getResources().getDimension(
					R.dimen.listview_height));

			// ArrayAdapter reports the array length as its count, so position always stays inside
			// values.
			textView.setText(values[position]);

			switch (position) {
			case 0:

				image.setBackgroundResource(R.drawable.ic_menu_info);

				break;
			
			case 1:

				image.setBackgroundResource(R.drawable.ic_menu_control);

				break;
			case 2:

				// Row 2 shows the login icon when hspOnline is true; otherwise the row view is
				// hidden.
				if (hspOnline)
					image.setBackgroundResource(R.drawable.ic_settings_login);
				else
					rowView.setVisibility(View.GONE);
					

				break;
			case 3:

				image.setBackgroundResource(R.drawable.ic_menu_offline2);

				break;
			case 4:

				image.setBackgroundResource(R.drawable.ic_menu_huntzone);

				break;

			case 5:

				image.setBackgroundResource(R.drawable.ic_menu_compass);

				break;

			case 6:

				image.setBackgroundResource(R.drawable.ic_menu_measure);

				break;
			case 7:

				image.setBackgroundResource(R.drawable.ic_action_area);

				break;
			case 8:

				image.setBackgroundResource(R.drawable.ic_menu_add_icon);
				break;

			case 9:

				image.setBackgroundResource(R.drawable.ic_menu_weather);
				break;
			case 10:

				image.setBackgroundResource(R.drawable.ic_menu_solunar);
				break;
			}
			return rowView;
		}
	}

	/**
	 * Same rendering as ItemAdapter but for textList2, which has no login row, so each icon after
	 * Controls sits one position earlier.
	 */
	public class ItemAdapter2 extends ArrayAdapter<String> {
		private final Context context;
		private final String[] values;

		public ItemAdapter2(Context context, String[] objects) {
			super(context, R.layout.settings_row, objects);
			this.context = context;
			this.values = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.settings_row, parent,
					false);
			ImageView image = (ImageView) rowView.findViewById(R.id.ivSettings);
			TextView textView = (TextView) rowView
					.findViewById(R.id.tvSettings);

			textView.setMinimumHeight((int) getResources().getDimension(
					R.dimen.listview_height));

			textView.setText(values[position]);

			switch (position) {
			case 0:

				image.setBackgroundResource(R.drawable.ic_menu_info);

				break;
			case 1:

				image.setBackgroundResource(R.drawable.ic_menu_control);

				break;
			case 2:

				image.setBackgroundResource(R.drawable.ic_menu_offline2);

				break;
			case 3:

				image.setBackgroundResource(R.drawable.ic_menu_huntzone);

				break;

			case 4:

				image.setBackgroundResource(R.drawable.ic_menu_compass);

				break;

			case 5:

				image.setBackgroundResource(R.drawable.ic_menu_measure);

				break;

			case 6:

				image.setBackgroundResource(R.drawable.ic_action_area);

				break;
			case 7:

				image.setBackgroundResource(R.drawable.ic_menu_add_icon);
				break;

			case 8:

				image.setBackgroundResource(R.drawable.ic_menu_weather);
				break;

			case 9:

				image.setBackgroundResource(R.drawable.ic_menu_solunar);
				break;
			}
			return rowView;
		}
	}

	private ListView lv;

	private Dialog signupDialog;

	private Dialog logoutDialog;

	/**
	 * The order must match the hspOnline switch in the click listener and ItemAdapter.getView;
	 * inserting a row means renumbering both.
	 */
	private String[] textList = { "To Our Users", "Controls", "Log In/ Log Out",
			"How to use this app offline", "HuntZone", "LandZone",
			"Measure Tool", "Area Measurement Tool", "Icon Tool",
			"Weather Tool", "Solunar Tool" };
	/**
	 * The same as textList without "Log In/ Log Out"; it must stay in step with the second switch
	 * and ItemAdapter2.getView.
	 */
	private String[] textList2 = {"To Our Users", "Controls",
			"How to use this app offline", "HuntZone", "LandZone",
			"Measure Tool", "Area Measurement Tool", "Icon Tool",
			"Weather Tool", "Solunar Tool" };

	private boolean hspOnline = false;

	/**
	 * Up/home starts HomeActivity and finishes this activity. The method returns true for every
	 * item, so any menu selection is treated as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:

			Intent home = new Intent(this, HomeActivity.class);
			startActivity(home);
			finish();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		super.finish();
		// CLEAR_TOP brings an existing HomeActivity forward and removes the activities above it,
		// rather than stacking a new home screen.
		Intent intent = new Intent(this, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_CLOSE_ALL from a child is passed on as this activity's own result before it
		// finishes, so the close carries up the chain. Other result codes are ignored here.
		switch (resultCode) {
		case DraroNorGlobal.RESULT_CLOSE_ALL:
			setResult(DraroNorGlobal.RESULT_CLOSE_ALL);
			finish();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		// Reports visibility to analytics; each start is paired with the stop in onStop.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();
	}

	/**
	 * Sends the registration off the UI thread, then parses the JSON reply on the UI thread. A
	 * status of "ok" in any letter case shows a success alert; any other status shows the server's
	 * message. A null reply shows nothing, and parse exceptions are caught with no message shown.
	 */
	private class RegisterAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpManager.postRegister(params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null) {
					JSONObject jsonResponse = new JSONObject(result);
					// optString returns "" for a missing key, so a reply without "status" takes
					// the else branch.
					String msg = jsonResponse.optString("message");
					String status = jsonResponse.optString("status");
					if ("ok".equalsIgnoreCase(status)) {
						AlertDialog.Builder dialog = new AlertDialog.Builder(
								AppSettings.this);
						dialog.setMessage(R.string.registration_success);
						dialog.setPositiveButton(" OK ",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								});
						dialog.show();
					} else {
						showMsg(msg);
					}
				}
			} catch (Exception e) {

			}
		}
	}

	private class LoginAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		/**
		 * Runs on the UI thread before doInBackground, so the progress dialog is visible for the
		 * whole request.
		 */
		protected void onPreExecute() {
			pd.setMessage("Logging in..");
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Passes this activity as the context that postLogin needs.
			return HttpManager
					.postLogin(params[0], params[1], AppSettings.this);
		}

		@Override
		protected void onPostExecute(String result) {
			// The progress dialog is dismissed first, so it closes even when the reply is null or
			// fails to parse.
			pd.setMessage("");
			pd.dismiss();
			if (result != null) {
				try {					
					JSONObject jsonResponse = new JSONObject(result);
					String status = jsonResponse.optString("status");
					String msg = jsonResponse.optString("message");					
					if (msg != null) {
						// On "ok", the auth flag, user_id, profile_id and CSRF token are stored in
						// sync_file. Keys missing from the reply are stored as "".
						if (status.equalsIgnoreCase("ok")) {							
							SharedPreferences prefs_multiprocess = getSharedPreferences(
									"sync_file", Context.MODE_MULTI_PROCESS);
							Editor edit = prefs_multiprocess.edit();
							String user_id = jsonResponse
									.optString("user_id");
							String csrftoken = jsonResponse
									.optString("csrftoken");							
							String profile_id = jsonResponse.optString("profile_id");
							edit.putBoolean("userAuthenticated", true);
							edit.putString("user_id", user_id);
							edit.putString("profile_id", profile_id);
							edit.putString("csrf", csrftoken);							
							edit.commit();
							// open() returns the adapter to use. updateUserId is called with the
							// new id between open() and close(), so the database is closed again
							// once the call returns.
							LocationDBAdapter locationDBAdapter = new LocationDBAdapter(AppSettings.this);
							locationDBAdapter = locationDBAdapter.open();
							locationDBAdapter.updateUserId(user_id);
							locationDBAdapter.close();
							DraroNorGlobal global = (DraroNorGlobal) getApplication();
							global.setDefaultLocation(null);
						} else {
							showMsg(msg);
						}
					}
				} catch (Exception e) {
					// A failed parse or database step is only printed; the user sees no message,
					// and the progress dialog has already closed.
					e.printStackTrace();
				}
			}
		}
	}


	
}
