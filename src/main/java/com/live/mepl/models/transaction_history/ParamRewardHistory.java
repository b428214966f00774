/*
 * Reward-history request body; it adds nothing, so it sends only the inherited userId.
 */
package com.live.mepl.models.transaction_history;

public class ParamRewardHistory extends ParamTransactionHistory {
}
