package com.live.mepl.liveChatRoom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Step between two live rooms: starts the room Intent passed as extra "Intent" and closes.
 */
public class SwitchingCallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent().getParcelableExtra("Intent");
        startActivity(intent);
        finish();
    }
}
