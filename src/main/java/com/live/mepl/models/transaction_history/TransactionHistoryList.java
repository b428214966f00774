package com.live.mepl.models.transaction_history;

import java.io.Serializable;

public class TransactionHistoryList implements Serializable {
}
