package com.live.mepl.models.CheckPrivateCallValidity;

import com.live.mepl.models.StatusInfo;
import com.live.mepl.ui.models.CheckPrivateCallValidity.Data;

/**
 * Called with the validity data when the server allows the private call (status 76).
 */
public interface PrivateValidityCallback {
    void invoke(Data data, StatusInfo statusInfo);
}
