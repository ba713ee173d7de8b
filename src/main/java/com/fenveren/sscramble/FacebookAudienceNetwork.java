/*
 * Connects the Audience Network SDK's interstitial and rewarded video ads to the game runner
 * through numbered slots called locations. The runner gets a location from an AddPlacementLocation
 * method, calls LoadAd with that location and a placement ID, and later calls GetStatus or ShowAd
 * with the same location. onStart creates two empty static slot lists, and onResume pads each one
 * to ten null slots, so locations 0 to 9 work only after both have run. Each ad gets a listener
 * that turns every SDK callback into a map, tagged with the ad's location, and posts it to the
 * runner as an asynchronous event.
 */
package com.fenveren.sscramble;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.yoyogames.runner.RunnerJNILib;

import java.util.ArrayList;
import java.util.List;

public class FacebookAudienceNetwork extends RunnerSocial {
	// AD STATUS RETURN VALUES
	private static final int AD_STATUS_NULL = 0;
	/**
	 * The status methods return these numbers: 0 none, 1 not loaded, 2 invalidated, 3 loaded.
	 */
	private static final int AD_STATUS_NOTLOADED = 1;
	private static final int AD_STATUS_INVALIDATED = 2;
	private static final int AD_STATUS_ISLOADED = 3;
	// DS_MAP VALUES
	private static final String FBAN_KEY = "FacebookAudienceNetwork";
	/**
	 * Event kind passed with every map to CreateAsynEventWithDSMap.
	 */
	private static final int EVENT_OTHER_SOCIAL = 70;

	// APPLICATION ACTIVITY
	public static Activity activity;
	/**
	 * Both are set in onStart, and activity is the context passed to every ad constructor in this
	 * class.
	 */
	public static Context context;

	private int auctionStatus = 0;
	private int auctionType = 0;
	private int auctionId = 0;

	private boolean adBiddingTestMode = false;

	// Interstitial Ad
	private static int interstitialLocationCount;
	/**
	 * Indexed by location, and a null entry means no ad has been created in that slot. The list
	 * and the location counter are static, so every instance shares the same slots and numbering.
	 */
	private static List<InterstitialAd> interstitialAdList;
	private int interstitialStatus = 0;

	// Rewarded Video Ad
	private static int rewardedVideoLocationCount;
	/**
	 * Same slot scheme as the interstitial list, for rewarded video ads.
	 */
	private static List<RewardedVideoAd> rewardedVideoAdList;
	private int rewardAdStatus = 0;

	/**
	 * Must run before any ad call. The lists it creates are empty, so get(i) on them throws until
	 * onResume has added slots.
	 */
	@Override
	public void onStart() {
		// APPLICATION ACTIVITY
		activity = RunnerActivity.CurrentActivity;
		context = AppsFlyerGMApplication.getAppContext();
		// INTERSTITIAL
		FacebookAudienceNetwork.interstitialAdList = new ArrayList<>();
		// REWARDED VIDEO
		FacebookAudienceNetwork.rewardedVideoAdList = new ArrayList<>();
	}

	/**
	 * Calls the SDK's destroy on every non-null ad in both lists before the base teardown runs,
	 * and leaves the list entries in place.
	 */
	@Override
	public void onDestroy() {
		// The ads in the slots are destroyed with the activity, so the static lists hold no live ad.
		for (InterstitialAd interstitialAd : FacebookAudienceNetwork.interstitialAdList)
			if (interstitialAd != null)
				interstitialAd.destroy();
		for (RewardedVideoAd rewardedVideoAd : FacebookAudienceNetwork.rewardedVideoAdList)
			if (rewardedVideoAd != null)
				rewardedVideoAd.destroy();
		super.onDestroy();
	}

	/**
	 * Appends nulls from the current size up to ten entries. On the first resume the size is 0 and
	 * slots 0 to 9 are added. On later resumes the size is already ten, so the loops add nothing
	 * and the existing ads stay put.
	 */
	@Override
	public void onResume() {
		FBANDebugLog("FBAN_onResume");

		for (int i = FacebookAudienceNetwork.interstitialAdList.size(); i < 10; i++) {
			FacebookAudienceNetwork.interstitialAdList.add(null);
			FBANDebugLog("Added interstitial ad slot " + String.valueOf(i));
		}

		for (int i = FacebookAudienceNetwork.rewardedVideoAdList.size(); i < 10; i++) {
			FacebookAudienceNetwork.rewardedVideoAdList.add(null);
			FBANDebugLog("Added reward video ad slot " + String.valueOf(i));
		}
	}

