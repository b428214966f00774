package com.live.mepl.models.transaction_history;

import java.io.Serializable;

public class RewardMinutesHistoryList implements Serializable {
}
