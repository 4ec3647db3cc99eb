/*
 * Wraps a set of per-channel sign objects, built by SignFactory from a list of keys, behind one
 * platform-level API for signing in, signing up, signing out and editing account data. Each
 * channel result is translated into the platform Result type before the caller's listener is
 * called. initialize must run first: it encrypts the device key, reads the profile URL and builds
 * the sign map that every later call depends on. curSignKey chooses which sign's session (cn, pin
 * id, cookies, server data, channel data) is copied into this object after a success. The profile
 * server, reached through NetworkManager with the encrypted device key, supplies the cn, email,
 * Facebook id, phone number and setting flags; updateUser refreshes them after most account
 * changes, and they steer the persisted sign-in branching.
 */
package net.zalvovan.m.platform.sign;

import static net.zalvovan.m.platform.api.Result.ACCOUNT_SIGNIN;
import static net.zalvovan.m.platform.api.Result.DEVICE_SIGNIN;
import static net.zalvovan.m.platform.api.Result.EXCEPTION_OCCURE;
import static net.zalvovan.m.platform.api.Result.INVALID_TOKEN;
import static net.zalvovan.m.platform.api.Result.NOT_SUPPORTED;
import static net.zalvovan.m.platform.api.Result.NO_ACCOUNTS;
import static net.zalvovan.m.platform.api.Result.OK;
import static net.zalvovan.m.platform.api.Result.SERVICE;
import static net.zalvovan.m.platform.api.Result.TIMEOUT;
import static net.zalvovan.m.platform.api.Result.USER_CANCELED;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.zalvovan.m.common.DeviceManager;
import net.zalvovan.m.common.ResourceUtility;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.crypto.CipherOption;
import net.zalvovan.m.crypto.SimpleCrypto;
import net.zalvovan.m.gmc2.DataManager;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.platform.api.listener.ModifyEmailListener;
import net.zalvovan.m.platform.api.listener.ModifyPasswordListener;
import net.zalvovan.m.platform.api.listener.ModifyPhoneNumberListener;
import net.zalvovan.m.platform.api.listener.SignInListener;
import net.zalvovan.m.platform.api.listener.SignOutListener;
import net.zalvovan.m.platform.api.listener.SignUpListener;
import net.zalvovan.m.platform.sign.listener.AddInfoListener;
import net.zalvovan.m.platform.sign.listener.DeviceCountListener;
import net.zalvovan.m.platform.sign.listener.SetDisconnectDeviceListener;
import net.zalvovan.m.platform.sign.listener.SetUserFacebookIdListener;
import net.zalvovan.m.platform.sign.network.NetworkManager;
import net.zalvovan.m.platform.sign.network.SignCallback;
import net.zalvovan.m.platform.sign.storage.SharedPreferencesStorage;
import net.zalvovan.m.sign.SignFactory;
import net.zalvovan.m.sign.listener.ChannelDataListener;
import net.zalvovan.m.sign.listener.InitializeListener;
import net.zalvovan.m.sign.listener.ModifyIdListener;
import net.zalvovan.m.sign.model.ChannelData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds the shared session state that every callback below reads and writes.
 * Callbacks run later, so a field such as curSignKey or facebookIdSetting is read at callback
 * time, not at the moment the public method was called.
 */
public class Sign {
    /**
     * Channel signs keyed by channel key, for example "netmarbles", "facebook" or "qihoo360". It
     * stays null until the first initialize call that encrypts the device key successfully, and
     * destroy sets it back to null.
     */
    private Map<String, net.zalvovan.m.sign.Sign> signs = null;
    /**
     * Used for every SimpleCrypto call, both to encrypt ids sent to the profile server and to
     * decrypt the ids it returns.
     */
    private CipherOption cipherOption = null;
    private SettingConfig settingConfig = null;
    private NetworkManager networkManager = null;
    private String profileUrl = null;
    /**
     * Device key from DeviceManager, encrypted with cipherOption. It is passed to each sign on
     * initialize and identifies the device in profile lookups, auto sign-in and device disconnect.
     */
    private String encryptedDeviceKey;
    private boolean isLogging= false;

    /**
     * Key of the sign whose session is copied after a successful sign-in or sign-up. initialize
     * sets it from the configured channel name; signIn, signUp and the persisted sign-in flow then
     * overwrite it, and the "device" channel code maps to "netmarbles".
     */
    private String curSignKey;
    private ChannelData channelData;
    private String cn;
    private String pinId;
    /**
     * A non-null value is what isSigned treats as signed in. It is copied from the active sign
     * after success, refreshed by getCookies and cleared by signOut and destroy.
     */
    private List<String> cookies;
    private List<String> cookiesWithoutDomain;
    private JSONObject serverData;
    private boolean mobileVerification;

    /**
     * Email and Facebook setting flags from the profile server. They are written by
     * persistedSignIn's lookup and by updateUser, and signOut resets them to false.
     */
    private boolean emailIdSetting;
    private boolean facebookIdSetting;
    private String emailId;
    private String facebookId;
    /**
     * Facebook id shown in the other-account notice dialog of persisted sign-in.
     */
    private String newFacebookId = null;
    /**
     * Set to true when the profile server has no user for the Facebook id (404 on the lookup). It
     * is copied into the channel data on a Facebook sign-in and reset at the start of each signIn
     * call.
     */
    private boolean isFirstFacebook = false;
    private String mobileNumber;
    private String gameCode;

    /**
     * Key of the profile server URL inside the map returned by DataManager.loadGMC2.
     */
    private static final String URL_PROFILE = "profile_url";

    /**
     * Adds one entry per sign, keyed "sign-" plus the channel key; for example, key "facebook"
     * becomes "sign-facebook". The map is left untouched before initialize or after destroy.
     */
    public void getVersion(Map<String, String> versionMap) {
        if (signs == null)
            return;

        Set<String> signKeys = signs.keySet();
        for (Iterator<String> signIter = signKeys.iterator(); signIter.hasNext();) {
            String key = signIter.next();
            net.zalvovan.m.sign.Sign sign = signs.get(key);
            // A null entry in the map is skipped rather than reported.
            if (sign == null)
                continue;

            versionMap.put("sign-" + key, sign.getVersion());
        }
    }

