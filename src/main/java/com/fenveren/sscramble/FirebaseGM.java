/*
 * Connects the game runtime to Firebase Analytics, Auth, Remote Config, Realtime Database and
 * Dynamic Links, to the Google consent SDK, and to AdMob ads, and it forwards privacy flags to
 * Chartboost and AppLovin. The game calls the public methods directly with strings and doubles.
 * Many results come back later as asynchronous events: each is a RunnerJNILib map holding "type"
 * and "event" keys, posted with code 70, rather than a return value. The constructor creates the
 * service handles, listener maps and auth-state listener that later calls rely on. UI work is
 * posted to RunnerActivity.ViewHandler or the UI thread and runs after the calling method returns.
 * Database listeners and analytics bundles are tracked by numeric handles, which the game passes
 * back to remove or submit them.
 */
package com.fenveren.sscramble;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.chartboost.sdk.Chartboost;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.yoyogames.runner.RunnerJNILib;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends RunnerSocial; the lifecycle hooks onStart through onDestroy are overridden below to
 * forward to Chartboost and to the rewarded video ad.
 */
public class FirebaseGM extends RunnerSocial{

	
	//-----------------------------------
	//Definitions
	//-----------------------------------
	private FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * The shared FirebaseAuth instance used for sign-in, sign-out and the auth-state listener.
	 * Several profile methods call FirebaseAuth.getInstance() again instead, and that returns this
	 * same default instance.
	 */
	private FirebaseAuth mAuth;
	/**
	 * The getters read from the activated set, so they only see values that
	 * Firebase_RemoteConfig_fetch has fetched and then activated.
	 */
	private FirebaseRemoteConfig mFirebaseRemoteConfig;
	/**
	 * The root reference of the Realtime Database. Each path decoded from the game's JSON is built
	 * by chaining child() calls from here.
	 */
	private DatabaseReference mDatabase;
	/**
	 * Value listeners are keyed by the string form of their double handle, such as "0.0" or "1.0".
	 * valueListenerRefMap holds, under the same key, the reference each listener was attached to,
	 * so removal can find both.
	 */
	private HashMap<String, ValueEventListener> valueListenerMap;
	private HashMap<String, DatabaseReference> valueListenerRefMap;
	/**
	 * Child listeners and their references use the same key scheme but have their own counter, so
	 * child handle 0 and value handle 0 are different listeners.
	 */
	private HashMap<String, ChildEventListener> childListenerMap;
	private HashMap<String, DatabaseReference> childListenerRefMap;
	/**
	 * The next value listener handle. It is a double so that String.valueOf yields keys like
	 * "2.0", which match the doubles the game passes back to the remove methods.
	 */
	private double valueListenerInd = 0;
	/**
	 * The next child listener handle, counted separately from the value handles.
	 */
	private double childListenerInd = 0;
	/**
	 * Created by Firebase_Admob_Interstitial_Init. The load, show and isLoaded methods dereference
	 * it, so Init has to run first.
	 */
	private InterstitialAd mInterstitialAd;
	/**
	 * Becomes 1 after Firebase_Admob_set_DebugMode is called with a positive value, and nothing
	 * sets it back to 0. It decides whether getLocalDeviceId hashes the device id or returns
	 * "NULL".
	 */
	private int isAdMobDebugMode = 0;
	
	//Analytics
	private HashMap<Integer, Bundle> mEventLogBundleMap;
	/**
	 * Open analytics bundles live in mEventLogBundleMap under this counter's values. The counter
	 * grows on every FirebaseAnalyticsBundleStart and is never reused, even after a bundle is
	 * submitted and removed.
	 */
	private int mFirebaseAnalyticsCurrentBundle = 0;
	
	
	//-----------------------------------
	//Event Numbers
	//-----------------------------------
	
	private static final int  EVENT_OTHER_SOCIAL             = 70;
	
	//Firebase error codes
	private static final int FIREBASE_ANALYTICS_ERROR_INVALID_BUNDLE_ID = 0;
	/**
	 * FirebaseAnalyticsError words each of these codes.
	 */
	private static final int FIREBASE_ANALYTICS_ERROR_INVALID_PARAM = 1;
	
	//-----------------------------------
	//Globals
	//-----------------------------------
    public static Activity activity;
    /**
     * Both statics are overwritten each time an instance is built. activity is passed to the SDK
     * calls below; context is used only by consentInitConsent.
     */
    public static Context context;
    
	//Google Consent
    private ArrayList<String> consentPublisherIds = new ArrayList<String>();
     
	/**
	 * Set to true only by consentDebugMode. Until then, consentDebugSetIsInEEA does nothing but
	 * log.
	 */
	private boolean consentIsDebugMode = false;
	
