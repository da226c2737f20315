/*
 * Handles Google Play billing for a server order. Pay takes the order's ssid and store product id,
 * looks the product up, and launches the purchase with the user id and ssid attached. The
 * purchases listener sends each purchased item to the server check on a new thread. Only after the
 * server accepts it is the purchase consumed and success reported through
 * Brasaria_Statics.mPaymentCallBack. Failures go through fail, which may show the dialog and
 * reports the current ssid. Channel_Spreads answers product-detail and held-purchase queries
 * through mSpreadsCallBack, and Init must run before any of this.
 */
package brasaria.android.channels.Google;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Message;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Handler;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.pay.gw.Brasaria_GW_ShowDialog;
import brasaria.tools.android.logs.Logs;

/**
 * Google Play 计费: 下单后拉起购买, 购买成功后服务器校验(0102), 校验通过后消耗
 */
public class Brasaria_Google_Charging {
    /**
     * Built in Init and null until then, so startPay and Channel_Spreads fail early without it.
     */
    private BillingClient mBillingClient;
    /**
     * Dialog used by fail for messages; Pay() sets it to null so its failures are only reported.
     */
    private Brasaria_GW_ShowDialog mShowDialog;
    /** 当前订单 */
    private String mSsid = "";
    /**
     * Store product id of the current order, set together with mSsid by Analysis_ChargrInfo.
     */
    private String mProductId = "";

    public void Init() {
        mBillingClient = BillingClient.newBuilder(Brasaria_Entry_Model.mActivity)
                .setListener(mPurchasesUpdatedListener).enablePendingPurchases().build();
        // Connects right away with nothing queued, so later calls usually find the client ready.
        whenReady(null);
    }