    /**
     * The order matters: the device key must be encrypted before the signs are created, because
     * each sign receives encryptedDeviceKey in its own initialize call.
     */
    public void initialize(Activity activity, List<String> signs, SettingConfig config, String gameCode, boolean isLogging, CipherOption cipherOption) {
        this.cipherOption = cipherOption;
        this.settingConfig = config;
        this.isLogging = isLogging;
        this.gameCode = gameCode;
        // A new NetworkManager is created on every call, even when the signs already exist.
        networkManager = new NetworkManager(null, isLogging);

        // The device key is derived from the MAC address, so the same device keeps the same key
        // across calls.
        String macAddress = DeviceManager.getMacAddress(activity);
        String deviceKey = DeviceManager.generateDeviceKey(activity, macAddress);

        // If encryption throws, the method returns at once, before profileUrl is read and before
        // any sign is created. On a first call this leaves signs null.
        try {
            this.encryptedDeviceKey = SimpleCrypto.encrypt(deviceKey, cipherOption);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("sign init failure : encrypt failed");
            return;
        }

        // The profile URL comes from the GMC2 data for this config and is used by every
        // NetworkManager request in this class.
        profileUrl = (String) DataManager.loadGMC2(config, activity).get(URL_PROFILE);

        // The map is built only once. A later initialize still replaces the config, cipher option,
        // device key and network manager, but it keeps the existing signs and curSignKey.
        if (this.signs == null) {
            this.signs = new HashMap<String, net.zalvovan.m.sign.Sign>();
            for (String signKey : signs) {
                net.zalvovan.m.sign.Sign sign = SignFactory.createSign(signKey);
                // A sign's own initialization result is only logged. A sign that failed to
                // initialize is still put into the map and used by later calls.
                sign.initialize(activity, config, gameCode, encryptedDeviceKey, isLogging, new InitializeListener() {
                    @Override
                    public void onInitialized(Result result) {
                        if (result.isSuccess() == false) {
                            System.out.println("sign init failure : " + result.getMessage());
                        }
                    }
                });
                this.signs.put(signKey, sign);
            }
            // The starting active channel comes from the config and game code. It is set only when
            // the map is first built.
            curSignKey = net.zalvovan.m.sign.Sign.getChannelName(config, gameCode);
        }
    }

    /**
     * Signed-in state is read only from the cookies field. That field becomes non-null after a
     * successful sign-in or sign-up copies it from a sign, and signOut and destroy set it back to
     * null.
     */
    public boolean isSigned(Context context) {
        return cookies != null;
    }