	//-----------------------------------
	//Constructor
	//-----------------------------------
	public FirebaseGM()
	{
		// Captures whichever activity RunnerActivity reports as current at construction; later
		// calls keep using this reference.
		activity = RunnerActivity.CurrentActivity;
	  	context = AppsFlyerGMApplication.getAppContext();
	  	
	  	consentIsDebugMode = false;
	  	
	  	//create singleton instance of analytics
	  	mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
	  	
	  	//create singleton instance of firebase AUTH
	  	mAuth = FirebaseAuth.getInstance();
	  	
	  	//create singleton instance of remote config
	  	mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
	  	
	  	//create Maps of dbListeners
	  	valueListenerMap = new HashMap<String, ValueEventListener>();
	  	valueListenerRefMap = new HashMap<String, DatabaseReference>();
	  	childListenerMap = new HashMap<String, ChildEventListener>();
	  	childListenerRefMap = new HashMap<String, DatabaseReference>();
	  	
	  	// A bundle is added here by FirebaseAnalyticsBundleStart and removed by
	  	// FirebaseAnalyticsBundleSubmitCustomEvent; keys are the int handles.
	  	mEventLogBundleMap = new HashMap<Integer, Bundle>();
	  	
	  	//create singleton instance of REALTIME DATABASE
	  	FirebaseDatabase database = FirebaseDatabase.getInstance();
	  	// getReference() with no path gives the database root, and every decoded path is relative
	  	// to it.
	  	mDatabase = database.getReference();
	  	
	  	//initialize my global vars
	  	mRewardedVideoAd = null;
	  	adView = null;
	  	// Both isLoaded caches start at 0.0, so an isLoaded call made before any posted check has
	  	// run reports not loaded.
	  	Interstitial_isLoaded = 0.0;
	  	RewardedAD_ID = "";
	  	RewardedVideoAd_isLoaded = 0.0;

		//AuthState Listener, registered with mAuth below
		FirebaseAuth.AuthStateListener mAuthListener = new FirebaseAuth.AuthStateListener() {
			@Override
			public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
				// The game receives event AuthStateChanged with value 1 when a user is present and
				// 0 otherwise. Firebase invokes this listener when it is registered and again on
				// each sign-in or sign-out.
				FirebaseUser user = firebaseAuth.getCurrentUser();
				if (user != null) {
					Log.i("yoyo", "onAuthStateChanged:signed_in:" + user.getUid());
					// Builds the event payload: a map created by jCreateDsMap, filled with type,
					// event and value keys, and posted with CreateAsynEventWithDSMap under
					// EVENT_OTHER_SOCIAL. Callbacks throughout this class repeat this pattern.
					int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
					RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
					RunnerJNILib.DsMapAddString( dsMapIndex, "event", "AuthStateChanged" );
					RunnerJNILib.DsMapAddDouble( dsMapIndex, "value", 1 );
					RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
				} else {
					Log.i("yoyo", "onAuthStateChanged:signed_out");
					int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
					RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
					RunnerJNILib.DsMapAddString( dsMapIndex, "event", "AuthStateChanged" );
					RunnerJNILib.DsMapAddDouble( dsMapIndex, "value", 0 );
					RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
				}
			}
		};
		// No reference to the listener is kept, so it stays registered for the life of mAuth and
		// cannot be removed later.
		mAuth.addAuthStateListener(mAuthListener);
		
	}
	
	/**
	 * Returns the MD5 digest of the text's bytes (platform default charset) as lowercase hex, two
	 * digits per byte, 32 characters in all. Returns null if the MD5 algorithm is unavailable.
	 */
	public String MD5(String text) {
		   try {
		        MessageDigest md = MessageDigest.getInstance("MD5");
		        byte[] array = md.digest(text.getBytes());
		        StringBuffer sb = new StringBuffer();
		        for (int i = 0; i < array.length; ++i) {
		          // OR-ing with 0x100 forces a three-digit hex string, so substring(1,3) keeps any
		          // leading zero. For example, byte 0x0A becomes 0x10A, printed as "10a", which
		          // yields "0a".
		          sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1,3));
		       }
		        return sb.toString();
		    } catch (NoSuchAlgorithmException e) {
		    }
		    return null;
		}
	
	//No tracking authorization on Android, always reports status 3
	public void requestIDFA()
	{
		int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
		RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
		RunnerJNILib.DsMapAddString( dsMapIndex, "event", "TrackingAuthorization" );
		RunnerJNILib.DsMapAddDouble( dsMapIndex, "status", 3.0 );
		RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
	}
	
	/*	
	Consent
	*************************************
	*/
	
	//============================================
	
	public void consentAddPublisherId(String id)
	{
		// A null list is recreated on demand. Duplicates are not filtered, so adding the same id
		// twice sends it twice in the next consent request.
		if (consentPublisherIds == null)
		{
			consentPublisherIds =new ArrayList<String>();
		}
		
		consentPublisherIds.add(id);
	}
	
	/**
	 * Sends every collected publisher id in one update request. The answer arrives later as a
	 * Consent/ConsentInfoUpdated event whose status is PERSONALIZED, NON_PERSONALIZED, UNKNOWN or
	 * FAILED.
	 */
	public void consentInitConsent()
	{
		//Initialize consent manager
		ConsentInformation consentInformation = ConsentInformation.getInstance(context);
		
		//Convert to array
		String[] publisherIdArray = consentPublisherIds.toArray(new String[consentPublisherIds.size()]);
		
		//This is just logging
		Log.i("yoyo", " ============ Publisher IDs ============ ");
		for(int i=0; i<publisherIdArray.length; i++)
		{
			Log.i("yoyo",publisherIdArray[i]);
		}
		
		// Only ids added through consentAddPublisherId before this call are included; ids added
		// afterwards wait for the next call.
		consentInformation.requestConsentInfoUpdate(publisherIdArray, new ConsentInfoUpdateListener() {
		    @Override
		    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
		        // User's consent status successfully updated.
		    	
		    	//Translate Enum to string
		    	String consentStatusString = "";
		    	// A status other than the three listed leaves the string empty instead of failing.
		    	switch(consentStatus)
		    	{
		    		case PERSONALIZED:       consentStatusString = "PERSONALIZED";        break;
		    		case NON_PERSONALIZED:   consentStatusString = "NON_PERSONALIZED";    break;
		    		case UNKNOWN:            consentStatusString = "UNKNOWN";             break;
		    		default:break;//invalid
		    	}
		    	
		    	int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Consent" );
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "ConsentInfoUpdated" );
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "status", consentStatusString );
		    	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
		    }

		    // Failure reuses the ConsentInfoUpdated event name, so the game tells it apart only by
		    // status FAILED. errorDescription is not forwarded.
		    @Override
		    public void onFailedToUpdateConsentInfo(String errorDescription) {
		        // User's consent status failed to update.
		    	int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Consent" );
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "ConsentInfoUpdated" );
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "status", "FAILED" );
		    	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
		    }
		});
	}
	
	/**
	 * Turns the consent SDK's boolean into 1.0 for EEA-or-unknown and 0.0 otherwise, because the
	 * game receives numbers.
	 */
	public double consentIsRequestLocationInEeaOrUnknown()
	{
		if (ConsentInformation
				.getInstance(activity)
				.isRequestLocationInEeaOrUnknown())
		{
			return 1.0;
		}
		else
			return 0.0;
	}
	
	/**
	 * Marks the session as debug so consentDebugSetIsInEEA takes effect, and registers a fixed
	 * test device id with the consent SDK.
	 */
	public void consentDebugMode()
	{
		consentIsDebugMode = true;
		ConsentInformation
			.getInstance(activity)
			.addTestDevice("94B9BF766BAC787B5C61E028F14DE356");
	}
	
	/**
	 * A value above zero forces the EEA debug geography; zero or a negative value forces NOT_EEA.
	 * The call is only logged unless consentDebugMode ran first.
	 */
	public void consentDebugSetIsInEEA(double value)
	{
		if (consentIsDebugMode)
		{
			if (value>0)
			{
				ConsentInformation
					.getInstance(activity)
					.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
				Log.i("yoyo", "consentDebugSetIsInEEA: DebugGeography is EEA");
			}
			else
			{
				ConsentInformation
					.getInstance(activity)
					.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA);
				Log.i("yoyo", "consentDebugSetIsInEEA: DebugGeography is NOT_EEA");
			}
		}
		else
		{
			Log.i("yoyo", "consentDebugSetIsInEEA: consentIsDebugMode is false");
		}
	}
	
	/**
	 * The consent form is built asynchronously on the view handler. consentConsentFormLoad and
	 * consentConsentFormShow dereference it, so they depend on that posted build having run.
	 */
	private ConsentForm form = null;
	/**
	 * Returns 0.0 for a malformed URL, -1.0 if posting the build throws, and 1.0 once the build is
	 * queued, which is before the form exists. Load, open, close and error outcomes arrive as
	 * Consent events.
	 */
	public double consentConsentFormCreate(String privacyUrl)
	{
		//Validate exists
		if (form!=null)
		{
			form = null;
		}
		
		//Convert String to URL
		final URL privacyUrlInside;
		try {
			// The URL is checked on the calling thread so a bad one can be reported synchronously.
			// new URL throws for text without a known protocol, such as "privacy.html".
			privacyUrlInside = new URL(privacyUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return 0.0;
		}
		
		//Try creating the form
		try {
			RunnerActivity.ViewHandler.post(new Runnable() {
				public void run() {
					
					// The builder offers both the personalized and the non-personalized option, so
					// onConsentFormClosed can report either choice.
					form = new ConsentForm.Builder(activity, privacyUrlInside)
				    .withListener(new ConsentFormListener() {
				        @Override
				        public void onConsentFormLoaded() {
				            // Consent form loaded successfully.
				        	int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
				        	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Consent" );
				        	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "ConsentFormLoaded" );
				        	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
				        }

				        @Override
				        public void onConsentFormOpened() {
				            // Consent form was displayed.
				        	int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
				        	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Consent" );
				        	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "ConsentFormOpened" );
				        	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
				        }

				        @Override
				        public void onConsentFormClosed(
				            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
				        	
				        	//Translate Enum to string
					    	String consentStatusString = "";
					    	switch(consentStatus)
					    	{
					    		case PERSONALIZED:       consentStatusString = "PERSONALIZED";        break;
					    		case NON_PERSONALIZED:   consentStatusString = "NON_PERSONALIZED";    break;
					    		case UNKNOWN:            consentStatusString = "UNKNOWN";             break;
					    		default:break;//invalid
					    	}
				        	
				            // Consent form was closed.
				        	int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
				        	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Consent" );
				        	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "ConsentFormClosed" );
				        	RunnerJNILib.DsMapAddString( dsMapIndex, "status", consentStatusString );
				        	// userPrefersAdFree becomes 1.0 when the user picked the ad-free
				        	// choice and 0.0 otherwise, sent under the key userWantsNoAds.
				        	RunnerJNILib.DsMapAddDouble( dsMapIndex, "userWantsNoAds", userPrefersAdFree?1.0:0.0);
				        	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
				        }

				        @Override
				        public void onConsentFormError(String errorDescription) {
				            // Consent form error.
				        	int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
				        	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Consent" );
				        	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "ConsentFormError" );
				        	RunnerJNILib.DsMapAddString( dsMapIndex, "error", errorDescription );
				        	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);	
				        }})
				    .withPersonalizedAdsOption()
				    .withNonPersonalizedAdsOption()
					.build();
				}});
			
			//success
			return 1.0;
		} catch (Exception e) {
			//Error
			Log.i("yoyo", "consentConsentFormCreate Failed");
			Log.i("yoyo", e.getMessage());
			return -1.0;
		}
	}
	
	/**
	 * Queues form.load(). The 1.0 only means the post succeeded; the outcome arrives as a
	 * ConsentFormLoaded or ConsentFormError event.
	 */
	public double consentConsentFormLoad()
	{
		try {
			RunnerActivity.ViewHandler.post(new Runnable() {
				public void run() {
					form.load();
			}});
			return 1.0;
		} catch (Exception e) {
			//Error
			Log.i("yoyo", "consentConsentFormLoad Failed");
			Log.i("yoyo", e.getMessage());
			return 0.0;
		}
	}
	
	public double consentConsentFormShow()
	{
		try {
			// Uses runOnUiThread rather than the view handler. The form shown is the one loaded by
			// consentConsentFormLoad, so this is meant to follow the ConsentFormLoaded event.
			RunnerActivity.CurrentActivity.runOnUiThread(new Runnable() {
				public void run() {
					form.show();
			}});
			return 1.0;
		} catch (Exception e) {
			//Error
			Log.i("yoyo", "consentConsentFormShow Failed");
			Log.i("yoyo", e.getMessage());
			return 0.0;
		}
	}
	
	/**
	 * Any nonzero value sets the under-age tag in both the consent SDK and AppLovin; zero clears
	 * it in both.
	 */
	public void consentSetTagForUnderAgeOfConsent(double value)
	{
		boolean val = false;
		if (value!=0.0)
		{
			val = true;
		}
		
		ConsentInformation
			.getInstance(activity)
			.setTagForUnderAgeOfConsent(val);
		AppLovinPrivacySettings.setIsAgeRestrictedUser(val, activity);
	}
	
	/**
	 * Any nonzero value grants behavioral data use to Chartboost and user consent to AppLovin;
	 * zero withholds both. The Google consent status is not changed here.
	 */
	public void consentSetUsePersonalizedAds(double value)
	{
		boolean val = false;
		if (value != 0.0)
		{
			val = true;
		}
		Chartboost.setPIDataUseConsent(
				activity,
				 val ? Chartboost.CBPIDataUseConsent.YES_BEHAVIORAL : Chartboost.CBPIDataUseConsent.NO_BEHAVIORAL
				);
    	AppLovinPrivacySettings.setHasUserConsent(val, activity);
	}
	
	/*	
	Dynamic Links
	*************************************
	*/
	
	//============================================
	
	public void FirebaseDynamicLinkCreate(String deepLinkPath)
	{
		
	     // Builds a long dynamic link from a fixed base URL with deepLinkPath appended as-is, so
	     // "level/3" gives a link ending in /level/3. It also sets default Android parameters and
	     // an iOS bundle id.
	     Uri longLink = FirebaseDynamicLinks.getInstance()
	     .createDynamicLink()
	     .setLink(Uri.parse("http://www.game-studio.example/puzzle-game/" + deepLinkPath))
	     .setDynamicLinkDomain("links.game-studio.example")

	     // Open links with this app on Android
	     .setAndroidParameters( new DynamicLink.AndroidParameters.Builder().build()) 

	     // Open links with the iOS app
	     .setIosParameters(new DynamicLink.IosParameters.Builder("com.example.puzzlegame").build())
	     .buildDynamicLink().getUri();
		
		
		// A second builder shortens the long link through the Dynamic Links service. The result
		// arrives later as a Deeplink/newLink event; this method returns before then.
		FirebaseDynamicLinks.getInstance()
		    .createDynamicLink()                
		    .setLongLink(longLink)
		    .buildShortDynamicLink()
		    .addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
		        @Override
		        public void onComplete(@NonNull Task<ShortDynamicLink> task) {
		        	if (task.isSuccessful()) {
		        		// Short link created
		        		Uri shortLink = task.getResult().getShortLink();
		        		// The preview link is forwarded to the game under the key flowchartLink.
		        		Uri flowchartLink = task.getResult().getPreviewLink();
		        		
		        		//======================================
		        		int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
		        		RunnerJNILib.DsMapAddString(dsMapIndex, "type", "Deeplink");
		        		RunnerJNILib.DsMapAddString(dsMapIndex, "event", "newLink");
		        		RunnerJNILib.DsMapAddString(dsMapIndex, "shortLink", shortLink.toString());
		        		RunnerJNILib.DsMapAddString(dsMapIndex, "flowchartLink", flowchartLink.toString());
		        		RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
		        		
		        		
		        		
		        		} else {
		        			// Error
		        			Exception exception = task.getException();
		        			Log.i("yoyo" , "---FAILED---FAILED---FAILED---FAILED---");
		        			Log.i("yoyo" , "Failed to create short deeplink");
		        			Log.i("yoyo" , exception.getMessage());
		        			String excCause = exception.getCause()!=null?exception.getCause().toString():"NULL";
		        			Log.i("yoyo" , excCause);
		        			Log.i("yoyo" , "---FAILED---FAILED---FAILED---FAILED---");
		        			
		        			//======================================
		        			int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
		        			RunnerJNILib.DsMapAddString(dsMapIndex, "type", "Deeplink");
		        			RunnerJNILib.DsMapAddString(dsMapIndex, "event", "newLink");
		        			// On failure shortLink is the string "-1" and flowchartLink is
		        			// "Failed", so the game checks shortLink to tell the two outcomes
		        			// apart.
		        			RunnerJNILib.DsMapAddString(dsMapIndex, "shortLink", "-1"); //flag for a failed short link
		        			RunnerJNILib.DsMapAddString(dsMapIndex, "flowchartLink", "Failed");
		        			RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);	
		        		}
		        }
		    });
		
	}
	
	/**
	 * getDynamicLink receives the activity's current intent before that intent's data is cleared
	 * below, so the lookup still sees the incoming link.
	 */
	public void FirebaseHandleDynamicLinks()
	{
		FirebaseDynamicLinks.getInstance()
		.getDynamicLink(activity.getIntent())
		.addOnSuccessListener(new OnSuccessListener<PendingDynamicLinkData>() {
			@Override
			public void onSuccess(PendingDynamicLinkData data) {
				// With no pending link, or a result that has no link, the event still fires as
				// Recived with the value "Null".
				String dataString = "";
				Uri deepLink = null;
				
				// Get deep link from result (may be null if no link is found)
				if (data != null) {
					deepLink = data.getLink();
				}

				if (deepLink != null) {
					dataString = deepLink.toString();
				}
		        else
		        {
		        	dataString = "Null";
		        }
		        
		        Log.i("yoyo", "dataString: " + dataString);
		        int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
				RunnerJNILib.DsMapAddString(dsMapIndex, "type", "Deeplink");
				RunnerJNILib.DsMapAddString(dsMapIndex, "event", "Recived");
				RunnerJNILib.DsMapAddString(dsMapIndex, "value", dataString);
				RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
			}
		})
		.addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(@NonNull Exception e) {
				// A lookup failure sends event Empty with the exception message as its value.
				Log.w("yoyo", "getDynamicLink:onFailure", e);
				String dataString = e.getMessage();
				int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
				RunnerJNILib.DsMapAddString(dsMapIndex, "type", "Deeplink");
				RunnerJNILib.DsMapAddString(dsMapIndex, "event", "Empty");
				RunnerJNILib.DsMapAddString(dsMapIndex, "value", dataString);
				RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
			}
		});
		
		//Clear the intent data once it has been seen
		Intent intent = activity.getIntent();
		if (intent != null) {
			Uri intentData = intent.getData();
			if (intentData != null) {
				Log.i("yoyo", "activity.getIntent().getData() == " + intentData.toString());
				
				// The cleared intent is set back on the activity, so later getIntent calls return
				// an intent without the old data URI and a second call does not report the same
				// link.
				intent.setData(null);
				activity.setIntent(intent);
			}
		}
		//=================================================
	}
	
	/*	
	User interface
	*************************************
	*/
	
	//============================================

	public void Firebase_UserMessage(final String text)
	{
		// A Toast needs a looper thread, so it is posted to the view handler; text is final so the
		// Runnable can capture it.
		RunnerActivity.ViewHandler.post( new Runnable() {
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
		}});
	}
	
	/*	
	Ads
	*************************************
	*/
	
	//============================================
	public String getLocalDeviceId()
	{
		// Returns "NULL" unless AdMob debug mode is on. In debug mode it returns the uppercase MD5
		// hex of Settings.Secure.ANDROID_ID, which the interstitial and rewarded loads pass to
		// addTestDevice.
		String androidId = "NULL";
		if (isAdMobDebugMode!=0)
		{
			androidId = MD5(Settings.Secure.getString(activity.getContentResolver(),
	                Settings.Secure.ANDROID_ID)).toUpperCase();
			
			
			Log.i( "yoyo", "Device Id = " + androidId );
		}
		
		return androidId;
	}
	

	/**
	 * The lifecycle hooks pass Chartboost the activity cached at construction, not whichever
	 * activity is current now.
	 */
	@Override
	public void onStart() 
	{
		Log.i("yoyo", "AD MOB onStart");
		
		Chartboost.onStart(activity);
	}

	@Override
	public void onStop() 
	{
		Log.i("yoyo", "AD MOB onStop");
		
		Chartboost.onStop(activity);
	}

	@Override
	public void onPause() 
	{
		Log.i("yoyo", "AD MOB onPause");
		
		// The rewarded video ad exists only after Firebase_Admob_initialize has run on the view
		// handler. Before then it is null and pausing or resuming it is skipped.
		if (mRewardedVideoAd!=null)
		{
			mRewardedVideoAd.pause(activity);
		}
		
		Chartboost.onPause(activity);
	}

	@Override
	public void onResume() 
	{
		Log.i("yoyo", "AD MOB onResume");
		
		if (mRewardedVideoAd!=null)
		{
			mRewardedVideoAd.resume(activity);
		}
		
		Chartboost.onResume(activity);
	}

	@Override
	public void onDestroy() 
	{
		Log.i("yoyo", "AD MOB onDestroy");
		
		Chartboost.onDestroy(activity);
	}
	
	/*	
	Remote Config
	*************************************
	*/
	
	//============================================
	public void Firebase_Test()
	{
		// Applies Remote Config settings with developer mode off. It fetches nothing and sends no
		// event.
		FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
		  .setDeveloperModeEnabled(false)
		  .build();
		
		
		mFirebaseRemoteConfig.setConfigSettings(configSettings);

	}
	
	/*	
	Authentication
	*************************************
	*/
	
	//============================================
	public String Firebase_Auth_getUserInfo()
	{
		// Returns the signed-in user as a JSON object string, or "NULL" when nobody is signed in.
		// It reads synchronously and sends no event.
		Log.i("yoyo", "Firebase_Auth_getUserInfo");
		//Get user data
		String ans = "";
		// FirebaseAuth.getInstance() returns the same default instance held in mAuth.
		FirebaseAuth auth = FirebaseAuth.getInstance();
		FirebaseUser user = auth.getCurrentUser();
		if (user != null) {
		    // User is signed in
			
			HashMap<String, String> dict = new HashMap<String, String>();
			
			/*Name, email address, phone and uid*/
			dict.put("Name", user.getDisplayName());
			dict.put("Email", user.getEmail());
			dict.put("Phone", user.getPhoneNumber());
			dict.put("Uid", user.getUid());
			
			
			boolean emailVerified = user.isEmailVerified();
			// Booleans are stored as the strings "true" and "false", because the map is String to
			// String and so every JSON value is a string.
			if (emailVerified)
            	dict.put("EmailVerified", "true");
			else
            	dict.put("EmailVerified", "false");
			
			boolean isAnonymous = user.isAnonymous();
			if (isAnonymous)
            	dict.put("Anonymous", "true");
			else
            	dict.put("Anonymous", "false");
			
			
			
			/*Provides data, one key per provider: Provider0, Provider1, ...*/
			int index = 0;
			// Each linked provider's id goes under its own numbered key in getProviderData order;
			// for example, two providers give the keys Provider0 and Provider1.
			for (UserInfo profile : FirebaseAuth.getInstance().getCurrentUser().getProviderData()) {
			    dict.put("Provider" + String.valueOf(index), profile.getProviderId());
			    index++;
			}
			
			
			
			// The source is a HashMap, so the keys in the output JSON come out in no fixed order.
			JSONObject o = new JSONObject(dict);
			ans = o.toString();
		}
		else
		{
			ans = "NULL";
		}
		
		return ans;
	}
	
	
	/**
	 * Signing out triggers the constructor's auth-state listener, which sends AuthStateChanged
	 * with value 0; this method sends no event of its own.
	 */
	public void Firebase_Auth_signOut()
	{
		mAuth.signOut();
	}
	
	/**
	 * Changes only the current user's display name and reports event updateProfile with value 1 or
	 * 0. getCurrentUser() must return a user, so someone has to be signed in.
	 */
	public void Firebase_Auth_updateProfile(String Name)
	{
		
		FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

		UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
		    .setDisplayName(Name)
		    .build();
		
		
		user.updateProfile(profileUpdates)
		    .addOnCompleteListener(new OnCompleteListener<Void>() {
		        @Override
		        public void onComplete(@NonNull Task<Void> task) {
		            if (task.isSuccessful()) {
		                Log.d("yoyo", "User profile updated.");
		                
		                int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
		            	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
		            	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "updateProfile" );
		            	RunnerJNILib.DsMapAddDouble( dsMapIndex, "value", 1 );
		            	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
		            	
		            	
		            } else {
		            	int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
		            	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
		            	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "updateProfile" );
		            	RunnerJNILib.DsMapAddDouble( dsMapIndex, "value", 0 );
		            	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);	
		            }
		        }
		    });
	}
	
	/**
	 * Follows the updateProfile pattern and reports event updateEmail. It needs a signed-in user;
	 * Firebase can refuse this for an old sign-in, which shows up as value 0 until
	 * Firebase_Auth_reauthenticate succeeds.
	 */
	public void Firebase_Auth_updateEmail(String Email)
	{
		FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
		
		user.updateEmail(Email)
		    .addOnCompleteListener(new OnCompleteListener<Void>() {
		        @Override
		        public void onComplete(@NonNull Task<Void> task) {
		            if (task.isSuccessful()) {
		                Log.d("yoyo", "User email address updated.");
		                
		                int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
		            	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
		            	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "updateEmail" );
		            	RunnerJNILib.DsMapAddDouble( dsMapIndex, "value", 1 );
		            	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
		            	
		            	
		            } else {
		            	int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
		            	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
		            	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "updateEmail" );
		            	RunnerJNILib.DsMapAddDouble( dsMapIndex, "value", 0 );
		            	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);	
		            }
		        }
		    });
		
		
	}
	
	/**
	 * Sends a verification mail to the current user's address. Value 1 means the request was
	 * accepted, not that the user has verified.
	 */
	public void Firebase_Auth_sendEmailVerification()
	{
		FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
		
		user.sendEmailVerification()
		    .addOnCompleteListener(new OnCompleteListener<Void>() {
		        @Override
		        public void onComplete(@NonNull Task<Void> task) {
		            if (task.isSuccessful()) {
		                Log.d("yoyo", "Email sent.");
		                
		                int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
		            	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
		            	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "sendEmailVerification" );
		            	RunnerJNILib.DsMapAddDouble( dsMapIndex, "value", 1 );
		            	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
		            	
		            	
		            } else {
		            	int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
		            	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
		            	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "sendEmailVerification" );
		            	RunnerJNILib.DsMapAddDouble( dsMapIndex, "value", 0 );
		            	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
		            }
		        }
		    });
		
		
	}
	
	/**
	 * Reports event updatePassword with value 1 or 0. Like updateEmail, it needs a signed-in user
	 * and can need a recent sign-in.
	 */
	public void Firebase_Auth_updatePassword(String Password)
	{
		FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
		
		user.updatePassword(Password)
		    .addOnCompleteListener(new OnCompleteListener<Void>() {
		        @Override
		        public void onComplete(@NonNull Task<Void> task) {
		            if (task.isSuccessful()) {
		                Log.d("yoyo", "User password updated.");
		                
		                int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
		            	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
		            	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "updatePassword" );
		            	RunnerJNILib.DsMapAddDouble( dsMapIndex, "value", 1 );
		            	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
		            	
		            	
		            } else {
		            	int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
		            	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
		            	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "updatePassword" );
		            	RunnerJNILib.DsMapAddDouble( dsMapIndex, "value", 0 );
		            	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
		            }
		        }
		    });
	}
	
	/**
	 * Needs no signed-in user because it acts only on the email given. Reports event
	 * sendPasswordResetEmail with value 1 or 0.
	 */
	public void Firebase_Auth_sendPasswordResetEmail(String Email)
	{
		FirebaseAuth.getInstance().sendPasswordResetEmail(Email).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.d("yoyo", "Email sent.");
                    
                    int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
                	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
                	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "sendPasswordResetEmail" );
                	RunnerJNILib.DsMapAddDouble( dsMapIndex, "value", 1 );
                	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
                	
                	
                } else {
                	int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
                	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
                	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "sendPasswordResetEmail" );
                	RunnerJNILib.DsMapAddDouble( dsMapIndex, "value", 0 );
                	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
                }
            }
        });
	}
	
	/**
	 * Deletes the current user's account and reports event deleteAccount with value 1 or 0. It
	 * needs a signed-in user and, like updateEmail, can need a recent sign-in.
	 */
	public void Firebase_Auth_deleteAccount()
	{
		FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
		
		user.delete()
		    .addOnCompleteListener(new OnCompleteListener<Void>() {
		        @Override
		        public void onComplete(@NonNull Task<Void> task) {
		            if (task.isSuccessful()) {
		                Log.d("yoyo", "User account deleted.");
		                
		                int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
		            	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
		            	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "deleteAccount" );
		            	RunnerJNILib.DsMapAddDouble( dsMapIndex, "value", 1 );
		            	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
		            	
		            	
		            } else {
		            	int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
		            	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
		            	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "deleteAccount" );
		            	RunnerJNILib.DsMapAddDouble( dsMapIndex, "value", 0 );
		            	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
		            }
		        }
		    });
		
		
	}
	
	/**
	 * The event fires on both success and failure, with value 1 or 0.
	 */
	public void Firebase_Auth_reauthenticate(String email, String password)
	{
		FirebaseAuth instance = FirebaseAuth.getInstance();
		FirebaseUser user = instance.getCurrentUser();
		
		
		// Builds an email/password credential from the given values, so this path re-authenticates
		// users who sign in with email.
		AuthCredential credential = EmailAuthProvider
			    .getCredential(email, password);

		// Prompt the user to re-provide their sign-in credentials
		user.reauthenticate(credential)
			    .addOnCompleteListener(new OnCompleteListener<Void>() {
			        @Override
			        public void onComplete(@NonNull Task<Void> task) {
			            Log.d("yoyo", task.isSuccessful() ? "User re-authenticated." : "User re-authentication failed.");
			            
			            int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
		            	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
		            	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "reauthenticate" );
		            	RunnerJNILib.DsMapAddDouble( dsMapIndex, "value", task.isSuccessful() ? 1 : 0 );
		            	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
			        }
			    });
	}
	
	/**
	 * Completion listeners registered with an activity are removed when that activity stops, so no
	 * event arrives for a sign-in that finishes while it is stopped. The same holds for the other
	 * activity-scoped listeners below.
	 */
	public void Firebase_Auth_signInWithEmailAndPassword(String email, String password)
	{
		// Firebase authentication with proper email
        mAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success
                            Log.d("yoyo", "eMail Sign in Success");
                            
                            Firebase_Auth_getUserInfo();
                            
                            // A successful sign-in also makes the constructor's listener send
                            // AuthStateChanged, independently of this signInWithEmailAndPassword
                            // event.
                            int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
		                	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
		                	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "signInWithEmailAndPassword" );
		                	RunnerJNILib.DsMapAddDouble( dsMapIndex, "value", 1 );
		                	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
                            

                        } else {
                            // Sign in fails
                        	Log.d("yoyo", "eMail Sign in Failed");
                        	
                        	int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
		                	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
		                	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "signInWithEmailAndPassword" );
		                	RunnerJNILib.DsMapAddDouble( dsMapIndex, "value", 0 );
		                	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);     	
                        }

                    }
                });
	}
	
	
	/**
	 * On success the new account is also signed in, and the game receives
	 * createUserWithEmailAndPassword with value 1. An email already in use yields value 0.
	 */
	public void Firebase_Auth_createUserWithEmailAndPassword(String email, String password) {
		// Firebase registration with Email 
        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            //Sign in success,
                            Log.d("yoyo", "eMail Create Success");
                            
                            Firebase_Auth_getUserInfo();
                            
                            int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
		                	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
		                	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "createUserWithEmailAndPassword" );
		                	RunnerJNILib.DsMapAddDouble( dsMapIndex, "value", 1 );
		                	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
                            
                        } else {
                            // sign in fails
                            Log.d("yoyo", "eMail Create Failed");
                            
                            int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
		                	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
		                	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "createUserWithEmailAndPassword" );
		                	RunnerJNILib.DsMapAddDouble( dsMapIndex, "value", 0 );
		                	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);        	
                        }

                    }
                });	
    }
	
	
	/**
	 * Exchanges the given token for a FacebookAuthProvider credential, signs in with it, and
	 * reports signInFacebook with value 1 or 0.
	 */
	public void Firebase_Auth_signInFacebook(String token) {
		//supply Facebook access token to Firebase with given credentiels
	    AuthCredential credential = FacebookAuthProvider.getCredential(token);
	    mAuth.signInWithCredential(credential)
	            .addOnCompleteListener(activity,
	                new OnCompleteListener<AuthResult>() {
	            @Override
	            public void onComplete(@NonNull Task<AuthResult> task) {
	                if (task.isSuccessful()) {
	                    // Sign in success
	                    Log.i("yoyo", "PLUGIN ---> Firebase SIGNIN Facebook SUCCESS");
	                    
                        Firebase_Auth_getUserInfo();
                        
                        int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
	                	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
	                	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "signInFacebook" );
	                	RunnerJNILib.DsMapAddDouble( dsMapIndex, "value", 1 );
	                	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);            	
	                    

	                } else {
	                    // sign in fails
	                	Log.i("yoyo", "PLUGIN ---> Firebase SIGNIN Facebook FAILED");
	                	
	                	int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
	                	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
	                	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "signInFacebook" );
	                	RunnerJNILib.DsMapAddDouble( dsMapIndex, "value", 0 );
	                	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);              	
	                }
	
	            }
	        }); 
    }	
		 
	 
	/**
	 * Signs in as an anonymous user and reports signInAnonymously with value 1 or 0.
	 * Firebase_Auth_getUserInfo then shows Anonymous as "true".
	 */
	public void Firebase_Auth_signInAnonymously() {
		// Create Anonymous user in Firebase 
	    mAuth.signInAnonymously()
	            .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
	                @Override
	                public void onComplete(@NonNull Task<AuthResult> task) {
	                    if (task.isSuccessful()) {
	                        // Sign in success
	                        Log.i("yoyo", "PLUGIN ---> Firebase SIGNIN Anonymously SUCCESS");
	                        
                            Firebase_Auth_getUserInfo();
                            
                            int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
		                	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
		                	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "signInAnonymously" );
		                	RunnerJNILib.DsMapAddDouble( dsMapIndex, "value", 1 );
		                	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL); 
	                        
	
	                    } else {
	                        // sign in fails
	                    	Log.i("yoyo", "PLUGIN ---> Firebase SIGNIN Anonymously FAILED");
	                    	
	                    	int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
		                	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
		                	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "signInAnonymously" );
		                	RunnerJNILib.DsMapAddDouble( dsMapIndex, "value", 0 );
		                	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL); 
	                    }
	                }
	            });
	 }
	 
	
	public void Firebase_RemoteConfig_fetch()
	{
		Log.i("yoyo", "Plugin ---> Firebase_RemoteConfig_fetch");
		// cacheExpiration in seconds
        long cacheExpiration = 3600;
        
        // With a cacheExpiration of 3600 seconds, values fetched within the last hour are served
        // from cache without a network request. On success activateFetched makes them visible to
        // the getters, and RemoteConfig_fetch carries 1.
        mFirebaseRemoteConfig.fetch(cacheExpiration)
			.addOnCompleteListener(activity,
				new OnCompleteListener<Void>() {
			@Override
			public void onComplete(@NonNull Task<Void> task) {
				if (task.isSuccessful()) {
					Log.i("yoyo", "PLUGIN ---> Firebase_RemoteConfig_fetch Success");
					// After config data is successfully fetched, it must be activated before newly fetched
					// values are returned.
					mFirebaseRemoteConfig.activateFetched();
					
					int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
                	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
                	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "RemoteConfig_fetch" );
                	RunnerJNILib.DsMapAddDouble( dsMapIndex, "value", 1 );
                	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL); 
				
				} else {
					Log.i("yoyo", "PLUGIN ---> Firebase_RemoteConfig_fetch Failed");
					
                	int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
                	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
                	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "RemoteConfig_fetch" );
                	RunnerJNILib.DsMapAddDouble( dsMapIndex, "value", 0 );
                	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL); 
				}
				
			}
        });
    }
	
	
	/**
	 * Reads synchronously from the activated values; values that have been fetched but not yet
	 * activated are not returned.
	 */
	public String  Firebase_RemoteConfig_getString(String key)
	{
		return mFirebaseRemoteConfig.getString(key);
	}
	
	
	public double  Firebase_RemoteConfig_getDouble(String key)
	{
		return mFirebaseRemoteConfig.getDouble(key);
	}
	
	/*	
	Analytics
	*************************************
	*/
	
	//============================================
	
	public void Firebase_Analytics_logEvent(String eventName, String value)
	{
		// Logs eventName with a single String parameter named value.
		// FirebaseAnalyticsBundleAddParam, by contrast, stores a value parameter as a double.
		Log.i("yoyo", "PLUGIN ---> Firebase_Analytics_LogEvent");
		Bundle bundle = new Bundle();
	    bundle.putString("value", value);
	    mFirebaseAnalytics.logEvent(eventName, bundle);	
	}
	
	/**
	 * Any positive value turns collection on; zero or a negative value turns it off.
	 */
	public void FirebaseAnalyticsCollectionEnabled(double enable)
	{
		if (enable>0)
		{
			mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
			FirebaseAnalyticsDebugLog("AnalyticsCollectionEnabled");
		}
		else
		{
			mFirebaseAnalytics.setAnalyticsCollectionEnabled(false);
			FirebaseAnalyticsDebugLog("AnalyticsCollectionDisabled");
		}
	}
	
	public void FirebaseAnalyticsSetUserProperty(String userPropertyName, String userPropertyValue)
	{
		mFirebaseAnalytics.setUserProperty(userPropertyName, userPropertyValue);
		
		//debug
		FirebaseAnalyticsDebugLog("Set userProperty " + userPropertyName + " to " + userPropertyValue);
	}
	
	/**
	 * Opens an empty bundle under the next handle and returns that handle: the first call returns
	 * 0, the next 1. Parameters are added to it and it is then submitted, which also frees it.
	 */
	public double FirebaseAnalyticsBundleStart()
	{
		mEventLogBundleMap.put(mFirebaseAnalyticsCurrentBundle,new Bundle());
		
		//debug
		int outputBundle = mFirebaseAnalyticsCurrentBundle;
		FirebaseAnalyticsDebugLog("Start Bundle " + outputBundle);
		mFirebaseAnalyticsCurrentBundle++;
		
		return outputBundle;
	}
	
	/**
	 * paramType is first mapped to a standard name, and that name's value type decides how the
	 * paramValue text is stored. For example, paramType 26 maps to level, type 1, so "12" is
	 * stored as the long 12.
	 */
	public void FirebaseAnalyticsBundleAddParam(double bundleId, double paramType, String paramValue)
	{
		// The (int) cast truncates the handle, so 1.9 addresses bundle 1.
		if (mEventLogBundleMap.containsKey((int)bundleId))
		{
			// An unknown paramType falls back to the name value, so its text is parsed and stored
			// as a double rather than rejected.
			String paramName = FirebaseAnalyticsGetParamStringFromDouble(paramType);

			
			Bundle bundle = mEventLogBundleMap.get((int)bundleId);
			//add to bundle
			switch(FirebaseAnalyticsGetParamValType(paramName))
			{
				case 0://String
					bundle.putString(paramName, paramValue);
					break;
				case 1://int
					// Long.valueOf rejects decimals, so "12.5" for an int parameter such as score
					// throws NumberFormatException.
					bundle.putLong(paramName, Long.valueOf(paramValue));
					break;
				case 2://double
					// Parsed locale-free, so "9.99" reads the same on every device. Empty or
					// non-numeric text throws.
					bundle.putDouble(paramName, Double.valueOf(paramValue));
					break;
				case -1://unsupported
					FirebaseAnalyticsError("Cannot add param", FIREBASE_ANALYTICS_ERROR_INVALID_PARAM);
					break;
			}
			
			//debug
			if (FirebaseAnalyticsGetParamValType(paramName)!=-1)
			{
				FirebaseAnalyticsDebugLog("Added param "
						+ paramName +
						" with value "
						+ paramValue +
						" to bundle "
						+ (int)bundleId);
			}
		}
		else
		{
			FirebaseAnalyticsError("Cannot add param", FIREBASE_ANALYTICS_ERROR_INVALID_BUNDLE_ID);
		}
	}
	
	/**
	 * Stores any name as a String parameter without checking it against the standard list.
	 */
	public void FirebaseAnalyticsBundleAddParamCustomString(double bundleId, String paramName, String paramValue)
	{
		//search for the bundle
		if (mEventLogBundleMap.containsKey((int)bundleId))
		{
			//add to bundle
			Bundle bundle = mEventLogBundleMap.get((int)bundleId);
			bundle.putString(paramName, paramValue);
			
			//debug
			FirebaseAnalyticsDebugLog("Added param "
					+ paramName +
					" with value "
					+ paramValue +
					" to bundle "
					+ (int)bundleId);
		}
		else
		{
			FirebaseAnalyticsError("Cannot add custom param", FIREBASE_ANALYTICS_ERROR_INVALID_BUNDLE_ID);
		}
	}
	

	/**
	 * Stores any name as a double parameter without checking it against the standard list or
	 * parsing text.
	 */
	public void FirebaseAnalyticsBundleAddParamCustomDouble(double bundleId, String paramName, double paramValue)
	{
		//search for the bundle
		if (mEventLogBundleMap.containsKey((int)bundleId))
		{
			//add to bundle
			Bundle bundle = mEventLogBundleMap.get((int)bundleId);
			bundle.putDouble(paramName, paramValue);
			
			//debug
			FirebaseAnalyticsDebugLog("Added param "
					+ paramName +
					" with value "
					+ paramValue +
					" to bundle "
					+ (int)bundleId);
		}
		else
		{
			FirebaseAnalyticsError("Cannot add custom param", FIREBASE_ANALYTICS_ERROR_INVALID_BUNDLE_ID);
		}
	}
	
	/**
	 * Maps eventType to a standard event name and delegates. Codes 11 and 12, like any number
	 * outside 0 to 30, submit an event named INVALID_EVENT.
	 */
	public void FirebaseAnalyticsBundleSubmit(double bundleId, double eventType)
	{
		String eventName = FirebaseAnalyticsGetEventStringFromDouble(eventType);
		FirebaseAnalyticsBundleSubmitCustomEvent(bundleId, eventName);
	}
	
	/**
	 * Logs the bundle's current parameters under eventName, then removes the handle, so submitting
	 * the same handle again reports an invalid bundle id.
	 */
	public void FirebaseAnalyticsBundleSubmitCustomEvent(double bundleId, String eventName)
	{
		if (mEventLogBundleMap.containsKey((int)bundleId))
		{
			Bundle bundle = mEventLogBundleMap.get((int)bundleId);
			mFirebaseAnalytics.logEvent(eventName, bundle);
			mEventLogBundleMap.remove((int)bundleId);
			
			//debug
			FirebaseAnalyticsDebugLog("Submit event " + eventName + " with bundle " + (int)bundleId);
		}
		else
		{
			FirebaseAnalyticsError("Cannot submit event", FIREBASE_ANALYTICS_ERROR_INVALID_BUNDLE_ID);
		}
	}
	
	public void FirebaseAnalyticsDebugLog(String text)
	{
		Log.i("yoyo", "FIREBASE ANALYICS -- " + text);
	}
	
	/**
	 * Builds the message from the code and its wording. For example, code 0 with "Cannot submit
	 * event" logs "ERROR(0) Cannot submit event,invalid bundle id". Errors go only to the log, not
	 * to the game.
	 */
	public void FirebaseAnalyticsError(String text, int errorNumber)
	{
		String textOutput = "ERROR(" + errorNumber + ") " + text + ",";
		
		switch(errorNumber)
		{
			case FIREBASE_ANALYTICS_ERROR_INVALID_BUNDLE_ID:
				textOutput += "invalid bundle id";
				break;
			case FIREBASE_ANALYTICS_ERROR_INVALID_PARAM:
				textOutput += "given param type is not supported";
				break;
			default:
				break;//unknown error
		}
		
		FirebaseAnalyticsDebugLog(textOutput);
	}
	
	//This method will return params of either:
	//-1 invalid param (unsupported by Firebase)
	// 0 String
	// 1 int
	// 2 double
	public int FirebaseAnalyticsGetParamValType(String paramName)
	{
		int paramTypeId = -1;//invalid
		
		// A switch on a String compares with equals, so matching is case-sensitive and "Level"
		// counts as unsupported.
		switch(paramName)
		{
			case "achievement_id": paramTypeId=0; break;//String 
			case "character": paramTypeId=0; break;//String 
			case "content_type": paramTypeId=0; break;//String 
			case "coupon": paramTypeId=0; break;//String 
			case "group_id": paramTypeId=0; break;//String 
			case "level": paramTypeId=1; break;//int 
			case "location": paramTypeId=0; break;//String 
			case "price": paramTypeId=2; break;//double 
			case "quantity": paramTypeId=1; break;//int 
			case "score": paramTypeId=1; break;//int 
			case "search_term": paramTypeId=0; break;//String 
			case "tax": paramTypeId=2; break;//double 
			case "transaction_id": paramTypeId=0; break;//String 
			case "value": paramTypeId=2; break;//double 
			case "virtual_currency_name": paramTypeId=0; break;//String 
			default: paramTypeId=-1; break;//unsupported
		}
		
		return paramTypeId;
	}
	
	
	/*
	Database CRUD START
	*************************************
	*/
	
	public void Firebase_DataBase_setString(String json) {
		// Expects JSON such as {"num":"3","0":"users","1":"u42","2":"Ann"}. The first num-1
		// numbered entries are path segments and the last entry is the value, so this example
		// writes "Ann" at users/u42.
		Log.i("yoyo", "Plugin ----> Firebase_DataBase_setString");
		
    	JSONObject myJson = null;
		DatabaseReference dbRef = mDatabase;
		
		try {
			myJson = new JSONObject(json);
			// getString also accepts a numeric num, and parseFloat followed by the (int) cast
			// reads "3.0" as 3.
			int length = (int)Float.parseFloat(myJson.getString("num"));
			
			int i;
			//base Ref
			for (i=0; i < length - 1; i++)
			{
				// After the loop i equals num-1, which is the key of the value. With num 1 no
				// child is added, and the value is set on the database root.
				dbRef = dbRef.child(myJson.getString(String.valueOf(i)));
			}
			//set value
			dbRef.setValue(myJson.getString(String.valueOf(i)));
				
		} catch (JSONException e) {
			// A missing key or malformed JSON is only printed; nothing is written and no event is
			// sent.
			e.printStackTrace();
		}
	}
	
	/**
	 * Same layout as Firebase_DataBase_setString, but the last entry is read with getDouble, so
	 * "2.5" and 2.5 both store the number 2.5.
	 */
	public void Firebase_DataBase_setDouble(String json) {
		Log.i("yoyo", "Plugin ----> Firebase_DataBase_setDouble");
		
    	JSONObject myJson = null;
		DatabaseReference dbRef = mDatabase;
		
		try {
			myJson = new JSONObject(json);
			int length = (int)Float.parseFloat(myJson.getString("num"));
			
			int i;
			//base Ref
			for (i=0; i < length - 1; i++)
			{
				dbRef = dbRef.child(myJson.getString(String.valueOf(i)));
			}
			//set value
			dbRef.setValue(myJson.getDouble(String.valueOf(i)));
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Here every num entry is a path segment: {"num":"2","0":"users","1":"u42"} deletes users/u42,
	 * and num 0 decodes to the root.
	 */
	public void Firebase_DataBase_removeValue(String json)  {
		Log.i("yoyo", "Plugin ----> Firebase_DataBase_removeValue");
		
		DatabaseReference dbRef = Firebase_DataBase_DecodeRef(json);
		
		dbRef.removeValue();
	}
	
	public void Firebase_DataBase_RemoveListener(double index)
	{
		// The game's handle 3 becomes the key "3.0", matching how the start methods stored it.
		// Both map entries are removed, and the listener is detached from the stored reference.
		valueListenerRefMap.remove(String.valueOf(index)).getRef().removeEventListener(valueListenerMap.remove(String.valueOf(index)));
	}
	
	public void Firebase_DataBase_RemoveAllListeners()
	{
		Log.i("yoyo", "Plugin ----> Firebase_DataBase_RemoveAllListeners");
		
		// Listeners are detached during the loop, and the maps are cleared only afterwards,
		// because removing HashMap entries while iterating its keySet throws
		// ConcurrentModificationException. Child listeners are detached the same way.
		for (String index: valueListenerRefMap.keySet())
		{
				Log.i("yoyo", "Plugin ----> ListenerRemoved");
				valueListenerRefMap.get(index).getRef().removeEventListener(valueListenerMap.get(index)); 
		}
		for (String index: childListenerRefMap.keySet())
		{
				childListenerRefMap.get(index).getRef().removeEventListener(childListenerMap.get(index));
		}
		
		valueListenerMap.clear();
		valueListenerRefMap.clear();
		childListenerMap.clear();
		childListenerRefMap.clear();
		
	}
	
	//Same as valueListener
	public void Firebase_DataBase_RemoveChildListener(double index)
	{
		// Child handles have their own key space, so this looks only in childListenerRefMap and
		// childListenerMap.
		childListenerRefMap.remove(String.valueOf(index)).getRef().removeEventListener(childListenerMap.remove(String.valueOf(index)));
	}
	
	/**
	 * Unlike the setters, every num entry here is a path segment, so
	 * {"num":"2","0":"scores","1":"level1"} yields scores/level1. Returns null when the JSON lacks
	 * num or a numbered key.
	 */
	public DatabaseReference Firebase_DataBase_DecodeRef(String json)  {
		Log.i("yoyo", "Plugin ----> Firebase_DataBase_DecodeRef");
		
    	JSONObject myJson = null;
    	DatabaseReference dbRef = mDatabase;
		
		try {
			myJson = new JSONObject(json);
			int length = (int)Float.parseFloat(myJson.getString("num"));
			
			for (int i=0; i < length; i++)
			{
				dbRef = dbRef.child(myJson.getString(String.valueOf(i)));
			}
			
			return dbRef;
				
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	//Start CRUD
	public void Firebase_DataBase_ReferenceExists(String json)
	{
		// Reads the path once and reports exists as 1 or 0, with the last path segment as key.
		Log.i("yoyo", "Plugin ----> Firebase_DataBase_ReferenceExists");
		
		DatabaseReference ref = Firebase_DataBase_DecodeRef(json);

		ref.addListenerForSingleValueEvent(new ValueEventListener() {
		    @Override
		    public void onDataChange(DataSnapshot dataSnapshot) {
		    	int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "DataBase_ReferenceExists" );
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "key", dataSnapshot.getKey() );
		    	
		    	if (dataSnapshot.exists()) {
		    		RunnerJNILib.DsMapAddDouble( dsMapIndex, "exists", 1 );
		    	} else {
		    		RunnerJNILib.DsMapAddDouble( dsMapIndex, "exists", 0 );
		    	}
		    	
		    	//call event
		    	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
		    }

		    @Override
		    public void onCancelled(DatabaseError databaseError) {
		    	// Read errors such as a denied permission are only logged, here and in the other
		    	// onCancelled handlers, so the game gets no event for them.
		    	Log.i("yoyo", "Failed to read value.", databaseError.toException());
		    }
		});
	}
			
	/**
	 * Attaches a persistent listener that sends DataBase_String with the current value and again
	 * on each change. Returns the handle to pass to Firebase_DataBase_RemoveListener.
	 */
	public double Firebase_DataBase_startListener_String(String json)
	{
		Log.i("yoyo", "Plugin ----> Firebase_DataBase_startListener_String");
		
		// obtain decoded reference from json
		final DatabaseReference ref = Firebase_DataBase_DecodeRef(json);
		
		// Creating listener 
		ValueEventListener stringListener = new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
					
				int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "DataBase_String" );
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "key", dataSnapshot.getKey() );
		    	
				//isDataExist
		    	if (dataSnapshot.exists()) {
					String retString;
					// The path must hold a string, since getValue(String.class) converts only
					// stored strings.
					retString = dataSnapshot.getValue(String.class);
					RunnerJNILib.DsMapAddDouble( dsMapIndex, "exists", 1 );
					RunnerJNILib.DsMapAddString( dsMapIndex, "value", retString );
				}
		    	else{
		    		RunnerJNILib.DsMapAddDouble( dsMapIndex, "exists", 0 );
		    	}
				
		    	//call event
				RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL); 
			}
			
			@Override
			public void onCancelled(DatabaseError databaseError) {
				Log.i("yoyo", "Failed to read value.", databaseError.toException());
			}
		};
		
		//add listener to map
		valueListenerMap.put(String.valueOf(valueListenerInd), stringListener);
		valueListenerRefMap.put(String.valueOf(valueListenerInd), ref);
		valueListenerInd++;//increase listener index
		
		// append listener
		ref.addValueEventListener(stringListener);
		// The handle is the counter value before the increment, for example 0 for the first
		// listener, which matches the key "0.0" stored above.
		return valueListenerInd - 1;
		
	}
	
	/**
	 * Same as the String listener but reports DataBase_Double, and it sends the event inside each
	 * branch.
	 */
	public double Firebase_DataBase_startListener_Double(String json)
	{
		Log.i("yoyo", "Plugin ----> Firebase_DataBase_startListener_Double");
			
		// obtain decoded reference from json
		final DatabaseReference ref = Firebase_DataBase_DecodeRef(json);
		
		// Creating listener 
		ValueEventListener doubleListener = new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {

				int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "DataBase_Double" );
		    	// getValue(double.class) also reads stored integers, so a stored 3 reaches the
		    	// game as 3.0.
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "key", dataSnapshot.getKey() );
				//isDataExist
		    	if (dataSnapshot.exists()) {
		    		// Read as a double, so 2.5 reaches the game as 2.5.
		    		double retValue = dataSnapshot.getValue(double.class);
			    	RunnerJNILib.DsMapAddDouble( dsMapIndex, "exists", 1 );
			    	RunnerJNILib.DsMapAddDouble( dsMapIndex, "value", retValue );
			    	
			    	//call event
			    	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL); 
				}
		    	else {
		    		RunnerJNILib.DsMapAddDouble( dsMapIndex, "exists", 0 );
		    		
		    		//call event
		    		RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
		    	}
		    	
				
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {
				Log.i("yoyo", "Failed to read value.", databaseError.toException());
			}
		};
		
		//add listener to map
		valueListenerMap.put(String.valueOf(valueListenerInd), doubleListener);
		valueListenerRefMap.put(String.valueOf(valueListenerInd), ref);
		valueListenerInd++;//increase listener index
		
		// append listener
		ref.addValueEventListener(doubleListener);
		return valueListenerInd - 1;
	}
	
	/**
	 * Sends DataBase_Node with the subtree as a JSON object string. The path must hold an object
	 * with children, because the value is cast to HashMap.
	 */
	public double Firebase_DataBase_startListener_Node(String json)
	{
		Log.i("yoyo", "Plugin ----> Firebase_DataBase_Node");
			
		// obtain decoded reference from json
		final DatabaseReference ref = Firebase_DataBase_DecodeRef(json);
		
		// Creating listener 
		ValueEventListener nodeListener = new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				if (dataSnapshot != null) {
					
					int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
			    	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
			    	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "DataBase_Node" );
			    	RunnerJNILib.DsMapAddString( dsMapIndex, "key", dataSnapshot.getKey() );
			    	
					//isDataExist
			    	if (dataSnapshot.exists()) {
						HashMap<String, Object> myMap = (HashMap<String, Object>) dataSnapshot.getValue();
						// JSONObject wraps nested maps and lists, so deeper levels appear as
						// nested JSON in the string.
						JSONObject rootJson = new JSONObject(myMap);
				    	String ansString =  rootJson.toString();
				    	
				    	RunnerJNILib.DsMapAddDouble( dsMapIndex, "exists", 1 );
				    	RunnerJNILib.DsMapAddString( dsMapIndex, "value", ansString );
					}
			    	else {
			    		RunnerJNILib.DsMapAddDouble( dsMapIndex, "exists", 0 );
			    	}
					
			    	//call event
					RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
				}
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {
				Log.i("yoyo", "Failed to read value.", databaseError.toException());
			}
		};
		
		//add listener to map
		valueListenerMap.put(String.valueOf(valueListenerInd), nodeListener);
		valueListenerRefMap.put(String.valueOf(valueListenerInd), ref);
		valueListenerInd++;//increase listener index
		
		// append listener
		ref.addValueEventListener(nodeListener);
		return valueListenerInd - 1;
	}
	
	
	/**
	 * A one-shot read: the listener is not stored in the maps and fires only once, so there is no
	 * handle to return.
	 */
	public void Firebase_DataBase_startListenerForSingle_String(String json)
	{
		Log.i("yoyo", "Plugin ----> Firebase_DataBase_startListenerForSingle_String");
		
		// obtain decoded reference from json
		DatabaseReference ref = Firebase_DataBase_DecodeRef(json);
		
		// append listener
		ref.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				
				int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "DataBase_ForSingle_String" );
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "key", dataSnapshot.getKey() );

				//isDataExist
		    	if (dataSnapshot.exists()) {
		    		String retString = dataSnapshot.getValue(String.class);

					Log.i("yoyo", "Value is: " + retString);
					
					RunnerJNILib.DsMapAddDouble( dsMapIndex, "exists", 1 );
			    	RunnerJNILib.DsMapAddString( dsMapIndex, "value", retString );
				}
		    	else {
		    		RunnerJNILib.DsMapAddDouble( dsMapIndex, "exists", 0 );
		    	}
				
		    	//call event
		    	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
			}
			
			@Override
			public void onCancelled(DatabaseError databaseError) {
				Log.i("yoyo", "Failed to read value.", databaseError.toException());
			}
		});
	}
	
	/**
	 * A one-shot numeric read that reports DataBase_ForSingle_Double, with integers arriving as
	 * doubles.
	 */
	public void Firebase_DataBase_startListenerForSingle_Double(String json)
	{
		Log.i("yoyo", "Plugin ----> Firebase_DataBase_startListenerForSingle_Double");
			
		// obtain decoded reference from json
		DatabaseReference ref = Firebase_DataBase_DecodeRef(json);
		
		// append listener
		ref.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				
				int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "DataBase_ForSingle_Double" );
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "key", dataSnapshot.getKey() );
				
		    	//isDataExist
		    	if (dataSnapshot.exists()) {
		    		// Converts stored integers as well, so 7 reads as 7.0.
		    		double retValue = dataSnapshot.getValue(double.class);

					Log.i("yoyo", "Value is: " + retValue);
					
					RunnerJNILib.DsMapAddDouble( dsMapIndex, "exists", 1 );
			    	RunnerJNILib.DsMapAddDouble( dsMapIndex, "value", retValue );
				} 
		    	else {
		    		RunnerJNILib.DsMapAddDouble( dsMapIndex, "exists", 0 );
		    	}
				
		    	//call event
		    	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
			}
			
			@Override
			public void onCancelled(DatabaseError databaseError) {
				Log.i("yoyo", "Failed to read value.", databaseError.toException());
			}
		});
	}
	
	/**
	 * A one-shot read of an object node, reported as a JSON string in DataBase_ForSingle_Node; the
	 * node must hold children, because the value is cast to HashMap.
	 */
	public void Firebase_DataBase_startListenerForSingle_Node(String json)
	{
		Log.i("yoyo", "Plugin ----> Firebase_DataBase_startListenerForSingle_Node");
		
		// obtain decoded reference from json
		DatabaseReference ref = Firebase_DataBase_DecodeRef(json);
		
		// append listener
		ref.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				
		    	int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "DataBase_ForSingle_Node" );
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "key", dataSnapshot.getKey() );
		    	
				//isDataExist
		    	if (dataSnapshot.exists()) {
					HashMap<String, Object> myMap = (HashMap<String, Object>) dataSnapshot.getValue();
					JSONObject rootJson = new JSONObject(myMap);
			    	String ansString =  rootJson.toString();
					
					RunnerJNILib.DsMapAddDouble( dsMapIndex, "exists", 1 );
			    	RunnerJNILib.DsMapAddString( dsMapIndex, "value", ansString );
				} 
		    	else {
		    		RunnerJNILib.DsMapAddDouble( dsMapIndex, "exists", 0 );
		    	}
				
		    	//call event
		    	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
			}
			
			@Override
			public void onCancelled(DatabaseError databaseError) {
				Log.i("yoyo", "Failed to read value.", databaseError.toException());
			}
		});
	}
	
	// Returns the index of the child listener
	public double Firebase_DataBase_startListener_Childrens(String json)
	{
		// Each change to a direct child arrives as its own event that carries only the child key,
		// not its value. When the listener is attached, onChildAdded fires once for each existing
		// child.
		Log.i("yoyo", "Plugin ----> Firebase_DataBase_startListener_Childrens");
			
		// obtain decoded reference from json
		final DatabaseReference ref = Firebase_DataBase_DecodeRef(json);
		
		// Creating listener 
		ChildEventListener childrensListener = new ChildEventListener() {
		    @Override
		    public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
		        Log.d("yoyo", "onChildAdded:" + dataSnapshot.getKey());

		        //============================================
		        
		        int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "DataBase_ChildAdded" );
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "key", dataSnapshot.getKey() );
		    	
		    	//call event
		    	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
		    	
		        //============================================
		    }

		    @Override
		    public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
		        Log.d("yoyo", "onChildChanged:" + dataSnapshot.getKey());

		        //============================================
		        
		        int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "DataBase_ChildChanged" );
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "key", dataSnapshot.getKey() );
		    	
		    	//call event
		    	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);	
		    	
		        //============================================
		    }

		    @Override
		    public void onChildRemoved(DataSnapshot dataSnapshot) {
		        Log.d("yoyo", "onChildRemoved:" + dataSnapshot.getKey());

		        //============================================
		        
		        int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "DataBase_ChildRemoved" );
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "key", dataSnapshot.getKey() );
		    	
		    	//call event
		    	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
		    	
		        //============================================
		    }

		    @Override
		    public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
		        Log.d("yoyo", "onChildMoved:" + dataSnapshot.getKey());

		        //============================================
		        
		        int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "DataBase_ChildMoved" );
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "key", dataSnapshot.getKey() );
		    	
				//call event
		    	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
		    	
		        //============================================
		    }

		    @Override
		    public void onCancelled(DatabaseError databaseError) {
		        Log.w("yoyo", "postComments:onCancelled", databaseError.toException());
		    }
		};
		
		//add listener to map
		childListenerMap.put(String.valueOf(childListenerInd), childrensListener);
		childListenerRefMap.put(String.valueOf(childListenerInd), ref);
		childListenerInd++;//increase listener index
		
		// Add listener
		ref.addChildEventListener(childrensListener);

		// Returns the pre-increment child handle, for example 0 for the first call, which goes to
		// Firebase_DataBase_RemoveChildListener.
		return childListenerInd - 1;
		
	}
	
	/**
	 * Builds a query from four coded parts, applied in order: sort (0 child, 1 key, 2 value), a
	 * first bound, a second bound (each 0 startAt, 1 endAt, 2 equalTo), and a limit (0 first, 1
	 * last, using limitCount). Any other code skips that part, and bounds are passed as strings.
	 */
	public double Firebase_DataBase_startListener_Ordened(double sortedBy, String childName, double startAtType, String startAtValue, double endAtType, String endAtValue, double limitTo, double limitCount, String json)
	{
		Log.i("yoyo", "Plugin ----> Firebase_DataBase_startListener_Ordened");
		
		// obtain decoded reference from json
		final Query ref;
		final DatabaseReference tempRef = Firebase_DataBase_DecodeRef(json);
		
		//****sortedBy****
		Query partialRef = tempRef;
		switch((int)sortedBy)
		{
			case 0://orderByChild
				// childName is used only by this orderByChild case.
				partialRef = partialRef.orderByChild(childName);
				break;
			case 1://orderByKey
				partialRef = partialRef.orderByKey();
				break;
			case 2://orderByValue
				partialRef = partialRef.orderByValue();
				break;
			default:
				//Not defined error
				break;
		}
		
		//****startAtType****
		switch((int)startAtType)
		{
			// For example, startAtType 0 with "a" and endAtType 1 with "m" keep entries from "a"
			// through "m" in the chosen order.
			case 0://startAt
				partialRef = partialRef.startAt(startAtValue);
				break;
			case 1://endAt
				partialRef = partialRef.endAt(startAtValue);
				break;
			case 2://equalTo
				partialRef = partialRef.equalTo(startAtValue);
				break;
			default:
				//Not defined error
				break;
		}
		
		//****endAtType****
		switch((int)endAtType)
		{
			case 0://startAt
				partialRef = partialRef.startAt(endAtValue);
				break;
			case 1://endAt
				partialRef = partialRef.endAt(endAtValue);
				break;
			case 2://equalTo
				partialRef = partialRef.equalTo(endAtValue);
				break;	
			default:
				//Not defined error
				break;
		}
		
		//****limitTo****
		switch((int)limitTo)
		{
			case 0://limitToFirst
				// limitCount is truncated, so 10.7 requests 10 items.
				partialRef = partialRef.limitToFirst((int)limitCount);
				break;
			case 1://limitToLast
				partialRef = partialRef.limitToLast((int)limitCount);
				break;
			default:
				//Not defined error
				break;
		}
			
		//set constant var
		ref = partialRef;
		
		// Creating listener 
		ValueEventListener nodeListener = new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				
				// Each change first sends DataBase_Ordened_Start to mark the start of a batch.
				// Then one DataBase_Ordened event follows per child, in the order the query
				// returns them.
				int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "DataBase_Ordened_Start" );
		    	//call event
		    	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
		    	
		    	for(DataSnapshot childDataSnapshot: dataSnapshot.getChildren())
		    	{
		    		// Each child must itself be an object, because its value is cast to HashMap.
		    		HashMap<String, Object> myMap = (HashMap<String, Object>) childDataSnapshot.getValue();
					JSONObject rootJson = new JSONObject(myMap);
			    	String ansString =  rootJson.toString();
			    	
			    	Log.i("yoyo", "Node_Ordened is: " + ansString);

					dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
			    	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
			    	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "DataBase_Ordened" );
			    	RunnerJNILib.DsMapAddString( dsMapIndex, "key", childDataSnapshot.getKey() );
			    	
					//isDataExist
			    	if (dataSnapshot.exists()) {
				    	RunnerJNILib.DsMapAddDouble( dsMapIndex, "exists", 1 );
				    	RunnerJNILib.DsMapAddString( dsMapIndex, "value", ansString );
					}
			    	else {
			    		RunnerJNILib.DsMapAddDouble( dsMapIndex, "exists", 0 );
			    	}
					
			    	//call event
					RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
		    	}
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {
				Log.i("yoyo", "Failed to read value.", databaseError.toException());
			}
		};
		
		//add listener to map
		valueListenerMap.put(String.valueOf(valueListenerInd), nodeListener);
		valueListenerRefMap.put(String.valueOf(valueListenerInd), tempRef);
		valueListenerInd++;//increase listener index
		
		// append listener
		ref.addValueEventListener(nodeListener);
		return valueListenerInd - 1;
	}
	
	/**
	 * One-shot form of the ordered listener with the same codes. It sends
	 * DataBase_ForSingle_Ordened_Start and then one DataBase_ForSingle_Ordened per child, and
	 * returns no handle.
	 */
	public void Firebase_DataBase_startListenerForSingle_Ordened(double sortedBy, String childName, double startAtType, String startAtValue, double endAtType, String endAtValue, double limitTo, double limitCount, String json)
	{
		Log.i("yoyo", "Plugin ----> Firebase_DataBase_startListenerForSingle_Ordened");
		
		// obtain decoded reference from json
		Query ref = Firebase_DataBase_DecodeRef(json);
		
		//****sortedBy****
		switch((int)sortedBy)
		{
			case 0://orderByChild
				ref = ref.orderByChild(childName);
				break;
			case 1://orderByKey
				ref = ref.orderByKey();
				break;
			case 2://orderByValue
				ref = ref.orderByValue();
				break;	
			default:
				//Not defined error
				break;
		}
			
		//****startAtType****
		switch((int)startAtType)
		{
			case 0://startAt
				ref = ref.startAt(startAtValue);
				break;
			case 1://endAt
				ref = ref.endAt(startAtValue);
				break;
			case 2://equalTo
				ref = ref.equalTo(startAtValue);
				break;
			default:
				//Not defined error
				break;
		}
			
		//****endAtType****
		switch((int)endAtType)
		{
			case 0://startAt
				ref = ref.startAt(endAtValue);
				break;
			case 1://endAt
				ref = ref.endAt(endAtValue);
				break;
			case 2://equalTo
				ref = ref.equalTo(endAtValue);
				break;	
			default:
				//Not defined error
				break;
		}
			
		//****limitTo****
		switch((int)limitTo)
		{
			case 0://limitToFirst
				ref = ref.limitToFirst((int)limitCount);
				break;
			case 1://limitToLast
				ref = ref.limitToLast((int)limitCount);
				break;
			default:
				//Not defined error
				break;
		}
			
		// append listener
		ref.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				
				int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "DataBase_ForSingle_Ordened_Start" );
		    	//call event
		    	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
		    	
		    	for(DataSnapshot childDataSnapshot: dataSnapshot.getChildren())
		    	{
		    		HashMap<String, Object> myMap = (HashMap<String, Object>) childDataSnapshot.getValue();
					JSONObject rootJson = new JSONObject(myMap);
			    	String ansString =  rootJson.toString();
			    	
			    	Log.i("yoyo", "Node_Ordened is: " + ansString);

					dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
			    	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
			    	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "DataBase_ForSingle_Ordened" );
			    	RunnerJNILib.DsMapAddString( dsMapIndex, "key", childDataSnapshot.getKey() );
			    	
					//isDataExist
			    	if (dataSnapshot.exists()) {
				    	RunnerJNILib.DsMapAddDouble( dsMapIndex, "exists", 1 );
				    	RunnerJNILib.DsMapAddString( dsMapIndex, "value", ansString );
					}
			    	else {
			    		RunnerJNILib.DsMapAddDouble( dsMapIndex, "exists", 0 );
			    	}
					
			    	//call event
					RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
		    	}
			}
			
			@Override
			public void onCancelled(DatabaseError databaseError) {
				Log.i("yoyo", "Failed to read value.", databaseError.toException());
			}
		});
	}
	

	/*	
	Ads
	*************************************
	*/
	
	//============================================

	public void Firebase_Admob_set_DebugMode(double value)
	{
		// Only a positive value has an effect, and it lasts for the instance's lifetime. It makes
		// getLocalDeviceId return this device's hashed id for test ads.
		if (value>0)
		{
			Log.i("yoyo", "Firebase Admob is now running in debug mode");
			
			isAdMobDebugMode = 1;
		}
	}
	//============================================
	
	public void Firebase_Admob_initialize(final String APP_ID)
	{
		// Must run before the rewarded video methods. It creates mRewardedVideoAd on the view
		// handler and attaches a listener that sends each rewarded callback to the game as an
		// event of the same name.
		RunnerActivity.ViewHandler.post( new Runnable() {
			public void run() {
				
				Log.i("yoyo", "Plugin -----> Firebase_Admob_initialize " + APP_ID);
				
				// APP_ID is passed to MobileAds.initialize exactly as given.
				MobileAds.initialize(activity, APP_ID);
				       
				// Use an activity context to get the rewarded video instance.
				mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
				mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
				    @Override
				    public void onRewarded(RewardItem reward) {
				        Log.i("yoyo", "onRewarded");
				        
				        int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
				    	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
				    	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "onRewarded" );
				    	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);

				    }

				    @Override
				    public void onRewardedVideoAdLeftApplication() {
				        Log.i("yoyo", "onRewardedVideoAdLeftApplication");
				        
				        int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
				    	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
				    	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "onRewardedVideoAdLeftApplication" );
				    	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
				        
				    }

				    @Override
				    public void onRewardedVideoAdClosed() {
				        Log.i("yoyo", "onRewardedVideoAdClosed");
				        
				        int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
				    	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
				    	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "onRewardedVideoAdClosed" );
				    	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
				        
				        
				    }

				    @Override
				    public void onRewardedVideoAdFailedToLoad(int errorCode) {
				        Log.i("yoyo", "onRewardedVideoAdFailedToLoad");
				        
				        int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
				    	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
				    	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "onRewardedVideoAdFailedToLoad" );
				    	// The AdMob load error code is forwarded as a number under errorCode.
				    	RunnerJNILib.DsMapAddDouble( dsMapIndex, "errorCode", errorCode );
				    	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
				    
				        
				    }

				    @Override
				    public void onRewardedVideoAdLoaded() {
				        Log.i("yoyo", "onRewardedVideoAdLoaded");
				        
				        int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
				    	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
				    	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "onRewardedVideoAdLoaded" );
				    	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
				    	
				        
				    }

				    @Override
				    public void onRewardedVideoAdOpened() {
				        Log.i("yoyo", "onRewardedVideoAdOpened");
				        
				       
				        int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
				    	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
				    	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "onRewardedVideoAdOpened" );
				    	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
				    }

				    @Override
				    public void onRewardedVideoStarted() {
				        Log.i("yoyo", "onRewardedVideoStarted");
				        
				        int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
				    	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
				    	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "onRewardedVideoStarted" );
				    	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
				        
				    }
				    
				    /**
				     * The callback to indicate that the video has completed.
				     */
				    @Override
				    public void onRewardedVideoCompleted() {
				        Log.i("yoyo", "onRewardedVideoCompleted");
				        
				        int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
				    	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
				    	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "onRewardedVideoCompleted" );
				    	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
				        
				    }
				});
			}});

	}
	
	//============================================Banner stuff
	private AdView adView = null;

	//Create new Banner ad
	public void Firebase_Admob_Banner(final String bannerID, final double sizeIndex, final double posx, final double posy)
	{
		// Replaces any banner with a new one: sizeIndex 0 is BANNER through 5 SMART_BANNER, placed
		// at pixel offset posx,posy. Results arrive as Banner_onAdLoaded or
		// Banner_onAdFailedToLoad.
		Log.i("yoyo", "Plugin -----> Firebase_Admob_Banner");
		
		RunnerActivity.ViewHandler.post( new Runnable() {
			public void run() {
				
				
				//Delete existing BannerAD
				ViewGroup layout = (AbsoluteLayout) RunnerActivity.CurrentActivity.findViewById(R.id.ad);
				if(adView != null)
				{
					if (layout!=null)
					{
						layout.removeView(adView);
					}
					adView.destroy();
					adView = null;
				}
				
				//Create AdView
				adView = new AdView(activity);
				
				adView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						Log.i("yoyo", "Banner Ad onAdLoaded");
						
						int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
				    	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
				    	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "Banner_onAdLoaded" );
				    	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
				    	
						
					}
					@Override
					public void onAdFailedToLoad(int errorCode) {
						Log.i("yoyo", "Banner Ad onAdFailedToLoad");
						
						int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
				    	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
				    	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "Banner_onAdFailedToLoad" );
				    	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
						

					}
				});
				
				//Set banner type
				switch((int)sizeIndex)
				{
					// A sizeIndex outside 0 to 5 matches no case and leaves the size unset.
					case 0:
						adView.setAdSize(AdSize.BANNER);
						break;
					case 1:
						adView.setAdSize(AdSize.LARGE_BANNER);
						break;
					case 2:
						adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
						break;
					case 3:
						adView.setAdSize(AdSize.FULL_BANNER);
						break;
					case 4:
						adView.setAdSize(AdSize.LEADERBOARD);
						break;
					case 5:
						adView.setAdSize(AdSize.SMART_BANNER);
						break;
				}
				
				
				
				adView.setAdUnitId(bannerID);
				
				// posx and posy are truncated to int pixel offsets inside the ad layout.
				AbsoluteLayout.LayoutParams adParams = new AbsoluteLayout.LayoutParams(
						AbsoluteLayout.LayoutParams.WRAP_CONTENT,
						AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				        (int)posx,
				        (int)posy);

				adView.setLayoutParams(adParams);
				adView.requestLayout();
			    adView.setVisibility(View.VISIBLE);
				
				// If the ad layout is missing, the view is built but never attached or loaded, and
				// no event follows.
				if (layout!=null)
				{
					layout.addView(adView);
					//build adRequest
					AdRequest.Builder adBuilder = new AdRequest.Builder();
					//add test device
					String device_id = "B3EEABB8EE11C2BE770B684D95219ECB";
					adBuilder.addTestDevice(device_id);
					//create adRequest
					AdRequest adRequest = adBuilder.build();
					//load adRequest
					adView.loadAd(adRequest);
			    	
				}
				
			}});
	}
	
	/**
	 * Checks adView on the calling thread, then removes and destroys it on the view handler.
	 */
	public void Firebase_Admob_RemoveBanner()
	{
		if(adView != null)
		{
			RunnerActivity.ViewHandler.post( new Runnable() {
				public void run() {
					
					ViewGroup layout = (AbsoluteLayout) RunnerActivity.CurrentActivity.findViewById(R.id.ad);
					if (layout!=null)
					{
						layout.removeView(adView);
					}
					adView.destroy();
					adView = null;
				}});
		}
	}
	
	//============================================Interstitial Stuff
	
	public void Firebase_Admob_Interstitial_Init(String adID)
	{
		Log.i("yoyo", "Plugin -----> Firebase_Admob_Interstitial_Init " + adID);
		
		// Runs on the calling thread, not the view handler. Each call replaces the interstitial,
		// so any ad already loaded is discarded. The listener sends Interstitial_ events for load,
		// failure, open, leave and close.
		mInterstitialAd = null;
		mInterstitialAd = new InterstitialAd(activity);

		mInterstitialAd.setAdUnitId(adID);
		
		mInterstitialAd.setAdListener(new AdListener(){
			public void onAdLoaded()
			{
				int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "Interstitial_onAdLoaded" );
		    	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
		    	
			}
			public void onAdFailedToLoad(int errorCode)
			{
				int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "Interstitial_onAdFailedToLoad" );
		    	RunnerJNILib.DsMapAddDouble( dsMapIndex, "errorCode", errorCode );
		    	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
		    	
			}
			public void onAdOpened()
			{
				int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "Interstitial_onAdOpened" );
		    	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
		    	
			}
			public void onAdLeftApplication()
			{
				int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "Interstitial_onAdLeftApplication" );
		    	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
		    	
			}
			public void onAdClosed()
			{
				int dsMapIndex = RunnerJNILib.jCreateDsMap(null,null,null);
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "type", "Firebase" );
		    	RunnerJNILib.DsMapAddString( dsMapIndex, "event", "Interstitial_onAdClosed" );
		    	RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
			    
			}
			
		});
	}
	
	public void Firebase_Admob_Interstitial_Load(final double isNonPersonal)
	{
		RunnerActivity.ViewHandler.post( new Runnable() {
			public void run() {
				
				//Generate for adRequest from Builder the right way
				Bundle extras = new Bundle();
				// A nonzero isNonPersonal adds npa=1 to the AdMob network extras to ask for
				// non-personalized ads; zero sends an empty extras bundle.
				if (isNonPersonal!=0.0)
				{
			        extras.putString("npa", "1");
				}
				
				Log.i("yoyo", "Plugin -----> Firebase_Admob_Interstitial_Load");
				
				// With debug mode off, getLocalDeviceId returns "NULL", and that string is what
				// gets passed as the test device id.
				AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice(getLocalDeviceId())
		                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
		                .build();

				//load adRequest
				mInterstitialAd.loadAd(adRequest);

				
			}});

	}
	
	public void Firebase_Admob_Interstitial_Show()
	{
		RunnerActivity.ViewHandler.post( new Runnable() {
			public void run() {
				Log.i("yoyo", "Plugin -----> Firebase_Admob_Interstitial_Show");
				
				// If no ad is loaded, nothing is shown and only a log line results; showing is
				// meant to follow Interstitial_onAdLoaded.
				if (mInterstitialAd.isLoaded()) {
            		mInterstitialAd.show();
        	} else {
            		Log.d("yoyo", "The interstitial wasn't loaded yet.");
            	}
			}});
	}
	
	/**
	 * A cache written by the check that Firebase_Admob_Interstitial_isLoaded posts.
	 */
	private double Interstitial_isLoaded = 0.0;
    //Returns value of true of false
	public double Firebase_Admob_Interstitial_isLoaded()
	{
		RunnerActivity.ViewHandler.post( new Runnable() {
			public void run() {
				if (mInterstitialAd.isLoaded()) {
					Interstitial_isLoaded = 1.0;
            	} else {
            		Interstitial_isLoaded = 0.0;
            	}
			}});
		
		// Returns the field as it stands now. The check posted above updates it later, so the
		// answer reflects the check queued by the previous call.
		return Interstitial_isLoaded;
	}
	
	//============================================RewardedVideo Stuff

	public void Firebase_Admob_RewardedVideoAd_Init(String adID)
	{
		// Only stores the ad unit id, which Firebase_Admob_RewardedVideoAd_Load reads when it
		// runs.
		RewardedAD_ID = adID;
	}
	
	/**
	 * Created by Firebase_Admob_initialize on the view handler; null until that posted code has
	 * run.
	 */
	private RewardedVideoAd mRewardedVideoAd = null;
	private String RewardedAD_ID = "";
	public void Firebase_Admob_RewardedVideoAd_Load(final double isNonPersonal)
	{
		RunnerActivity.ViewHandler.post( new Runnable() {
			public void run() {
				//Generate for adRequest from Builder the right way
				Bundle extras = new Bundle();
				if (isNonPersonal!=0.0)
				{
			        extras.putString("npa", "1");
				}
				
				Log.i("yoyo", "Plugin -----> Firebase_Admob_RewardedVideoAd_Load");
				
				// The request is built like the interstitial one, with the same npa extras and
				// test device id, then loaded with the unit id stored by RewardedVideoAd_Init.
				AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice(getLocalDeviceId())
		                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
		                .build();

				//load adRequest
				mRewardedVideoAd.loadAd(RewardedAD_ID, adRequest);
				
			}});
	}
	
	public void Firebase_Admob_RewardedVideoAd_Show()
	{
		RunnerActivity.ViewHandler.post( new Runnable() {
			public void run() {
				Log.i("yoyo", "Plugin -----> Firebase_Admob_RewardedVideoAd_Show");
				
				// If no ad is loaded, the call does nothing and logs nothing.
				if (mRewardedVideoAd.isLoaded()) {
					mRewardedVideoAd.show();
            	}
			}});
	}
	
	private double RewardedVideoAd_isLoaded = 0.0;
    //Returns value of true of false
	public double Firebase_Admob_RewardedVideoAd_isLoaded()
	{
		RunnerActivity.ViewHandler.post( new Runnable() {
			public void run() {
				if (mRewardedVideoAd.isLoaded()) {
					RewardedVideoAd_isLoaded = 1.0;
            	} else {
            		RewardedVideoAd_isLoaded = 0.0;
            	}
			}});
		
		// Like the interstitial version, returns the cached field before the newly posted check
		// has updated it.
		return RewardedVideoAd_isLoaded;
	}
	
	
	/*	
	Analytics Event
	*************************************
	*/
	
	//============================================
	
	public String FirebaseAnalyticsGetEventStringFromDouble(double value)
	{
		// Codes follow the standard event list except that 11 and 12 have no case; those codes,
		// and any code outside 0 to 30, yield INVALID_EVENT.
		String eventName = "INVALID_EVENT";

		switch((int)value)
		{
			case 0://ADD_PAYMENT_INFO
				eventName = "add_payment_info";
				break;
			case 1://ADD_TO_CART
				eventName = "add_to_cart";
				break;
			case 2://ADD_TO_WISHLIST
				eventName = "add_to_wishlist";
				break;
			case 3://APP_OPEN
				eventName = "app_open";
				break;
			case 4://BEGIN_CHECKOUT
				eventName = "begin_checkout";
				break;
			case 5://CAMPAIGN_DETAILS
				eventName = "campaign_details";
				break;
			case 6://CHECKOUT_PROGRESS
				eventName = "checkout_progress";
				break;
			case 7://EARN_VIRTUAL_CURRENCY
				eventName = "earn_virtual_currency";
				break;
			case 8://ECOMMERCE_PURCHASE
				eventName = "ecommerce_purchase";
				break;
			case 9://GENERATE_LEAD
				eventName = "generate_lead";
				break;
			case 10://JOIN_GROUP
				eventName = "join_group";
				break;
			case 13://LEVEL_UP
				eventName = "level_up";
				break;
			case 14://LOGIN
				eventName = "login";
				break;
			case 15://POST_SCORE
				eventName = "post_score";
				break;
			case 16://PRESENT_OFFER
				eventName = "present_offer";
				break;
			case 17://PURCHASE_REFUND
				eventName = "purchase_refund";
				break;
			case 18://REMOVE_FROM_CART
				eventName = "remove_from_cart";
				break;
			case 19://SEARCH
				eventName = "search";
				break;
			case 20://SELECT_CONTENT
				eventName = "select_content";
				break;
			case 21://SET_CHECKOUT_OPTION
				eventName = "set_checkout_option";
				break;
			case 22://SHARE
				eventName = "share";
				break;
			case 23://SIGN_UP
				eventName = "sign_up";
				break;
			case 24://SPEND_VIRTUAL_CURRENCY
				eventName = "spend_virtual_currency";
				break;
			case 25://TUTORIAL_BEGIN
				eventName = "tutorial_begin";
				break;
			case 26://TUTORIAL_COMPLETE
				eventName = "tutorial_complete";
				break;
			case 27://UNLOCK_ACHIEVEMENT
				eventName = "unlock_achievement";
				break;
			case 28://VIEW_ITEM
				eventName = "view_item";
				break;
			case 29://VIEW_ITEM_LIST
				eventName = "view_item_list";
				break;
			case 30://VIEW_SEARCH_RESULTS
				eventName = "view_search_results";
				break;
		}

		return eventName;
	}

	
	public String FirebaseAnalyticsGetParamStringFromDouble(double value)
	{
		// Codes are sparse: for example, 26 is level and 35 is price. Any unlisted code falls back
		// to value, which FirebaseAnalyticsGetParamValType treats as a double.
		String eventName = "value";

		switch((int)value)
		{
			case 0://ACHIEVEMENT_ID
				eventName = "achievement_id";
				break;
			case 4://CHARACTER
				eventName = "character";
				break;
			case 8://CONTENT_TYPE
				eventName = "content_type";
				break;
			case 9://COUPON
				eventName = "coupon";
				break;
			case 17://GROUP_ID
				eventName = "group_id";
				break;
			case 26://LEVEL
				eventName = "level";
				break;
			case 28://LOCATION
				eventName = "location";
				break;
			case 35://PRICE
				eventName = "price";
				break;
			case 36://QUANTITY
				eventName = "quantity";
				break;
			case 37://SCORE
				eventName = "score";
				break;
			case 40://SEARCH_TERM
				eventName = "search_term";
				break;
			case 44://TAX
				eventName = "tax";
				break;
			case 46://TRANSACTION_ID
				eventName = "transaction_id";
				break;
			case 48://VALUE
				eventName = "value";
				break;
			case 49://VIRTUAL_CURRENCY_NAME
				eventName = "virtual_currency_name";
				break;
		}

		return eventName;
	}
	
}
