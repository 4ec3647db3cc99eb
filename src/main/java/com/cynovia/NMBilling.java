/*
 * Bridges a Unity game to an in-app billing library, forwarding store results to the Unity object
 * "AndroidManager" as messages with JSON or empty-string payloads. The game calls onCreate first,
 * which stores the activity and application id and initializes the saved or default store. Later
 * calls to init, purchase, consume and getRemainTransactions go to the IAP library, whose
 * listeners answer asynchronously. The purchase and remaining-transaction listeners refill
 * purchasedItems_, which consume then searches by transaction id. The consume listener drops
 * consumed entries from that list.
 */
package com.cynovia;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.cynovia.sr.Log;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NMBilling {

    /**
     * With 2, getDefaultStoreType reads the saved "default_store" preference; a value of 1 would
     * make it return "googleplay" without touching preferences.
     */
    private final int STORE_COUNT = 2;

    private Activity activity_;
    /**
     * Purchases from the last purchase or remaining-transactions result; consume looks ids up only
     * here. Each result replaces the list, and a successful consume drops the consumed ones.
     */
    private List<Purchase> purchasedItems_ = new ArrayList<Purchase>();
    /**
     * The purchases handed to the store by the last consume.
     */
    private List<Purchase> consumeItems_ = new ArrayList<Purchase>();
    /**
     * Parsed from the game's string id in purchase, passed to the store, and echoed back in the
     * onPurchaseFailed payload.
     */
    private long transactionId_;
    private String applicationId_;
    /**
     * True while the current init came from onCreate, which keeps onInitStore messages from
     * reaching Unity for that startup init.
     */
    private boolean onCreate_;
    /**
     * Starts as "" so the first init with any non-empty store name always initializes the library.
     */
    private String storeType_ = "";

    public NMBilling() {
    }

// define listener callback start.

    // 初期化の終了を通知
    private OnInitializeListener initializeListener =
            new OnInitializeListener() {
                @Override
                public void onInitialize(IAPResult result) {
                    // zalvovan - 初期化が成功 / 失敗した場合、該当メソッドが呼び出し
                    if (result.isSuccess()) {
                        // Unity gets the same message on success and on failure, and its payload
                        // is the store type, not the result; a failure is only visible in the log.
                        if( !onCreate_ ) UnityPlayer.UnitySendMessage("AndroidManager", "onInitStore", storeType_);
                    }
                    else {
                        if( !onCreate_ ) UnityPlayer.UnitySendMessage("AndroidManager", "onInitStore", storeType_);
                        Log.Print(result.getMessage());
                    }
                }
            };

    // 課金の成功 / 失敗を通知
    private OnPurchaseListener purchaseListener =
            new OnPurchaseListener () {
                @Override
                public void onPurchase(IAPResult result, Purchase purchase) {
                    if (result.isSuccess()) {

                        // A successful purchase replaces whatever was held, so earlier unconsumed
                        // purchases drop out of the consume lookup until remaining transactions
                        // are fetched again.
                        purchasedItems_ = null;
                        purchasedItems_ = new ArrayList<Purchase>();
                        if (null != purchase) {
                            // 成功したアイテムが 1つのみ含まれることができる。
                            purchasedItems_.add(purchase);
                        }
                        // With a purchase this sends onPurchase; with a null purchase the list is
                        // empty and processRemainTransactions sends an empty
                        // onGetRemainTransactions instead.
                        processRemainTransactions(true);
                    }
                    else {
                        // For transaction 123 the payload is {"transactionId":123,"error":<store
                        // response>}, with the id as a JSON number.
                        JSONObject obj = new JSONObject();
                        try{
                            obj.put("transactionId", transactionId_);
                            obj.put("error", result.getResponse());
                        }catch(JSONException e){
                        }
                        Log.Print("purchaseError:" + result.getMessage());
                        UnityPlayer.UnitySendMessage("AndroidManager", "onPurchaseFailed", obj.toString());
                    }
                }
            };

    // コンソーム処理の結果を通知
    private OnConsumeItemsListener consumeListener =
            new OnConsumeItemsListener() {
                @Override
                public void onConsumeItems(IAPResult result) {
                    // zalvovan - コンソームが終了した後、該当メソッド呼び出し
                    if (result.isSuccess()) {

                        // Reports exactly the list handed to the store, for example
                        // [{"transactionId":"5"},{"transactionId":"9"}], with ids as strings.
                        JSONArray jsonArray = new JSONArray();

                        for(int i = 0; i < consumeItems_.size(); i ++)
                        {
                            JSONObject jsonObject = new JSONObject();

                            Purchase purchase = consumeItems_.get(i);

                            try {
                                jsonObject.put("transactionId", Long.toString(purchase.getTransactionId()));
                            }
                            catch (JSONException e) {
                            }
                            jsonArray.put(jsonObject);
                        }

                        UnityPlayer.UnitySendMessage("AndroidManager", "onConsume", jsonArray.toString());
                        // Consumed purchases leave the lookup list, so a repeated consume of the
                        // same id finds nothing and sends an empty list to the store.
                        purchasedItems_.removeAll(consumeItems_);
                    }
                    else {
                        // On failure purchasedItems_ is left as it was, so the same ids can be
                        // consumed again.
                        UnityPlayer.UnitySendMessage("AndroidManager", "onConsume", "");
                    }
                }
            };

    // 미처리 거래 목록을 받아 Unity 로 전달하는 부분
    private OnGetRemainTransactionsListener remainListener =
            new OnGetRemainTransactionsListener() {
                @Override
                public void onGetRemainTransactions(IAPResult result, List<Purchase> purchases) {
                    if (result.isSuccess()) {

                        purchasedItems_ = null;
                        purchasedItems_ = new ArrayList<Purchase>();

                        // A non-null empty list also ends as an empty-string message, through the
                        // else branch of processRemainTransactions.
                        if (null != purchases) {
                            purchasedItems_.addAll(purchases);
                            processRemainTransactions(false);
                        }
                        else UnityPlayer.UnitySendMessage("AndroidManager", "onGetRemainTransactions", "");
                    }
                    else {
                        UnityPlayer.UnitySendMessage("AndroidManager", "onGetRemainTransactions", "");
                    }
                }
            };

    /**
     * Serializes purchasedItems_ into a JSON array of objects with itemId, transactionId (as a
     * string), Base64 purchaseData, signature, an always-empty receiptData and marketTID. The flag
     * picks onPurchase or onGetRemainTransactions as the Unity method. An empty list always yields
     * an empty-string onGetRemainTransactions, whichever caller it came from.
     */
    private void processRemainTransactions(boolean isPurchased)
    {
        if( !purchasedItems_.isEmpty() ) {
            JSONArray jsonArray = new JSONArray();

            for(int i = 0; i < purchasedItems_.size(); i ++) {
                JSONObject jsonObject = new JSONObject();

                Purchase purchase = purchasedItems_.get(i);

                Log.Print("purchase:" + purchase.toJSONString());

                try {
                    jsonObject.put("itemId", purchase.getItemId());
                    jsonObject.put("transactionId", Long.toString(purchase.getTransactionId()));
                    // getBytes uses the platform default charset, and Base64.DEFAULT wraps its
                    // output with line breaks, so long purchase data reaches Unity split over
                    // lines.
                    jsonObject.put("purchaseData", Base64.encodeToString(purchase.getPurchaseData().getBytes(), Base64.DEFAULT));
                    jsonObject.put("signature", purchase.getSignature());
                    jsonObject.put("receiptData", "");
                    jsonObject.put("marketTID", purchase.getTransactionIdOnMarket());
                }
                catch (JSONException e) {
                }

                jsonArray.put(jsonObject);
            }

            if( isPurchased ) {
                UnityPlayer.UnitySendMessage("AndroidManager", "onPurchase", jsonArray.toString());
            }
            else {
                UnityPlayer.UnitySendMessage("AndroidManager", "onGetRemainTransactions", jsonArray.toString());
            }
        }
        else {
            UnityPlayer.UnitySendMessage("AndroidManager", "onGetRemainTransactions", "");
        }
    }

// define listener callback end.

// define game callback start.

    public void onCreate(Activity act, String applicationId) {
        activity_ = act;
        applicationId_ = applicationId;

        init(getDefaultStoreType(), true);
    }

    /**
     * Switches the library to the given store. Any name other than "googleplay" selects the other
     * store type. The chosen name is saved before initialization, so it is kept even if
     * initialization then fails.
     */
    public void init(String store, boolean isOnCreate)
    {
        onCreate_ = isOnCreate;

        // Asking for the store already active skips re-initialization and just confirms it to
        // Unity.
        if( storeType_.equals( store) ) {
            if( !onCreate_ ) UnityPlayer.UnitySendMessage("AndroidManager", "onInitStore", storeType_);
            return;
        }

        storeType_ = store;

        setDefaultStoreType();

        if( isGooglePlay() ) {
            IAP.createIAP(StoreType.GooglePlay, false);
            IAP.initialize(activity_, applicationId_, initializeListener);
        }
        else {
            IAP.createIAP(StoreType.Cayenne, false);
            // This store is initialized with a fixed id string rather than applicationId_.
            IAP.initialize(activity_, "zalvovan", initializeListener);
        }

    }

    private boolean isGooglePlay()
    {
        return storeType_.equals("googleplay");
    }

    public String getStoreType()
    {
        return storeType_;
    }

    public int getStoreCount()
    {
        return STORE_COUNT;
    }

    private String getDefaultStoreType()
    {
        if( getStoreCount() == 1 )
            return "googleplay";

        // The preferences file is named after the application id; with nothing saved the default
        // is "googleplay".
        SharedPreferences pref = activity_.getSharedPreferences(applicationId_, Context.MODE_PRIVATE);
        return pref.getString("default_store", "googleplay");
    }

    private void setDefaultStoreType()
    {
        SharedPreferences pref = activity_.getSharedPreferences(applicationId_, Context.MODE_PRIVATE);
        // commit writes synchronously, so the new default is on disk before the library is
        // initialized.
        pref.edit().putString("default_store", storeType_).commit();
    }

    public void onDestroy() {
    }

    /**
     * Starts a store purchase whose result arrives in purchaseListener. A non-numeric
     * transactionId throws NumberFormatException before any store call. Other stores get a JSON
     * payload such as {"productId":"p1","amount":100,"accessToken":<strMac>}; nick is not used.
     */
    public void purchase(String transactionId, String productId, String strMac, int amount, String nick) {

        transactionId_ = Long.parseLong(transactionId);

        if( isGooglePlay() )  {
            IAP.purchase(activity_, transactionId_, productId, purchaseListener);
        }
        else
        {
            JSONObject obj = new JSONObject();
            try {
                obj.put("productId", productId);
                obj.put("amount", amount);
                obj.put("accessToken", strMac);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.Print(obj.toString());
            IAP.purchase(activity_, obj.toString(), transactionId_, purchaseListener);
        }
    }

    /**
     * Expects JSON such as {"transactionIds":["5","9"]}. Ids not held in purchasedItems_ are
     * skipped, so the store may get fewer items than requested. Malformed JSON answers with an
     * empty onConsume. A non-numeric id string throws NumberFormatException out of this method.
     */
    public void consume(String transaction) {

        if (null != purchasedItems_) {

            try {

                JSONArray transactionArray = new JSONObject(transaction).getJSONArray("transactionIds");
                List<Purchase> consumeItems = new ArrayList<Purchase>();
                for( int i = 0; i < transactionArray.length(); i ++)
                {
                    Purchase purchase = findPurchaseData(Long.parseLong(transactionArray.getString(i)));
                    if( purchase != null ) consumeItems.add(purchase);
                }
                // Recorded before the store call so consumeListener reports the same list that was
                // handed to the store.
                consumeItems_ = consumeItems;
                IAP.consumeItems(activity_, consumeItems, consumeListener);
            }
            catch (JSONException e)
            {
                UnityPlayer.UnitySendMessage("AndroidManager", "onConsume", "");
            }
        }
    }

    public void getRemainTransactions() {
        // The answer arrives in remainListener, which replaces purchasedItems_ with the store's
        // list.
        IAP.getRemainTransactions(activity_, remainListener);
    }

// define game callback end.

    private Purchase findPurchaseData(long transactionId) {
        // Linear search that returns the first held purchase with a matching id, or null when none
        // matches.
        for (int i = 0; i < purchasedItems_.size(); i ++) {
            Purchase purchaseData = purchasedItems_.get(i);
            if (purchaseData.getTransactionId() == transactionId) {
                return purchaseData;
            }
         }
        return null;
    }

}
