/*
 * Bridges a cocos2d-x game's script layer to Android services: one instance, built with the game's
 * context, registers with PluginWrapper and collects device, SIM, storage and package data up
 * front. Script calls are then answered from cached fields or from fresh system queries. Tracker
 * calls go through GSNTracker, most of them posted to the main thread, and take effect once
 * initGSNTracker has set the static init flag. Local notifications are stored through
 * NotifyAdapter and scheduled by broadcasting actions to NotifyReceiver. Choices that must survive
 * restarts (assets folder type, advertising id, first version code, one-shot tracking flags) are
 * kept in SharedPreferences. The context must be an Activity, because many methods cast it to one.
 */
package org.cocos2dx.plugin;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.StrictMode;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;
import android.view.Surface;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.gsn.tracker.GSNTracker;
import com.gsn.tracker.IGSNListener;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.plugin.notification.NotifyAdapter;
import org.cocos2dx.plugin.notification.NotifyItem;
import org.cocos2dx.plugin.notification.NotifyReceiver;
import org.cocos2dx.plugin.utils.CSTool;
import org.cocos2dx.plugin.utils.Crashlytic;
import org.cocos2dx.plugin.utils.EmulatorDetector;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with PluginWrapper in the constructor, so the activity callbacks near the end of the
 * class (permission results, activity result, resume, pause, destroy) are forwarded to this
 * instance.
 */
public class PlatformWrapper implements PluginListener, IGSNListener {

    public final int PluginType = 5;
   private String imei = "";
   private String phoneNumber = "";
   private String mailAccount = "";
    private String externalDataPath = "";
    /**
     * Key under which the chosen assets folder type is kept in PREF_FILE_NAME; once a type is
     * stored, later launches reuse it instead of comparing free space again.
     */
    private static final String PREF_KEY_TYPE_OF_FOLDER_ASSETS_ID = "type_folder_assets_id";
    /**
     * Mirrors the stored folder type for this instance; getFolderUpdateAssets may lower it to
     * internal in memory only, without touching the stored preference.
     */
    private int typeOfFolderAssets = -1;
    private static final int TYPE_FOLDER_ASSETS_EXTERNAL = 1;
    private static final int TYPE_FOLDER_ASSETS_INTERNAL = 0;
    private static final int TYPE_FOLDER_ASSETS_NONE = -1;
    /**
     * Key for the cached advertising id; an empty stored value counts as missing, so requestAAID
     * fetches it again.
     */
    private static final String PREF_KEY_AAID = "aaid_key";
    static final String TAG = "CocosPlatform";
    static boolean bDebug = true;
    private NotifyAdapter mDbAdapter = null;
   public Context mContext = null;
    /**
     * These static fields are shared by every instance and readable without one;
     * resetNotifyExtraData clears typeCameFrom, extraDataNotification and gameIdNotification
     * together.
     */
    public static String extraDataNotification = "";
    public static String gameIdNotification = "";
    public static int typeCameFrom = 0;
    public static String sourceFB = "";
    public static String deepLink = "";
    public static String advertisingId = "";
    /**
     * Static copy of the context most recently passed to the constructor.
     */
    public static Context gContext = null;
    /**
     * Static so the static sendTrackingSource* methods can test it; once true, initGSNTracker
     * returns at once, which makes tracker setup happen once per process.
     */
    private static boolean isGsnTrackerInit = false;

    /**
     * Cleared by every constructor call and set by resetDeepLink; while true, getDeepLink returns
     * "" but the stored deepLink string itself is left as it is.
     */
    public static boolean isResetDeepLink = false;
    /**
     * Set by the static triggerOpenGame and cleared by resetFlagCheckOpenGame, so script can poll
     * it through getFlagCheckOpenGame.
     */
    private static boolean isResumeAppAfterClickLinkNotify = false;

    public static final String PREF_FILE_NAME = "PlatformPrefs";

