/*
 * User-detail reply; it adds nothing and takes its whole shape from DataLoginStatus.
 */
package com.live.mepl.models.get_user_detail;

import com.live.mepl.models.DataLoginStatus;

public class ResponseGetUserDetail extends DataLoginStatus {
}
