package com.live.mepl.dialogs;

/**
 * Button callback of DialogMessage and DialogNetwork: 1 confirm, 2 cancel, 4 dismissed.
 */
public interface CallbackMeplLiveDialog {
    void dialogCallback(int action);
}
