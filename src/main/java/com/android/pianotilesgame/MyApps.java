/*
 * Sets up app-wide state when the process starts: default SharedPreferences, the mobile ads SDK
 * and OneSignal push. It then starts two background tasks that read JSON from a config server and
 * copy the values into public static fields. ConfigFetchTask sets a block flag from a "check"
 * value, and AppListFetchTask copies ad ids, popup text and version details from the entry whose
 * package_name matches this app. The static pref helpers depend on onCreate having assigned prefs
 * and fall back to defaults until then.
 */
package com.android.pianotilesgame;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.onesignal.OneSignal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MyApps extends Application {


    /**
     * These strings start empty and change only when AppListFetchTask finds an entry for this
     * package; readers may see the empty initial value or the fetched one, depending on timing.
     */
    public static String moveUser = "";
    public static String bannerAd = "";
    public static String interstitialAd = "";
    public static String starsAppId = "";
    public static String nativeAd = "";
    public static String rewardAd = "";
    public static String appId = "";
    public static String movePackageName = "";
    public static String displayStatus = "";
    public static String popupIcon = "";
    public static String popupTitle = "";
    public static String popupMessage = "";
    public static String appVersion = "";
    public static String updateMessage = "";
	/**
	 * Stays null until onCreate assigns it, which happens before AppListFetchTask is started and
	 * compares against it.
	 */
	static String packageName ;

	public static String blockCheck = "" ;
	/**
	 * Becomes true only when the fetched "check" value equals "block" exactly; it stays false if
	 * the fetch fails or the JSON lacks that key.
	 */
	public static boolean blocked = false ;

	/**
	 * Null until onCreate runs; the helpers below catch the resulting NullPointerException and
	 * return the default or drop the write.
	 */
	private static SharedPreferences prefs;
	private static MyApps instance;

	/**
	 * Falls back to defaultValue if prefs is still unset before onCreate, or if the stored value
	 * has another type.
	 */
	public static int getIntPref(String key, int defaultValue){
		try {
			return prefs.getInt(key, defaultValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	/**
	 * apply() updates the in-memory map at once and writes to disk asynchronously; if prefs is
	 * null the exception is caught and the value is silently lost.
	 */
	public static void putIntPref(String key, int value){
		try {
			prefs.edit().putInt(key, value).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		packageName = getApplicationContext().getPackageName();

		// appId still holds its initial value here, because the task that assigns it from the
		// server is only started below, after this call.
		com.google.android.gms.ads.MobileAds.initialize(this, appId);

		// OneSignal Initialization
		OneSignal.Builder oneSignal = OneSignal.startInit(this);
		// The builder options must be set before init() on the next lines, since init() is the
		// call that applies them.
		oneSignal.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
		oneSignal.unsubscribeWhenNotificationsAreDisabled(true);
		oneSignal.init();



		if(isNetworkAvailable()){
			new ConfigFetchTask().execute();
			// onCreate returns at once. Nothing waits for either task, so static fields hold
			// their old values until each finishes.
		}

		// Unlike the config fetch, this task starts without the network check; with no connection
		// its IOException is caught, and the fields keep their values.
		new AppListFetchTask().execute();

	}
	/**
	 * Returns defaultValue when prefs is null, or when the stored value under key has a type other
	 * than boolean.
	 */
	public static boolean getBooleanPref(String key, boolean defaultValue){
		try {
			return prefs.getBoolean(key, defaultValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static void putBooleanPref(String key, boolean value){
		try {
			prefs.edit().putBoolean(key, value).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A connecting network also counts as available, so the fetch that depends on this can still
	 * fail with an IOException.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnectedOrConnecting();
	}

	/** The config server's address: the setting config.server, read at each fetch. */
	private static String configServer() {
		// Falls back to the built-in address when the system property is absent, and because it is
		// read at each call, later fetches pick up a changed property.
		return System.getProperty("config.server", "https://config.example");
	}

	/**
	 * Being a static nested class, it holds no reference to the Application and works only through
	 * MyApps' static fields.
	 */
	private static class ConfigFetchTask extends AsyncTask<Void, Void, Void>{

		String responseText = "";
		@Override
		protected Void doInBackground(Void... voids) {


			try {
				URL url = new URL(configServer() + "/piano.php");
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				InputStream inputStream = urlConnection.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				// Lines are joined with no separator, so the text parsed below has its line breaks
				// removed.
				String line = "";
				while (line != null){
					line = reader.readLine();
					responseText = responseText + line;
				}
				reader.close();
				urlConnection.disconnect();
				// Logs the whole response body at error level.
				Log.e("Data : ", responseText);

				try {
					JSONObject responseObj = new JSONObject(responseText);
					JSONObject data = responseObj.getJSONObject("data");

						// getString throws a JSONException if "data" or "check" is missing; the
						// catch below then leaves blockCheck and blocked as they were.
						blockCheck = data.getString("check");

					// The match is exact and case-sensitive: "block" sets blocked, while "Block"
					// or any other value clears it.
					if(blockCheck.equals("block")){
						blocked = true;
					}else {
						blocked = false;
					}


				} catch (JSONException e) {
					e.printStackTrace();
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}


		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
		}
	}

	/**
	 * An inner class, so each instance keeps a reference to the MyApps that created it in
	 * onCreate.
	 */
	private class AppListFetchTask extends AsyncTask<Void, Void, Void>{

		String responseText = "";

		@Override
		protected Void doInBackground(Void... voids) {

			try {
				URL url = new URL(configServer() + "/piano/bia.json");
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				InputStream inputStream = urlConnection.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				String line = "";
				while (line != null){
					line = reader.readLine();
					responseText = responseText + line;
				}
				reader.close();
				urlConnection.disconnect();

				try {
					JSONObject responseObj = new JSONObject(responseText);
					JSONArray dataArray = responseObj.getJSONArray("data");

					// Every entry is checked and nothing breaks out of the loop, so if several
					// entries share this package_name, the last one's values stay in the fields.
					for(int i=0; i<dataArray.length(); i++){
						if(packageName.equals(dataArray.getJSONObject(i).getString("package_name"))){
							// getString throws on a missing key, which ends the loop through the
							// catch below after the earlier assignments have run; for example, a
							// missing "app_version" updates moveUser through popupMessage but
							// leaves appVersion and everything after it unchanged.
							moveUser = dataArray.getJSONObject(i).getString("moveuser");
							movePackageName = dataArray.getJSONObject(i).getString("move_pack_name");
							displayStatus = dataArray.getJSONObject(i).getString("st_display");
							popupTitle = dataArray.getJSONObject(i).getString("pp_titlepopup");
							popupIcon = dataArray.getJSONObject(i).getString("pp_iconpopup");
							popupMessage = dataArray.getJSONObject(i).getString("pp_messagepopup");
							appVersion = dataArray.getJSONObject(i).getString("app_version");
							updateMessage = dataArray.getJSONObject(i).getString("UpdateMsg");
							starsAppId = dataArray.getJSONObject(i).getString("id_starstapp");
							// Arrives only after onCreate has already passed appId to
							// MobileAds.initialize, so during the current process that call never
							// sees this fetched value.
							appId = dataArray.getJSONObject(i).getString("app_id");
							bannerAd = dataArray.getJSONObject(i).getString("banner_ad");
							interstitialAd = dataArray.getJSONObject(i).getString("inter_ad");
							nativeAd = dataArray.getJSONObject(i).getString("ad_native");
							rewardAd = dataArray.getJSONObject(i).getString("reward_ad");
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
		}
	}

}
