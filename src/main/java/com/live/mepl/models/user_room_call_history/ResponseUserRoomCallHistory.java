/*
 * Reply to the call-history request; it adds no fields beyond DataCommon.
 */
package com.live.mepl.models.user_room_call_history;

import com.live.mepl.models.DataCommon;

public class ResponseUserRoomCallHistory extends DataCommon {
}