    /**
     * Restores a session without user input. The "qihoo360" channel uses that sign's auto sign-in.
     * Every other channel first looks up the profile by device key, then reports DEVICE_SIGNIN,
     * NO_ACCOUNTS or ACCOUNT_SIGNIN, auto-signs in on the last channel, or checks the Facebook
     * account. The method returns right after starting the first request; results arrive only
     * through listener.
     */
    public void persistedSignIn(final Activity activity, final SignInListener listener)
    {
        // Shared by every branch below. On success it copies the session from
        // signs.get(curSignKey), so curSignKey must already name the sign that just signed in;
        // that is why the Facebook branch and the negative button set it first.
        final net.zalvovan.m.sign.listener.SignInListener signInListener = new net.zalvovan.m.sign.listener.SignInListener() {
            @Override
            public void onSignIn(Result result) {
                if(result.isSuccess()) {
                    net.zalvovan.m.sign.Sign sign = signs.get(curSignKey);
                    channelData = sign.getChannelData();
                    cn = sign.getCn();
                    pinId = sign.getPinId();
                    cookies = sign.getCookies();
                    mobileVerification = sign.getMobileVerification();
                    serverData = sign.getServerData();
                    // The channel's response code and message pass through unchanged. Only the
                    // channel data is converted to JSON, and only when it is present.
                    net.zalvovan.m.platform.api.Result signInResult = new net.zalvovan.m.platform.api.Result(result.getResponse(), result.getMessage());
                    //If there is not channel data.
                    if(channelData == null)
                    {
                        listener.onSignIn(signInResult, cn, serverData, null);
                    }
                    else
                    {
                        listener.onSignIn(signInResult, cn, serverData, channelData.toJSONObject());
                    }
                } else if(result.getResponse() == INVALID_TOKEN) {
                    // An invalid token is passed through as-is, with no session values.
                    net.zalvovan.m.platform.api.Result signInResult = new net.zalvovan.m.platform.api.Result(result.getResponse(), result.getMessage());
                    listener.onSignIn(signInResult, null, null, null);
                } else {
                    // Any other failure tells the caller an account exists and should be signed
                    // into explicitly. The message is the email id, or the Facebook id when the
                    // email id is null or empty; for example, emailId "" and facebookId "123" give
                    // the message "123".
                    String userId = emailId;
                    if (userId == null || userId.length() == 0) {
                        userId = facebookId;
                    }
                    net.zalvovan.m.platform.api.Result signInResult = new net.zalvovan.m.platform.api.Result(ACCOUNT_SIGNIN, userId);
                    listener.onSignIn(signInResult, null, null, null);
                }
            }
        };

        // "qihoo360" skips the profile lookup and auto-signs in without the device key.
        if(curSignKey != null && curSignKey.equals("qihoo360"))
        {
            net.zalvovan.m.sign.Sign sign = signs.get(curSignKey);
            if(sign != null)
            {
                // The one-argument-fewer autoSignIn overload is used here; the other auto sign-ins
                // in this class pass encryptedDeviceKey.
                sign.autoSignIn(activity, signInListener);
            }
            else
            {
                // No sign object is present for this key, so the caller gets INVALID_TOKEN with a
                // fixed message.
                net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(INVALID_TOKEN, "not exist channel code");
                listener.onSignIn(result, null, null, null);
            }
        }
        else
        {
            //Making dialog when facebook another account notice
            final Class<?> R = ResourceUtility.getRClass(activity);
            // Layout and view ids are looked up by name through the app's R class, so these
            // resource names must exist in the host app.
            final int facebookAlertDialogId = ResourceUtility.getLayoutId(R, "nm_facebook_another_account_notice_dialog");
            final int facebookIdTextViewId = ResourceUtility.getViewId(R, "facebookId");
            final int facebookPositiveButtonId = ResourceUtility.getViewId(R, "dialog_positivebutton");
            final int facebookNegativeButtonId = ResourceUtility.getViewId(R, "dialog_negativebutton");

            final Dialog facebookAlertDialog = new Dialog(activity);
            facebookAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            facebookAlertDialog.setContentView(facebookAlertDialogId);
            // The dialog cannot be cancelled, so only its two buttons close it. Each button
            // continues the sign-in in its own way.
            facebookAlertDialog.setCancelable(false);

            TextView facebookIdTextView = (TextView) facebookAlertDialog.findViewById(facebookIdTextViewId);
            // newFacebookId may still be null at this point. The text is set again with the newly
            // fetched id just before the dialog is shown.
            facebookIdTextView.setText(newFacebookId);

            Button positiveButton = (Button) facebookAlertDialog.findViewById(facebookPositiveButtonId);
            // The user accepts the other Facebook account and signs in with it. curSignKey was
            // already set to "facebook" before the channel data was fetched, so signInListener
            // copies the Facebook session.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    facebookAlertDialog.dismiss();
                    net.zalvovan.m.sign.Sign sign = signs.get("facebook");
                    if(sign != null)
                    {
                        sign.signIn(activity, null, encryptedDeviceKey, signInListener);
                    }
                }
            });

            Button negativeButton = (Button) facebookAlertDialog.findViewById(facebookNegativeButtonId);
            // Declining the other Facebook account closes the Facebook session and falls back to
            // device-key auto sign-in on the "netmarbles" sign, which becomes the active one so
            // that signInListener copies its session.
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    facebookAlertDialog.dismiss();

                    net.zalvovan.m.sign.Sign sign = signs.get("facebook");
                    if(sign != null)
                    {
                        sign.closeChannelSession();
                    }

                    curSignKey = "netmarbles";
                    sign = signs.get("netmarbles");
                    if(sign != null)
                    {
                        sign.autoSignIn(activity, encryptedDeviceKey, signInListener);
                    }
                }
            });

            //Getting channel data to find a user whose channel id is same with channel id.
            ChannelDataListener channelDataListener = new ChannelDataListener() {
                @Override
                public void onComplete(final Result result, final ChannelData channelData) {
                    // The work is posted to the UI thread because it may show the dialog and
                    // change its text view.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(result.isSuccess() == true)
                            {
                                //If there is facebookId, compare it with input one from channel server
                                if (facebookId == null || channelData.getUserId() == null || facebookId.length() == 0 || channelData.getUserId().length() == 0) {
                                    // If either the stored Facebook id or the id from the channel
                                    // is null or empty, nothing can be compared, so the caller
                                    // gets NO_ACCOUNTS.
                                    net.zalvovan.m.platform.api.Result signInResult = new net.zalvovan.m.platform.api.Result(NO_ACCOUNTS, "no_accounts");
                                    listener.onSignIn(signInResult, null, null, null);
                                }
                                else
                                {
                                    if(isLogging == true)
                                    {
                                        System.out.println("prev facebookId = " + facebookId);
                                        System.out.println("new facebookId = " + channelData.getUserId());
                                    }

                                    //If two facebook id is same, go signIn network api with facebook channel
                                    if(facebookId.equals(channelData.getUserId()) == true)
                                    {
                                        // The ids match, so the session signs in on the Facebook
                                        // channel directly. This sign is non-null because the
                                        // caller checked it before fetching channel data.
                                        net.zalvovan.m.sign.Sign sign = signs.get("facebook");
                                        sign.signIn(activity, null, encryptedDeviceKey, signInListener);
                                    }
                                    //Or make alert dialog like above (facebookAlertDialog)
                                    else
                                    {
                                        // The ids differ. The new id is kept and displayed, and
                                        // the user then chooses between signing in with it or
                                        // falling back to device sign-in.
                                        newFacebookId = channelData.getUserId();
                                        facebookIdTextView.setText(newFacebookId);
                                        facebookAlertDialog.show();
                                    }
                                }
                            }
                            else
                            {
                                // If the channel data cannot be fetched, the outcome is
                                // NO_ACCOUNTS, the same as an empty id.
                                net.zalvovan.m.platform.api.Result signInResult = new net.zalvovan.m.platform.api.Result(NO_ACCOUNTS, "no_accounts");
                                listener.onSignIn(signInResult, null, null, null);
                            }
                        }
                    });
                }
            };

            // This is read once, before the profile request starts. Only a successful signIn
            // writes false to it.
            final boolean isFirstPlay = new SharedPreferencesStorage(activity, settingConfig).isFirstPlay();

            // Maps the profile lookup status to a result. 200 is parsed and branched, 401 gives
            // INVALID_TOKEN, 404 gives NO_ACCOUNTS, and any other status gives TIMEOUT with the
            // status code as the message.
            SignCallback getUserCallback = new SignCallback() {
                @Override
                public void onReceive(int rc, String message) {
                    if (200 == rc) {
                        try {
                            JSONObject jsonObject = new JSONObject(message);

                            // optString returns an empty string for a missing key. The length
                            // checks below then skip decryption, so a missing field keeps the
                            // value the field already held.
                            String encryptedCn = jsonObject.optString("encryptedCn");
                            String encryptedEmailId = jsonObject.optString("encryptedEmailId");
                            String encryptedFacebookId = jsonObject.optString("encryptedFacebookId");
                            String encryptedMobileNumber = jsonObject.optString("encryptedMobileNumber");

                            // getBoolean throws when a flag is missing. The catch below then
                            // reports EXCEPTION_OCCURE to the listener.
                            emailIdSetting = jsonObject.getBoolean("emailIdSettingFlag");
                            facebookIdSetting = jsonObject.getBoolean("facebookIdSettingFlag");
                            mobileVerification = jsonObject.getBoolean("mobileNumberSettingFlag");

                            // The cn, email id, Facebook id and mobile number are decrypted with
                            // the same cipherOption that encrypted the device key.
                            if (encryptedCn != null && encryptedCn.length() != 0)
                                cn = SimpleCrypto.decrypt(encryptedCn, cipherOption);

                            if (encryptedEmailId != null && encryptedEmailId.length() != 0)
                                emailId = SimpleCrypto.decrypt(encryptedEmailId, cipherOption);

                            if (encryptedFacebookId != null && encryptedFacebookId.length() != 0)
                                facebookId = SimpleCrypto.decrypt(encryptedFacebookId, cipherOption);

                            if (encryptedMobileNumber != null && encryptedMobileNumber.length() != 0)
                                mobileNumber = SimpleCrypto.decrypt(encryptedMobileNumber, cipherOption);

                            //For qihoo360
                            net.zalvovan.m.sign.Sign qihooSign = signs.get("qihoo360");
                            //If qihoo360 doesn't exist or curSignKey length isn't 0
                            if(qihooSign == null || (curSignKey != null && curSignKey.length() != 0)){
                                // Reached only when there is no "qihoo360" sign or curSignKey is
                                // non-empty; otherwise the caller gets INVALID_TOKEN. With neither
                                // the email flag nor the Facebook flag set, only a device
                                // registration can exist, and cn decides whether it does.
                                if(emailIdSetting == false && facebookIdSetting == false)
                                {
                                    if(cn != null)
                                    {
                                        //cn exists, so the user is registered by device
                                        net.zalvovan.m.platform.api.Result signInResult = new net.zalvovan.m.platform.api.Result(DEVICE_SIGNIN, "device_signin");
                                        listener.onSignIn(signInResult, null, null, null);
                                    }
                                    else
                                    {
                                        //If cn is null, means user is not exist
                                        net.zalvovan.m.platform.api.Result signInResult = new net.zalvovan.m.platform.api.Result(NO_ACCOUNTS, "no_accounts");
                                        listener.onSignIn(signInResult, null, null, null);
                                    }
                                }
                                //If email or facebook setting flag is true and it is not the first play, login by last signIn channel
                                else if(isFirstPlay == false && curSignKey != null && curSignKey.length() != 0)
                                {
                                    //If facebook sign exists and facebook setting flag is true
                                    net.zalvovan.m.sign.Sign sign = signs.get("facebook");
                                    // When the user is returning and a last channel is known,
                                    // Facebook is preferred if its flag is set and the sign
                                    // exists. The channel data is then compared with the stored
                                    // Facebook id before signing in.
                                    if(sign != null && facebookIdSetting == true)
                                    {
                                        // curSignKey is switched before the asynchronous fetch,
                                        // because both dialog buttons and the matching-id path
                                        // rely on it.
                                        curSignKey = "facebook";
                                        sign.getChannelData(activity, channelDataListener);
                                    }
                                    else
                                    {
                                        // Otherwise auto sign-in runs on the last active channel,
                                        // using the device key.
                                        sign = signs.get(curSignKey);
                                        if(sign != null)
                                        {
                                            // The result reaches the caller through
                                            // signInListener, which copies this sign's session.
                                            sign.autoSignIn(activity, encryptedDeviceKey, signInListener);
                                        }
                                    }
                                }
                                else
                                {
                                    // This covers a first play, or an empty last channel, with an
                                    // email or Facebook account on file. For example,
                                    // emailIdSetting true with isFirstPlay true gives
                                    // ACCOUNT_SIGNIN with the email id as the message.
                                    String userId = emailId;
                                    if (userId == null || userId.length() == 0) {
                                        userId = facebookId;
                                    }
                                    net.zalvovan.m.platform.api.Result signInResult = new net.zalvovan.m.platform.api.Result(ACCOUNT_SIGNIN, userId);
                                    listener.onSignIn(signInResult, null, null, null);
                                }
                            }
                            else
                            {
                                // A "qihoo360" sign exists but no active channel key is set, so
                                // the caller gets INVALID_TOKEN.
                                net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(INVALID_TOKEN, "not exist channel code");
                                listener.onSignIn(result, null, null, null);
                            }
                        } catch (Exception e) {
                            // JSON parsing and decryption failures both end here and are reported
                            // as EXCEPTION_OCCURE with the exception message.
                            e.printStackTrace();
                            net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(EXCEPTION_OCCURE, e.getMessage());
                            listener.onSignIn(result, null, null, null);
                        }
                    } else if (401 == rc) {
                        // For the non-200 branches, the message is the status code as text; for
                        // example, 503 becomes "503".
                        net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(INVALID_TOKEN, Integer.toString(rc));
                        listener.onSignIn(result, null, null, null);
                    } else if (404 == rc) {
                        net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(NO_ACCOUNTS, Integer.toString(rc));
                        listener.onSignIn(result, null, null, null);
                    } else {
                        net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(TIMEOUT, Integer.toString(rc));
                        listener.onSignIn(result, null, null, null);
                    }
                }
            };

            //1. get user by device key
            networkManager.getUserByDeviceKey(profileUrl, encryptedDeviceKey, getUserCallback);
        }
    }

    /**
     * The "device" code means auto sign-in on "netmarbles" with the device key. "facebook" either
     * shows the account notice dialog or fetches channel data and looks up the profile by Facebook
     * id before signing in. Every other key signs in with the stored email id. channelCode must
     * not be null, because equals is called on it.
     */
    public void signIn(final Activity activity, final String channelCode, final SignInListener listener) {
        boolean isDeviceSignIn = false;
        // Cleared so that a 404 from an earlier Facebook lookup does not mark this sign-in as a
        // new Facebook user.
        isFirstFacebook = false;
        // curSignKey is set before any callback runs, because signInListener reads it to pick the
        // sign whose session it copies.
        if(channelCode.equals("device")){
        	curSignKey = "netmarbles";
        	isDeviceSignIn = true;
        }
        else{
        	curSignKey = channelCode;
        }
        
        //Making dialog when facebook cannot use
        final Class<?> R = ResourceUtility.getRClass(activity);
        // Resources for the dialog shown when the Facebook account on this channel differs from
        // the one stored in the profile.
        final int facebookCannotUseDialogId = ResourceUtility.getLayoutId(R, "nm_facebook_cannot_use_dialog");
        final int facebookCannotUsePositiveButtonId = ResourceUtility.getViewId(R, "dialog_positivebutton");

        // This dialog is not set non-cancelable, so it can also be dismissed by back or outside
        // touch. Every dismissal goes through the listener below.
        final Dialog facebookCannotUseAlertDialog = new Dialog(activity);
        facebookCannotUseAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        facebookCannotUseAlertDialog.setContentView(facebookCannotUseDialogId);
        // Dismissal by any means reports OK with cn and serverData but no channel data, because
        // the channel sign-in has already succeeded.
        facebookCannotUseAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                net.zalvovan.m.platform.api.Result signInResult = new net.zalvovan.m.platform.api.Result(OK, "success");
                listener.onSignIn(signInResult, cn, serverData, null);
            }
        });

        Button facebookCannotUsePositiveButton = (Button) facebookCannotUseAlertDialog.findViewById(facebookCannotUsePositiveButtonId);
        facebookCannotUsePositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                facebookCannotUseAlertDialog.dismiss();
            }
        });

        // Runs after a non-Facebook sign-in when the profile has a Facebook id. It checks whether
        // the Facebook session on the device belongs to the same account.
        final ChannelDataListener getChannelDataListener = new ChannelDataListener() {
            @Override
            public void onComplete(Result result, ChannelData channelData) {
                if(result.isSuccess()) {
                	// This local newFacebookId shadows the field of the same name; the field is
                	// left untouched here.
                	String newFacebookId = channelData.getUserId();
                	// An empty new id, or one equal to the stored facebookId, counts as a match
                	// and returns the channel data with OK.
                	if(newFacebookId == null || newFacebookId.length() == 0 || facebookId.equals(newFacebookId)){
                		net.zalvovan.m.platform.api.Result signInResult = new net.zalvovan.m.platform.api.Result(OK, "success");
                		listener.onSignIn(signInResult, cn, serverData, channelData.toJSONObject());
                	}
                	else{
                		// On a mismatch the Facebook channel session is closed first, then the
                		// dialog is shown. Its dismissal reports success without channel data.
                		net.zalvovan.m.sign.Sign sign = signs.get("facebook");
                		sign.closeChannelSession();
                		facebookCannotUseAlertDialog.show();
                	}
                }
                else{
                    // A failed channel data fetch still reports OK, only without channel data.
                    net.zalvovan.m.platform.api.Result signInResult = new net.zalvovan.m.platform.api.Result(OK, "success");
                    listener.onSignIn(signInResult, cn, serverData, null);
                }
            }
        };

        // Called after updateUser refreshes the profile; rc and message are ignored. Because
        // updateUser writes facebookIdSetting before calling back on 200, the flag tested here is
        // the refreshed value.
        SignCallback updateUserCallback = new SignCallback() {
            @Override
            public void onReceive(int rc, String message) {
            	//Get channelData for facebookIdSetting true
            	if(facebookIdSetting == true){
            		net.zalvovan.m.sign.Sign sign = signs.get("facebook");
            		// With the flag set but no Facebook sign, the result falls back to plain
            		// success, with the channel data copied at sign-in time.
            		if(sign == null){
		                net.zalvovan.m.platform.api.Result signInResult = new net.zalvovan.m.platform.api.Result(OK, "success");
		                if(channelData == null)
		                {
		                    listener.onSignIn(signInResult, cn, serverData, null);
		                }
		                else
		                {
		                    listener.onSignIn(signInResult, cn, serverData, channelData.toJSONObject());
		                }
            		}
            		else
            		{
	            		// The Facebook identity check continues in getChannelDataListener.
	            		sign.getChannelData(activity, getChannelDataListener);
            		}
            	}
	            else{
	                // With no Facebook link, success is reported at once, with channel data if the
	                // signed-in channel provided any.
	                net.zalvovan.m.platform.api.Result signInResult = new net.zalvovan.m.platform.api.Result(OK, "success");
	                if(channelData == null)
	                {
	                    listener.onSignIn(signInResult, cn, serverData, null);
	                }
	                else
	                {
	                    listener.onSignIn(signInResult, cn, serverData, channelData.toJSONObject());
	                }
	            }
            }
        };

        // On success it copies the session from the active sign and marks the first play as done.
        // Facebook results are reported at once while the profile refresh runs in the background.
        // Other channels wait for the refresh, so updateUserCallback sees the current Facebook
        // flag. Failures are forwarded with no session values.
        final net.zalvovan.m.sign.listener.SignInListener signInListener = new net.zalvovan.m.sign.listener.SignInListener() {
            @Override
            public void onSignIn(Result result) {
                if(result.isSuccess()) {
                    //If it success, get channelData;
                    net.zalvovan.m.sign.Sign sign = signs.get(curSignKey);
                    channelData = sign.getChannelData();
                    cn = sign.getCn();
                    pinId = sign.getPinId();
                    cookies = sign.getCookies();
                    mobileVerification = sign.getMobileVerification();
                    serverData = sign.getServerData();
                    // This write is what later makes persistedSignIn take the returning-user
                    // branch.
                    new SharedPreferencesStorage(activity, settingConfig).saveIsFirstPlay(false);
                    // For Facebook, the new-user flag from the profile lookup is stored in the
                    // channel data before it is converted to JSON for the caller.
                    if(curSignKey.equals("facebook") == true)
                    {
                        //Check it new facebook channel user
                        if(channelData != null)
                            channelData.setIsFirstFacebook(isFirstFacebook);

                        // A null callback makes this a fire-and-forget refresh. The caller is
                        // answered below without waiting for it.
                        updateUser(null);
                        net.zalvovan.m.platform.api.Result signInResult = new net.zalvovan.m.platform.api.Result(result.getResponse(), result.getMessage());
                        if(channelData == null)
                        {
                            listener.onSignIn(signInResult, cn, serverData, null);
                        }
                        else
                        {
                            listener.onSignIn(signInResult, cn, serverData, channelData.toJSONObject());
                        }
                    }
                    else
                    {
                        // The caller is answered from updateUserCallback once the profile is
                        // refreshed.
                        updateUser(updateUserCallback);
                    }
                }
                else {
                	// Failures keep the channel's response code and message and carry no session
                	// values.
                	net.zalvovan.m.platform.api.Result signInResult = new net.zalvovan.m.platform.api.Result(result.getResponse(), result.getMessage());
                	listener.onSignIn(signInResult, null, null, null);
                }
            }
        };

        // Any status continues to the Facebook sign-in; only 404, meaning no profile has this
        // Facebook id yet, changes anything. For example, a 404 sets isFirstFacebook, and a 200 or
        // 500 leaves it false.
        final SignCallback getUserByFacebookIdCallback = new SignCallback() {
            @Override
            public void onReceive(final int rc, String message) {
                // The response is posted to the UI thread before the Facebook sign-in is started.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(404 == rc) {
                            isFirstFacebook = true; //Facebook account is not signed up
                        }

                        // This sign is the one whose channel data was just fetched, so it exists
                        // on this path.
                        net.zalvovan.m.sign.Sign sign = signs.get("facebook");
                        sign.signIn(activity, null, encryptedDeviceKey, signInListener);
                    }
                });
            }
        };

        // First step of a Facebook sign-in when the profile has no Facebook id yet. It reads the
        // channel user id, encrypts it and looks up the profile by that id.
        final ChannelDataListener channelDataListener = new ChannelDataListener() {
            @Override
            public void onComplete(Result result, ChannelData channelData) {
                if(result.isSuccess()) {
                    // This local facebookId shadows the field; the stored Facebook id is not
                    // changed here.
                    String facebookId = channelData.getUserId();
                    try {
                        // Encryption uses the same cipherOption as the device key, so the profile
                        // server can match the encrypted id.
                        String encryptedFacebookId = SimpleCrypto.encrypt(facebookId, cipherOption);
                        networkManager.getUserByFacebookId(profileUrl, encryptedFacebookId, getUserByFacebookIdCallback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        net.zalvovan.m.platform.api.Result signInResult = new net.zalvovan.m.platform.api.Result(EXCEPTION_OCCURE, e.getMessage());
                        listener.onSignIn(signInResult, null, null, null);
                    }
                } else {
                    // A failed channel data fetch is reported as USER_CANCELED with the channel's
                    // message.
                    net.zalvovan.m.platform.api.Result signInResult = new net.zalvovan.m.platform.api.Result(USER_CANCELED, result.getMessage());
                    listener.onSignIn(signInResult, null, null, null);
                }
            }
        };

        //Making dialog when already facebook signUp
        final int facebookAlertDialogId = ResourceUtility.getLayoutId(R, "nm_facebook_account_notice_dialog");
        final int facebookIdTextViewId = ResourceUtility.getViewId(R, "facebookId");
        final int facebookPositiveButtonId = ResourceUtility.getViewId(R, "dialog_positivebutton");

        // Shown when the profile already has a Facebook id and the Facebook channel is chosen. It
        // cannot be cancelled, and its only wired button proceeds to the Facebook sign-in.
        final Dialog facebookAlertDialog = new Dialog(activity);
        facebookAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        facebookAlertDialog.setContentView(facebookAlertDialogId);
        facebookAlertDialog.setCancelable(false);

        TextView facebookIdTextView = (TextView) facebookAlertDialog.findViewById(facebookIdTextViewId);
        // The text shows the facebookId field as it is when signIn is called.
        facebookIdTextView.setText(facebookId);

        Button positiveButton = (Button) facebookAlertDialog.findViewById(facebookPositiveButtonId);
        // Pressing the button skips the profile lookup by Facebook id, so isFirstFacebook stays
        // false for this sign-in.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                facebookAlertDialog.dismiss();

                net.zalvovan.m.sign.Sign sign = signs.get("facebook");
                if(sign != null)
                {
                    sign.signIn(activity, null, encryptedDeviceKey, signInListener);
                }
            }
        });

        // Nothing above has started any work yet. Here the active sign is dispatched according to
        // the channel code.
        net.zalvovan.m.sign.Sign sign = signs.get(curSignKey);
        if (sign != null) {
        	//For device ID
        	if(isDeviceSignIn == true){
        		// Device sign-in uses auto sign-in with the encrypted device key instead of an
        		// interactive sign-in.
        		sign.autoSignIn(activity, encryptedDeviceKey, signInListener);
        	}
        	else{
        		if (curSignKey.equals("facebook")) {
	        		// facebookIdSetting holds the value from the last profile lookup or refresh.
	        		if(facebookIdSetting == true)
	        		{
	        			//If facebookIdSetting is true, show popup
	        			facebookAlertDialog.show();
	        		}
	        		else{
	            		//Facebook channel needs to get channelData first.
	            		sign.getChannelData(activity, channelDataListener);
	            	}
	            } else {
	                // Other channels receive the stored email id, which may be null if no profile
	                // data has been loaded.
	                sign.signIn(activity, emailId, encryptedDeviceKey, signInListener);
	            }
        	}
        } else {
            // curSignKey has already been set to the unknown key, so it stays set after this
            // failure.
            net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(INVALID_TOKEN, "not exist channel code");
            listener.onSignIn(result, null, null, null);
        }
    }

    /**
     * Clears local session and profile fields and wipes WebView cookies, then asks the active sign
     * to sign out. The caller gets OK immediately, without waiting for the channel sign-out.
     * curSignKey is kept, so the same channel remains active afterwards.
     */
    public void signOut(final Context context, final SignOutListener listener) {
        // These are cleared first, so isSigned returns false as soon as this method runs.
        cn = null;
        pinId = null;
        cookies = null;
        serverData = null;
        channelData = null;

        emailId = null;
        facebookId = null;
        mobileNumber = null;
        mobileVerification = false;
        facebookIdSetting = false;
        emailIdSetting = false;

        // The CookieSyncManager instance is created before CookieManager is used, and sync pushes
        // the removal to storage.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        cookieSyncManager.sync();

        // With no active channel there is nothing else to sign out of.
        if (curSignKey == null || curSignKey.length() == 0) {
            net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(OK, "success");
            listener.onSignOut(result);
        } else {
            // When the channel sign-out finishes, the profile is refreshed by device key, whatever
            // its result. This can fill cn, email and flags again from the profile server.
            final net.zalvovan.m.sign.listener.SignOutListener signOutListener = new net.zalvovan.m.sign.listener.SignOutListener() {
                @Override
                public void onSignOut(Result result) {
                	updateUser(null);
                }
            };

            // A missing sign is skipped, and success is still reported.
            net.zalvovan.m.sign.Sign sign = signs.get(curSignKey);
            if (sign != null) {
                sign.signOut(context, signOutListener);
            }
            // Reported OK regardless of the channel outcome, which is only observed by
            // signOutListener.
            net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(OK, "success");
            listener.onSignOut(result);
        }
    }

    /**
     * Sign-up always goes through the "netmarbles" sign, which becomes the active one.
     */
    public void signUp(final Activity activity, final SignUpListener listener) {
        // curSignKey is changed even if the sign turns out to be missing below.
        curSignKey = "netmarbles";

        net.zalvovan.m.sign.listener.SignUpListener signUpListener = new net.zalvovan.m.sign.listener.SignUpListener() {
            @Override
            public void onSignUp(Result result) {
                if(result.isSuccess()) {
                    //If it success, get channelData;
                    net.zalvovan.m.sign.Sign sign = signs.get(curSignKey);
                    channelData = sign.getChannelData();
                    cn = sign.getCn();
                    pinId = sign.getPinId();
                    cookies = sign.getCookies();
                    mobileVerification = sign.getMobileVerification();
                    serverData = sign.getServerData();
                    // The profile refresh runs in the background; the caller is answered without
                    // waiting for it.
                    updateUser(null);
                }
                // The result is forwarded for both success and failure. On failure, cn and
                // serverData are whatever the fields held before this call.
                net.zalvovan.m.platform.api.Result signUpResult = new net.zalvovan.m.platform.api.Result(result.getResponse(), result.getMessage());
                listener.onSignUp(signUpResult, cn, serverData);
            }
        };

        net.zalvovan.m.sign.Sign sign = signs.get(curSignKey);
        if (sign != null) {
            sign.signUp(activity, signUpListener);
        } else {
            // A missing sign is reported as NOT_SUPPORTED with the same message used by the other
            // account operations.
            net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(NOT_SUPPORTED, "init failure.");
            listener.onSignUp(result, null, null);
        }
    }

    /**
     * Adds account information through the "netmarbles" sign with the device key, whatever channel
     * is active.
     */
    public void addInfo(Activity activity, final AddInfoListener listener) {
        net.zalvovan.m.sign.listener.AddInfoListener addInfoListener = new net.zalvovan.m.sign.listener.AddInfoListener() {
            @Override
            public void onAdded(Result result) {
                if(result.isSuccess()) {
                	// On success the profile is refreshed in the background, so the email and
                	// phone fields may update after the caller has been answered.
                	updateUser(null);
                }
                net.zalvovan.m.platform.api.Result addInfoResult = new net.zalvovan.m.platform.api.Result(result.getResponse(), result.getMessage());
                listener.onCompleted(addInfoResult);
            }
        };

        net.zalvovan.m.sign.Sign sign = signs.get("netmarbles");
        if (sign != null) {
            // Any failure reported by the sign is passed to the caller unchanged.
            sign.addInfo(activity, encryptedDeviceKey, addInfoListener);
        } else {
            net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(NOT_SUPPORTED, "init failure.");
            listener.onCompleted(result);
        }
    }

    /**
     * Links the current Facebook channel account to the signed-in profile. The steps are: fetch
     * Facebook channel data, store it, encrypt its user id, send it with the active session
     * cookies, then map the server reply.
     */
    public void setUserFacebookId(Activity activity, final SetUserFacebookIdListener listener){
        SignCallback setUserFacebookIdCallback = new SignCallback() {
            @Override
            public void onReceive(int rc, String message) {
                if (200 == rc) {
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        // A 200 body must contain "result" and "msg". Either one missing leads to
                        // EXCEPTION_OCCURE.
                        boolean result = jsonObject.getBoolean("result");
                        String msg = jsonObject.getString("msg");
                        int response = OK;

                        // A false result becomes SERVICE, with the server's msg passed through as
                        // the message.
                        if(!result)
                        {
                            response = SERVICE;
                        }
                        
              			// The profile is refreshed after any parsed 200 reply, whether or not the
              			// server accepted the link.
              			updateUser(null);
                        net.zalvovan.m.platform.api.Result setUserFacebookIdResult = new net.zalvovan.m.platform.api.Result(response, msg);
                        listener.onCompleted(setUserFacebookIdResult);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        net.zalvovan.m.platform.api.Result setUserFacebookIdResult = new net.zalvovan.m.platform.api.Result(EXCEPTION_OCCURE, e.getMessage());
                        listener.onCompleted(setUserFacebookIdResult);
                    }
                } else {
                    net.zalvovan.m.platform.api.Result setUserFacebookIdResult = new net.zalvovan.m.platform.api.Result(TIMEOUT, Integer.toString(rc));
                    listener.onCompleted(setUserFacebookIdResult);
                }
            }
        };

        ChannelDataListener channelDataListener = new ChannelDataListener() {
            @Override
            public void onComplete(Result result, ChannelData channelData) {
                if(result.isSuccess() == true) {
                    // The fetched Facebook channel data is stored here even if the server later
                    // rejects the link.
                    setChannelData(channelData);
                    String facebookId = channelData.getUserId();
                    try {
                        String encryptedFacebookId = SimpleCrypto.encrypt(facebookId, cipherOption);
                        // getCookies re-reads the cookies from the active sign, so the request
                        // uses the current session.
                        networkManager.setUserFacebookIdByToken(profileUrl, getCookies(), encryptedFacebookId, setUserFacebookIdCallback);
                    } catch (Exception e) {
                        e.printStackTrace();

                        net.zalvovan.m.platform.api.Result setUserFacebookIdResult = new net.zalvovan.m.platform.api.Result(EXCEPTION_OCCURE, e.getMessage());
                        listener.onCompleted(setUserFacebookIdResult);
                    }
                }
                else{
                    // Channel failures keep their own response code and message.
                    net.zalvovan.m.platform.api.Result setUserFacebookIdResult = new net.zalvovan.m.platform.api.Result(result.getResponse(), result.getMessage());
                    listener.onCompleted(setUserFacebookIdResult);
                }
            }
        };

        // Only the "facebook" sign can supply the id to link.
        net.zalvovan.m.sign.Sign sign = signs.get("facebook");
        if (sign != null) {
            sign.getChannelData(activity, channelDataListener);
        } else {
            net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(NOT_SUPPORTED, "init failure.");
            listener.onCompleted(result);
        }
    }

    /**
     * Asks the profile server, with the session cookies, how many devices use the account.
     */
    public void getDeviceCount(final DeviceCountListener listener)
    {
        SignCallback callback = new SignCallback() {
            @Override
            public void onReceive(int rc, String message) {
                if (200 == rc) {
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        // The count is read from the "deviceCount" key of a 200 body.
                        int deviceCount = jsonObject.getInt("deviceCount");
                        net.zalvovan.m.platform.api.Result getDeviceCountResult = new net.zalvovan.m.platform.api.Result(OK, "success");
                        listener.onCompleted(getDeviceCountResult, deviceCount);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        net.zalvovan.m.platform.api.Result getDeviceCountResult = new net.zalvovan.m.platform.api.Result(EXCEPTION_OCCURE, e.getMessage());
                        // Every failure path reports a count of 0, so callers must check the
                        // result before trusting the count.
                        listener.onCompleted(getDeviceCountResult, 0);
                    }
                } else {
                    net.zalvovan.m.platform.api.Result getDeviceCountResult = new net.zalvovan.m.platform.api.Result(TIMEOUT, Integer.toString(rc));
                    listener.onCompleted(getDeviceCountResult, 0);
                }
            }
        };

        // profileUrl and the cookies of the active sign come from a previous initialize and
        // sign-in.
        networkManager.getDeviceCountByToken(profileUrl, getCookies(), callback);
    }

    /**
     * Asks the profile server to disconnect this device, identified by its encrypted key, from the
     * signed-in account.
     */
    public void setDisconnectDevice(final SetDisconnectDeviceListener listener)
    {
        SignCallback callback = new SignCallback() {
            @Override
            public void onReceive(int rc, String message) {
                if (200 == rc) {
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        // As in setUserFacebookId, a 200 body needs both "result" and "msg", and a
                        // false result becomes SERVICE.
                        boolean result = jsonObject.getBoolean("result");
                        String msg = jsonObject.getString("msg");
                        int response = OK;

                        if(!result)
                        {
                            response = SERVICE;
                        }

                        net.zalvovan.m.platform.api.Result setDisconnectDeviceResult = new net.zalvovan.m.platform.api.Result(response, msg);
                        listener.onCompleted(setDisconnectDeviceResult);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        net.zalvovan.m.platform.api.Result setDisconnectDeviceResult = new net.zalvovan.m.platform.api.Result(EXCEPTION_OCCURE, e.getMessage());
                        listener.onCompleted(setDisconnectDeviceResult);
                    }
                } else {
                    net.zalvovan.m.platform.api.Result setDisconnectDeviceResult = new net.zalvovan.m.platform.api.Result(TIMEOUT, Integer.toString(rc));
                    listener.onCompleted(setDisconnectDeviceResult);
                }
            }
        };

        // Both the session cookies and the device key are sent, so the server knows which account
        // and which device to unlink.
        networkManager.setDisconnectDeviceByToken(profileUrl, getCookies(), encryptedDeviceKey, callback);
    }

    /**
     * Changes the account id through the "netmarbles" sign. No profile refresh follows, so emailId
     * keeps its old value until the next updateUser.
     */
    public void modifyEmail(Activity activity, final ModifyEmailListener listener) {
        ModifyIdListener modifyIdListener = new ModifyIdListener() {
            @Override
            public void onModified(Result result) {
                net.zalvovan.m.platform.api.Result modifyEmailResult = new net.zalvovan.m.platform.api.Result(result.getResponse(), result.getMessage());
                listener.onModified(modifyEmailResult);
            }
        };

        net.zalvovan.m.sign.Sign sign = signs.get("netmarbles");
        if (sign != null) {
            sign.modifyId(activity, modifyIdListener);
        } else {
            net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(NOT_SUPPORTED, "init failure.");
            listener.onModified(result);
        }
    }

    /**
     * Changes the password through the "netmarbles" sign. The result is only translated, and no
     * session or profile fields change.
     */
    public void modifyPassword(Activity activity, final ModifyPasswordListener listener){
        final net.zalvovan.m.sign.listener.ModifyPasswordListener modifyPasswordListener = new net.zalvovan.m.sign.listener.ModifyPasswordListener() {
            @Override
            public void onModified(Result result) {
                net.zalvovan.m.platform.api.Result modifyPasswordResult = new net.zalvovan.m.platform.api.Result(result.getResponse(), result.getMessage());
                listener.onModified(modifyPasswordResult);
            }
        };

        net.zalvovan.m.sign.Sign sign = signs.get("netmarbles");
        if (sign != null) {
            sign.modifyPassword(activity, modifyPasswordListener);
        } else {
            net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(NOT_SUPPORTED, "init failure.");
            listener.onModified(result);
        }
    }

    /**
     * Changes the phone number through the "netmarbles" sign and refreshes the profile on success.
     */
    public void modifyPhoneNumber(Activity activity, final ModifyPhoneNumberListener listener) {
        net.zalvovan.m.sign.listener.ModifyPhoneNumberListener modifyPhoneNumberListener = new net.zalvovan.m.sign.listener.ModifyPhoneNumberListener() {
            @Override
            public void onModified(Result result) {
                if(result.isSuccess() == true)
                {
                	// The refresh updates mobileNumber and mobileVerification in the background,
                	// after the caller has been answered.
                	updateUser(null);
                }
                net.zalvovan.m.platform.api.Result modifyPhoneNumberResult = new net.zalvovan.m.platform.api.Result(result.getResponse(), result.getMessage());
                listener.onModified(modifyPhoneNumberResult);
            }
        };

        net.zalvovan.m.sign.Sign sign = signs.get("netmarbles");
        if (sign != null) {
            sign.modifyPhoneNumber(activity, modifyPhoneNumberListener);
        } else {
            net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(NOT_SUPPORTED, "init failure.");
            listener.onModified(result);
        }
    }

    /**
     * Does nothing when there is no "netmarbles" sign; no result is reported either way.
     */
    public void showPolicy(Activity activity) {
        net.zalvovan.m.sign.Sign sign = signs.get("netmarbles");
        if (sign != null)
            sign.showPolicy(activity);
    }

    /**
     * Behaves like showPolicy: it delegates to "netmarbles" or silently does nothing.
     */
    public void showStipulation(Activity activity) {
        net.zalvovan.m.sign.Sign sign = signs.get("netmarbles");
        if (sign != null)
            sign.showStipulation(activity);
    }
    
    /**
     * Forwards every activity result to every sign, whichever one started the activity.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if(this.signs == null)
            return;

        Set<String> signKeys = signs.keySet();
        for (Iterator<String> iter = signKeys.iterator(); iter.hasNext();) {
            String signKey = iter.next();
            net.zalvovan.m.sign.Sign sign = signs.get(signKey);
            if (sign == null)
                continue;

            sign.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Destroys every sign and wipes WebView cookies except those of the two Facebook URLs, then
     * clears the session fields. Afterwards initialize must run again before any method that uses
     * the sign map.
     */
    public void destroy(Context context) {
        if(signs != null) {
            Set<String> signKeys = signs.keySet();
            for (Iterator<String> signIter = signKeys.iterator(); signIter.hasNext();) {
                String key = signIter.next();
                net.zalvovan.m.sign.Sign sign = signs.get(key);
                if (sign != null) {
                    sign.destroy(context);
                }
            }
        }

        // Cookie acceptance is switched on before the Facebook cookies are read and written back.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // Each string holds all cookies for that URL in the form "name=value; name2=value2", or
        // null when there are none.
        String facebookCookieString = cookieManager.getCookie(".facebook.com");
        String facebookSslCookieString = cookieManager.getCookie("https://m.facebook.com");

        // Only whether the cookies are present is logged, never their values.
        System.out.println("facebook cookie before : " + (facebookCookieString != null));
        System.out.println("facebook ssl cookie before : " + (facebookSslCookieString != null));
        // All cookies are removed first; the Facebook ones are then restored from the strings
        // captured above.
        cookieManager.removeAllCookie();

        if (facebookCookieString != null) {
            // Splitting on ";" and trimming restores one cookie per call; for example, "a=1; b=2"
            // becomes "a=1" and "b=2".
            String[] facebookCookies = facebookCookieString.split(";");
            for (String cookie : facebookCookies)
                cookieManager.setCookie(".facebook.com", cookie.trim());
        }

        if (facebookSslCookieString != null) {
            String[] facebookCookies = facebookSslCookieString.split(";");
            for (String sslCookie : facebookCookies)
                cookieManager.setCookie("https://m.facebook.com", sslCookie.trim());
        }

        // sync writes the removal and the restored cookies to storage.
        cookieSyncManager.sync();

        System.out.println("facebook cookie after : " + (cookieManager.getCookie(".facebook.com") != null));
        System.out.println("facebook ssl cookie after : " + (cookieManager.getCookie("https://m.facebook.com") != null));

        // Nulling the map means the next initialize builds the signs again. settingConfig,
        // profileUrl and the setting flags are not reset here.
        this.signs = null;
        this.cipherOption = null;
        this.networkManager = null;
        this.encryptedDeviceKey = null;
        this.curSignKey = null;
        this.cn = null;
        this.pinId = null;
        this.emailId = null;
        this.facebookId = null;
        this.mobileNumber = null;
        this.gameCode = null;
        this.cookies = null;
        this.serverData = null;
        this.channelData = null;
    }

    /**
     * Fetches the profile by device key and, on a 200 reply, updates the setting flags and any
     * non-empty encrypted fields. The original status and body are then forwarded to callback.
     * With a null callback the refresh is fire-and-forget.
     */
    public void updateUser(final SignCallback callback) {
        SignCallback getUserCallback = new SignCallback() {
            @Override
            public void onReceive(int httpState, String response) {
                if (200 == httpState) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        // Missing keys come back as empty strings and are skipped below, so an
                        // absent field keeps its previous value.
                        String encryptedCn = jsonObject.optString("encryptedCn");
                        String encryptedEmailId = jsonObject.optString("encryptedEmailId");
                        String encryptedFacebookId = jsonObject.optString("encryptedFacebookId");
                        String encryptedMobileNumber = jsonObject.optString("encryptedMobileNumber");

                        // The flags are written before decryption, so a later decryption failure
                        // still leaves the new flag values in place.
                        emailIdSetting = jsonObject.getBoolean("emailIdSettingFlag");
                        facebookIdSetting = jsonObject.getBoolean("facebookIdSettingFlag");
                        mobileVerification = jsonObject.getBoolean("mobileNumberSettingFlag");

                        // Fields are decrypted one at a time. A failure part-way keeps whatever
                        // was already updated.
                        if (encryptedCn != null && encryptedCn.length() != 0)
                            cn = SimpleCrypto.decrypt(encryptedCn, cipherOption);

                        if (encryptedEmailId != null && encryptedEmailId.length() != 0)
                            emailId = SimpleCrypto.decrypt(encryptedEmailId, cipherOption);

                        if (encryptedFacebookId != null && encryptedFacebookId.length() != 0)
                            facebookId = SimpleCrypto.decrypt(encryptedFacebookId, cipherOption);

                        if (encryptedMobileNumber != null && encryptedMobileNumber.length() != 0)
                            mobileNumber = SimpleCrypto.decrypt(encryptedMobileNumber, cipherOption);

                    } catch (Exception e) {
                        // With a callback, the failure is reported with EXCEPTION_OCCURE in place
                        // of the HTTP status and the method returns. signIn's updateUserCallback
                        // ignores that status and continues.
                        e.printStackTrace();
                        // Without a callback the exception is only printed, and the call below
                        // does nothing.
                        if (callback != null) {
                            callback.onReceive(EXCEPTION_OCCURE, e.getMessage());
                            return;
                        }
                    }
                }

                // A non-200 status leaves all fields unchanged and is passed to the callback as
                // received.
                if (callback != null)
                    callback.onReceive(httpState, response);
            }
        };

        networkManager.getUserByDeviceKey(profileUrl, encryptedDeviceKey, getUserCallback);
    }

    /**
     * Refreshes the stored cookies from the active sign. If no sign exists for curSignKey, it
     * returns the last stored value, which is null after signOut.
     */
    public List<String> getCookies() {
        net.zalvovan.m.sign.Sign sign = signs.get(curSignKey);
        if (sign != null) {
            // This overwrites the field that isSigned checks, so a sign that reports no cookies
            // also makes isSigned false.
            cookies = sign.getCookies();
        }

        return cookies;
    }

    /**
     * cookiesWithoutDomain is only ever set here, so it stays null until a sign for curSignKey
     * exists.
     */
    public List<String> getCookiesWithoutDomain() {
        net.zalvovan.m.sign.Sign sign = signs.get(curSignKey);
        if (sign != null) {
            cookiesWithoutDomain = sign.getCookiesWithoutDomain();
        }

        return cookiesWithoutDomain;
    }

    /**
     * cn is set by a successful sign-in, sign-up or profile lookup and cleared by signOut and
     * destroy.
     */
    public String getCn() {
        return cn;
    }

    public String getPinId() {
        return pinId;
    }

    public boolean getMobileVerification() {
        return mobileVerification;
    }

    /**
     * serverData is the server data copied from the last sign that succeeded.
     */
    public JSONObject getServerData(){ return serverData; }

    /**
     * For "qihoo360" the channel data comes from that sign. Every other key reads the Facebook
     * sign's channel data, whichever sign is active. Null when there is none.
     */
    public JSONObject getChannelData() {
    	net.zalvovan.m.sign.Sign sign;
    	if("qihoo360".equals(curSignKey))
        	sign = signs.get(curSignKey);
        else
        	sign = signs.get("facebook");
        if (sign != null) {
            // The stored channel data is replaced with whatever the chosen sign currently holds.
            channelData = sign.getChannelData();
        }
        
        return channelData == null ? null : channelData.toJSONObject();
    }
    
    /**
     * Used by setUserFacebookId to keep the fetched Facebook channel data before the link request
     * is sent.
     */
    private void setChannelData(ChannelData channelData) {
        this.channelData = channelData;
    }
    
    /**
     * These values come from the last profile lookup or refresh and are cleared by signOut and
     * destroy.
     */
    public String getEmailId() {
        return emailId;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }
}
