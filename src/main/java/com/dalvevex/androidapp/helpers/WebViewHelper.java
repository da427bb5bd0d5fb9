package com.dalvevex.androidapp.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.MailTo;
import android.net.ParseException;
import android.net.Uri;
import android.webkit.WebView;

import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.activities.AbstractActivity;
import com.dalvevex.androidapp.utils.DalvevexLog;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 *	This class provide some static methods to help handle WebView 
 */
public class WebViewHelper {
	public final static String TAG = "WebViewHelper";
	
	/**
	 * Any tel: URI containing this string is not dialled, and redirectMessageOpaqueUrl returns
	 * false for it.
	 */
	public final static String FAX_NUMBER = "5022";
	
	/**
	 * Each code is matched as a substring of the query of a CMS URL, not as an exact parameter
	 * value.
	 */
	public final static String[] REDIRECT_URL_ARRAY = {"68255", "68348", "68432", "68534", "68169", "69617", "40840", "18866", "87189"};
	/**
	 * Compared to the whole URI authority, ignoring case; only these hosts close the webview after
	 * the popup.
	 */
	public final static String[] REDIRECT_HOST_ARRAY = {"www.sandbox.paypal.com", "www.paypal.com"};
	
	/**
	 * Show a confirmation popup that ask for redirect to another application like the web browser
	 * @param ctx the activity context
	 * @param url the url to redirect to
	 * @param shouldCloseWebview should we close the webview when pressing either button
	 */
	public static void showExtRedirectMessage(final Context ctx, final String url, final boolean shouldCloseWebview) {
		// Failures while building or showing the dialog are logged, not rethrown.
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

			builder.setTitle(R.string.baggage_assistance_warning_title);

			builder.setMessage(R.string.baggage_assistance_redirect_outside_text);
			builder.setPositiveButton(R.string.generic_yes_label,	new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which){
					dialog.dismiss();
					
					Intent openUrlInWebIntent;
					// Any URL containing ".pdf" is opened with an explicit PDF type rather than
					// letting the system infer it.
					if(url.contains(".pdf")){
						openUrlInWebIntent = new Intent(android.content.Intent.ACTION_VIEW);
						openUrlInWebIntent.setDataAndType(Uri.parse(url),"application/pdf");
					} else 
						openUrlInWebIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try{
						// finish() runs only after startActivity succeeds, so if no app handles
						// the intent the webview stays open. ctx must be an Activity whenever
						// shouldCloseWebview is true.
						ctx.startActivity(openUrlInWebIntent);
						if(shouldCloseWebview)
							((Activity)ctx).finish();
					} catch(ActivityNotFoundException anfe){
					}
					
				}
			});
			builder.setNegativeButton(R.string.generic_no_label, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which){
					if(shouldCloseWebview)
						((Activity)ctx).finish();
					dialog.dismiss();
				}});
			// Not cancelable, so the user must pick a button and the close-webview choice is
			// always applied.
			builder.setCancelable(false);
			builder.create().show();
		} catch(Exception e) {
			DalvevexLog.e(TAG, e.toString());
		}
	}

	/**
	 * Given an opaque Url like mailto: or tel:, redirect to aproppriate app 
	 * @param uri the opaque url
	 * @param screenName the actual screen name used for google tag manager
	 * @return true is we've found a MailTo or Tel Url and we've redirect (or found no mail app), false otherwise
	 */
	public static boolean redirectMessageOpaqueUrl(Context ctx, Uri uri, String screenName){
		try {
			// A non-mailto URI makes parse throw, which sends control to the tel check below.
			final MailTo mailTo = MailTo.parse(uri.toString());
			
			GoogleTagManagerHelper.sendLayerWithScreenName(ctx, GoogleTagManagerHelper.ANALYTIC_EVENTS.clickMail.name(), screenName);
			
			Intent i = new Intent(Intent.ACTION_SEND);
			i.putExtra(Intent.EXTRA_EMAIL,new String[] { mailTo.getTo() });
			i.setType("message/rfc822");
			// NEW_TASK allows sending from a non-Activity context. With no mail app nothing opens.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try{
				ctx.startActivity(i);
			} catch(ActivityNotFoundException anfe){
			}
			
			return true;
		} catch (ParseException e) {
			//MailTo parse exception, check if it's a tel
			final String result = uri.getScheme();
			// getScheme() returns the scheme without the colon, for example "tel", which this
			// prefix test accepts.
			if ("tel:".startsWith(result)) {
				GoogleTagManagerHelper.sendLayerWithScreenName(ctx, GoogleTagManagerHelper.ANALYTIC_EVENTS.clickPhoneNumber.name(), screenName);
				
				// The click is already logged before this check, so fax taps are counted but not
				// dialled.
				if(uri.getSchemeSpecificPart().contains(FAX_NUMBER))
					return false;
				Intent intent = new Intent(Intent.ACTION_DIAL);
				
				intent.setData(uri);
				// NEW_TASK allows dialling from a non-Activity context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(intent);
			 
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Check given hierarchical url match specific urls or file type, and show confirmation popup 
	 * @param ctx the context to inflate the popup
	 * @param uri the url result
	 * @param forceCloseWebViewOnYes if true, show the popup even when the url doesn't match any specific list
	 * @param redirectIfNotUrlMatch if this url doesn't match any specific list (urls, baggage) force a redirection
	 * @return true if an alert was displayed, false otherwise
	 */
	public static boolean redirectMessageHierarchicalUrl(Context ctx, Uri uri, boolean forceCloseWebViewOnYes, boolean redirectIfNotUrlMatch){
		boolean performedRedirection = false;
		boolean shouldCloseWebview = false;
		
		//If we match a pdf link 
		if(uri.getSchemeSpecificPart().endsWith("pdf")){
			performedRedirection = true;
		} else if(uri.getSchemeSpecificPart().toLowerCase().contains(ctx.getString(R.string.url_dalvevex_cms).toLowerCase())){ //Check if we match any of a known url
				for (String url:  Arrays.asList(REDIRECT_URL_ARRAY)) {
					if(uri.getQuery() != null && uri.getQuery().contains(url)){
						performedRedirection = true;
						break;
					}
				}
				//Paypal specific forcing
		} else {
			for (String host: Arrays.asList(REDIRECT_HOST_ARRAY)) {
				if(uri.getAuthority().equalsIgnoreCase(host)){
					performedRedirection = true;
					shouldCloseWebview = true;
					break;
				}
			}
		}
		
		//We don't match anything specific and the caller doesn't force a redirection
		if(performedRedirection == false && !forceCloseWebViewOnYes && !redirectIfNotUrlMatch)
			return false;
		
		showExtRedirectMessage(ctx, uri.toString(), shouldCloseWebview);
		return true;
	}
	
	/**
	 * Check given webview is a href html link
	 * @param webView
	 * @return true of html link, false otherwise
	 */
	public static boolean isHtmlLink(WebView webView){
		final WebView.HitTestResult result = webView.getHitTestResult();
		
		// Counts both plain text links and image links as HTML links.
		return result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE;
	}
	
	
	/**
	 * Check given url result if we should handle navigateBack appropiately, like popup confirmation if inside booking
	 * @param abstractActivity
	 * @param url
	 * @return true is we've handled the back press, false otherwise
	 */
	public static boolean shouldHandleBackPressForUrl(AbstractActivity abstractActivity, String url){
		if(abstractActivity == null)
			return false;
		
		final WeakReference<AbstractActivity> activityRef = new WeakReference<AbstractActivity>(abstractActivity); 
		
		if(BookingHelper.isFlightBookingUrl(activityRef.get(), url)){
			activityRef.get().showBackPopupAndGoHome(activityRef.get().getString(R.string.booking_quit_message_warning), activityRef.get().getString(R.string.booking_quit_stay), activityRef.get().getString(R.string.booking_quit_leave));
			// Returning true tells the caller the back press was consumed by the popup.
			return true;
		}
		return false;
	}
}
