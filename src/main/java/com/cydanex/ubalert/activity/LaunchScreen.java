/*
 * Runs the first screen of the app, where a user signs in by email or Facebook, registers, asks
 * for a password reset or continues as a guest. On each resume it loads the stored session into
 * the shared Constant fields and sends an API version check. That check either shows an update
 * prompt or goes straight to checkSession, which skips to the tabbed home screen when a session
 * flag is stored or an alertId extra is present. Login, registration and reset are full-screen
 * popups that share one PopupWindow field and one set of input fields. Each sends a request whose
 * listener shows a message dialog or, after a successful login, saves the session and runs
 * gotoHome. gotoHome also starts background purchase and account-status syncs before handing off.
 */
package com.cydanex.ubalert.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydanex.ubalert.R;
import com.cydanex.ubalert.UBAlertApp;
import com.cydanex.ubalert.billing.Purchase;
import com.cydanex.ubalert.client.CheckApiVersionRequest;
import com.cydanex.ubalert.client.ForgotPasswordRequest;
import com.cydanex.ubalert.client.GetAccountStatusRequest;
import com.cydanex.ubalert.client.GetPurchasesRequest;
import com.cydanex.ubalert.client.LoginRequest;
import com.cydanex.ubalert.client.LoginWithFacebookRequest;
import com.cydanex.ubalert.client.PurchaseRequest;
import com.cydanex.ubalert.client.RegisterRequest;
import com.cydanex.ubalert.client.RequestAsyncTask.RequestListener;
import com.cydanex.ubalert.client.SavePushPreferencesRequest;
import com.cydanex.ubalert.common.Constant;
import com.cydanex.ubalert.common.UiUtils;
import com.cydanex.ubalert.common.Util;
import com.cydanex.ubalert.facebook.FacebookManager;
import com.cydanex.ubalert.model.GeneralPreferences;
import com.cydanex.ubalert.viewgroup.BottomTab;
import com.google.android.gcm.GCMRegistrar;
import com.localytics.android.LocalyticsSession;

import java.util.List;

public class LaunchScreen extends Activity implements FacebookManager.FBLoginDialogListener {

	/**
	 * Used both as the id of the update dialog and as the notification id cancelled in onCreate.
	 */
	private static final int DIALOG_UPDATE = 1337;
	/**
	 * Set by each checkForUpdate call and read later by the update dialog and its buttons, so that
	 * dialog must only be built after a check has succeeded.
	 */
	private CheckApiVersionRequest checkRequest;
	
	private Button buttonFacebook = null;
	private Button buttonSign = null;
	private Button buttonJoin = null;
	private Button buttonLearn = null;
	private Button buttonGuest = null;
	private TextView txtUserName = null;
	private TextView txtUserEMail = null;
	private TextView txtUserPassword = null;
	private TextView textTerm = null;
	
	private ProgressDialog progDialog = null;
	/**
	 * The popup now on screen; each showPopup method replaces it, and the shared cancel listener
	 * dismisses whichever one was shown last.
	 */
	private PopupWindow pw = null;
	/**
	 * Text for dialog 501; callers set it just before showDialog(501), and onPrepareDialog copies
	 * it into the dialog.
	 */
	private String message = "";
	private LocalyticsSession localyticsSession;
	/**
	 * Counts Facebook token retries; nothing shown here resets it, so one instance of this screen
	 * retries at most once.
	 */
	private int numberOfLoginAttempts = 0;

	private OnClickListener cancelButtonClickListener = new OnClickListener() {
		public void onClick(View v) {
			pw.dismiss();
		}
	};

