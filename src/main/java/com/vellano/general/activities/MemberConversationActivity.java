/*
 * Shows one conversation between the signed-in user and another member, taken from a
 * Gson-serialized Message in the "Message" intent extra. onCreate themes the views, wires the
 * buttons and a delete-confirmation dialog, then fetches the conversation through Retrofit and
 * draws each message as a colored bubble with InsertMessageIntoConstraintLayout; on success it
 * also refreshes the new-messages badge in the navigation drawer. Composing swaps the main layout
 * for a send layout and disables the delete icon until the send finishes or is cancelled. The
 * messages list is the state shared by loading, sending, deleting and onConfigurationChanged, and
 * messageSent plus the "ReloadMessagesActivity" extra decide whether going back reopens
 * MemberMessagesActivity.
 */
package com.vellano.general.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.vellano.general.R;
import com.vellano.general.helpers.GlideApp;
import com.vellano.general.models.Message;
import com.vellano.general.models.Notification;
import com.vellano.general.models.ResponseGetConversation;
import com.vellano.general.models.ResponseGetMembersHomeNotification;
import com.vellano.general.models.User;
import com.vellano.general.services.GetDataService;
import com.vellano.general.services.RetrofitClientInstance;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.kobakei.ratethisapp.RateThisApp;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fields such as appName, currentUsername, basicAuthorization, the theme colors and the shared
 * preferences are not declared here and come from BaseActivity.
 */
public class MemberConversationActivity extends BaseActivity
{
	//Form Objects
	AwesomeValidation mAwesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
	
