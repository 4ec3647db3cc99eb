/*
 * Turns the server's answer to a bind-phone request into view updates and user-state changes. Only
 * a result code of 0 with a JSON body carrying an integer errno reaches the switch, and every
 * branch of the switch returns. A null body, a non-zero result code or a missing errno falls
 * through to logging failure and switching the view to state 7. Errno 0 records the new phone as
 * the user's checked phone. Errno 1040 retries the bind through the controller, fetching security
 * info first when that retry returns false.
 */
package com.qihoo.gamecenter.sdk.plugin;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.plugin.common.res.pay.OutRes;
import com.qihoo.gamecenter.plugin.common.task.CancelableCallback;
import com.garvotor.outsdk.bindphone.view.BindPhoneView;

import org.json.JSONException;
import org.json.JSONObject;

// Handles the server response to a bind-phone request and updates the view accordingly.
final class BindPhoneSendSmsCallback extends CancelableCallback {
    /**
     * Read by SecUserInfoCallback to retry the bind on the same controller.
     */
    final BindPhoneController controller;
    /**
     * Saved as the user's phone only when errno is 0.
     */
    final String phoneNumber;

    BindPhoneSendSmsCallback(BindPhoneController controller, String phoneNumber) {
        this.controller = controller;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public final void onGotContent(int resultCode, String content, JSONObject json) {
        if (json != null) {
            PluginLog.debug("BindPhoneView", "mOnReqSendSmsCode=" + json.toString());
            // Any non-zero result code skips errno handling and takes the generic failure path
            // below.
            if (resultCode == 0) {
                try {
                    // getInt throws JSONException when errno is missing or not numeric, which also
                    // ends at the generic failure path.
                    int errno = json.getInt("errno");
                    switch (errno) {
                        case 0:
                            PluginLog.debug("BindPhoneView", "绑定新手机号成功");
                            CurrentUser.setUserPhone(this.phoneNumber);
                            CurrentUser.setCheckedUserPhone(true);
                            // State 8 is set only on success; every failure path here uses state 7
                            // or resets the phone input.
                            BindPhoneView.switchState(this.controller.view, 8);
                            break;
                        case 1029:
                            BindPhoneView.showPhoneError(this.controller.view,
                                    BindPhoneView.getResString(OutRes.string.pls_login_to_continue));
                            BindPhoneView.switchState(this.controller.view, 7);
                            break;
                        case 1030:
                            BindPhoneView.showPhoneError(this.controller.view,
                                    BindPhoneView.getResString(OutRes.string.phone_num_cannot_empty));
                            BindPhoneView.resetPhoneInput(this.controller.view);
                            break;
                        case 1033:
                            BindPhoneView.showPhoneError(this.controller.view,
                                    BindPhoneView.getResString(OutRes.string.account_type_illegal));
                            BindPhoneView.resetPhoneInput(this.controller.view);
                            break;
                        case 1034:
                            BindPhoneView.showPhoneError(this.controller.view,
                                    BindPhoneView.getResString(OutRes.string.phone_num_length_illegal));
                            BindPhoneView.resetPhoneInput(this.controller.view);
                            break;
                        case 1040:
                            // If tryRebind returns false, the user's security info is fetched with
                            // the login token, and SecUserInfoCallback calls tryRebind again once
                            // it arrives.
                            if (!BindPhoneController.tryRebind(this.controller)) {
                                CurrentUser.doGetUserSecInfo(BindPhoneView.getHostContext(this.controller.view),
                                        BindPhoneView.getLoginUser(this.controller.view).getToken(),
                                        new SecUserInfoCallback(this));
                            }
                            break;
                        case 1041:
                        case 1042:
                            BindPhoneView.showPhoneError(this.controller.view,
                                    BindPhoneView.getResString(OutRes.string.pls_login_to_continue));
                            BindPhoneView.switchState(this.controller.view, 7);
                            break;
                        case 1100:
                            BindPhoneView.showPhoneError(this.controller.view,
                                    BindPhoneView.getResString(OutRes.string.phone_num_illegal));
                            BindPhoneView.resetPhoneInput(this.controller.view);
                            break;
                        case 1108:
                            BindPhoneView.showPhoneError(this.controller.view,
                                    BindPhoneView.getResString(OutRes.string.phone_num_already_bind_other_account));
                            BindPhoneView.resetPhoneInput(this.controller.view);
                            break;
                        case 1350:
                            BindPhoneView.showSmsCodeError(this.controller.view,
                                    BindPhoneView.getResString(OutRes.string.sms_code_cannot_empty));
                            BindPhoneView.switchState(this.controller.view, 7);
                            break;
                        case 1351:
                            BindPhoneView.showSmsCodeError(this.controller.view,
                                    BindPhoneView.getResString(OutRes.string.sms_code_err));
                            BindPhoneView.switchState(this.controller.view, 7);
                            break;
                        case 1353:
                            BindPhoneView.showPhoneError(this.controller.view,
                                    BindPhoneView.getResString(OutRes.string.phone_sms_code_too_many_errors));
                            BindPhoneView.resetPhoneInput(this.controller.view);
                            break;
                        default:
                            // Unlisted codes append the number to the message, so errno 1200 shows
                            // the unknown-errno text followed by "1200".
                            BindPhoneView.showSmsCodeError(this.controller.view,
                                    BindPhoneView.getResString(OutRes.string.bind_phone_unknown_errno)
                                            + errno);
                            BindPhoneView.switchState(this.controller.view, 7);
                            break;
                    }
                    // Failure is logged after the switch for every non-zero errno, 1040 included.
                    if (errno != 0) {
                        PluginLog.debug("BindPhoneView", "绑定新手机号失败");
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        PluginLog.debug("BindPhoneView", "绑定新手机号失败");
        BindPhoneView.switchState(this.controller.view, 7);
    }
}