	public void FBANDebugLog(String Message) {
		Log.i("yoyo", "FacebookAudienceNetwork -- " + Message);
	}

	// ********************************************************************
	// INTERSTITIAL
	// ********************************************************************
	public int interstitialUpdateStatus(int i) {
		// The checks run in this order, so an ad that is not loaded gives 1 even if it is
		// invalidated, and 2 can occur only once the ad is loaded. A location outside the list, or
		// a list not yet created, throws inside the try and gives 0, the same result as an empty
		// slot.
		try {
			InterstitialAd interstitialAd = FacebookAudienceNetwork.interstitialAdList.get(i);
			if (interstitialAd == null)
				return AD_STATUS_NULL;
			if (!interstitialAd.isAdLoaded())
				return AD_STATUS_NOTLOADED;
			if (interstitialAd.isAdInvalidated())
				return AD_STATUS_INVALIDATED;
			else
				return AD_STATUS_ISLOADED;
		} catch (Exception e) {
			return AD_STATUS_NULL;
		}
	}

	/**
	 * The runner passes numbers as doubles, and the cast truncates toward zero, so location 2.9
	 * reads slot 2 and -0.5 reads slot 0.
	 */
	public double interstitialGetStatus(double location) {
		int i = (int) location;
		return interstitialUpdateStatus(i);
	}

	/**
	 * Hands out the next number from a static counter: the first call returns 0, the next 1, and
	 * so on. The counter only grows and is not reset by onStart, and numbers from 10 up fall
	 * outside the ten slots that onResume provides.
	 */
	public double interstitialAddPlacementLocation() {
		FBANDebugLog("Interstitial ad location created! (" + String.valueOf(FacebookAudienceNetwork.interstitialLocationCount) + ")");
		FacebookAudienceNetwork.interstitialLocationCount++;
		return FacebookAudienceNetwork.interstitialLocationCount - 1;
	}

