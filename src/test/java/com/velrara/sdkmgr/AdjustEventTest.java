/*
 * Checks which Adjust events the plugin tracks. Adjust.tracked is shared, so each check works from
 * the list size taken before the calls.
 */
package com.velrara.sdkmgr;

import static org.junit.Assert.assertEquals;

import com.adjust.sdk.Adjust;
import com.velrara.test.GameTest;

import org.junit.Test;

public class AdjustEventTest extends GameTest {

    @Test
    public void levelUpSendsOnlyListedLevels() {
        int before = Adjust.tracked.size();
        // Of levels 19 and 20 only one sends an event, and its token is custom3.
        GATBasePlugin.UserUpLevelCallBack(activity, "19");
        GATBasePlugin.UserUpLevelCallBack(activity, "20");
        assertEquals(before + 1, Adjust.tracked.size());
        assertEquals("custom3", Adjust.tracked.get(before).eventToken);
    }

    @Test
    public void purchaseSendsPriceInDollarsAndRevenue() {
        // A paymoney of 499 gives the price "4.99" and a revenue of 4.99 USD, that is 499 / 100.
        AdjustEvent.PurchaseLog("{\"paymoney\":499}");
        com.adjust.sdk.AdjustEvent event = Adjust.tracked.get(Adjust.tracked.size() - 1);
        assertEquals("purchase", event.eventToken);
        assertEquals("4.99", event.callbackParameters.get("price"));
        assertEquals("USD", event.currency);
        assertEquals(4.99, event.revenue, 1e-9);
    }
}
