/*
 * Tests Google Play payment through GATBasePlugin.pay with the PAY order. The checks use
 * BillingClient's static buyer, which decides whether the store charges, along with the Pay_Api
 * order records, Adjust events and the logged outcome codes. Before each test, product 11 is
 * registered, a guest logs in and spreads callbacks are collected as lists with the id first.
 * After each test the buyer is reset, so purchases go unpaid unless a test sets one.
 */
package brasaria.android.channels.Google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.android.billingclient.api.BillingClient;
import com.velrara.sdkmgr.GATBasePlugin;
import com.velrara.test.GameTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.server.Pay_Api;

public class Brasaria_Google_ChargingTest extends GameTest {
    /**
     * goodId 11 is mapped to the registered store product through Pay_Api.productOf, both here and
     * in initSdk.
     */
    private static final String PAY = "{\"goodId\":\"11\",\"paymoney\":\"10\",\"diamondNum\":\"\",\"CallbackUrl\":\"u\","
            + "\"orderId\":\"o1\",\"lv\":\"3\",\"vip\":\"0\",\"platuid\":\"p\",\"serverId\":\"s1\",\"roleId\":\"r1\"}";
    private final List<List<String>> spreads = new ArrayList<>();

    @Before
    public void initSdk() throws Exception {
        // The price is in micros: 990000 is USD 0.99, just as the 4990000 card below is shown as
        // "USD 4.99".
        BillingClient.addProduct(BillingClient.SkuType.INAPP, Pay_Api.productOf("11"), "Diamonds Gift box", 990000, "USD");
        guestLogin();
        Brasaria_Entry.getInstance(activity).Brasaria_SetSpreadsCallBack(new Brasaria_SpreadsCallBack() {
            @Override
            public void Brasaria_Spreads(String id, String... ext) {
                List<String> got = new ArrayList<>(Arrays.asList(ext));
                got.add(0, id);
                spreads.add(got);
            }
        });
    }

    @After
    public void nobodyPays() {
        BillingClient.buyer = null;
    }


    @Test
    public void payEndsUnpaidUnlessTheStorePaysThenIsVerifiedAndConsumed() throws Exception {
        // With no buyer, the server order is created (OrderSuccess code 1000) but the store
        // answers USER_CANCELED, so the order stays "ordered" and no PaymentSuccess is logged.
        GATBasePlugin.pay(activity, PAY);
        idle(1500);
        List<JSONObject> orders = new ArrayList<>(Pay_Api.current().orders.values());
        assertEquals(1, orders.size());
        assertEquals("Diamonds Gift box", orders.get(0).getString("propName"));
        assertEquals("9", orders.get(0).getString("propCount"));
        assertEquals("ordered", orders.get(0).getString("state"));
        assertTrue(logged("OrderSuccess===========1000"));
        assertTrue(logged("PaymentFail===========" + BillingClient.BillingResponseCode.USER_CANCELED));
        assertFalse(logged("PaymentSuccess"));

        BillingClient.buyer = new BillingClient.Buyer() {
            @Override
            public boolean pays(com.android.billingclient.api.SkuDetails sku) {
                return true;
            }
        };
        // Counted before the paid run so that exactly one new Adjust event, the purchase, can be
        // checked afterwards.
        int events = Adjust.tracked.size();
        GATBasePlugin.pay(activity, PAY);
        idle(2000);
        orders = new ArrayList<>(Pay_Api.current().orders.values());
        assertEquals("ordered", orders.get(0).getString("state"));
        // The first pay's order is read at index 0 and the second's at index 1: only the paid one
        // moves to "paid".
        assertEquals("paid", orders.get(1).getString("state"));
        assertTrue(logged("PaymentSuccess"));
        assertEquals(events + 1, Adjust.tracked.size());
        assertEquals("purchase", Adjust.tracked.get(events).eventToken);

        Brasaria_Entry.getInstance(activity).Brasaria_Channel_Spreads("QueryInventoryPurchase");
        // After the paid purchase has been consumed, the inventory query reports status "0" and an
        // empty list.
        assertEquals(Arrays.asList("QueryInventoryPurchase", "0", "[]"), spreads.get(spreads.size() - 1));
    }

    @Test
    public void payBeforeLoginFailsAtOnce() throws Exception {
        // With no logged-in user, pay logs code -3 and no order reaches the server.
        Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
        GATBasePlugin.pay(activity, PAY);
        idle(100);
        assertTrue(logged("PaymentFail===========-3"));
        assertTrue(Pay_Api.current().orders.isEmpty());
    }

    @Test
    public void skuDetailsAnswerTheRegisteredProductsAsked() throws Exception {
        BillingClient.addProduct(BillingClient.SkuType.INAPP, "card_32", "Monthly card", 4990000, "USD");
        // Asks for three ids, one of them unregistered; the returned value must equal the
        // callback's JSON, which lists only the two registered products.
        String returned = Brasaria_Entry.getInstance(activity).Brasaria_Channel_Spreads("SkuDetails", Pay_Api.productOf("11"), "card_32", "none");
        List<String> got = spreads.get(spreads.size() - 1);
        assertEquals(got.get(2), returned);
        assertEquals("SkuDetails", got.get(0));
        assertEquals("0", got.get(1));
        JSONArray details = new JSONArray(got.get(2));
        assertEquals(2, details.length());
        assertEquals("Diamonds Gift box", details.getJSONObject(0).getString("title"));
        assertEquals("USD 4.99", details.getJSONObject(1).getString("price"));

        // nothing held while unpaid: no pre-registration gift to consume
        Brasaria_Entry.getInstance(activity).Brasaria_Channel_Spreads("ConsumeGooglePreRegistrationCode");
        // Status "1" with an empty list.
        assertEquals(Arrays.asList("ConsumeGooglePreRegistrationCode", "1", "[]"), spreads.get(spreads.size() - 1));
    }
}