    /**
     * Steps run in a fixed order: the cached install referrer is loaded before the tracker
     * runnable is posted, so initGSNTracker can forward it, and the notification store and assets
     * folder type are ready before any script call needs them. Each optional probe (accounts,
     * emulator, x86, advertising id) is wrapped in its own try block, so one failure does not stop
     * the others.
     */
    public PlatformWrapper(Context context) {
        mContext = context;
        // JS errors go through the bulk log by default; changeLogJSErrorOld switches them to the
        // tracker's direct call.
        usingNewJSError = true;
        isResetDeepLink = false;

        gContext = context;
        // Without this registration the permission and activity callbacks below are never
        // delivered.
        PluginWrapper.addListener(this);

       getTelcoInfo();

        // Fills the static installReferredLink from the tracker SDK's preferences; the return
        // value is not needed here.
        getInstallReferrer();
        saveFirstVersionCode();

       // Takes the first device account whose name matches the email pattern; if account access
       // throws (for example, without permission), the field stays "".
       mailAccount = "";
       try {
          Pattern emailPattern = Patterns.EMAIL_ADDRESS;
           Account[] accounts = AccountManager.get(mContext).getAccounts();
          for (Account account : accounts) {
             if (emailPattern.matcher(account.name).matches()) {
                mailAccount = account.name;
                break;
             }
          }
       } catch (Exception e) {
       }
       try {
           // Creates the app-specific external files directory when it is missing; if it cannot be
           // obtained, the exception is swallowed and externalDataPath stays "".
           File f = this.mContext.getExternalFilesDir(null);
           if(!f.exists()) {
               f.mkdirs();
           }
          externalDataPath = f.getAbsolutePath();
       } catch (Exception e) {}
       try {
          // addNotifyGetId, cancelAllNotification and removeNotify all use this adapter, so it is
          // opened once here and kept open for the life of the instance.
          if (mDbAdapter == null) {
              mDbAdapter = new NotifyAdapter(mContext);
              mDbAdapter.open();

           }
       } catch (Exception e) {
       }
       // Has to run before getFolderUpdateAssets or the memory-size getters are called, because
       // they branch on typeOfFolderAssets.
       initFolderDownloadAssets();
        String trackerAppName = getMetaDataValue("GSNTrackerAppName");
        // The tracker starts automatically only when the manifest names a tracker app; otherwise
        // it waits for script to call initializeGSNTracker.
        if (trackerAppName != null && !trackerAppName.isEmpty()) {
            //init tracker
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The meta-data is read again inside the runnable, so the values used are the
                    // ones current when the main thread runs it.
                    String gameTrackerName = getMetaDataValue("GSNTrackerAppName");
                    String versionGamePartner = getVersionForGSNTracker();
                    String partnerId = getMetaDataValue("GSNTrackerPartnerID");
                    initGSNTracker(gameTrackerName, versionGamePartner, partnerId);
                    isGsnTrackerInit = true;
                }
            });
        }
        try {
            initEmulatorDetector();
        } catch (Exception e) {
            Log.e(this.getClass().getName(), "EmulatorDetector " + e.getMessage());
        }
        try {
            initX86Detect();
        } catch (Exception e) {

        }
        // A failure here only logs; advertisingId then stays "" and getAAID returns "".
        try { requestAAID(); } catch (Exception e) {
            Log.e(this.getClass().getName(), "AAID " + e.getMessage());
        }
    }

    /**
     * Writes both to logcat under TAG and to stderr; unlike LogD, it ignores bDebug.
     */
    protected static void LogE(String msg, Exception e) {
        Log.e(TAG, msg, e);
        e.printStackTrace();
    }

    protected static void LogD(String msg) {
        if (bDebug) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Uses the cached id when a non-empty one is stored; otherwise fetches it in an AsyncTask,
     * because AdvertisingIdClient.getAdvertisingIdInfo blocks and must not run on the main thread.
     * Until that task finishes, advertisingId stays "".
     */
    private void requestAAID() {
        SharedPreferences prefs = mContext.getSharedPreferences(
                PREF_FILE_NAME, Activity.MODE_PRIVATE);
        String savedAAID = prefs.getString(PREF_KEY_AAID, "");
        if (!savedAAID.isEmpty()) {
            advertisingId = savedAAID;
            Log.d(TAG, "req AAID: " + advertisingId);
            return;
        }

        final Context context = this.mContext;
        AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    String aaid = adInfo.getId();

                    // On API levels above S, when the user limits ad tracking, the client's id is
                    // replaced by ANDROID_ID from secure settings.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S
                            && adInfo.isLimitAdTrackingEnabled()) {
                        aaid = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                    }

                    return aaid;
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }

            // Runs on the main thread after doInBackground; it updates the static field first, so
            // getAAID returns the new id as soon as this runs.
            protected void onPostExecute(String result) {
                advertisingId = result;
                Log.d(TAG, "req AAID 1: " + advertisingId);

                SharedPreferences.Editor editor = context.getSharedPreferences(PREF_FILE_NAME, Activity.MODE_PRIVATE).edit();
                editor.putString(PREF_KEY_AAID, result).apply();
                editor.commit();
            }
        };
        task.execute();
    }

    /**
     * Returns the static value, so it is "" on a first launch until the background fetch
     * completes.
     */
    public String getAAID() {
        return PlatformWrapper.advertisingId;
    }


    /**
     * One-shot setup: later calls return at once because of isGsnTrackerInit. The GSNTrackerServer
     * meta-data picks the server index: "TEST" gives 0, three groups of recognised names give 2, 3
     * or 4, and an absent or unrecognised value keeps 1. Matching ignores case, so "test" and
     * "Test" also give 0.
     */
    private void initGSNTracker(String gameName, String versionGame, String partnerId) {
        if (isGsnTrackerInit) {
            return;
        }
        String trackerMainServer = getMetaDataValue("GSNTrackerServer");
        int indexTracker = 1;
        if (trackerMainServer != null && !trackerMainServer.isEmpty()){
            if (!trackerMainServer.equalsIgnoreCase("TEST")) {
                if (trackerMainServer.equalsIgnoreCase("AMAZON") || trackerMainServer.equalsIgnoreCase("SEA")) {
                    indexTracker = 2;
                } else if (trackerMainServer.equalsIgnoreCase("INDIA")) {
                    indexTracker = 3;
                } else if (trackerMainServer.equalsIgnoreCase("BRAZIL")) {
                    indexTracker = 4;
                }
            } else {
                indexTracker = 0;
            }
        }
        // Stored on PluginWrapper so other plugin code can read the active tracker app name.
        PluginWrapper.gameTrackerName = gameName;

        // The cast throws if the context is not an Activity; the exception then reaches the
        // caller, which for initializeGSNTracker is its catch block.
        GSNTracker.initTracker((Activity) mContext);
        GSNTracker.setPartnerID(partnerId);
        GSNTracker.setAppInfo(gameName, versionGame);
        GSNTracker.changeLocalURL(indexTracker);
        GSNTracker.sendTracking();
        GSNTracker.setEnableLog(true);
        // Versions that script set before init are forwarded here; after init, setJSVersion and
        // setNativeVersion forward new values directly.
        if (!nativeVersion.isEmpty()) GSNTracker.setNativeVersion(nativeVersion);
        if (!jsVersion.isEmpty()) GSNTracker.setJSVersion(jsVersion);

        // The flag is set before the two send calls, because both return without doing anything
        // while it is false.
        isGsnTrackerInit = true;
        sendTrackingSourceFB(mContext);
        sendTrackingSourceFromInstallReferrer(mContext);
    }

   /**
    * Filled by getTelcoInfo in the constructor and again when READ_PHONE_STATE is granted; an
    * unread value keeps the default shown here.
    */
   private int simState = TelephonyManager.SIM_STATE_UNKNOWN;
   private String simOperator = "";
   private String simOperatorName = "";
    private int phoneCount = 1;
    private String phone1 = "";
    private String phone1MNC = "";
    private String phone2 = "";
    private String phone2MNC = "";
   /**
    * Reads SIM state and operator, then per-subscription numbers and MCC/MNC codes where the
    * permission allows; every call is in one try block, so a failure part-way keeps whatever was
    * read before it.
    */
   private void getTelcoInfo() {
      try {
         TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
         simState = telephonyManager.getSimState();
         // Operator code and name are read only when the SIM is ready; otherwise they stay "".
         if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            simOperator = telephonyManager.getSimOperator();
            simOperatorName = telephonyManager.getSimOperatorName();
         }
          if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
              phoneCount = telephonyManager.getPhoneCount();
              Log.i("TelephonyManager", "getPhoneCount: " + phoneCount);
              Log.i("TelephonyManager", "version Android: " + android.os.Build.VERSION.SDK_INT + "|" + android.os.Build.VERSION_CODES.LOLLIPOP_MR1);
              Log.i("TelephonyManager", "check");
              // The subscription list is read only when READ_PHONE_STATE is granted;
              // onRequestPermissionsResult calls this method again after a grant so these fields
              // get filled.
              if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                  SubscriptionManager subManager = SubscriptionManager.from(mContext);
                  List<SubscriptionInfo> infoList = subManager.getActiveSubscriptionInfoList();
                  Log.i("TelephonyManager", "SubscriptionInfo: " + infoList);
                  for (SubscriptionInfo subInfo : infoList) {
                      String phoneNumber = subInfo.getNumber();
                      int mcc = subInfo.getMcc();
                      int mnc = subInfo.getMnc();
                      // The first subscription fills phone1 and every later one overwrites phone2,
                      // so with three active subscriptions phone2 holds the last one.
                      if(phone1.equals("")){
                          phone1 = phoneNumber;
                          phone1MNC = Integer.toString(mcc) + Integer.toString(mnc);
                          // A one-digit MNC gets one leading zero: MCC 234 with MNC 7 gives "234"
                          // + "0" + "7" = "23407", while MNC 15 gives "23415".
                          if(mnc < 10){
                              phone1MNC = Integer.toString(mcc) + "0" + Integer.toString(mnc);
                          }
                      } else {
                          phone2 = phoneNumber;
                          phone2MNC = Integer.toString(mcc) + Integer.toString(mnc);
                          if(mnc < 10){
                              phone2MNC = Integer.toString(mcc) + "0" + Integer.toString(mnc);
                          }
                      }

                  }

              }

          }
          // Assigned last, so if an earlier step throws, phoneNumber keeps its previous value.
          phoneNumber = telephonyManager.getLine1Number();
      } catch (Exception e) {
          e.printStackTrace();
      }
    }

    /**
     * Passes the value straight to the tracker; it does not check isGsnTrackerInit.
     */
    public void setTimeAliveIntervalGSNTracker(int seconds) {
        GSNTracker.setTimeAliveInterval(seconds);
    }

    /**
     * Version label sent to the tracker: with partner meta-data "abc" and version code 120 it
     * gives "abc_120"; without the partner value it gives "120".
     */
    private String getVersionForGSNTracker() {
        String partnerTrack = getMetaDataValue("GSNTrackerPartner");
        if (partnerTrack != null && !partnerTrack.isEmpty()) {
            return partnerTrack + "_" + String.valueOf(getVersionCode());
        }
        return String.valueOf(getVersionCode());
    }

    /**
     * On first launch this compares free space and stores the larger side, with a tie going to
     * external. If external storage is later unmounted or unreadable (the getter returns -1), a
     * stored external choice is overwritten with internal. The result is cached in
     * typeOfFolderAssets.
     */
    private void initFolderDownloadAssets() {
        SharedPreferences preferences = mContext.getSharedPreferences(PREF_FILE_NAME, Activity.MODE_PRIVATE);
        int folderType = preferences.getInt(PREF_KEY_TYPE_OF_FOLDER_ASSETS_ID, TYPE_FOLDER_ASSETS_NONE);
        if(folderType == TYPE_FOLDER_ASSETS_NONE) {
            long freeInternalSize = getAvailableInternalMemorySize();
            long freeExternalSize = getAvailableExternalMemorySize();
            // If external storage is not mounted, its size is -1, so internal wins even when
            // internal free space reads 0 after an error.
            if(freeInternalSize > freeExternalSize) {
                folderType = TYPE_FOLDER_ASSETS_INTERNAL;
            } else {
                folderType = TYPE_FOLDER_ASSETS_EXTERNAL;
            }
            Log.i("Platform","freeExternalSize: " + freeExternalSize + ", " + "freeInternalSize: " + freeInternalSize + ", " + "folderType: " + folderType);
            SharedPreferences.Editor editor = mContext.getSharedPreferences(
                    PREF_FILE_NAME, Activity.MODE_PRIVATE).edit();
            editor.putInt(PREF_KEY_TYPE_OF_FOLDER_ASSETS_ID, folderType);
            editor.commit();
        }
        if(folderType == TYPE_FOLDER_ASSETS_EXTERNAL && getAvailableExternalMemorySize() < 0) {
            folderType = TYPE_FOLDER_ASSETS_INTERNAL;
            SharedPreferences.Editor editor = mContext.getSharedPreferences(
                    PREF_FILE_NAME, Activity.MODE_PRIVATE).edit();
            editor.putInt(PREF_KEY_TYPE_OF_FOLDER_ASSETS_ID, folderType);
            editor.commit();
        }
        // After this line the field is only 0 or 1 unless the stored preference held some other
        // value.
        typeOfFolderAssets = folderType;
    }
    private Context getContext() {
        return mContext;
    }
    /**
     * Throws ClassCastException when the context is not an Activity; every getActivity caller
     * depends on that cast.
     */
    private Activity getActivity() {
        return (Activity)mContext;
    }
    public String getIMEI() { return imei; }
    public String getPhoneNumber() {
        return phoneNumber;
    }
    public String getMailAccount() {
        return mailAccount;
    }
    public String getExternalDataPath() {
        return this.externalDataPath;
    }
    public String getDeviceModel() {
      return Build.MODEL;
   }

   /**
    * Reports available memory in whole megabytes: 3221225472 bytes / 1048576 = 3072. Returns 0 on
    * any failure.
    */
   public int getAvailableRAM() {
      try {
         final ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
         ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
         activityManager.getMemoryInfo(memoryInfo);
         return (int) (memoryInfo.availMem / 1048576L);
      } catch (Exception e) {}
      return 0;
   }

   /**
    * Same as getAvailableRAM but uses totalMem; whole megabytes, 0 on failure.
    */
   public int getTotalRAM() {
      try {
         final ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
         ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
         activityManager.getMemoryInfo(memoryInfo);
         return (int) (memoryInfo.totalMem / 1048576L);
      } catch (Exception e) {}
      return 0;
   }
    /**
     * Records the version code of the first launch, once; a later install of a newer version keeps
     * the earlier value. When the version code cannot be read (0), nothing is stored, so the next
     * launch tries again.
     */
    private void saveFirstVersionCode() {
        SharedPreferences prefs = mContext.getSharedPreferences(PlatformWrapper.PREF_FILE_NAME, Activity.MODE_PRIVATE);
        if(!prefs.contains("fvcd")) {
            int firstVersionCodeInPref = getVersionCode();
            if(firstVersionCodeInPref == 0) return;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("fvcd", firstVersionCodeInPref);
            editor.commit();
        }
    }
    /**
     * Falls back to the current version code when no first version has been stored.
     */
    public int getFirstVersionCode() {
        SharedPreferences prefs = mContext.getSharedPreferences(PlatformWrapper.PREF_FILE_NAME, Activity.MODE_PRIVATE);
        return prefs.getInt("fvcd", getVersionCode());
    }
   /**
    * Returns 0 when the package lookup fails; saveFirstVersionCode treats 0 as "unknown".
    */
   public int getVersionCode() {
      try {
         PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
         return pInfo.versionCode;
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
      }
      return 0;
   }
    /**
     * Returns a fixed fallback version name when the package lookup fails.
     */
    public String getAppVersion() {
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "1.0.1";
    }

    /**
     * Formats the install time as day-month-year with two-digit day and month, in the device's
     * default time zone; returns "" on lookup failure.
     */
    public String getFirstInstallDate() {
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            long firstInstallTime = packageInfo.firstInstallTime;
            Date installDate = new Date(firstInstallTime);
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            return sdf.format(installDate);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Converts install time from milliseconds to seconds and casts to int; returns 0 on failure.
     */
    public int getFirstInstallTime() {
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return (int) (packageInfo.firstInstallTime / 1000);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

   public String getOSVersion() {
      return Build.VERSION.RELEASE;
   }

   public int getAndroidApiLevel() {
      return Build.VERSION.SDK_INT;
   }

   /**
    * Returns 1 for mobile data, 2 for Wi-Fi, 0 for neither or on error. Mobile is tested first, so
    * when both are connected or connecting the result is 1.
    */
   public int getConnectionStatus() {
      try {
         ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
         NetworkInfo netMobi = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
         boolean is3g = netMobi != null ? netMobi.isConnectedOrConnecting() : false;
         NetworkInfo netWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
         boolean isWifi = netWifi != null ? netWifi.isConnectedOrConnecting() : false;
         if (is3g) {
            return 1;
         } else if (isWifi) {
            return 2;
         } else {
            return 0;
         }
      } catch (Exception e) {return 0;}
   }

   /**
    * Free space on the data partition in whole megabytes: 1,000,000 free blocks of 4096 bytes =
    * 4,096,000,000 bytes / 1,048,576 = 3906. Returns 0 on failure.
    */
   public int getAvailableInternalMemorySize() {
      try {
         File path = Environment.getDataDirectory();
         StatFs stat = new StatFs(path.getPath());
         long blockSize = 0;
         long availableBlocks = 0;
          // The long getters exist from API 18; on older devices the int values are widened to
          // long before multiplying, so the product does not overflow.
          if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
              blockSize = stat.getBlockSizeLong();
              availableBlocks = stat.getAvailableBlocksLong();
              return (int) ((availableBlocks * blockSize) / (1024 * 1024));
          } else {
              blockSize = stat.getBlockSize();
              availableBlocks = stat.getAvailableBlocks();
              return (int) ((availableBlocks * blockSize) / (1024L * 1024L));
          }
      } catch (Exception e) {return 0;}
   }

   /**
    * Same calculation as the available-size method but with the total block count.
    */
   public int getTotalInternalMemorySize() {
      try {
         File path = Environment.getDataDirectory();
         StatFs stat = new StatFs(path.getPath());
         long blockSize = 0;
         long totalBlocks = 0;
          if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
              blockSize = stat.getBlockSizeLong();
              totalBlocks = stat.getBlockCountLong();
              return (int) ((totalBlocks * blockSize) / (1024 * 1024));
          } else {
              blockSize = stat.getBlockSize();
              totalBlocks = stat.getBlockCount();
              return (int) ((totalBlocks * blockSize) / (1024L * 1024L));
          }
      } catch (Exception e) {return 0;}
   }

   /**
    * Free space of the app's external files directory in megabytes; -1 when storage is not mounted
    * or anything fails. initFolderDownloadAssets reads a negative value as "external unusable".
    */
   public int getAvailableExternalMemorySize() {
      try {
         if (externalMemoryAvailable()) {
            File path = mContext.getExternalFilesDir(null);
            StatFs stat = new StatFs(path.getPath());
            long blockSize = 0;
            long availableBlocks = 0;
             if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                 blockSize = stat.getBlockSizeLong();
                 availableBlocks = stat.getAvailableBlocksLong();
                 return (int) ((availableBlocks * blockSize) / (1024 * 1024));
             } else {
                 blockSize = stat.getBlockSize();
                 availableBlocks = stat.getAvailableBlocks();
                 return (int) ((availableBlocks * blockSize) / (1024L * 1024L));
             }
         } else {
            return -1;
         }
      } catch (Exception e) {return -1;}
   }

   /**
    * Total size of the external files directory in megabytes, or -1 when storage is not mounted;
    * this method has no try block, so exceptions reach the caller.
    */
   public int getTotalExternalMemorySize() {
      if (externalMemoryAvailable()) {
         File path = mContext.getExternalFilesDir(null);
         StatFs stat = new StatFs(path.getPath());
         long blockSize = 0;
         long totalBlocks = 0;
          if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
              blockSize = stat.getBlockSizeLong();
              totalBlocks = stat.getBlockCountLong();
              return (int) ((totalBlocks * blockSize) / (1024 * 1024));
          } else {
              blockSize = stat.getBlockSize();
              totalBlocks = stat.getBlockCount();
              return (int) ((totalBlocks * blockSize) / (1024L * 1024L));
          }
      } else {
         return -1;
      }

   }

   /**
    * True only when the primary external storage reports MEDIA_MOUNTED; false on any exception.
    */
   public boolean externalMemoryAvailable() {
      try {
          return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
      } catch (Exception e) {return false;}
   }

   public String getDownloadSource() {
      return getMetaDataValue("downloadSource");
   }

   /**
    * Reads the same partner id meta-data key that the tracker setup uses.
    */
   public String getThirdPartySource() {
      return getMetaDataValue("GSNTrackerPartnerID");
   }

    /**
     * Returns the absolute path of the named subfolder inside the chosen storage, creating it if
     * needed. It returns "" only when the folder type is neither internal nor external.
     */
    public String getFolderUpdateAssets(String folder) {
        try{
            if(typeOfFolderAssets == TYPE_FOLDER_ASSETS_EXTERNAL) {
                File f =  mContext.getExternalFilesDir(null);
                File folderDownload = new File(f.getAbsolutePath() + "/" + folder);
                if(!folderDownload.exists()) {
                    // The .nomedia marker is created only when this call newly created the folder;
                    // an existing folder is left as it is.
                    if(folderDownload.mkdir()) {
                        Log.i("platform","Create .nomedia");
                        File nomedia = new File(folderDownload.getAbsolutePath()+"/.nomedia");
                        if(!nomedia.exists()) {
                            nomedia.createNewFile();
                        }
                    }
                }
                f = folderDownload;
                return f.getAbsolutePath();
            }
        } catch (Exception e) {
            // Any failure on external storage switches this instance to internal for the rest of
            // its life; the stored preference is not changed, so the next launch tries external
            // again.
            typeOfFolderAssets = TYPE_FOLDER_ASSETS_INTERNAL;
        }
        if(typeOfFolderAssets == TYPE_FOLDER_ASSETS_INTERNAL) {
            // Uses mkdirs so that a nested folder argument such as "a/b" also works.
            File internalDownload = new File(mContext.getFilesDir().getAbsolutePath() + "/" + folder);
            if(!internalDownload.exists()) {
                internalDownload.mkdirs();
            }
            return internalDownload.getAbsolutePath();
        } else {
            return "";
        }
    }

    /**
     * Reports the total size of whichever storage holds the assets, in megabytes, or -1 when no
     * folder type is set.
     */
    public int getTotalUpdateAssetMemorySize() {
        if(typeOfFolderAssets == TYPE_FOLDER_ASSETS_NONE) return -1;
        if(typeOfFolderAssets == TYPE_FOLDER_ASSETS_INTERNAL) {
            return getTotalInternalMemorySize();
        } else {
            return getTotalExternalMemorySize();
        }
    }

    /**
     * Free space of the storage that holds the assets, in megabytes; -1 when no type is set, when
     * external is unavailable, or on error.
     */
    public int getAvailableUpdateAssetMemorySize() {
        try {
            if(typeOfFolderAssets == TYPE_FOLDER_ASSETS_NONE) return -1;
            if(typeOfFolderAssets == TYPE_FOLDER_ASSETS_INTERNAL) {
                return getAvailableInternalMemorySize();
            } else {
                return getAvailableExternalMemorySize();
            }
        } catch (Exception e) {
            return  -1;
        }
    }

   /**
    * Parses the JSON, fills a new NotifyItem from the adapter and saves it. Returns the stored row
    * id, or -1 if parsing fails, contentText or time is missing, or saving throws. Scheduling is
    * separate: call showNotify afterwards so the receiver picks up the new entry.
    */
   public int addNotifyGetId(String data) {
      Log.i("platform", "addNotify:" + data);
      int id = -1;
      try {
          JSONObject jsonData = new JSONObject(data);
          String contentText = jsonData.getString("contentText");
          // The time is read as epoch milliseconds, which is how Date(long) interprets it in the
          // log line below.
          long time = jsonData.getLong("time");
          Log.i("platform", "addNotify:" + new Date(time).toLocaleString());
          PackageManager manager = mContext.getPackageManager();
          ApplicationInfo appInfo = manager.getApplicationInfo(this.getContext().getPackageName(), 0);
          String appName = (String)manager.getApplicationLabel(appInfo);
          NotifyItem item =  mDbAdapter.getNewAlarm();
          item.set("_text", contentText);
          item.set("_time", time);
          Resources packageResources = mContext.getPackageManager()
                  .getResourcesForApplication(this.getContext().getPackageName());
          // Looks up a mipmap named ic_notification by name; getIdentifier returns 0 when it does
          // not exist, and then the app's launcher icon is used.
          int iconId = packageResources.getIdentifier(
                  "ic_notification",
                  "mipmap",
                  this.getContext().getPackageName()
          );
          if (iconId != 0) {
              item.set("_smallIcon", iconId);
          } else {
              item.set("_smallIcon", appInfo.icon);
          }
          if (jsonData.has("gameId")) item.set("_gameId",
                  jsonData.getString("gameId"));
          if (jsonData.has("countryId")) item.set("_countryId",
                  jsonData.getString("countryId"));
          if (jsonData.has("notiLabel")) item.set("_notiLabel",
                  jsonData.getString("notiLabel"));
          if (jsonData.has("sound")) item.set("_sound",
                  jsonData.getString("sound"));
          // Title priority: contentTitle from the JSON, then the name set through
          // portalSetGameName, then the application label.
          if (jsonData.has("contentTitle")) {
              item.set("_title", jsonData.getString("contentTitle"));
          } else {
              if (!gameName.isEmpty()) {
                  item.set("_title", gameName);
              } else {
                  item.set("_title", appName);
              }
          }
          if (jsonData.has("contentInfo")) item.set("_info",
                  jsonData.getString("contentInfo"));
          if (jsonData.has("subText")) item.set("_subText",
                  jsonData.getString("subText"));
          if (jsonData.has("useVibration")) item.set("_useVibration",
                  jsonData.getBoolean("useVibration"));
          if (jsonData.has("extraData")) item.set("_extraData",
                  jsonData.getString("extraData"));
          if (jsonData.has("autoCancel")) item.set("_autoCancel",
                  jsonData.getBoolean("autoCancel"));
          //image
          if (jsonData.has("largeIcon")) item.set("_largeIcon",
                  jsonData.getString("largeIcon"));
          if (jsonData.has("bigPicture")) item.set("_bigPicture",
                  jsonData.getString("bigPicture"));
          if (jsonData.has("collapsedBanner")) item.set("_collapsedBanner",
                  jsonData.getString("collapsedBanner"));
          if (jsonData.has("expandedBanner")) item.set("_expandedBanner",
                  jsonData.getString("expandedBanner"));
          if (jsonData.has("color")) item.set("_color",
                  jsonData.getString("color"));
          // The item's id is read after saveNotification, so the adapter's save is what assigns
          // it.
          mDbAdapter.saveNotification(item);
          id = item.getInt("_id");
      } catch (Exception e) {
          e.printStackTrace();
      }
      return id;
   }

   /**
    * Same as addNotifyGetId but discards the id.
    */
   public void addNotify(String json) {
      addNotifyGetId(json);
   }

   /**
    * Broadcasts "change_notification" to NotifyReceiver, which schedules from the stored entries;
    * errors are only printed.
    */
   public void showNotify() {
      try {
         Log.i("platform", "showNotify");
          Intent showIntent =  new Intent(mContext, NotifyReceiver.class).setAction("change_notification");
          mContext.sendBroadcast(showIntent);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Empties the store before broadcasting "stop_notification", so the receiver has nothing left
    * to reschedule.
    */
   public void cancelAllNotification() {
      try {
         Log.i("platform", "cancelAllNotification");
          mDbAdapter.deleteAllNotification();

          Intent intent = new Intent(mContext, NotifyReceiver.class).setAction("stop_notification");
          mContext.sendBroadcast(intent);

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * If the id is the alarm currently scheduled, the alarm is stopped, the row deleted, and
    * "change_notification" sent so the next stored entry gets scheduled. Any other id only has its
    * row deleted, and the current alarm keeps running.
    */
   public void removeNotify(int id) {
      long nextAlarmId = mDbAdapter.loadNextAlarmPref(mContext);
      if (id == nextAlarmId) {
          Intent intent = new Intent(mContext, NotifyReceiver.class).setAction("stop_notification");
          mContext.sendBroadcast(intent);

          mDbAdapter.deleteNotification(id, true);

          //showNextNotification
          Intent showIntent = new Intent(mContext, NotifyReceiver.class).setAction("change_notification");
          mContext.sendBroadcast(showIntent);

      } else {
          mDbAdapter.deleteNotification(id, true);
      }
   }

    /**
     * Bundle.getInt returns 0 when the key is absent; -1 is returned only when the package lookup
     * fails.
     */
    public int getStoreType() {
        return getMetaDataIntValue("storeType");
    }

    /**
     * Returns the secure-settings ANDROID_ID string and logs it when bDebug is on.
     */
    public String getDeviceID() {
        String deviceID = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        LogD("GSN: DeviceId => " + deviceID);

        return deviceID;
    }

    /**
     * All four keys are required; if any is missing, JSONException is thrown before PluginWrapper
     * or the tracker is updated, so nothing is recorded.
     */
    public void trackLoginGSN(String data) {
        try {
            JSONObject jsonData = new JSONObject(data);
            String accountId = jsonData.getString("accountId");
            String accountType = jsonData.getString("accountType");
            String openAccount = jsonData.getString("openAccount");
            String zingName = jsonData.getString("zingName");

            PluginWrapper.userId = accountId;
            PluginWrapper.accountName = openAccount;
            GSNTracker.login(accountId, accountType, openAccount, zingName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads an int from the manifest <meta-data> bundle; see getStoreType for the absent-key
     * result.
     */
    public int getMetaDataIntValue(String field) {
        try {
            ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            return bundle.getInt(field);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }
    /**
     * Returns "" when the key is absent. Non-String values are turned into text, so an integer 3
     * in the manifest comes back as "3".
     */
    public String getMetaDataValue(String field) {
        try {
            ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if(bundle.containsKey(field)) {
                Object obj = bundle.get(field);
                try {
                    return (String) obj;
                } catch(ClassCastException cce) {
                    return obj.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Created on the first openCSApplication call and reused afterwards.
     */
    private CSTool csTool = null;
    public void openCSApplication(String bundleName) {
        if (csTool == null) {
            csTool = new CSTool(this);
        }
        csTool.startApplication(bundleName);
    }

    /**
     * Returns 1 when getPackageInfo finds the package and 0 when it throws, so script gets an int
     * instead of a boolean.
     */
    public int isInstalledApp(String packageName){
        Log.i("cocos2d-x", "check install package " + packageName);
        int isInstalled = 0;
        PackageManager pm = mContext.getPackageManager();

        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            isInstalled = 1;
            Log.i("cocos2d-x", "package " + packageName + " exists");
        } catch (Exception e) {
            Log.i("cocos2d-x", "package " + packageName + " not exists");
        }
        return isInstalled;
    }

    /**
     * Compares process names exactly, so a package's extra processes (named "pkg:service") do not
     * match; returns false when the process list is null.
     */
    public boolean isAppRunning(final Context context, final String packageName) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        if (procInfos != null)
        {
            for (final ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
                LogD("isAppRunning: " + processInfo.processName);
                if (processInfo.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public int typeOfAppLaunched() {
        return typeCameFrom;
    }

    public String getNotificationExtraData() {
        return extraDataNotification;
    }

    public String getNotificationGameId() {
        return gameIdNotification;
    }

    /**
     * Posts a form-encoded body to a URL in the background; the response is read only to log it,
     * and doInBackground always returns "".
     */
    private static class CallAPI extends AsyncTask<String, String, String> {
        public CallAPI(){
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String urlString = params[0]; // URL to call
            String data = params[1]; //data to post
            Log.i("Notify", "send log data = " + urlString + " \n" + data);
            try {
                URL url = new URL(urlString);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setUseCaches(false);
                urlConnection.setDoOutput(true);

                OutputStream os = urlConnection.getOutputStream();
                os.write(data.getBytes());
                os.flush();
                os.close();

                urlConnection.connect();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder result = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                reader.close();
                urlConnection.disconnect();
                Log.d("Notify","result from server: "+ result.toString());

            } catch (Exception e) {
                Log.i("Notify", "can't parse JSON extra data " + e.getMessage());
            }
                return "";
        }
    }

    /**
     * The value under jsonKey holds the real request as a JSON string or object with "url" and
     * "args". For example, {"open":{"url":U,"args":A}} with jsonKey "open" posts A to U. Any parse
     * error only logs.
     */
    public static void sendLogCustomNotify(String jsonKey, String data) {
        try {
            JSONObject jsonData = new JSONObject(data);
            jsonData = new JSONObject(jsonData.getString(jsonKey));
            String urlString = jsonData.getString("url");  // URL to call
            String dataJson = jsonData.getString("args");
            Log.i("Notify", "LogNotification " + jsonKey + " \n" + urlString + " " + dataJson);
            new CallAPI().execute(urlString, dataJson);

        } catch (Exception e) {
           Log.i("Notify", "can't parse JSON extra data ");
        }
    }

    public void resetNotifyExtraData() {
       typeCameFrom = 0;
       extraDataNotification = "";
       gameIdNotification = "";
        Log.i("Notify", "reset Extra Data Success");
    }

    /**
     * The tracker calls from here on are posted with runOnMainThread, so they run after this
     * method returns, in posting order.
     */
    public void logLoadStart() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                GSNTracker.logLoadStart();
            }
        });
    }
    public void logLoadSuccess(boolean isFirstLoading) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                GSNTracker.logLoadSuccess(isFirstLoading);
            }
        });
    }
    public void logUpdateError(String error) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Log.i("gsn", "logUpdateError: " + error);
                GSNTracker.logUpdateError(error);
            }
        });
    }
    private boolean usingNewJSError = true;
    /**
     * Param1 to Param4 hold file, line, message and JS version. The usingNewJSError flag picks the
     * bulk log or the tracker's direct call, and Crashlytics gets the error either way. A missing
     * param throws before anything is sent.
     */
    public void logJSError(JSONObject info) {
        try {
            String FileName = info.getString("Param1");
            String LineNo = info.getString("Param2");
            String ErrorMessage = info.getString("Param3");
            String JSVersion = info.getString("Param4");
            Log.i("gsn", "logJSError: " + usingNewJSError +  " -> " + FileName + ", " + LineNo + ", " + ErrorMessage + ", " + JSVersion);
            if(usingNewJSError) {
                sendLogJSError(FileName, LineNo, ErrorMessage, JSVersion);
            } else {
                GSNTracker.logJSError(FileName, LineNo, ErrorMessage, JSVersion);
            }
            logCrashlytics("JSError: " + FileName + ", " + LineNo + ", " + JSVersion + ", " + ErrorMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void logImageLoadFail(final String filename) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                GSNTracker.logImageLoadFail(filename);
            }
        });
    }
    /**
     * Returns the orientation the Activity requested, not the current one; see
     * getCurrentOrientation for the latter.
     */
    public int GetRequestOrientation() {
        Activity activity = (Activity) getContext();
        return activity.getRequestedOrientation();
    }
    public void logLoginFail(JSONObject info) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String ZingName = info.getString("Param1");
                    String Username = info.getString("Param2");
                    String Error = info.getString("Param3");
                    String siteScratch = info.getString("Param4");
                    GSNTracker.logLoginFail(ZingName, Username, Error, siteScratch);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Stores the value in a separate preferences file from PREF_FILE_NAME; apply writes to disk in
     * the background.
     */
    public void setKeyPref(String data) {
        try {
            JSONObject jsonData = new JSONObject(data);
            String key = jsonData.getString("key");
            String value = jsonData.getString("value");
            Log.i("cocos2d-x","setKeyPref " + key + ":" + value);
            mContext.getApplicationContext()
                    .getSharedPreferences("ZingPlay", Context.MODE_PRIVATE)
                    .edit()
                    .putString(key, value)
                    .apply();
        } catch (Exception e) {
            Log.i("cocos2d-x","setKeyPref " + e.getMessage());
        }
    }
    /**
     * When nothing is stored, the key itself comes back: getKeyPref("lang") with no saved value
     * returns "lang". A null key is treated as "".
     */
    public String getKeyPref(String key) {
        if(key == null) key = "";
        try {
            return mContext.getApplicationContext()
                    .getSharedPreferences("ZingPlay", Context.MODE_PRIVATE)
                    .getString(key, key);
        } catch (Exception e) {
            Log.i("cocos2d-x","getKeyPref " + e.getMessage());
            return key;
        }
    }
    /**
     * Pins the current orientation so later rotation is ignored. Display rotation 180 or 270
     * selects the reverse variant: a landscape configuration at rotation 270 becomes
     * SCREEN_ORIENTATION_REVERSE_LANDSCAPE, and the same configuration at 90 becomes
     * SCREEN_ORIENTATION_LANDSCAPE.
     */
    public void lockOrientation() {
        Activity activity = (Activity) getContext();
        final int orientation = activity.getResources().getConfiguration().orientation;
        int rotation = activity.getWindowManager().getDefaultDisplay().getOrientation();
        switch (rotation) {
            case Surface.ROTATION_180:
            case Surface.ROTATION_270:
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
                break;
            case Surface.ROTATION_0:
            case Surface.ROTATION_90:
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
        }
    }
    /**
     * Fixes the orientation without sensor rotation; changeOrientationSensor instead allows
     * flipping within portrait or landscape.
     */
    public void changeOrientation(boolean isPortrait) {
        Activity activity = (Activity) getContext();
        int request = isPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        activity.setRequestedOrientation(request);
    }
    public boolean changeOrientationSensor(boolean isPortrait) {
        Activity activity = (Activity) getContext();

        int request = isPortrait ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        activity.setRequestedOrientation(request);

        // Always returns true; the result does not show whether the request took effect.
        return true;
    }
    public void changeOrientationLandscape() {
        LogD("GSN: Landscape");
        changeOrientation(false);
    }
    public void changeOrientationPortrait() {
        LogD("GSN: Landscape");
        changeOrientation(true);
    }
    /**
     * Returns the Configuration orientation constant; the switch only logs it.
     */
    public int getCurrentOrientation() {
        int orientation = getContext().getResources().getConfiguration().orientation;
        switch (orientation){
            case Configuration.ORIENTATION_LANDSCAPE:
                LogD("Current Orientation: ORIENTATION_LANDSCAPE");
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                LogD("Current Orientation: ORIENTATION_PORTRAIT");
                break;
            case Configuration.ORIENTATION_UNDEFINED:
                LogD("Current Orientation: ORIENTATION_UNDEFINED");
                break;
        }

        return orientation;
    }
    public int getSimState() { return simState; }
    public String getSimOperator() {
        return simOperator;
    }
    public String getSimOperatorName() { return simOperatorName; }
    /**
     * Returns the MCC+MNC of the registered network, or "" on error.
     */
    public String getNetworkOperator() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager)getContext().getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getNetworkOperator();
        } catch (Exception e) {
            return "";
        }
    }
    /**
     * Three fixed network codes map to fixed display names; any other code is returned as it is,
     * and "" on error.
     */
    public String getCarrierName() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager)getContext().getSystemService(Context.TELEPHONY_SERVICE);
            String code = telephonyManager.getNetworkOperator();
            if (code.equalsIgnoreCase("45204")) return "Viettel";
            else if (code.equalsIgnoreCase("45201")) return "Mobifone";
            else if (code.equalsIgnoreCase("45202")) return "Vinaphone";
            return telephonyManager.getNetworkOperator();
        } catch (Exception e) {
            return "";
        }
    }
    /**
     * Opens the SMS app with the number and text filled in, reading "phoneNo" and "body"; nothing
     * is sent until the user confirms.
     */
    public void launchSMS(String data) {
        Log.i("launchSMS", data);
        try {
            JSONObject jsonData = new JSONObject(data);
            String phoneNo = jsonData.getString("phoneNo");
            String message = jsonData.getString("body");
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNo));
            smsIntent.putExtra("address", phoneNo);
            smsIntent.putExtra("sms_body", message);
            smsIntent.putExtra("exit_on_sent", true);
            mContext.startActivity( smsIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same as launchSMS, but the text comes from "msg" and it starts from the Activity.
     */
    public void sendSMS(String data) {
        try {
            JSONObject jsonData = new JSONObject(data);
            String phoneNo = jsonData.getString("phoneNo");
            String message = jsonData.getString("msg");
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNo));
            smsIntent.putExtra("address", phoneNo);
            smsIntent.putExtra("sms_body", message);
            smsIntent.putExtra("exit_on_sent", true);
            LogD("send sms:" + data);
            getActivity().startActivity( smsIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same SMS intent, but reads the recipient from the "recipent" key and the text from
     * "message".
     */
    public void sendMessage(String data) {
        try {
            JSONObject jsonData = new JSONObject(data);
            String numberPhone = jsonData.getString("recipent");
            String message = jsonData.getString("message");
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + numberPhone));
            smsIntent.putExtra("address", numberPhone);
            smsIntent.putExtra("sms_body", message);
            smsIntent.putExtra("exit_on_sent", true);
            LogD("sendMessage:" + data);
            getActivity().startActivity( smsIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public Uri getLocalBitmapUri(Context context, Bitmap bmp) {
        Uri bmpUri = null;
        try {
            File file =  new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image.png");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmpUri;
    }
    /**
     * Builds an ACTION_SEND chooser with description and link as text, and an image when imageUrl
     * is given. When direct_package is set but not installed, it shows a toast and returns without
     * sharing.
     */
    public void sendDeepLink(String data) {
        try {
            JSONObject jsonData = new JSONObject(data);
            String deeplink = jsonData.getString("link");
            String des = jsonData.getString("description");
            String titleDialog = jsonData.getString("titleDialog");
            String urlImg = jsonData.optString("imageUrl", "");
            LogD("[sendDeepLink], link: " + deeplink);

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);

            String directPackage = jsonData.optString("direct_package", "");
            if (directPackage != null && !directPackage.equals("")){
                if( this.isInstalledApp(directPackage)==0){
                    showToast("App not installed");
                    return;
                }
                shareIntent.setPackage(directPackage);
            }
            shareIntent.putExtra(Intent.EXTRA_TEXT, des + "\n" + deeplink );
            if (!urlImg.isEmpty()) {
                // The image is downloaded on the calling thread, so this call blocks until the
                // download finishes.
                URL url = new URL(urlImg);
                InputStream imgStream = url.openConnection().getInputStream();
                Bitmap logo = BitmapFactory.decodeStream(imgStream);
                imgStream.close();
                shareIntent.putExtra(Intent.EXTRA_STREAM,  getLocalBitmapUri(mContext, logo));
            }
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            shareIntent.setType(urlImg.isEmpty() ? "text/plain" : "image/*");
            getActivity().startActivity(Intent.createChooser(shareIntent, titleDialog));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Always posts to the UI thread, so it can be called from any thread.
     */
    public void showToast(final String notify) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, notify, Toast.LENGTH_SHORT).show();
            }
        });
    }
    public static void triggerOpenGame() {
        isResumeAppAfterClickLinkNotify = true;
    }
    public void resetFlagCheckOpenGame() {
        isResumeAppAfterClickLinkNotify = false;
    }

    public boolean getFlagCheckOpenGame() {
        return isResumeAppAfterClickLinkNotify;
    }

    /**
     * Cache of the referrer: getInstallReferrer fills it from the tracker SDK's preferences, and
     * onInstallReferrer overwrites it when an event arrives.
     */
    public static String installReferredLink = "";
    /**
     * Reads preferences only while the cache is empty, so once a referrer is known it is not read
     * again.
     */
    public String getInstallReferrer() {
        if (!installReferredLink.isEmpty()) return installReferredLink;
        installReferredLink = this.mContext.getSharedPreferences("gsn_tracker_sdk", Context.MODE_PRIVATE).getString("gsn_tracker_sdk_referrer", "");
        return installReferredLink;
    }

    /**
     * Script-driven tracker setup: empty gsnAppName, gsnAppVersion or gsnPartnerId fall back to
     * meta-data or the computed version, and all keys including "locate" must be present. Has no
     * effect once the tracker is already set up.
     */
    public void initializeGSNTracker(String data) {
        try {
            JSONObject jsonData = new JSONObject(data);
            String gameName = jsonData.getString("gsnAppName");
            if (gameName.isEmpty()) {
                // tracker name from meta data
                gameName = getMetaDataValue("GSNTrackerAppMainName");
            }
            String versionGame = jsonData.getString("gsnAppVersion");
            if (versionGame.isEmpty()) {
                versionGame = getVersionForGSNTracker();
            }
            String partnerId = jsonData.getString("gsnPartnerId");
            if (partnerId.isEmpty()) {
                partnerId = getMetaDataValue("GSNTrackerPartnerID");
            }
            String locate = jsonData.getString("locate");
            // Adds an underscore only when locate does not begin with one: "poker" with "vn" and
            // with "_vn" both give "poker_vn", and an empty locate leaves "poker".
            if (!locate.isEmpty()) {
                char c = locate.charAt(0);
                if (c != '_') {
                    gameName = gameName + "_";
                }
            }
            gameName += locate;

            initGSNTracker(gameName, versionGame, partnerId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The address goes into the mailto: URI, and isHtmlText chooses whether the body is sent as
     * HTML or plain text; all five keys are required.
     */
    public void sendEmail(String data) {
        try {
            JSONObject jsonData = new JSONObject(data);
            String email = jsonData.getString("email");
            String subject = jsonData.getString("subject");
            String body = jsonData.getString("body");
            String chooserTitle = jsonData.getString("chooserTitle");
            boolean isHtml = jsonData.getBoolean("isHtmlText");
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, email);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT,subject);
            if (isHtml) {
                emailIntent.putExtra(Intent.EXTRA_HTML_TEXT, body);
            } else {
                emailIntent.putExtra(Intent.EXTRA_TEXT, body);
            }
            LogD("send email:" + data);
            getActivity().startActivity( Intent.createChooser(emailIntent, chooserTitle));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
   /**
    * Returns a fixed package name only if the context lookup throws.
    */
   public String getPackageName() {
      try {
         return mContext.getPackageName();
      } catch (Exception e) {
         e.printStackTrace();
      }
      return "com.gsn.billiard";
   }
    /**
     * Posts immersive-sticky flags that hide the navigation and status bars; below KitKat nothing
     * is changed.
     */
    public void hideNavigation() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                View decorView = getActivity().getWindow().getDecorView();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Log.d("cocos", "setSystemUiVisibility");
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
            }
        });
    }
    /**
     * Returns the first non-loopback address in interface enumeration order, which may be an IPv6
     * or link-local address; "" when none is found.
     */
    public String getIPAddress() {
        Log.d("cocos2d-x debug info", "get IPAddress ajklsjdlakjs");
        try {
            for (Enumeration< NetworkInterface > en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration < InetAddress > enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("cocos2d-x debug info", ex.toString());
        }
        return "";
    }
    /**
     * Switches the tracker back to the meta-data app name with a portal version label, then clears
     * the Fcm extra data. Fcm is reached by reflection, so this class compiles and runs without
     * it; a missing class or method is ignored.
     */
    public void logBackToPortal() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String gameTrackerName = getMetaDataValue("GSNTrackerAppName");
                String partnerTrack = getMetaDataValue("GSNTrackerPartner");
                // With version code 57 the label is "portal_57", unless partner meta-data "xyz" is
                // set, which gives "xyz_57".
                String portalVersion = "portal_" + String.valueOf(getVersionCode());
                String versionGame = "";
                if (partnerTrack != null && !partnerTrack.isEmpty()) {
                    versionGame = partnerTrack + "_" + String.valueOf(getVersionCode());
                } else {
                    versionGame = portalVersion;
                }

                PluginWrapper.gameTrackerName = gameTrackerName;
                GSNTracker.setAppInfo(gameTrackerName, versionGame);

                logCrashlytics("Portal: Back to portal");
                // call Fcm.putExtraData("") via reflection
                try {
                    Class<?> clazz = Class.forName("org.cocos2dx.plugin.Fcm");
                    Method putExtraDataMethod = clazz.getDeclaredMethod("putExtraData", String.class);
                    putExtraDataMethod.invoke(null, "");
                } catch (Exception e) {}
            }
        });
    }
    /**
     * Marks the given game as active in the tracker, using the same version label rule as
     * logBackToPortal.
     */
    public void logPortalPlayGame(String gameTrackerName) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String portalVersion = "portal_" + String.valueOf(getVersionCode());
                String partnerTrack = getMetaDataValue("GSNTrackerPartner");
                String versionGame = "";
                if (partnerTrack != null && !partnerTrack.isEmpty()) {
                    versionGame = partnerTrack + "_" + String.valueOf(getVersionCode());
                } else {
                    versionGame = portalVersion;
                }
                PluginWrapper.gameTrackerName = gameTrackerName;
                GSNTracker.activeGame(gameTrackerName, versionGame);
                logCrashlytics("Portal: Play game - " + gameTrackerName);
            }
        });
    }
    /**
     * Stored on PluginWrapper, not on this instance.
     */
    public void setPortalGameId(String gId) {
        PluginWrapper.gameId = gId;
    }
    /**
     * The detector instance is not kept; isEmulator later reads the detector's static result.
     */
    public void initEmulatorDetector(){
        try {
            Log.i("Emulator", "Check Emulator");
            new EmulatorDetector(mContext, false, true, true, null);
        }  catch (Exception e) {
            Log.i("Emulator", "Error Check Emulator " + e.getMessage());
        }
    }

    public boolean isEmulator() {
        try {
            return EmulatorDetector.isEmulator;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    private boolean mX86Device = false;
    /**
     * Checks for an x86 oat folder next to the app's lib folder: nativeLibraryDir
     * "/data/app/pkg-1/lib/arm" is cut at "/lib/" to give "/data/app/pkg-1/oat/x86/". If the path
     * has no "/lib/", indexOf gives -1, substring throws and the result stays false.
     */
    public void initX86Detect() {
        try {
            Log.i("cocos2d-x", "Check Device x86");
            String home = mContext.getApplicationInfo().nativeLibraryDir;
            String path = home.substring(0, home.indexOf("/lib/"));
            path += "/oat/x86/";
            File x86Folder = new File(path);
            if (x86Folder.exists()) {
                mX86Device = true;
                Log.i("cocos2d-x", "Device : x86");
            } else {
                Log.i("cocos2d-x", "Device : ARM");
            }
        } catch (Exception e) {
            mX86Device = false;
            Log.i("cocos2d-x", "Device : ARM (Check x86 Error) " + e.getMessage() );
        }
    }
    public boolean isX86Device() {
        return mX86Device;
    }

    /**
     * Returns "" after resetDeepLink until a new instance is constructed, because the constructor
     * clears the flag.
     */
    public String getDeepLink() {
        if (isResetDeepLink) {
            return "";
        }
        return deepLink;
    }
    public void resetDeepLink() {
        isResetDeepLink = true;
    }
    /**
     * Calls the tracker without checking isGsnTrackerInit.
     */
    public void setGSNTrackerSource(final String source) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                GSNTracker.install(source);
            }
        });
    }
    public void setGSNTrackerPartnerId(final String partnerId) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                GSNTracker.setPartnerID(partnerId);
            }
        });
    }
    /**
     * Values come from the last getTelcoInfo run; phoneCount stays 1 below API 22.
     */
    public int getPhoneCount(){
        return phoneCount;
    };
    public String getPhone1(){
        return phone1;
};
    public String getPhone2() {
        return phone2;
    };
    public String getPhone1MNC(){
        return phone1MNC;
    };

    public String getPhone2MNC(){
        return phone2MNC;
    };

    /**
     * Opens a chooser for a text/html email to a fixed support address, with the subject and body
     * from the JSON.
     */
    public void launchMail(String data) {
        Log.i("launchMail", data);
        try {
            JSONObject jsonData = new JSONObject(data);
            String body = jsonData.getString("body");
            String subject = jsonData.getString("subject");
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"support@support.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, body);
            intent.setType("text/html");
            mContext.startActivity(Intent.createChooser(intent, "Send Mail"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads a package name from the string resource "remove_app" and, if that app is installed,
     * opens the system uninstall prompt. A missing resource gives id 0, getString throws, and the
     * error is ignored.
     */
    private void deletePackage() {

        try {
            Resources packageResources = mContext.getPackageManager()
                    .getResourcesForApplication(this.getContext().getPackageName());
            int removeAppId = packageResources.getIdentifier(
                    "remove_app",
                    "string",
                    this.getContext().getPackageName()
            );

            String gamePackage = mContext.getString(removeAppId);
            Log.i("deletePackage", gamePackage);
            if (isInstalledApp(gamePackage) == 1) {
                Intent intent = new Intent(Intent.ACTION_DELETE);
                intent.setData(Uri.parse("package:" + gamePackage));
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
        }

    }
    /**
     * The install is logged with the version name, so version name 2.3.1 gives "portal_2.3.1"; the
     * method returns true before the posted runnable runs.
     */
    public boolean portalTrackInstallGame(String gameId) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String portalVersion = "portal_" + getAppVersion();
                GSNTracker.installGame(getThirdPartySource(), gameId, portalVersion);
            }
        });
        return true;
    }
    /**
     * Only used as the fallback notification title in addNotifyGetId.
     */
    private String gameName = "";
    public void portalSetGameName(String gameName) {
        this.gameName = gameName;
    }

    /**
     * Sends the Facebook install source at most once per install: it needs the tracker to be set
     * up and sourceFB to be non-empty, and records "sentSourceFB" afterwards. initGSNTracker calls
     * it, so a source set earlier is sent when setup finishes.
     */
    public static void sendTrackingSourceFB(Context context) {
        if (isGsnTrackerInit && !sourceFB.isEmpty()) {
            SharedPreferences prefs = context.getSharedPreferences("fb_tracking", Context.MODE_PRIVATE);
            boolean sent = prefs.getBoolean("sentSourceFB", false);
            if (!sent) {
                Log.i("cocos-platform", "sendTrackingSourceFB: " + sourceFB);
                GSNTracker.installSourceFB(sourceFB);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("sentSourceFB", true);
                editor.commit();
            }
        }
    }
    /**
     * Marks the referrer as handled once, after the tracker is set up and a referrer is known;
     * getSourceInfo reports "GG" from this flag.
     */
    public static void sendTrackingSourceFromInstallReferrer(Context context) {
        if (isGsnTrackerInit && !installReferredLink.isEmpty()) {
            SharedPreferences prefs = context.getSharedPreferences("gg_tracking", Context.MODE_PRIVATE);
            boolean sent = prefs.getBoolean("sentSourceReferredLink", false);
            if (!sent) {
                if (installReferredLink.indexOf("adsplayload") >=0
                        || installReferredLink.indexOf("gclid") >= 0
                        || installReferredLink.indexOf("https://googleads.g") >= 0
                        || installReferredLink.indexOf("https://tpc.google") >= 0) {
                    // paid search campaign source; nothing is sent here
                }
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("sentSourceReferredLink", true);
                editor.commit();
            }
        }
    }
    /**
     * Each of these log methods needs every listed key; a missing key throws before the tracker is
     * called, and the error is only printed.
     */
    public void logScreenView(String data) {
        try {
            JSONObject jsonData = new JSONObject(data);
            String screen = jsonData.getString("screen");
            String extra = jsonData.getString("extra");
            GSNTracker.logScreenView(screen, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void logGameStep(String data) {
        try {
            JSONObject jsonData = new JSONObject(data);
            String stepName = jsonData.getString("stepName");
            String startOrEnd = jsonData.getString("startOrEnd");
            String stepStatus = jsonData.getString("stepStatus");
            String duration = jsonData.getString("duration");
            String extraData = jsonData.getString("extraData");
            GSNTracker.logGameStep(stepName, startOrEnd, stepStatus, duration, extraData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void logCustom(String data) {
        try {
            JSONObject jsonData = new JSONObject(data);
            String type = jsonData.getString("name");
            String extraData = jsonData.getString("extra");
            GSNTracker.logCustom(type, extraData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getMetaDataValue returns "" for an absent key rather than throwing, so "1" is returned only
     * if the metadata lookup throws.
     */
    public String getGameVersion() {
        try {
            return getMetaDataValue("version_game");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "1";
    }

    /**
     * Runs on the main thread; an invalid URL or a missing browser only prints the exception.
     */
    public void openURL(final String url) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    mContext.startActivity(browserIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns true right away, before the runnable runs, so the result does not show whether
     * sharing worked.
     */
    public boolean share(final String data) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = new JSONObject(data);
                    String msg = obj.getString("msg");
                    String title = obj.getString("title");
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
                    shareIntent.setType("text/plain");
                    mContext.startActivity(Intent.createChooser(shareIntent, title));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "Device not support share content", Toast.LENGTH_LONG).show();
                }
            }
        });
        return true;
    }

    /**
     * Shows the label as a toast to confirm the copy; like share, it returns true before the work
     * is done.
     */
    public boolean copy2Clipboard(final String data) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = new JSONObject(data);
                    String label = obj.getString("label");
                    String text = obj.getString("text");
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(label, text);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(mContext, label, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "Device not support sms", Toast.LENGTH_LONG).show();
                }
            }
        });
        return true;
    }

    /**
     * Returns "partnerId;isExternal;FB|GG|empty;firstVersionCode;versionCode;package", for example
     * "p1;true;FB;100;120;com.x". isExternalSource is read from meta-data ("true" in any case) on
     * the first call only and then kept in preferences; FB takes priority over GG.
     */
    public String getSourceInfo() {
        SharedPreferences prefs = mContext.getSharedPreferences(PlatformWrapper.PREF_FILE_NAME, Activity.MODE_PRIVATE);
        boolean isExternal = false;
        if(prefs.contains("isExternalSource")) {
            isExternal = prefs.getBoolean("isExternalSource", false);
        } else {
            isExternal = "true".compareToIgnoreCase(getMetaDataValue("isExternalSource")) == 0;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("isExternalSource", isExternal);
            editor.commit();
        }
        SharedPreferences prefsIsFB = mContext.getSharedPreferences("fb_tracking", Context.MODE_PRIVATE);
        SharedPreferences prefsIsGg = mContext.getSharedPreferences("gg_tracking", Context.MODE_PRIVATE);
        String fbSourcePushTracking = "";
        if(prefsIsFB.getBoolean("sentSourceFB", false)) {
            fbSourcePushTracking = "FB";
        } else if(prefsIsGg.getBoolean("sentSourceReferredLink", false)) {
            fbSourcePushTracking = "GG";
        }
        String source = getThirdPartySource();
        String sBool = String.valueOf(isExternal);
        return source + ";" + sBool + ";" + fbSourcePushTracking + ";" + getFirstVersionCode() + ";" + getVersionCode() + ";"+ getPackageName();
    }

    public  void logCrashlytics(String data) {
        Crashlytic.log(data);
    }
    /**
     * Same as logCrashlytics; both names pass the text to Crashlytic.log.
     */
    public void crashlyticsLog(String data) {
        Crashlytic.log(data);
    }
    /**
     * The crashlyticsSet* methods need "key" and "value" of the matching JSON type; a mismatch or
     * a missing key only prints the exception.
     */
    public void crashlyticsSetString(String data) {
        try {
            JSONObject jsonData = new JSONObject(data);
            String key = jsonData.getString("key");
            String value = jsonData.getString("value");
            Crashlytic.setString(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void crashlyticsSetBool(String data) {
        try {
            JSONObject jsonData = new JSONObject(data);
            String key = jsonData.getString("key");
            boolean value = jsonData.getBoolean("value");
            Crashlytic.setBool(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void crashlyticsSetDouble(String data) {
        try {
            JSONObject jsonData = new JSONObject(data);
            String key = jsonData.getString("key");
            double value = jsonData.getDouble("value");
            Crashlytic.setDouble(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void crashlyticsSetInt(String data) {
        try {
            JSONObject jsonData = new JSONObject(data);
            String key = jsonData.getString("key");
            int value = jsonData.getInt("value");
            Crashlytic.setInt(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void crashlyticsSetUserIdentifier(String userID) {
        Crashlytic.setUserIdentifier(userID);
    }

    /**
     * Tells whether the permission is declared in this app's manifest, compared without case; this
     * does not tell whether it has been granted.
     */
    public boolean canRequestPermission(final String permission) {
        PackageManager pm = getContext().getPackageManager();
        try {
            String[] requestedPermissions = null;
            PackageInfo info = pm.getPackageInfo(getContext().getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info != null) {
                requestedPermissions = info.requestedPermissions;
            }
            if (requestedPermissions != null && requestedPermissions.length > 0) {
                for(int i = 0; i < requestedPermissions.length ; i++) {
                    if (permission.equalsIgnoreCase(requestedPermissions[i])) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean checkPermission(final String permission) {
        if (ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Shared by both request paths in requestPermissions, so onRequestPermissionsResult handles
     * only this code.
     */
    public static final int RQ_PERMISSION_CODE = 2101;
    /**
     * When Android says a rationale should be shown, a dialog built from the JSON texts comes
     * first and the system request is made only on Yes; No just closes it. Otherwise the system
     * request is made right away. In both cases the answer arrives in onRequestPermissionsResult.
     */
    public void requestPermissions(String data) {
        try {
            JSONObject jsonData = new JSONObject(data);
            final String msg = jsonData.getString("msg");
            final String title = jsonData.getString("title");
            final String btnYes = jsonData.getString("btnYes");
            final String btnNo = jsonData.getString("btnNo");
            final String permission = jsonData.getString("permission");
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                PluginWrapper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Dialog_Alert);
                        dialog.setTitle(title);
                        dialog.setMessage(msg)
                                .setCancelable(false)
                                .setNegativeButton(btnNo, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                })
                                .setPositiveButton(btnYes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, RQ_PERMISSION_CODE);
                                    }
                                });
                        AlertDialog alertDialog = dialog.create();
                        alertDialog.show();
                    }
                });

            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, RQ_PERMISSION_CODE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a string extra from the Intent that started the Activity; "" when there are no extras
     * or the key is absent.
     */
    public String getBundleString(String key) {
        try {
            Bundle extra = getActivity().getIntent().getExtras();
            if (extra != null) {
                String value = extra.getString(key, "");
                if (value != null) return value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Only the first permission in the result is checked. A granted READ_PHONE_STATE triggers a
     * new telco read before script is told, so the getters already hold fresh values when
     * onRequestPermissionResult(true) runs in JS.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == RQ_PERMISSION_CODE) {
            String result  = "onRequestPermissionResult(false);";
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (permissions[0].equalsIgnoreCase(Manifest.permission.READ_PHONE_STATE)) {
                    getTelcoInfo();
                }
                result = "onRequestPermissionResult(true);";
            }
            Cocos2dxJavascriptJavaBridge.evalString(result);
        }
    }
//Event
   public void onInstallReferrer(String referrer) {
       // Overwrites the cached referrer and tries the one-shot referrer send; before the tracker
       // is set up that send does nothing, and initGSNTracker retries it later.
       installReferredLink = referrer;
       sendTrackingSourceFromInstallReferrer(mContext);
   };

//End event
    public void changeFolderNameFromTo(String data){
        // Renames a folder with File.renameTo; the result is only logged, and a move across file
        // systems returns false.
        try {
            JSONObject jsonData = new JSONObject(data);
            String pathOldFolder = jsonData.getString("pathOldFolder");
            String pathNewFolder = jsonData.getString("pathNewFolder");

            boolean success = new File(pathOldFolder).renameTo(new File(pathNewFolder));

            Log.i("gsn","change folder success: "+success+" data "+data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void openAppSetting() {
        openSettings(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    }

    /**
     * Opens the given settings action for this package; openAppSetting uses it for the app details
     * screen.
     */
    public void openSettings(String action) {
        Intent intent = new Intent(action);
        intent.setData(Uri.parse("package:"+ getPackageName()));
        mContext.startActivity(intent, null);
    }

    /**
     * Two steps on the UI thread: request a ReviewInfo, and only if that succeeds launch the
     * review flow with it. The completion listeners only log, because the flow result does not
     * report whether the user left a review.
     */
    public void openInAppReview() {
        Log.i("REVIEW" ,"Open Review InApp");
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ReviewManager manager =
                        ReviewManagerFactory.create(getContext());
                Task<ReviewInfo> request = manager.requestReviewFlow();
                request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                    @Override
                    public void onComplete(Task<ReviewInfo> task) {
                        if (task.isSuccessful()) {
                            Log.i("REVIEW" ,"Review Process");
                            ReviewInfo resultInfo = task.getResult();
                            Task<Void> flow =
                                    manager.launchReviewFlow(getActivity(),resultInfo);
                            flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    Log.i("REVIEW" ,"Review Success");
                                }
                            });
                        }else{
                            Log.i("REVIEW" ,"Review Not Success");
                        }
                    }
                });
            }
        });
    }

//Callback Activity Event
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The remaining PluginListener callbacks do nothing here; onActivityResult reports false
        // for every request.
        return false;
    };
    public void onResume() {};
    public void onPause() {};
    public void onDestroy() {};

    private String nativeVersion = "";
    private String jsVersion = "";
    /**
     * Stores the version so initGSNTracker can send it later, and forwards it right away if the
     * tracker is already set up.
     */
    public void setJSVersion(String versionJs) {
        this.jsVersion = versionJs;
        if (isGsnTrackerInit) {
            GSNTracker.setJSVersion(this.jsVersion);
        }
    }
    public void setNativeVersion(String nativeVersion) {
        this.nativeVersion = nativeVersion;
        if (isGsnTrackerInit) {
            GSNTracker.setNativeVersion(this.nativeVersion);
        }
    }

    /**
     * All seven keys are required; note that the tracker call takes info before debug, in a
     * different order from how the keys are read.
     */
    public void logStepgGame(String data) {
        try {
            JSONObject jsonData = new JSONObject(data);
            String stepGroup = jsonData.getString("group");
            String stepName = jsonData.getString("name");
            String debug = jsonData.getString("debug");
            String info = jsonData.getString("info");
            String prevStepStatus = jsonData.getString("prev_status");
            String prevStepAfterSendDebug = jsonData.getString("prev_after_debug");
            String prevStepAfterSendInfo = jsonData.getString("prev_after_info");
            GSNTracker.addLogStepStart(stepGroup, stepName, info, debug, prevStepStatus, prevStepAfterSendInfo, prevStepAfterSendDebug);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void logStepgPortalListGame(String data) {
        try {
            JSONObject jsonData = new JSONObject(data);
            String stepGroup = jsonData.getString("group");
            String stepName = jsonData.getString("name");
            String gameName = jsonData.getString("game");
            String debug = jsonData.getString("debug");
            String info = jsonData.getString("info");
            String prevStepStatus = jsonData.getString("prev_status");
            String prevStepAfterSendDebug = jsonData.getString("prev_after_debug");
            String prevStepAfterSendInfo = jsonData.getString("prev_after_info");
            GSNTracker.addLogStepPortalList(stepGroup,
                    gameName, stepName, info,
                    debug, prevStepStatus,
                    prevStepAfterSendInfo, prevStepAfterSendDebug);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Alias for logStepgGame, with the same JSON and behaviour.
     */
    public void logStepGame(String data) {
        logStepgGame(data);
    }
    public void logStepPortalListGame(String data) {
        logStepgPortalListGame(data);
    }

    public String getCurrentLanguageCode() {
        return Locale.getDefault().getLanguage();
    }
    /**
     * Posts the already-serialized JSON to the tracker's bulk log on the main thread.
     */
    public void sendLogBulk(final String data) {
        try {
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    GSNTracker.addBulkLog(data);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the four fields as
     * {"ActionType":"JS_ERROR","ActionData":{"FileName":…,"LineNo":…,"ErrorMessage":…,"JSVersion":…}}
     * and hands the string to sendLogBulk.
     */
    public void sendLogJSError(String FileName, String LineNo, String ErrorMessage, String JSVersion) {
        try {
            JSONObject actionData = new JSONObject();
            actionData.put("FileName", FileName);
            actionData.put("LineNo", LineNo);
            actionData.put("ErrorMessage", ErrorMessage);
            actionData.put("JSVersion", JSVersion);
            JSONObject logData = new JSONObject();
            logData.put("ActionType", "JS_ERROR");
            logData.put("ActionData", actionData);
            sendLogBulk(logData.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void changeLogJSErrorNew() {
        usingNewJSError = true;
    }
    public void changeLogJSErrorOld() {
        usingNewJSError = false;
    }

    /**
     * Scans the installed-applications list instead of asking for one package as isInstalledApp
     * does; returns 1 on a match and 0 otherwise or on error.
     */
    public int isPackageExisted(String targetAppPackage) {
        try {
            List<ApplicationInfo> packages;

            PackageManager pm;
            pm = mContext.getPackageManager();
            //get a list of installed apps.
            packages = pm.getInstalledApplications(0);

            for (ApplicationInfo packageInfo : packages) {
                if(packageInfo.packageName.equals(targetAppPackage)) return 1;
            }

            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * When true, touches on the root view are discarded while another visible window covers it.
     */
    public void setFilterTouchesWhenObscured(boolean filter) {
        getActivity().getWindow().getDecorView().getRootView().setFilterTouchesWhenObscured(filter);
    }

    public String getPluginVersion() {
        return "1.0.1";
    }

    public boolean isSetAutoRotateOn(){
        return true;
    }
    //end callback Activity

}
