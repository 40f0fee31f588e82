/*
 * Checks and splits reward codes. isValid accepts a string only when it starts with the prefix,
 * parses to a non-empty name and has an amount that NumberParser reads as above zero. parse pulls
 * the last path segment and the query values through Uri into an immutable RewardCode. parse
 * checks nothing itself, so absent query values come back as null fields.
 */
package util;

import android.net.Uri;
import android.text.TextUtils;

import app.util.NumberParser;

/**
 * Reward codes: "zenbefen://reward/<name>?amount=<energy>", with optional "campaign=1" and the
 * texts the reward page shows instead of its own: "title", "text" and "action".
 */
public final class RewardCodes {

    private static final String PREFIX = "zenbefen://reward/";

    private RewardCodes() {
    }

    public static boolean isValid(String code) {
        if (code == null || !code.startsWith(PREFIX)) {
            return false;
        }
        // The prefix test comes first, so parse only runs on strings that begin with the reward
        // prefix.
        RewardCode rewardCode = parse(code);
        // An amount of "0" or a missing name both make the code invalid, even when the prefix
        // matches.
        return !TextUtils.isEmpty(rewardCode.name) && NumberParser.parseAmount(rewardCode.amount) > 0;
    }

    public static RewardCode parse(String code) {
        Uri uri = Uri.parse(code);
        return new RewardCode(uri.getLastPathSegment(), uri.getQueryParameter("amount"),
                "1".equals(uri.getQueryParameter("campaign")), uri.getQueryParameter("title"),
                uri.getQueryParameter("text"), uri.getQueryParameter("action"));
    }

    public static final class RewardCode {
        public final String name;
        public final String amount;
        public final String titleText;
        public final String descriptionText;
        public final String actionText;
        private final boolean campaign;

        RewardCode(String name, String amount, boolean campaign, String titleText, String descriptionText,
                String actionText) {
            this.name = name;
            this.amount = amount;
            this.campaign = campaign;
            this.titleText = titleText;
            this.descriptionText = descriptionText;
            this.actionText = actionText;
        }

        public boolean isCampaign() {
            return campaign;
        }
    }
}
