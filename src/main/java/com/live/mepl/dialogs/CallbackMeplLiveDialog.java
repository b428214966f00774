package com.live.mepl.dialogs;

/**
 * Button callback of DialogMessage and DialogNetwork: Const.DIALOG_ACTION_POSITIVE (1) confirm,
 * DIALOG_ACTION_NEGATIVE (2) cancel, DIALOG_ACTION_DISMISS (4) dismissed.
 */
public interface CallbackMeplLiveDialog {
    void dialogCallback(int action);
}