	//Variables
	Message message = new Message();
	/**
	 * Replaced by the server list on a successful load, given newly sent messages at index 0, and
	 * emptied on delete; onConfigurationChanged redraws the bubbles from this list in its order.
	 */
	List<Message> messages = new ArrayList<>();
	/**
	 * One dialog reference serves every request; the current instance is passed back into
	 * showProgressDialog and each callback dismisses it.
	 */
	ProgressDialog progressDialog;
	/**
	 * Becomes true only after a send returns 200, so onBackPressed knows the messages list
	 * activity must be restarted.
	 */
	boolean messageSent = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_conversation);
		super.onCreateDrawer();
		
		loadAdMobBanner(R.id.bannerAd);
		
		createInterstitialAd();
		
		Gson gson = new Gson();
		
		//Let's set Message.
		String messageJson = getIntent().getStringExtra("Message");
		
		// When the extra is missing or empty, message stays the default new Message() created in
		// the field initializer.
		if (!TextUtils.isEmpty(messageJson))
		{
			message = gson.fromJson(messageJson, Message.class);
		}

		setLogo();
		
		TextView navigationTitle = findViewById(R.id.navigationTitle);
		navigationTitle.setText(message.getOtherUsername());
		
		hideSoftKeyboardClickingOutside(findViewById(R.id.drawer_layout), MemberConversationActivity.this);
		
		ImageView profileImageView = findViewById(R.id.member_conversation_profile_imageview);
		
		// Female placeholder is the default; only a gender equal to "male" ignoring case, for
		// example "Male", switches to the male placeholder.
		int defaultPhoto = R.drawable.placeholder_female;
		
		if(message.getOtherUsernameGender().toLowerCase().equals("male"))
		{
			defaultPhoto = R.drawable.placeholder_male;
		}
		
		// Same case-insensitive "admin" test as below: the admin gets a bundled drawable named
		// "logo_" + appName + "_large" instead of a downloaded photo.
		if(message.getOtherUsername().toLowerCase().equals("admin"))
		{
			//Let's set the admin to the appName logo.
			profileImageView.setImageDrawable(GetImage(getApplicationContext(), "logo_" + appName + "_large"));
			
			profileImageView.setBackgroundColor(primaryColor);
			
			// Padding insets the logo so the primaryColor background shows as a border around it.
			profileImageView.setPaddingRelative(15, 15, 15, 15);
		}
		else
		{
			// Downloads the other member's medium image, showing the gender placeholder while it
			// loads.
			GlideApp.with(profileImageView)
			.load(message.getMediumImageName())
			.placeholder(defaultPhoto)
			.listener(new RequestListener<Drawable>()
			{
				@Override
				public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
				{
					// Returning false leaves Glide's normal failure handling in place, so the view
					// keeps the placeholder.
					return false;
				}
			
				@Override
				public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
				{
					// Returning false lets Glide put the loaded drawable into the view itself.
					return false;
				}
			})
			.into(profileImageView);
		}

		//Set button themes...
		setButtonTheme(R.id.member_conversation_view_profile_button, primaryColor, secondaryColor);
		setButtonTheme(R.id.member_conversation_send_message_button, greenColor, whiteColor);
		
		//Set the Edit Text Theme.
		setEditTextTheme(R.id.profile_send_message_edit_text);
		
		// The pre-send and send buttons are both wired to ActualSendMessage below, so either one
		// submits the message.
		setButtonTheme(R.id.profile_pre_send_message_button, greenColor, whiteColor);
		setButtonTheme(R.id.profile_send_message_button, greenColor, whiteColor);
		setButtonTheme(R.id.profile_cancel_message_button, redColor, whiteColor);
		
		//Set the limitations of the EditTexts...
		setEditTextMaxLength(R.id.profile_send_message_edit_text, 400);
		
		//Add validation to the message body...
		//Requires at least one non-whitespace character; spaces and new line characters are allowed.
		mAwesomeValidation.addValidation(MemberConversationActivity.this, R.id.profile_send_message_edit_text, "(?m)^\\s*\\S+[\\s\\S]*$", R.string.profile_send_message_edit_text_required_error);
		
		// The title-bar logo view is reused as a trash icon while the conversation is shown;
		// SendMessage and a successful delete put the app logo back.
		ImageView delete = findViewById(R.id.logo_Image_View);
		delete.setImageDrawable( getResources().getDrawable(R.drawable.ic_delete ) );
		
		//Wire up the image logo trash can...
		AlertDialog.Builder builder = new AlertDialog.Builder(MemberConversationActivity.this);
		builder.setTitle(getString(R.string.member_conversation_delete_are_you_sure_title));
		builder.setMessage(getString(R.string.member_conversation_delete_are_you_sure_message));
		
		// Only the positive button starts the server delete; the negative one just closes the
		// dialog.
		builder.setPositiveButton(getString(R.string.member_conversation_delete_are_you_sure_yes), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				DeleteConversation();
			}
		});
		builder.setNegativeButton(getString(R.string.member_conversation_delete_are_you_sure_no), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		
		// Built once here and shown again on every tap of the trash icon rather than rebuilt each
		// time.
		final AlertDialog alert = builder.create();
		
		delete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				alert.show();
			}
		});
		
		//Wire up the view profile button...
		Button viewProfileButton = findViewById(R.id.member_conversation_view_profile_button);
		
		viewProfileButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//Redirect to the member profile activity.
				RedirectToProfile();
			}
		});
		
		//Wire up the send message button...
		Button sendMessageButton = findViewById(R.id.member_conversation_send_message_button);
		
		sendMessageButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SendMessage();
			}
		});
		
		//Wire up the send message cancel...
		Button cancelSendMessageButton = findViewById(R.id.profile_cancel_message_button);
		cancelSendMessageButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CancelSendMessage();
			}
		});
		
		//Wire up the send message button...
		Button actualSendMessage = findViewById(R.id.profile_send_message_button);
		actualSendMessage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ActualSendMessage();
			}
		});
		
		//Wire up the pre message send button...
		Button preMessageSend = findViewById(R.id.profile_pre_send_message_button);
		preMessageSend.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ActualSendMessage();
			}
		});
		
		// Tapping the photo leads to the same profile screen as the view-profile button.
		profileImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				RedirectToProfile();
			}
		});
		
		// Runs after the listeners are attached: the buttons are hidden and the photo is disabled
		// so its click listener no longer fires for the admin.
		if(message.getOtherUsername().toLowerCase().equals("admin"))
		{
			//Admin can't have its profile displayed or any message sent to it.
			viewProfileButton.setVisibility(View.GONE);
			sendMessageButton.setVisibility(View.GONE);
			profileImageView.setEnabled(false);
		}
		
		// Shown before the asynchronous load; both Retrofit callbacks dismiss it.
		progressDialog = showProgressDialog(MemberConversationActivity.this, getString(R.string.member_conversation_on_load_progress_dialog_text), progressDialog);
		
		// The conversation is looked up by app name, credentials, the current username and the
		// other member's username.
		retrofit2.Call<ResponseGetConversation> callToGetConversation = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class).GetConversation(appName, basicAuthorization, currentUsername, message.getOtherUsername());
		
		callToGetConversation.enqueue(new Callback<ResponseGetConversation>()
		{
			@Override
			public void onResponse(Call<ResponseGetConversation> retrofit2Call, Response<ResponseGetConversation> retrofit2Response)
			{
				// Only HTTP 200 draws messages; any other code shows the failure dialog and leaves
				// messages as it was, empty on first load.
				if(retrofit2Response.code() == HttpURLConnection.HTTP_OK)
				{
					ResponseGetConversation responseGetConversation = retrofit2Response.body();
					
					// The server's list replaces the field and is appended in that order, each
					// bubble added at the bottom because addFirst is false.
					messages = responseGetConversation.Messages;
					
					for (Message message : messages)
					{
						InsertMessageIntoConstraintLayout(message, false);
					}
					
					//Refresh the messages notification badge...
					if(authenticated == true)
					{
						// A second request, made only for signed-in users and only after the
						// conversation loads, fetches notification counts for the drawer badge.
						retrofit2.Call<ResponseGetMembersHomeNotification> callToGetMembersHomeNotification = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class).GetMembersHomeNotification(appName, basicAuthorization, currentUsername);

						callToGetMembersHomeNotification.enqueue(new Callback<ResponseGetMembersHomeNotification>()
						{
							@Override
							public void onResponse(Call<ResponseGetMembersHomeNotification> retrofit2Call, Response<ResponseGetMembersHomeNotification> retrofit2Response)
							{
								if (retrofit2Response.code() == HttpURLConnection.HTTP_OK)
								{
									ResponseGetMembersHomeNotification responseGetMembersHomeNotification = retrofit2Response.body();

									Notification notification = responseGetMembersHomeNotification.Notifications;

									NavigationView navigationView = findViewById(R.id.nav_view);
									Menu menu = navigationView.getMenu();

									//Set messages notifications...
									if (notification.getNumberOfNewMessages() > 0)
									{
										// The title is reset in both branches; only a count above
										// zero also gets a badge, for example 3 new messages gives
										// the badge text "3".
										menu.findItem(R.id.nav_messages).setTitle(getString(R.string.nav_messages_title));
										setBadge(menu.findItem(R.id.nav_messages), Integer.toString(notification.getNumberOfNewMessages()));
									}
									else
									{
										menu.findItem(R.id.nav_messages).setTitle(getString(R.string.nav_messages_title));
									}
								}	
							}

							@Override
							public void onFailure(Call<ResponseGetMembersHomeNotification> retrofit2Call, Throwable t)
							{
								// A failed badge refresh is ignored and the drawer keeps whatever
								// it showed before.
								return;
							}
						});
					}
				}
				else
				{
					showAlertDialog(MemberConversationActivity.this, getString(R.string.member_conversation_loading_conversation_failure_title_text), getString(R.string.member_conversation_loading_conversation_failure_message_text), false, true);
				}
				
				// Dismissed after both the success and the error branch.
				progressDialog.dismiss();
			}

			@Override
			public void onFailure(Call<ResponseGetConversation> retrofit2Call, Throwable t)
			{
				showAlertDialog(MemberConversationActivity.this, getString(R.string.member_conversation_loading_conversation_failure_title_text), getString(R.string.member_conversation_loading_conversation_failure_message_text), false, true);
				
				progressDialog.dismiss();
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 with RESULT_OK and "ReloadConversationActivity" equal to "True" restarts
		// this screen with a fresh load.
		if (requestCode == 1)
		{
		    if(resultCode == RESULT_OK)
			{
				if(data.getStringExtra("ReloadConversationActivity").equals("True"))
				{
					// The original intent still carries the "Message" extra, so the new instance
					// opens the same conversation and, with the added flag, reopens the messages
					// list on back.
					Intent messagesActivityReloadIntent = getIntent();
					messagesActivityReloadIntent.putExtra("ReloadMessagesActivity", "True");
					this.finish();
					startActivity(messagesActivityReloadIntent);
				}
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		//Rebuild the message views after a configuration change.
		LinearLayout messagesLinearLayout = findViewById(R.id.member_conversation_messages_linear_layout);
		// Existing bubbles are removed first so redrawing from messages does not show each message
		// twice.
		messagesLinearLayout.removeAllViews();
		
		// messages stays empty until the conversation has loaded with code 200.
		for (Message message : messages)
		{
			InsertMessageIntoConstraintLayout(message, false);
		}
	}
	
	/**
	 * Builds one bubble: the message body, a blank line, then an italic small label of sent or
	 * received text plus the reformatted date. Messages written by the current user get a pink
	 * gradient and right gravity, others a green gradient and left gravity; addFirst puts the
	 * bubble at the top instead of the bottom.
	 */
	public void InsertMessageIntoConstraintLayout(Message message, boolean addFirst)
	{
		//Let's add the messages to the messages view.
		LinearLayout messagesLinearLayout = findViewById(R.id.member_conversation_messages_linear_layout);
		
		TextView messageTextView = new TextView(this);
		
		//Message bubbles take two thirds of the screen width.
		int desiredWidth = getResources().getDisplayMetrics().widthPixels * 2 / 3;
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(desiredWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The 35-pixel bottom margin separates consecutive bubbles.
		layoutParams.setMargins(0, 0, 0, 35);

		messageTextView.setText(message.getMessageBody());
		
		messageTextView.append("\n");
		messageTextView.append("\n");
		
		String sent = getString(R.string.member_conversation_message_sent_text) + " ";

		// Sender and current username are compared ignoring case, so "Alice" and "alice" both
		// count as the current user.
		if(message.getMessageFromUsername().toLowerCase().equals(currentUsername.toLowerCase()) == true)
		{
			int startColor = Color.parseColor("#fadddd");
			int endColor = Color.parseColor("#f8b1b1");
			int[] colors = new int[] { startColor, endColor };
			
			GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
			gradientDrawable.setCornerRadius(12f);
			
			messageTextView.setBackground(gradientDrawable);
			
			layoutParams.gravity = Gravity.RIGHT;
		}
		else
		{
			sent = getString(R.string.member_conversation_message_received_text) + " ";

			int startColor = Color.parseColor("#ddfadd");
			int endColor = Color.parseColor("#a4fca6");
			int[] colors = new int[] { startColor, endColor };
			
			GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
			gradientDrawable.setCornerRadius(12f);
			
			messageTextView.setBackground(gradientDrawable);
			
			layoutParams.gravity = Gravity.LEFT;
		}
		// The date is converted from the pattern yyyy-MM-dd'T'hh:mm:ss to MM/dd/yyyy; locally
		// built messages in ActualSendMessage use a T00:00:00 time so they match the same pattern,
		// and Html.fromHtml turns the i and small tags into styled text.
		messageTextView.append(Html.fromHtml("<i><small>" + sent + convertToAnotherDateFormat(message.getMessageDate(), "yyyy-MM-dd'T'hh:mm:ss", "MM/dd/yyyy") + "</small></i>"));
		
		messageTextView.setTextSize(18);
		messageTextView.setPadding(30, 30, 30, 30);
		messageTextView.setLayoutParams(layoutParams);
		
		if(addFirst == true)
		{
			// Index 0 places the bubble above all existing ones, matching messages.add(0, ...) in
			// ActualSendMessage.
			messagesLinearLayout.addView(messageTextView, 0);
		}
		else
		{
			messagesLinearLayout.addView(messageTextView);
		}
	}
	
	/**
	 * Only switches to the compose layout; the network send happens in ActualSendMessage.
	 */
	public void SendMessage()
	{
		ConstraintLayout mainLayout = findViewById(R.id.member_conversation_constraint_layout);
		mainLayout.setVisibility(View.GONE);
		
		ConstraintLayout sendMessageLayout = findViewById(R.id.profile_send_message_constraint_layout);
		sendMessageLayout.setVisibility(View.VISIBLE);
		
		ImageView delete = findViewById(R.id.logo_Image_View);
		// The trash icon is swapped for the plain app logo while typing.
		delete.setImageDrawable(GetImage(getApplicationContext(), "logo_" + appName));
		
		//This is needed to keep people from accidentally deleting the conversation while typing in a message body.
		delete.setEnabled(false);
	}
	
	/**
	 * Returns from the compose layout without sending, emptying the body and clearing validation
	 * errors so the next compose starts fresh.
	 */
	public void CancelSendMessage()
	{
		//Clear the message body and reset the error checking.
		TextView sendMessageBody = findViewById(R.id.profile_send_message_edit_text);
		sendMessageBody.setText("");
		
		mAwesomeValidation.clear();
		
		ConstraintLayout mainLayout = findViewById(R.id.member_conversation_constraint_layout);
		mainLayout.setVisibility(View.VISIBLE);
		
		ConstraintLayout sendMessageLayout = findViewById(R.id.profile_send_message_constraint_layout);
		sendMessageLayout.setVisibility(View.GONE);
		
		ImageView delete = findViewById(R.id.logo_Image_View);
		delete.setImageDrawable( getResources().getDrawable(R.drawable.ic_delete ) );
		
		//Deleting the conversation is allowed again.
		delete.setEnabled(true);
	}
	
	/**
	 * Nothing is sent unless the body passes the regex validation added in onCreate; on failure
	 * AwesomeValidation shows its error and this method returns.
	 */
	public void ActualSendMessage()
	{
		if(mAwesomeValidation.validate())
		{
			EditText sendMessageEditText = findViewById(R.id.profile_send_message_edit_text);
			// Declared final so the Retrofit callback below can read the sent text.
			final String messageBody = sendMessageEditText.getText().toString();
			
			progressDialog = showProgressDialog(MemberConversationActivity.this, getString(R.string.profile_send_message_button_progress_dialog_text), progressDialog);
			
			retrofit2.Call<Void> callToSendMessage = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class).SendMessage(appName, basicAuthorization, currentUsername, message.getOtherUsername(), messageBody);

			callToSendMessage.enqueue(new Callback<Void>()
			{
				@Override
				public void onResponse(Call<Void> call, Response<Void> response)
				{
					// Only 200 counts as sent; every other code goes to the error-parsing branch.
					if(response.code() == 200)
					{
						messageSent = true;

						//Clear the message body.
						TextView sendMessageBodyTextView = findViewById(R.id.profile_send_message_edit_text);
						sendMessageBodyTextView.setText("");

						ConstraintLayout mainLayout = findViewById(R.id.member_conversation_constraint_layout);
						mainLayout.setVisibility(View.VISIBLE);

						ConstraintLayout sendMessageLayout = findViewById(R.id.profile_send_message_constraint_layout);
						sendMessageLayout.setVisibility(View.GONE);

						//Show the sent message at the top of the conversation.
						Message actualMessage = new Message();
						actualMessage.setMessageBody(messageBody);
						actualMessage.setMessageFromUsername(currentUsername);
						actualMessage.setOtherUsername(message.getOtherUsername());
						// Only the date part of now is kept and a zero time appended, so the
						// bubble date goes through the same conversion as server dates.
						Date rightNow = Calendar.getInstance().getTime();
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
						String messageDate = formatter.format(rightNow);

						actualMessage.setMessageDate(messageDate + "T00:00:00");

						// The new message goes in at index 0, so the newest message sits first,
						// in the views and in the messages list that a configuration change redraws.
						messages.add(0, actualMessage);
						InsertMessageIntoConstraintLayout(actualMessage, true);
						
						ImageView delete = findViewById(R.id.logo_Image_View);
						delete.setImageDrawable( getResources().getDrawable(R.drawable.ic_delete ) );

						//Deleting the conversation is allowed again.
						delete.setEnabled(true);

						// The sent-message counter is stored as a string in shared preferences.
						// With no key yet, "1" is written and no rating check runs; with "5"
						// stored, this send makes 6 and the rating check below runs.
						int incrementedNumberOfMessagesSent = 0;

						if(sharedPreferences != null && sharedPreferences.getString("NumberOfMessagesSent", null) != null)
						{
							incrementedNumberOfMessagesSent = Integer.parseInt(sharedPreferences.getString("NumberOfMessagesSent", null));

							incrementedNumberOfMessagesSent = incrementedNumberOfMessagesSent + 1;
							
							sharedPreferencesEditor.putString("NumberOfMessagesSent", Integer.toString(incrementedNumberOfMessagesSent));
							sharedPreferencesEditor.commit();

							//From the sixth successfully sent message on, ask for a rating.
							if(incrementedNumberOfMessagesSent >= 6)
							{
								// Treated as shown only when the stored "RatePopupShown" value
								// equals "true" ignoring case; missing or any other value means
								// not shown.
								Boolean ratePopupShown = false;						

								if(sharedPreferences != null && sharedPreferences.getString("RatePopupShown", null) != null && sharedPreferences.getString("RatePopupShown", null).toLowerCase().equals("true"))
								{
									ratePopupShown = true;
								}

								// Yes and No store "True" and stop future prompts; Cancel stores
								// nothing, so every later successful send at 6 or above prompts
								// again.
								if(ratePopupShown == false)
								{
								//Show the "Rate this app" dialog pointing to the Google Play Store.
								RateThisApp.onCreate(MemberConversationActivity.this);

								// The rating dialog is pointed at googlePlayLink.
								RateThisApp.Config config = new RateThisApp.Config();
								config.setUrl(googlePlayLink);

								RateThisApp.init(config);

								RateThisApp.showRateDialog(MemberConversationActivity.this);

								RateThisApp.setCallback(new RateThisApp.Callback() {
									@Override
									public void onYesClicked() {
										sharedPreferencesEditor.putString("RatePopupShown", "True");
										sharedPreferencesEditor.commit();
									}

									@Override
									public void onNoClicked() {
										//NoThanksClicked - For all intents and purposes, this is the same as YesClicked.
										sharedPreferencesEditor.putString("RatePopupShown", "True");
										sharedPreferencesEditor.commit();
									}

									@Override
									public void onCancelClicked() {
										//This enables the popup to be shown multiple times.
									}
								});
								}
							}
						}
						else
						{	
							sharedPreferencesEditor.putString("NumberOfMessagesSent", "1");
							sharedPreferencesEditor.commit();
						}

						// Success is reported after the layout, list, counter and rating prompt
						// have been updated.
						showAlertDialog(MemberConversationActivity.this, getString(R.string.profile_send_message_button_title_success_text), getString(R.string.profile_send_message_button_message_success_text), true, true);
					}
					else
					{
						// Starts from the generic failure text; if the error body parses as JSON
						// with a "Message" field, that server text replaces it, and a parse or
						// read failure keeps the default.
						String errorMessage = getString(R.string.profile_send_message_button_message_failure_text);

						try
						{
							if (response.errorBody() != null)
							{
								JSONObject jObjError = new JSONObject(response.errorBody().string());

								errorMessage = jObjError.getString("Message");
							}
						} 
						catch (JSONException | IOException e)
						{
							//Something happened, let's use the default error message...
						}

						// A server message containing "maximum daily", ignoring case, opens
						// MemberUpgradeActivity with the "ShowMaximumMessagesError" flag instead
						// of an alert.
						if(errorMessage.toLowerCase().contains("maximum daily"))
						{
							//We need to redirect to the upgrade to premium page.
							Intent setUpProfileIntent = new Intent();
							setUpProfileIntent = new Intent(MemberConversationActivity.this, MemberUpgradeActivity.class);
							setUpProfileIntent.putExtra("ShowMaximumMessagesError", "True");
							progressDialog.dismiss();
							startActivity(setUpProfileIntent);
						}
						else
						{
							showAlertDialog(MemberConversationActivity.this, getString(R.string.profile_send_message_button_title_failure_text), errorMessage, false, true);
						}
					}

					// Dismissed after every response branch, success and failure alike.
					progressDialog.dismiss();
				}

				@Override
				public void onFailure(Call<Void> call, Throwable t)
				{
					showAlertDialog(MemberConversationActivity.this, getString(R.string.profile_send_message_button_title_failure_text), getString(R.string.profile_send_message_button_message_failure_text), false, true);

					progressDialog.dismiss();
				}
			});
		}
	}
	
	/**
	 * Opens the other member's profile. Only the username is set on the User, serialized into the
	 * "User" extra, with "FromActivity" set to "Messages"; the intent is handed to
	 * showInterstitial from BaseActivity together with the flag true.
	 */
	public void RedirectToProfile()
	{
		//Set the other user's username to pass to the profile activity.
		User user = new User();
		user.setUsername(message.getOtherUsername());
		
		Intent profileIntent = new Intent(MemberConversationActivity.this, ProfileActivity.class);

		//Pass along the username so we can get the picture and stuff.
		Gson gson = new Gson();
		String userJson = gson.toJson(user);
		profileIntent.putExtra("User", userJson);
		profileIntent.putExtra("FromActivity", "Messages");
		
		showInterstitial(profileIntent, true);
	}
	
	/**
	 * Asks the server to clear the conversation with the other member, updating the screen only on
	 * HTTP 200.
	 */
	public void DeleteConversation() {
		//Delete the conversation from the database.
		progressDialog = showProgressDialog(MemberConversationActivity.this, getString(R.string.member_conversation_delete_button_progress_dialog_text), progressDialog);

		retrofit2.Call<Void> callToClearConversation = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class).ClearConversation(appName, basicAuthorization, currentUsername, message.getOtherUsername());

		callToClearConversation.enqueue(new Callback<Void>()
		{
			@Override
			public void onResponse(Call<Void> call, Response<Void> response)
			{
				if(response.code() == HttpURLConnection.HTTP_OK)
				{
					//Let's clear the list of messages on this page because it was deleted from the database.
					LinearLayout messagesLinearLayout = findViewById(R.id.member_conversation_messages_linear_layout);
					// Both the views and the messages list are emptied so a later configuration
					// change does not redraw deleted messages.
					messagesLinearLayout.removeAllViews();
					messages.clear();

					ImageView delete = findViewById(R.id.logo_Image_View);
					// With nothing left to delete, the trash icon turns back into the logo and
					// stops responding.
					delete.setImageDrawable(GetImage(getApplicationContext(), "logo_" + appName));

					//The conversation is already deleted, so disable the delete button.
					delete.setEnabled(false);
				}
				else
				{
					// Non-200 responses and network failures both show the same delete-failure
					// dialog and leave the conversation on screen.
					showAlertDialog(MemberConversationActivity.this, getString(R.string.member_conversation_delete_button_progress_dialog_text), getString(R.string.member_conversation_delete_button_message_failure_text), false, true);
				}
				progressDialog.dismiss();
			}

			@Override
			public void onFailure(Call<Void> call, Throwable t)
			{
				showAlertDialog(MemberConversationActivity.this, getString(R.string.member_conversation_delete_button_progress_dialog_text), getString(R.string.member_conversation_delete_button_message_failure_text), false, true);

				progressDialog.dismiss();
			}
		});
	}
	
	/**
	 * Before leaving, MemberMessagesActivity is started when a message was sent here or this
	 * instance was restarted with "ReloadMessagesActivity", so the messages list shows current
	 * data.
	 */
	@Override
	public void onBackPressed()
	{
		String reloadMessagesActivity = getIntent().getStringExtra("ReloadMessagesActivity");

		if(messageSent == true || !TextUtils.isEmpty(reloadMessagesActivity))
		{
			startActivity(new Intent(this, MemberMessagesActivity.class));
		}
		
		super.onBackPressed();
	}
}