	/**
	 * Turns validation messages into dialogs: each known string shows the matching prompt dialog
	 * and focuses the field that was left empty, while unknown strings are ignored.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String signmsg = (String) msg.obj;

			// Compares the string carried in msg.obj, so every sender must put one of these exact
			// strings there.
			if (signmsg.equals("INPUT_USER_NAME")) {
				showDialog(1);
				txtUserName.requestFocus();
			}

			if (signmsg.equals("INPUT_USER_EMAIL")) {
				showDialog(2);
				txtUserEMail.requestFocus();
			}

			if (signmsg.equals("INPUT_USER_PASSWORD")) {
				showDialog(3);
				txtUserPassword.requestFocus();
			}

			if (signmsg.equals("FACEBOOK_FAIL")) {
				showDialog(601);
			}
		}
	};

	/**
	 * Runs once per instance and prepares GCM, the layout, the screen size and the button
	 * handlers; the session load and version check wait for onResume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Clears any notification posted under the same id as the update dialog.
		registerWithGCM();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(DIALOG_UPDATE);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.launch_screen);
		// Must run before any popup opens, because every popup is sized from the width and height
		// stored here.
		this.setScreenResolution();

		buttonFacebook = (Button) findViewById(R.id.button_facebook);
		buttonSign = (Button) findViewById(R.id.button_sign);
		buttonJoin = (Button) findViewById(R.id.button_join);
		buttonLearn = (Button) findViewById(R.id.button_learn);
		buttonGuest = (Button) findViewById(R.id.button_guest);
		textTerm = (TextView) findViewById(R.id.text_term);
		textTerm.setText(Html.fromHtml(getString(R.string.launch_terms)));

		initListener();

		// Only warns; the rest of setup and the version check in onResume still run with no
		// network.
		if (!this.checkNetworkState()) {
			showDialog(101);
		}
		
		localyticsSession = new LocalyticsSession(getApplicationContext(), "YOUR_LOCALYTICS_APP_KEY");
		localyticsSession.open();
		// The session is opened here and again in onResume, which the framework always calls after
		// onCreate.
		localyticsSession.upload();
	}

	// *************************** Dialog ************************************************************************
	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds each dialog the first time its id is shown; the framework keeps it and reuses it
		// for later showDialog calls with the same id, so any text that changes has to be set in
		// onPrepareDialog.
		final Dialog progDialog;

		switch (id) {
			case 0:
				// The local progDialog shadows the field; this assignment also keeps the spinner
				// in the field.
				progDialog = this.progDialog = new ProgressDialog(this);
				this.progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				break;
			case 1:
				progDialog = new AlertDialog.Builder(this)
					.setMessage("Please input the user name.")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							return;
						}
					})
					.create();
				break;
			case 2:
				progDialog = new AlertDialog.Builder(this)
					.setMessage("Please input the mail address.")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							return;
						}
					})
					.create();
				break;
			case 3:
				progDialog = new AlertDialog.Builder(this)
					.setMessage("Please input the password.")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							return;
						}
					})
					.create();
				break;
			case 101:
				progDialog = new AlertDialog.Builder(this)
					.setMessage("No internet connection available. Please try again later.")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							return;
						}
					})
					.create();
				break;
			// The message set here is only used on first creation; onPrepareDialog replaces it
			// before every display.
			case 501:
				progDialog = new AlertDialog.Builder(this)
					.setMessage(message)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							return;
						}
					})
					.create();
				break;
			case 601:
				progDialog = new AlertDialog.Builder(this)
					.setMessage("Please check your input and internet connect")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					})
					.create();
				break;
			case DIALOG_UPDATE:
 
				// This local message is separate from the field used by dialog 501.
				boolean appExpired = false;
				String message = "Please update";
				// For example, a due date one hour in the past makes appExpired true, which
				// removes the Cancel button and makes Back close the screen.
				if (System.currentTimeMillis() > checkRequest.getUpdateDueDate().getTime()) {
					appExpired = true;
				}
				// An expired app with no after-expiry text falls through to the before-expiry
				// text, and then to the default prompt when both are null.
				if (appExpired && checkRequest.getMessageAfterExpiration() != null) {
					message = checkRequest.getMessageAfterExpiration();
				} else {
					if (checkRequest.getMessageBeforeExpiration() != null) {
						message = checkRequest.getMessageBeforeExpiration();
					}
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(message);
				builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int whichButton) {
						dialogInterface.dismiss();
						// Opens the update URL from the last version check in whichever app
						// handles ACTION_VIEW.
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(checkRequest.getUpdateUrl()));
						startActivity(browserIntent);
					}
				});
				
				// Only a build that is not yet due can dismiss the prompt and go on to the session
				// check.
				if (!appExpired) {
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int whichButton) {
							dialogInterface.dismiss();
							checkSession();
						}
					});
				}
		
				final boolean expired = appExpired;
				// Back or touching outside the dialog cancels it: an expired build closes this
				// screen, and one not yet due goes on as Cancel would.
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialogInterface) {
						if (expired) {
							finish();
						} else {
							checkSession();
						}
					}
		
				});
		
				progDialog = builder.create();
				
				break;
			default:
				progDialog = null;
		}

		return progDialog;
	}

	/**
	 * Called before every display of a dialog, so dialog 501 always shows the latest message even
	 * though it is built only once.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
			case 501:
				((AlertDialog) dialog).setMessage(message);
				break;
		}
	}

	/**
	 * Passes results to FacebookManager, which then reports the outcome through onLoginSuccess or
	 * onLoginFailed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		FacebookManager.onActivityResult(this, requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Wires the main buttons to the popups, the Facebook login and the guest entry, which goes
	 * straight to gotoHome with whatever session onResume loaded.
	 */
	protected void initListener() {
		buttonSign.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showPopupLogin();
			}
		});

		buttonJoin.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showPopupRegister();
			}
		});

		buttonLearn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showPopupLearn();
			}
		});

		buttonGuest.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				gotoHome();
			}
		});

		buttonFacebook.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				loginFacebook();
			}
		});

		textTerm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Stores term_show as true in the package preferences before opening the terms
				// screen; the learn-more popup does the same.
				SharedPreferences settings = getSharedPreferences(getPackageName(), MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("term_show", true);
				editor.commit();
				Intent intent = new Intent(LaunchScreen.this, SettingTermScreen.class);
				startActivity(intent);
			}
		});
	}

	// *************************** Login ************************************************************************
	private void showPopupLogin() {
		// Inflates the login popup at full screen size and rebinds the shared email and password
		// fields to its views, so later focus requests from messageHandler reach this popup.
		try { 
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.launch_popup_login, (ViewGroup) findViewById(R.id.popup_element));
			pw = new PopupWindow(layout, Constant.SCREEN_RESOLUTION_WIDTH, Constant.SCREEN_RESOLUTION_HEIGHT, true);
			pw.showAtLocation(layout, Gravity.CENTER, 0, 0);

			ImageView cancelButton = (ImageView) layout.findViewById(R.id.button_cancel);
			cancelButton.setOnClickListener(cancelButtonClickListener);

			TextView textForgot = (TextView) layout.findViewById(R.id.text_forgot);
			textForgot.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					pw.dismiss();
					showPopupForgot();
				}
			});

			txtUserEMail = (TextView) layout.findViewById(R.id.text_userEMail);
			txtUserPassword = (TextView) layout.findViewById(R.id.text_userPassword);
		
			Button buttonLogin = (Button) layout.findViewById(R.id.button_login);
			buttonLogin.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final String userEMail = txtUserEMail.getText().toString();
					final String userPassword = txtUserPassword.getText().toString();

					// checkSignInfo shows its own prompt dialog, so nothing else is needed when it
					// returns false.
					if (checkSignInfo(userEMail, userPassword)) {
						login(userEMail, userPassword);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the request's progress on this screen. On success it copies the returned authorization
	 * and user id and the typed email into Constant, then setSession persists them before
	 * gotoHome. Any failure shows the same generic dialog.
	 */
	private void login(final String email, final String password) {
		final LoginRequest loginRequest = new LoginRequest(email, password);
		loginRequest.showProgress(LaunchScreen.this);
		loginRequest.setListener(new RequestListener() {
			@Override
			public void onSuccess() {
				Constant.USER_AUTHORIZATION = loginRequest.getAuth();
				Constant.USER_ID = loginRequest.getUserId();
				Constant.USER_EMAIL = email;
				
				setSession();
				gotoHome();
			}

			@Override
			public void onFail() {
				message = "Please input the correct information.";
				showDialog(501);
			}
		});
		loginRequest.execute();
	}

	// *************************** Sign Up ************************************************************************
	private void showPopupRegister() {
		// Builds the registration popup, which rebinds all three shared input fields to its own
		// views.
		try { 
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.launch_popup_register, (ViewGroup) findViewById(R.id.popup_element));
			pw = new PopupWindow(layout, Constant.SCREEN_RESOLUTION_WIDTH, Constant.SCREEN_RESOLUTION_HEIGHT, true);
			pw.showAtLocation(layout, Gravity.CENTER, 0, 0);

			ImageView cancelButton = (ImageView) layout.findViewById(R.id.button_cancel);
			cancelButton.setOnClickListener(cancelButtonClickListener);
		
			TextView textHint = (TextView) layout.findViewById(R.id.text_hint);
			textHint.setText(Html.fromHtml(getString(R.string.learn_more_text7)));
			textHint.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					pw.dismiss();
					showPopupLearn();
				}
			});
		
			txtUserName = (TextView) layout.findViewById(R.id.text_userName);
			txtUserEMail = (TextView) layout.findViewById(R.id.text_userEMail);
			txtUserPassword = (TextView) layout.findViewById(R.id.text_userPassword);
		
			Button buttonJoin = (Button) layout.findViewById(R.id.button_join);
			buttonJoin.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final String userEMail = txtUserEMail.getText().toString();
					final String userName = txtUserName.getText().toString();
					final String userPassword = txtUserPassword.getText().toString();

					// Fields are checked in the order name, email, password, and only the first
					// empty one is reported.
					if (checkJoinInfo(userName, userEMail, userPassword)) {
						register(userEMail, userName, userPassword);					
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Trims the email and user name but sends the password unchanged; a successful registration
	 * leads straight into login, which persists the session.
	 */
	private void register(final String email, final String userName, final String password) {
		final RegisterRequest registerRequest = new RegisterRequest(email.trim(), userName.trim(), password, Util.getDeviceId());
		registerRequest.showProgress(LaunchScreen.this);
		registerRequest.setListener(new RequestListener() {
			@Override
			public void onSuccess() {
				// Signs in with the address the account was made with.
				login(email.trim(), password);
			}

			@Override
			public void onFail() {
				// An empty error list gets the generic registration text; otherwise the server
				// errors are joined one per line, so two errors give a two-line message.
				if (registerRequest.getErrors().size() == 0) {
					message = getString(R.string.registration_error);
				} else {
					
					message = UiUtils.formatListWithSeparator(registerRequest.getErrors(), "\n");
				}
				showDialog(501);
			}
		});
		registerRequest.execute();
	}

	// *************************** Sign Up - Learn More ************************************************************************
	private void showPopupLearn() {
		// Builds the learn-more popup, whose links open the terms screen or switch to the
		// registration popup.
		try { 
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.launch_popup_learn, (ViewGroup) findViewById(R.id.popup_element));
			pw = new PopupWindow(layout, Constant.SCREEN_RESOLUTION_WIDTH, Constant.SCREEN_RESOLUTION_HEIGHT, true);
			pw.showAtLocation(layout, Gravity.CENTER, 0, 0);

			ImageView cancelButton = (ImageView) layout.findViewById(R.id.button_cancel);
			cancelButton.setOnClickListener(cancelButtonClickListener);

			TextView textHint4 = (TextView) layout.findViewById(R.id.text_hint4);
			textHint4.setText(Html.fromHtml(getString(R.string.learn_more_text4)));
			textHint4.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					SharedPreferences settings = getSharedPreferences(getPackageName(), MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("term_show", true);
					editor.commit();
					Intent intent = new Intent(LaunchScreen.this, SettingTermScreen.class);
					startActivity(intent);
					pw.dismiss();
				}
			});

			Button buttonJoin = (Button) layout.findViewById(R.id.button_join);
			buttonJoin.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					pw.dismiss();
					showPopupRegister();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// *************************** Forgot ************************************************************************
	private void showPopupForgot() {
		// Builds the reset popup; it rebinds only the email field, leaving the name and password
		// fields pointing at earlier popups.
		try { 
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); 
			View layout = inflater.inflate(R.layout.launch_popup_forgot, (ViewGroup) findViewById(R.id.popup_element));
			pw = new PopupWindow(layout, Constant.SCREEN_RESOLUTION_WIDTH, Constant.SCREEN_RESOLUTION_HEIGHT, true);
			pw.showAtLocation(layout, Gravity.CENTER, 0, 0);

			ImageView cancelButton = (ImageView) layout.findViewById(R.id.button_cancel);
			cancelButton.setOnClickListener(cancelButtonClickListener);
			
			txtUserEMail = (TextView) layout.findViewById(R.id.text_userEMail);
		
			Button buttonForgot = (Button) layout.findViewById(R.id.button_forgot);
			buttonForgot.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final String userEMail = txtUserEMail.getText().toString();

					// Only an empty string is refused here; any other text is sent as it is.
					if (userEMail.equals("")) {
						Message emailMessage = new Message();
						emailMessage.obj = "INPUT_USER_EMAIL";
						messageHandler.sendMessage(emailMessage);
					} else {
						recoverPassword(userEMail);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Success and failure both end in dialog 501, with the check-mail text, the joined server
	 * errors, or a generic internal error when the list is empty.
	 */
	private void recoverPassword(String email) {
		final ForgotPasswordRequest forgotPasswordRequest = new ForgotPasswordRequest(email);
		forgotPasswordRequest.showProgress(LaunchScreen.this);
		forgotPasswordRequest.setListener(new RequestListener() {
			@Override
			public void onSuccess() {
				message = getString(R.string.check_mail_msg);
				showDialog(501);
			}

			@Override
			public void onFail() {
				if (forgotPasswordRequest.getErrors().size() == 0) {
					message = getString(R.string.internal_error);
				} else {
					
					message = UiUtils.formatListWithSeparator(forgotPasswordRequest.getErrors(), "\n");
				}
				showDialog(501);
			}
		});
		forgotPasswordRequest.execute();
	}

	// *************************** Go to Home Screen ************************************************************************
	private void gotoHome() {
		// The check flag is only set by setSession, so guests skip the purchase sync but still
		// start the account-status request.
		final SharedPreferences preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		final boolean userRegistered = preferences.getBoolean("check", false);
		if (userRegistered) {
			syncPurchasesWithServer();
		}
		getUserInfo();
		
		// The two requests above run in the background and their listeners still run after this
		// screen has finished; any launch extras, such as an alertId, are passed on to the home
		// screen.
		finish();
		Intent intent = new Intent();
		intent.setClass(this, BottomTab.class);
		if (getIntent().getExtras() != null) {
			intent.putExtras(getIntent().getExtras());
		}
		startActivity(intent);
	}
	
	/**
	 * A stored active purchase is uploaded once, until a transfer succeeds; with none stored, the
	 * server's purchases are fetched instead.
	 */
	private void syncPurchasesWithServer() {
		final Purchase activePurchase = UBAlertApp.getInstance().getStore().getLatestActivePurchase();
		if (activePurchase == null) {
			getPurchasesFromServer();
		} else {
			if (!GeneralPreferences.wasPurchaseTransferred(this)) {
				transferPurchases(activePurchase);
			}
		}
	}
	
	/**
	 * Failures are ignored, which leaves the transferred flag unset, so the next gotoHome after a
	 * login tries again.
	 */
	private void transferPurchases(final Purchase activePurchase) {
		final PurchaseRequest purchaseRequest = new PurchaseRequest(this, activePurchase, GCMRegistrar.getRegistrationId(this));
		purchaseRequest.setListener(new RequestListener() {
			@Override
			public void onSuccess() {
				GeneralPreferences.savePurchaseTransfered(LaunchScreen.this);
			}
			
			@Override
			public void onFail() {
			}
		});
		purchaseRequest.execute();
	}
	
	private void getPurchasesFromServer() {
		// Local purchases are cleared before the request, so if it fails the store stays empty
		// until a later sync.
		UBAlertApp.getInstance().getStore().deletePurchases();
		final GetPurchasesRequest getPurchasesRequest = new GetPurchasesRequest(Constant.USER_ID);
		getPurchasesRequest.setListener(new RequestListener() {
			@Override
			public void onSuccess() {
				List<Purchase> purchases = getPurchasesRequest.getPurchases();
				// Stores only the first active purchase the server returns, tagged with the
				// current user id; inactive ones are skipped.
				for (Purchase purchase : purchases) {
					if (purchase.isActive()) {
						purchase.setUserId(Constant.USER_ID);
						UBAlertApp.getInstance().getStore().updateOrInsertPurchase(purchase);
						break;
					}
				}
				updatePushNotificationsState();
			}
			
			@Override
			public void onFail() {
			}
		});
		getPurchasesRequest.execute();
	}
	
	/**
	 * When the current user has no active purchase, turns push alerts off both on the server and
	 * in the local preferences; with a purchase, nothing changes.
	 */
	public void updatePushNotificationsState() {
		Purchase activePurchase = UBAlertApp.getInstance().getStore().getLatestActivePurchaseByUserId(Constant.USER_ID);
		if (activePurchase == null) {
			new SavePushPreferencesRequest(GCMRegistrar.getRegistrationId(this), false).execute();
			GeneralPreferences.savePushNotificationAllowed(this, false);
		}
	}

	// *************************** Support ************************************************************************
	private boolean checkJoinInfo(String userName, String userEMail, String userPassword) {
		// Checks name, email, then password, and posts one message for the first empty field, so
		// valid stays false unless all three are filled.
		boolean valid = false;

		if (userName.equals("")) {
			Message nameMessage = new Message();
			nameMessage.obj = "INPUT_USER_NAME";
			messageHandler.sendMessage(nameMessage);
		} else {
			if (userEMail.equals("")) {
				Message emailMessage = new Message();
				emailMessage.obj = "INPUT_USER_EMAIL";
				messageHandler.sendMessage(emailMessage);
			} else {
				if (userPassword.equals("")) {
					Message passwordMessage = new Message();
					passwordMessage.obj = "INPUT_USER_PASSWORD";
					messageHandler.sendMessage(passwordMessage);
				} else {
					valid = true;
				}
			}
		}

		return valid;
	}

	/**
	 * Same ordered check as checkJoinInfo without the name: if both are empty, only the email
	 * prompt appears.
	 */
	private boolean checkSignInfo(String userEMail, String userPassword) {
		boolean valid = false;

		if (userEMail.equals("")) {
			Message emailMessage = new Message();
			emailMessage.obj = "INPUT_USER_EMAIL";
			messageHandler.sendMessage(emailMessage);
		} else {
			if (userPassword.equals("")) {
				Message passwordMessage = new Message();
				passwordMessage.obj = "INPUT_USER_PASSWORD";
				messageHandler.sendMessage(passwordMessage);
			} else {
				valid = true;
			}
		}

		return valid;
	}

	// ******************************************************* SNS Login ************************************************
	private void loginFacebook() {
		FacebookManager.loginWithFacebook(this, this);
	}

	/**
	 * Called by FacebookManager once the Facebook login returns an access token, which is
	 * exchanged for an account here. On success it stores the authorization, user id and Facebook
	 * name the same way an email login does.
	 */
	public void onLoginSuccess(final String userName, String fbUserID, String gender, final String accessToken) {
		final LoginWithFacebookRequest loginWithFacebookRequest = new LoginWithFacebookRequest(accessToken);
		loginWithFacebookRequest.showProgress(LaunchScreen.this);
		loginWithFacebookRequest.setListener(new RequestListener() {
			@Override
			public void onSuccess() {
				Constant.USER_AUTHORIZATION = loginWithFacebookRequest.getAuthorization();
				Constant.USER_ID = loginWithFacebookRequest.getUserId();
				Constant.USER_NAME = userName;
				
				setSession();
				gotoHome();
			}
			
			@Override
			public void onFail() {
				// A token rejected on the first attempt clears the Facebook session and starts a
				// fresh login; a second rejection, or any other error, shows the generic dialog.
				if (loginWithFacebookRequest.getErrorMessage().startsWith("Error validating access token") && numberOfLoginAttempts == 0) {
					FacebookManager.logout();
					loginFacebook();
					numberOfLoginAttempts++;
				} else {
					message = "Please input the correct information.";
					showDialog(501);
				}
			}
		});
		loginWithFacebookRequest.execute();
	}
	
	/**
	 * Goes through messageHandler so the failure dialog is shown from that Handler's message
	 * queue.
	 */
	public void onLoginFailed() {
		Message failMessage = new Message();
		failMessage.obj = "FACEBOOK_FAIL";
		messageHandler.sendMessage(failMessage);
	}

	// ************************************* Support ****************************************************************************
	@SuppressWarnings("deprecation")
	protected void setScreenResolution() {
		// Uses the default display size in pixels; only the exact pair 720 by 1184 sets isNEXUS,
		// so the same screen with width and height swapped clears it.
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Constant.SCREEN_RESOLUTION_WIDTH = display.getWidth();
		Constant.SCREEN_RESOLUTION_HEIGHT = display.getHeight();
		if (720 == Constant.SCREEN_RESOLUTION_WIDTH && 1184 == Constant.SCREEN_RESOLUTION_HEIGHT) {
			Constant.isNEXUS = true;
		} else {
			Constant.isNEXUS = false;
		}
	}

	/**
	 * Only tests that a default network exists, not that it can reach the server.
	 */
	private boolean checkNetworkState() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();

		return info != null;
	}

	/**
	 * Reached after the version check or the update prompt; with no stored session and no alertId
	 * extra, the user stays on this screen to choose a sign-in option.
	 */
	private void checkSession() {
		SharedPreferences settings = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		boolean check = settings.getBoolean("check", false);

		if (getIntent().getStringExtra("alertId") != null || check) {
			gotoHome();
		}
	}

	/**
	 * Saves the Constant session fields together with the check flag that later checkSession and
	 * gotoHome calls rely on; an email login leaves the user name as loaded in onResume and a
	 * Facebook login leaves the email likewise.
	 */
	private void setSession() {
		SharedPreferences settings = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean("check", true);
		editor.putString("auth", Constant.USER_AUTHORIZATION);
		editor.putString("id", Constant.USER_ID);
		editor.putString("email", Constant.USER_EMAIL);
		editor.putString("username", Constant.USER_NAME);
		editor.commit();
	}

	/**
	 * An empty registration id means the device has not yet registered, so registration starts;
	 * otherwise the stored id is reused.
	 */
	private void registerWithGCM() {
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		final String regId = GCMRegistrar.getRegistrationId(this);
		if (regId.equals("")) {
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		} else {
			Log.v("Registration", "Already registered, regId: " + regId);
		}
	}

	/**
	 * Reloads the session on every resume, with no stored id falling back to the device id and the
	 * other fields to empty strings, then starts a new version check.
	 */
	@Override
	public void onResume() {
		super.onResume();
		localyticsSession.open();
		
		SharedPreferences settings = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		Constant.USER_ID = settings.getString("id", Util.getDeviceId());
		Constant.USER_AUTHORIZATION = settings.getString("auth", "");
		Constant.USER_NAME = settings.getString("username", "");
		Constant.USER_EMAIL = settings.getString("email", "");
		
		checkForUpdate();
	}

	/**
	 * Closes the analytics session and uploads it before the screen is hidden.
	 */
	@Override
	public void onPause() {
	      localyticsSession.close();
	      localyticsSession.upload();
	    super.onPause();
	}

	/**
	 * Sends the push token and ANDROID_ID with each check and shows the request's progress on this
	 * screen; a failed check is treated like one with no due date.
	 */
	private void checkForUpdate() {
		final String udid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		final String pushToken = GCMRegistrar.getRegistrationId(this);
		
		checkRequest = new CheckApiVersionRequest(pushToken, udid);
		checkRequest.showProgress(this);
		checkRequest.setListener(new RequestListener() {
			@Override
			public void onSuccess() {
				// A due date means an update is wanted, so the session check waits for the update
				// prompt's Cancel or Back.
				if (checkRequest.getUpdateDueDate() != null) {
					showDialog(DIALOG_UPDATE);
				} else {
					checkSession();					
				}				
			}
			
			@Override
			public void onFail() {
				checkSession();
			}
		});
		
		checkRequest.execute();
	}
	
	/**
	 * Runs after this screen has finished; on success it sets the shared account status and user
	 * name and saves the name, while failures leave both unchanged.
	 */
	private void getUserInfo() {
		final GetAccountStatusRequest getAccountStatusRequest = new GetAccountStatusRequest(Constant.USER_ID);
		getAccountStatusRequest.setListener(new RequestListener() {
			@Override
			public void onSuccess() {
				Constant.accountStatus = getAccountStatusRequest.getAccountStatus();
				Constant.USER_NAME = getAccountStatusRequest.getLogin();
				SharedPreferences settings = getSharedPreferences(getPackageName(), MODE_PRIVATE);
				Editor editor = settings.edit();
				editor.putString("username", Constant.USER_NAME);
				editor.commit();
			}
			
			@Override
			public void onFail() {
			}
		});
		
		getAccountStatusRequest.execute();
	}
}