    /** 连接计费服务后执行 */
    private void whenReady(final Runnable next) {
        // Already connected: the queued work runs at once on the calling thread.
        if (mBillingClient.isReady()) {
            if (next != null) next.run();
            return;
        }
        // Otherwise it connects first. next runs after setup whatever the response code, which is
        // only logged.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                Logs.i("info", "Google billing setup = " + result.getResponseCode());
                if (next != null) next.run();
            }
        });
    }

    public boolean Pay(JSONObject data, Brasaria_GW_ShowDialog show) {
        mShowDialog = show;
        // A missing ssid or productId fails with code -1 and returns false before any billing
        // call.
        if (!Analysis_ChargrInfo(data)) {
            fail(-1, text("brasaria_google_pay_fail"));
            return false;
        }
        return startPay();
    }

    public boolean Pay() {
        // Reuses the ssid and product from the last Analysis_ChargrInfo and shows no dialog on
        // failure.
        mShowDialog = null;
        return startPay();
    }

    /** 下单返回: ssid 与商店商品 id */
    public boolean Analysis_ChargrInfo(JSONObject data) {
        // Null data gives empty strings, so the check below returns false.
        mSsid = data == null ? "" : data.optString("ssid");
        mProductId = data == null ? "" : data.optString("productId");
        return !Brasaria_Statics.IsNull(mSsid) && !Brasaria_Statics.IsNull(mProductId);
    }

    private boolean startPay() {
        if (mBillingClient == null || Brasaria_Statics.IsNull(mProductId)) {
            fail(-1, text("brasaria_google_pay_fail"));
            return false;
        }
        // The ssid is captured now, so a later order replacing mSsid cannot change what this
        // purchase carries.
        final String ssid = mSsid;
        querySkus(BillingClient.SkuType.INAPP, Arrays.asList(mProductId), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                // An empty or null product list is reported as ITEM_UNAVAILABLE with the
                // unavailable text.
                if (list == null || list.isEmpty()) {
                    fail(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, text("brasaria_google_pay_unavailable"));
                    return;
                }
                // The user id and the ssid ride along with the purchase; verify reads the ssid
                // back from the purchase JSON.
                BillingResult launch = mBillingClient.launchBillingFlow(Brasaria_Entry_Model.mActivity,
                        BillingFlowParams.newBuilder().setSkuDetails(list.get(0))
                                .setObfuscatedAccountId(Brasaria_Entry_Model.getInstance().userInfo.getUserID())
                                .setObfuscatedProfileId(ssid).build());
                // Only a failure to open the purchase screen is handled here; the buyer's result
                // arrives in mPurchasesUpdatedListener.
                if (launch.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    fail(launch.getResponseCode(), text("brasaria_google_pay_fail") + " " + launch.getDebugMessage());
                }
            }
        });
        // true means only that the product query was started; the outcome comes later through the
        // callbacks.
        return true;
    }

    private PurchasesUpdatedListener mPurchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
            Logs.i("info", "onPurchasesUpdated = " + result.getResponseCode());
            // A user cancel is reported with the cancel text, and fail skips the dialog for this
            // code.
            if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                fail(result.getResponseCode(), text("brasaria_google_pay_cancel"));
            } else if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
                fail(result.getResponseCode(), text("brasaria_google_pay_fail") + " " + result.getDebugMessage());
            } else {
                for (Purchase purchase : purchases) {
                    // Purchases in other states, such as pending, are skipped and not verified.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        verify(purchase);
                    }
                }
            }
        }
    };

    /** 0102: 把购买凭证交给服务器校验 */
    private void verify(final Purchase purchase) {
        // Reads the ssid back from the purchase JSON, falling back to the current mSsid when the
        // key is absent or the JSON does not parse.
        final String ssid = json(purchase.getOriginalJson()).optString("obfuscatedProfileId", mSsid);
        // If building the request throws, body stays null, no post is made and the handler gets a
        // null message object.
        JSONObject req = null;
        try {
            req = new JSONObject().put("interfaceId", "0102")
                    .put("tokenId", Brasaria_Entry_Model.getInstance().userInfo.getUserToken())
                    .put("ssid", ssid).put("productId", purchase.getSkus().get(0))
                    .put("purchaseToken", purchase.getPurchaseToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        final JSONObject body = req;
        final String url = Brasaria_Entry_Model.getInstance().netInitData.getPay_url() + "/uPay/googlePlayVerify.do";
        // The handler passes the post result on to VerifyResult, together with this purchase and
        // its ssid.
        final Brasaria_Handler handler = new Brasaria_Handler();
        handler.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() {
            @Override
            public void handlerCallBack(String data) {
                VerifyResult(data, purchase, ssid);
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                // The post runs on the new thread so the caller is not blocked; the answer string
                // travels in msg.obj.
                msg.obj = body == null ? null : Brasaria_Entry.post(url, body);
                handler.sendMessage(msg);
            }
        }).start();
    }

    private void VerifyResult(String data, final Purchase purchase, final String ssid) {
        Logs.i("info", "Google verify data == " + data);
        JSONObject json = json(data);
        // Success needs status "0" and reset "1000". Otherwise the reset value becomes the code
        // (-1 when absent), with desc or the default text. For example,
        // {"status":"0","reset":"1002"} fails with code 1002.
        if (!"0".equals(json.optString("status")) || !"1000".equals(json.optString("reset"))) {
            fail(json.optInt("reset", -1), Brasaria_Statics.IsNull(json.optString("desc"))
                    ? text("brasaria_google_pay_fail") : json.optString("desc"));
            return;
        }
        final String desc = json.optString("desc");
        // The purchase is consumed only after the server has accepted it, so an unchecked purchase
        // stays held in the store.
        mBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult result, String token) {
                        // 服务器已发货, 消耗失败也按成功通知
                        Logs.i("info", "Google consume = " + result.getResponseCode());
                        if (Brasaria_Statics.mPaymentCallBack != null) {
                            // Success is reported with 1000, the purchase's own ssid and the
                            // server's desc.
                            Brasaria_Statics.mPaymentCallBack.Brasaria_PaymentSuccess(1000, ssid, desc);
                        }
                    }
                });
    }

    private void fail(int code, String desc) {
        // The dialog is skipped for a user cancel but shown for every other failure when a dialog
        // was given.
        if (mShowDialog != null && code != BillingClient.BillingResponseCode.USER_CANCELED) {
            mShowDialog.show(desc);
        }
        if (Brasaria_Statics.mPaymentCallBack != null) {
            // Reports mSsid, the current order, not the ssid carried by a purchase.
            Brasaria_Statics.mPaymentCallBack.Brasaria_PaymentFail(code, mSsid, desc);
        }
    }

    /**
     * SkuDetails / SubsSkuDetails: 商品 id 的详情; QueryInventoryPurchase, 预注册礼包与推广码: 未消耗的购买
     */
    public String Channel_Spreads(final String... data) {
        final String id = data[0];
        // Everything after the command id is a product id, e.g. ("SkuDetails", "a", "b") gives [a,
        // b].
        final List<String> ids = Arrays.asList(data).subList(1, data.length);
        final String[] answer = {""};
        if (mBillingClient == null) {
            spreads(id, "1", "billing not ready");
            return answer[0];
        }
        // SkuDetails queries one-time products (INAPP), and SubsSkuDetails queries subscriptions.
        if (id.equals("SkuDetails") || id.equals("SubsSkuDetails")) {
            querySkus(id.equals("SkuDetails") ? BillingClient.SkuType.INAPP : BillingClient.SkuType.SUBS, ids,
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) {
                                spreads(id, "1", result.getDebugMessage());
                                return;
                            }
                            // The answer is a JSON array of each product's original JSON from the
                            // store.
                            JSONArray details = new JSONArray();
                            for (SkuDetails sku : list) {
                                details.put(json(sku.getOriginalJson()));
                            }
                            answer[0] = details.toString();
                            spreads(id, "0", answer[0]);
                        }
                    });
        } else if (id.equals("QueryInventoryPurchase") || id.equals("CheckGooglePreRegistrationCode")
                || id.equals("CheckGooglePromotionCode") || id.equals("ConsumeGooglePreRegistrationCode")) {
            // These four commands share one query of held INAPP purchases; heldPurchases tells
            // them apart by id. Any other id gets no spreads answer.
            whenReady(new Runnable() {
                @Override
                public void run() {
                    mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                            heldPurchases(id, ids, result, purchases);
                        }
                    });
                }
            });
        }
        return answer[0];
    }

    /** 未消耗的购买(指定商品 id 时只取这些); Consume 时消耗第一个 */
    private void heldPurchases(final String id, List<String> ids, BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            spreads(id, "1", result.getDebugMessage());
            return;
        }
        JSONArray held = new JSONArray();
        Purchase first = null;
        for (Purchase purchase : purchases) {
            // With no ids given every purchase counts; otherwise a purchase counts when its first
            // product id is listed.
            if (ids.isEmpty() || ids.contains(purchase.getSkus().get(0))) {
                held.put(json(purchase.getOriginalJson()));
                // Keeps the first matching purchase, which the consume command uses.
                first = first == null ? purchase : first;
            }
        }
        // Commands other than the consume one report the matching list with status 0, even when it
        // is empty.
        if (!id.equals("ConsumeGooglePreRegistrationCode")) {
            spreads(id, "0", held.toString());
        } else if (first == null) {
            // Consume with nothing matching reports status 1 with the empty array "[]".
            spreads(id, "1", held.toString());
        } else {
            final String sku = first.getSkus().get(0);
            mBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(first.getPurchaseToken()).build(),
                    new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult result, String token) {
                            // Reports the consumed product id with status 0 on success, else 1.
                            spreads(id, result.getResponseCode() == BillingClient.BillingResponseCode.OK ? "0" : "1", sku);
                        }
                    });
        }
    }

    private void querySkus(final String type, final List<String> ids, final SkuDetailsResponseListener listener) {
        whenReady(new Runnable() {
            @Override
            public void run() {
                // Runs only after whenReady, so a query made before the connection finishes waits
                // for it.
                mBillingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(ids).setType(type).build(), listener);
            }
        });
    }

    private void spreads(String id, String status, String data) {
        if (Brasaria_Statics.mSpreadsCallBack != null) {
            Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(id, status, data);
        }
    }

    /** 解析失败时为空对象 */
    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static String text(String name) {
        // Looks up a string resource by name for the current activity.
        return Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, name);
    }

    public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
        // Play Billing 不经 onActivityResult 返回结果
        Logs.i("info", "Google onActivityResult requestCode = " + requestCode);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void Destroyed() {
        if (mBillingClient != null) {
            // Ends the billing connection when the host is destroyed.
            mBillingClient.endConnection();
        }
    }
}
