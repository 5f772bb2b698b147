/*
 * Checks three SDK rules through their public entry points. ADHelper.pay reports a purchase to the
 * AppLog tag, covering the channel, the whole-yuan amount, the test-pay override and random
 * sampling. CommonUtil.isNextDay compares two timestamps, and SdkOperateParams stores keyed
 * values. The purchase test sets static fields in SDKParams and GameParams and reads the reports
 * back from Robolectric's ShadowLog, so tearDown puts those statics back.
 */
package com.obmemex.sdklibrary.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obmemex.sdklibrary.param.GameParams;
import com.obmemex.sdklibrary.param.SDKParams;
import com.obmemex.sdklibrary.param.SdkOperateParams;
import com.obmemex.sdklibrary.util.CommonUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The rules the jobs rest on: ad reporting of purchases, the next-day check, operate params. */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {

    @After
    public void tearDown() {
        // These fields are static and outlive a single test, so each is set back to a fixed
        // default before the next test runs.
        GameParams.CHANNEL_PACKAGE = "";
        SDKParams.PAY_TEST = false;
        SDKParams.PAY_RANDOM = false;
        SDKParams.RANDOM_ID = "";
        SDKParams.RANDOM_NUM = "10";
    }

    private String lastPurchase() {
        // Keeps only lines starting with "purchase" and reduces to the last one. get() throws
        // NoSuchElementException when nothing was reported, which fails the test.
        return ShadowLog.getLogsForTag("AppLog").stream().filter(l -> l.msg.startsWith("purchase")).reduce((a, b) -> b).get().msg;
    }

    /** How many of n purchases of that many cents get reported. */
    private long reported(int n, String cents) {
        // The log is cleared first so the count covers only this batch of n payments.
        ShadowLog.clear();
        for (int i = 0; i < n; i++) {
            ADHelper.instance().pay("o" + i, cents, "p");
        }
        return ShadowLog.getLogsForTag("AppLog").stream().filter(l -> l.msg.startsWith("purchase")).count();
    }

    @Test
    public void purchaseReportChannelAmountAndSampling() {
        // gameInfo.json's jrtt block names this package, so reporting is on with channel "jrtt"
        assertTrue(SDKParams.JRTT_FLAG);
        // 1999 cents is reported as ¥19: the fraction of a yuan is dropped, not rounded.
        ADHelper.instance().pay("o1", "1999", "p");
        assertEquals("purchase 游戏币/元宝/1 x1 channel=jrtt ¥19 success=true", lastPurchase());
        // A non-empty CHANNEL_PACKAGE replaces the jrtt channel in the report.
        GameParams.CHANNEL_PACKAGE = "hume_ch";
        ADHelper.instance().pay("o2", "100", "p");
        assertTrue(lastPurchase().contains("channel=hume_ch ¥1 "));
        // With PAY_TEST on, the reported amount is ¥6 whatever was paid, here 100000 cents.
        SDKParams.PAY_TEST = true;
        ADHelper.instance().pay("o3", "100000", "p");
        assertTrue(lastPurchase().contains("¥6 "));
        SDKParams.PAY_TEST = false;

        SDKParams.PAY_RANDOM = true;
        SDKParams.RANDOM_ID = GameParams.GAME_ID;
        // Sampling thins 900-cent payments but not 1000-cent ones, and only while RANDOM_ID is
        // this game's id. Of 400 payments, between 60 and 190 must be reported, a wide band so the
        // random draw rarely fails the test.
        long sampled = reported(400, "900");
        assertTrue("sampled " + sampled, sampled > 60 && sampled < 190);
        assertEquals(400, reported(400, "1000"));
        SDKParams.RANDOM_ID = "other";
        assertEquals(400, reported(400, "900"));
    }

    @Test
    public void isNextDayComparesCalendarDays() {
        // Days are compared by date, not by a 24-hour span: two seconds across midnight is the
        // next day, nearly twelve hours inside one day is not. A later first argument and a null
        // one both give false.
        assertTrue(CommonUtil.isNextDay("2024-01-01 23:59:59", "2024-01-02 00:00:01"));
        assertFalse(CommonUtil.isNextDay("2024-01-02 00:00:01", "2024-01-02 11:59:59"));
        assertFalse(CommonUtil.isNextDay("2024-01-02 00:00:01", "2024-01-01 23:59:59"));
        assertFalse(CommonUtil.isNextDay(null, "2024-01-02 00:00:01"));
    }

    @Test
    public void operateParamsKeepOneValuePerKey() {
        Object data = new Object();
        // A second put on the same key replaces "old" rather than adding a value, and the enum key
        // and the string "operate_pay" reach the same entry.
        SdkOperateParams params = new SdkOperateParams(SdkOperateParams.OPERATE_TYPE.PAY, "old").put(SdkOperateParams.OPERATE_TYPE.PAY, data);
        assertSame(data, params.get("operate_pay", null));
        // The copy has its own entries: a key put on it later does not appear in params.
        SdkOperateParams copy = new SdkOperateParams(params);
        assertSame(data, copy.get(SdkOperateParams.OPERATE_TYPE.PAY, null));
        // A key stored with null counts as contained, yet get returns the given default, true, for
        // it.
        copy.put("operate_float", null);
        assertTrue(copy.contains("operate_float"));
        assertEquals(Boolean.TRUE, copy.get("operate_float", true));
        assertFalse(params.contains("operate_float"));
        // The static get accepts null params and returns the default.
        assertEquals("none", SdkOperateParams.get(null, "operate_pay", "none"));
        copy.remove("operate_pay");
        assertNull(copy.get("operate_pay", null));
        assertTrue(new SdkOperateParams(null).isEmpty());
    }
}