	/**
	 * Replaces whatever ad the slot holds: the old ad is destroyed first, then a new, unloaded ad
	 * for PLACEMENT_ID is stored at i. The index must be inside the list, or get throws before
	 * anything changes.
	 */
	public void interstitialCreate(int i, String PLACEMENT_ID) {
		// DESTROY OLD ONE
		InterstitialAd interstitialAd = FacebookAudienceNetwork.interstitialAdList.get(i);
		if (interstitialAd != null) {
			interstitialAd.destroy();
		}
		interstitialAd = new InterstitialAd(FacebookAudienceNetwork.activity, PLACEMENT_ID);
		// Captured by the listener so that each event map reports the slot this ad was created
		// for.
		final int interstitialLocation = i;
		InterstitialAdListener listener = new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {
				// Each callback builds a new runner map holding the type, the event name, the
				// placement ID and the location, posts it as an async event, and only then writes
				// the log line.
				int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);
				RunnerJNILib.DsMapAddString(dsMapIndex, "type", FBAN_KEY);
				RunnerJNILib.DsMapAddString(dsMapIndex, "event", "Interstitial_onInterstitialDisplayed");
				RunnerJNILib.DsMapAddString(dsMapIndex, "adID", ad.getPlacementId());
				RunnerJNILib.DsMapAddDouble(dsMapIndex, "locationID", interstitialLocation);
				RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, FacebookAudienceNetwork.EVENT_OTHER_SOCIAL);
				// Display callback
				FBANDebugLog("Interstitial ad displayed.");
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);
				RunnerJNILib.DsMapAddString(dsMapIndex, "type", FBAN_KEY);
				RunnerJNILib.DsMapAddString(dsMapIndex, "event", "Interstitial_onInterstitialDismissed");
				RunnerJNILib.DsMapAddString(dsMapIndex, "adID", ad.getPlacementId());
				RunnerJNILib.DsMapAddDouble(dsMapIndex, "locationID", interstitialLocation);
				RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, FacebookAudienceNetwork.EVENT_OTHER_SOCIAL);
				// Dismiss callback
				FBANDebugLog("Interstitial ad dismissed.");
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				// Ad error callback
				int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);
				RunnerJNILib.DsMapAddString(dsMapIndex, "type", FBAN_KEY);
				RunnerJNILib.DsMapAddString(dsMapIndex, "event", "Interstitial_onError");
				RunnerJNILib.DsMapAddString(dsMapIndex, "adID", ad.getPlacementId());
				RunnerJNILib.DsMapAddDouble(dsMapIndex, "locationID", interstitialLocation);
				RunnerJNILib.DsMapAddDouble(dsMapIndex, "errorCode", adError.getErrorCode());
				RunnerJNILib.DsMapAddString(dsMapIndex, "errorMessage", adError.getErrorMessage());
				RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, FacebookAudienceNetwork.EVENT_OTHER_SOCIAL);
				FBANDebugLog("Interstitial ad ERROR: " + adError.getErrorMessage());
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Interstitial ad is loaded and ready to be displayed
				int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);
				RunnerJNILib.DsMapAddString(dsMapIndex, "type", FBAN_KEY);
				RunnerJNILib.DsMapAddString(dsMapIndex, "event", "Interstitial_onAdLoaded");
				RunnerJNILib.DsMapAddString(dsMapIndex, "adID", ad.getPlacementId());
				RunnerJNILib.DsMapAddDouble(dsMapIndex, "locationID", interstitialLocation);
				RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, FacebookAudienceNetwork.EVENT_OTHER_SOCIAL);
				FBANDebugLog("Interstitial ad is loaded and ready to be displayed!");
			}

			@Override
			public void onAdClicked(Ad ad) {
				// Ad clicked callback
				int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);
				RunnerJNILib.DsMapAddString(dsMapIndex, "type", FBAN_KEY);
				RunnerJNILib.DsMapAddString(dsMapIndex, "event", "Interstitial_onAdClicked");
				RunnerJNILib.DsMapAddString(dsMapIndex, "adID", ad.getPlacementId());
				RunnerJNILib.DsMapAddDouble(dsMapIndex, "locationID", interstitialLocation);
				RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, FacebookAudienceNetwork.EVENT_OTHER_SOCIAL);
				FBANDebugLog("Interstitial ad clicked!");
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				// Ad impression logged callback
				int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);
				RunnerJNILib.DsMapAddString(dsMapIndex, "type", FBAN_KEY);
				RunnerJNILib.DsMapAddString(dsMapIndex, "event", "Interstitial_onLoggingImpression");
				RunnerJNILib.DsMapAddString(dsMapIndex, "adID", ad.getPlacementId());
				RunnerJNILib.DsMapAddDouble(dsMapIndex, "locationID", interstitialLocation);
				RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, FacebookAudienceNetwork.EVENT_OTHER_SOCIAL);
				FBANDebugLog("Interstitial ad impression logged!");
			}
		};
		// The listener is attached before the ad goes into the slot, and no load starts here;
		// interstitialLoadAd calls loadAd afterwards.
		interstitialAd.setAdListener(listener);
		FacebookAudienceNetwork.interstitialAdList.set(i, interstitialAd);
	}

	/**
	 * Every load builds a new ad, so loading a slot destroys the ad it held, even a loaded one
	 * that has not been shown. The result arrives later through the listener's onAdLoaded or
	 * onError, not as a return value.
	 */
	public void interstitialLoadAd(double location, String PLACEMENT_ID) {
		int i = (int) location;
		interstitialCreate(i, PLACEMENT_ID);
		FBANDebugLog("Loading interstitial ad... (" + String.valueOf(i) + ")");
		FacebookAudienceNetwork.interstitialAdList.get(i).loadAd();
	}
	/**
	 * Returns 1 only when the status is 3 and show does not throw. An empty, unloaded, invalidated
	 * or out-of-range slot gives 0, and so does a show that throws. A 1 means show was called; the
	 * displayed and dismissed events arrive afterwards through the listener.
	 */
	public double interstitialShowAd(double location) {
		int i = (int) location;
		if (interstitialUpdateStatus(i) == AD_STATUS_ISLOADED) {
			try {
				FBANDebugLog("Showing interstitial ad... (" + String.valueOf(i) + ")");
				FacebookAudienceNetwork.interstitialAdList.get(i).show();
				return 1;
			} catch (Exception e) {
				return 0;
			}
		}
		else {
			FBANDebugLog("There is no interstitial ad to show! (" + String.valueOf(i) + ")");
			return 0;
		}
	}


	// ********************************************************************
	// REWARDED VIDEO
	// ********************************************************************
	public int rewardedVideoUpdateStatus(int i) {
		// Uses the same check order and codes as interstitialUpdateStatus, applied to the rewarded
		// video slots.
		try {
			RewardedVideoAd rewardedVideoAd = FacebookAudienceNetwork.rewardedVideoAdList.get(i);
			if (rewardedVideoAd == null)
				return AD_STATUS_NULL;
			if (!rewardedVideoAd.isAdLoaded())
				return AD_STATUS_NOTLOADED;
			if (rewardedVideoAd.isAdInvalidated())
				return AD_STATUS_INVALIDATED;
			else
				return AD_STATUS_ISLOADED;
		} catch (Exception e) {
			return AD_STATUS_NULL;
		}
	}

	/**
	 * The same truncation applies, so 1.7 reads rewarded slot 1.
	 */
	public double rewardedVideoGetStatus(double location) {
		int i = (int) location;
		return rewardedVideoUpdateStatus(i);
	}

	/**
	 * Uses its own counter, separate from the interstitial one, so the two kinds number their
	 * locations independently and both start at 0.
	 */
	public double rewardedVideoAddPlacementLocation() {
		FBANDebugLog("Rewarded Video ad location created! (" + String.valueOf(FacebookAudienceNetwork.rewardedVideoLocationCount) + ")");
		FacebookAudienceNetwork.rewardedVideoLocationCount++;
		return FacebookAudienceNetwork.rewardedVideoLocationCount - 1;
	}

	/**
	 * Follows the same steps as interstitialCreate: it destroys the slot's old ad, then stores a
	 * new, unloaded ad together with its listener.
	 */
	public void rewardedVideoCreate(int i, String PLACEMENT_ID) {
		// DESTROY OLD ONE
		RewardedVideoAd rewardedVideoAd = FacebookAudienceNetwork.rewardedVideoAdList.get(i);
		if (rewardedVideoAd != null) {
			rewardedVideoAd.destroy();
		}
		rewardedVideoAd = new RewardedVideoAd(FacebookAudienceNetwork.activity, PLACEMENT_ID);
		final int rewardLocation = i;
		RewardedVideoAdListener listener = new RewardedVideoAdListener() {

			@Override
			public void onError(Ad ad, AdError adError) {
				// Rewarded Video failed to load
				int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);
				RunnerJNILib.DsMapAddString(dsMapIndex, "type", FBAN_KEY);
				RunnerJNILib.DsMapAddString(dsMapIndex, "event", "RewardVideo_onError");
				RunnerJNILib.DsMapAddString(dsMapIndex, "adID", ad.getPlacementId());
				// Sent as a double built from the captured slot index, so the runner receives the
				// value it passed to LoadAd after truncation.
				RunnerJNILib.DsMapAddDouble(dsMapIndex, "locationID", rewardLocation);
				RunnerJNILib.DsMapAddDouble(dsMapIndex, "errorCode", adError.getErrorCode());
				RunnerJNILib.DsMapAddString(dsMapIndex, "errorMessage", adError.getErrorMessage());
				RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, FacebookAudienceNetwork.EVENT_OTHER_SOCIAL);
				FBANDebugLog("Rewarded video ad failed to load: " + adError.getErrorMessage());
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Ad is loaded and ready to be displayed
				int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);
				RunnerJNILib.DsMapAddString(dsMapIndex, "type", FBAN_KEY);
				RunnerJNILib.DsMapAddString(dsMapIndex, "event", "RewardVideo_onAdLoaded");
				RunnerJNILib.DsMapAddString(dsMapIndex, "adID", ad.getPlacementId());
				RunnerJNILib.DsMapAddDouble(dsMapIndex, "locationID", rewardLocation);
				RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, FacebookAudienceNetwork.EVENT_OTHER_SOCIAL);
				FBANDebugLog("Rewarded video ad is loaded and ready to be displayed!");
			}

			@Override
			public void onAdClicked(Ad ad) {
				// Ad clicked callback
				int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);
				RunnerJNILib.DsMapAddString(dsMapIndex, "type", FBAN_KEY);
				RunnerJNILib.DsMapAddString(dsMapIndex, "event", "RewardVideo_onAdClicked");
				RunnerJNILib.DsMapAddString(dsMapIndex, "adID", ad.getPlacementId());
				RunnerJNILib.DsMapAddDouble(dsMapIndex, "locationID", rewardLocation);
				RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, FacebookAudienceNetwork.EVENT_OTHER_SOCIAL);
				FBANDebugLog("Rewarded video ad clicked!");
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				// Ad impression logged callback
				int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);
				RunnerJNILib.DsMapAddString(dsMapIndex, "type", FBAN_KEY);
				RunnerJNILib.DsMapAddString(dsMapIndex, "event", "RewardVideo_onLoggingImpression");
				RunnerJNILib.DsMapAddString(dsMapIndex, "adID", ad.getPlacementId());
				RunnerJNILib.DsMapAddDouble(dsMapIndex, "locationID", rewardLocation);
				RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, FacebookAudienceNetwork.EVENT_OTHER_SOCIAL);
				FBANDebugLog("Rewarded video ad impression logged!");
			}

			// The completed and closed callbacks receive no Ad argument, so their maps carry no
			// adID, only the type, the event name and the captured location.
			@Override
			public void onRewardedVideoCompleted() {
				// Rewarded Video View Complete - the video has been played to
				// the end.
				int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);
				RunnerJNILib.DsMapAddString(dsMapIndex, "type", FBAN_KEY);
				RunnerJNILib.DsMapAddString(dsMapIndex, "event", "RewardVideo_onRewardedVideoCompleted");
				RunnerJNILib.DsMapAddDouble(dsMapIndex, "locationID", rewardLocation);
				RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, FacebookAudienceNetwork.EVENT_OTHER_SOCIAL);

				FBANDebugLog("Rewarded video completed!");
			}

			@Override
			public void onRewardedVideoClosed() {
				// The Rewarded Video ad was closed
				int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);
				RunnerJNILib.DsMapAddString(dsMapIndex, "type", FBAN_KEY);
				RunnerJNILib.DsMapAddString(dsMapIndex, "event", "RewardVideo_onRewardedVideoClosed");
				RunnerJNILib.DsMapAddDouble(dsMapIndex, "locationID", rewardLocation);
				RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, FacebookAudienceNetwork.EVENT_OTHER_SOCIAL);
				FBANDebugLog("Rewarded video ad closed!");
			}
		};
		rewardedVideoAd.setAdListener(listener);
		FacebookAudienceNetwork.rewardedVideoAdList.set(i, rewardedVideoAd);
	}

	/**
	 * Like interstitialLoadAd, recreates the slot's ad before loading, so any earlier rewarded ad
	 * in that slot is destroyed.
	 */
	public void rewardedVideoLoadAd(double location, String PLACEMENT_ID) {
		int i = (int) location;
		rewardedVideoCreate(i, PLACEMENT_ID);
		FBANDebugLog("Loading reward ad...");
		FacebookAudienceNetwork.rewardedVideoAdList.get(i).loadAd();
	}

	/**
	 * Follows the same contract as interstitialShowAd: it returns 1 only when the slot's ad is
	 * loaded and not invalidated and show returns without throwing.
	 */
	public double rewardedVideoShowAd(double location) {
		int i = (int) location;
		if (rewardedVideoUpdateStatus(i) == AD_STATUS_ISLOADED) {
			try {
				FBANDebugLog("Showing reward ad...");
				FacebookAudienceNetwork.rewardedVideoAdList.get(i).show();
				return 1;
			} catch (Exception e) {
				return 0;
			}
		}
		else {
			FBANDebugLog("There is no reward ad to show!");
			return 0;
		}
	}

}
