/*
 * Lets a logged-in user change their password. Tapping tv_go runs the annotated field rules
 * through a Validator. Only when every rule passes is the old password checked against the locally
 * stored user, and only then is a modifyPassword request sent. A failing rule shows its own
 * message as a toast. A successful server reply updates the stored user's password, saves it
 * through DbUtils and closes the screen. The validator must be built in init() before any tap,
 * because click() calls it without a null check.
 */
package com.vellano.tao.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.verification.Rule;
import com.android.pc.ioc.verification.Validator;
import com.android.pc.ioc.verification.Validator.ValidationListener;
import com.android.pc.ioc.verification.annotation.ConfirmPassword;
import com.android.pc.ioc.verification.annotation.Password;
import com.android.pc.ioc.verification.annotation.Required;
import com.android.pc.ioc.view.listener.OnClick;
import com.vellano.tao.db.DbUtils;
import com.vellano.tao.manager.ModelManager;
import com.vellano.tao.module.model.BaseBean;
import com.vellano.tao.module.model.UserBean;
import com.vellano.tao.net.ServicerHelper;
import com.vellano.tao.net.ServicerHelper.NetResult;
import com.gogo.taojia.R;

/**
 * 设置密码
 */
@InjectLayer(parent = R.id.layout_common, value = R.layout.activity_user_password)
public class SetPasswordActivity extends CommonActivity {

    /**
     * The order values set the sequence the rules are checked in: old password required (1), new
     * password required (2), the new password's Password rule (3), then the confirmation match
     * (4).
     */
    @InjectView
    @Required(order = 1, message = "请输入旧密码")
    EditText                                                                                               edt_oldpassword;
    @InjectView
    @Password(order = 3, message = "请输入新密码")
    @Required(order = 2, message = "请输入新密码")
    EditText                                                                                               edt_newpassword;
    @InjectView
    @ConfirmPassword(order = 4, message = "密码输入不一致")
    EditText                                                                                               edt_confirmpassword;
    private ModelManager                                                                                   modelManager;
    Validator                                                                                              validator;

    @InjectInit
    private void init() {
        setTitle(getString(R.string.user_password_title));
        modelManager = ModelManager.getInstance();

        // Built once here; click() relies on this field being non-null before the first tap.
        validator = new Validator(this);
        validator.setValidationListener(new ValidationListener() {

            // Reached only after all annotated rules have passed, so both text fields hold
            // non-empty input at this point.
            @Override
            public void onValidationSucceeded() {
                final String oldPwd = edt_oldpassword.getText().toString();
                final String newPwd = edt_newpassword.getText().toString();
                // If no user is logged in, the tap does nothing and no message is shown.
                final UserBean user = modelManager.getCurUser();
                if (user != null) {
                    // The old password is compared with the locally stored copy, so a wrong old
                    // password is rejected without any network call.
                    if (oldPwd.equals(user.getPassword())) {

                        ServicerHelper.getInstance().modifyPassword(user.getTelephone(), oldPwd, newPwd,
                                new NetResult() {

                                    @Override
                                    public void Result(ResponseEntity entity, BaseBean model, String ret,
                                            int error) {
                                        // Both the transport status and the error argument must be
                                        // zero before the reply body is read; any other
                                        // combination shows the generic failure toast.
                                        if (entity.getStatus() == 0 && error == 0) {
                                            try {
                                                String result = model.getResultCode();
                                                String msg = model.getResultDescription();
                                                // Result code "0" means success; any other code
                                                // shows the server's description text instead.
                                                if (result.equals("0")) {
                                                    // The in-memory user is updated before saving, so
                                                    // the next change on this device compares against
                                                    // the new password.
                                                    modelManager.getCurUser().setPassword(newPwd);
                                                    DbUtils.getInstance().saveCurUser(modelManager.getCurUser());
                                                    finish();
                                                } else {
                                                    Toast.makeText(SetPasswordActivity.this, msg,
                                                            Toast.LENGTH_LONG).show();
                                                }
                                            } catch (Exception e) {
                                                // Any exception while reading the reply is only
                                                // logged; no toast appears and the screen stays
                                                // open.
                                                e.printStackTrace();
                                            }
                                        } else {
                                            Toast.makeText(SetPasswordActivity.this, "修改密码失败",
                                                    Toast.LENGTH_LONG).show();
                                        }

                                    }
                                });
                    } else {
                        Toast.makeText(SetPasswordActivity.this, "旧密码输入不正确", Toast.LENGTH_LONG).show();
                    }

                }
            }

            @Override
            public void onValidationFailed(View failedView, Rule<?> failedRule) {
                // Only one failed rule is delivered here, so the user sees one message at a time,
                // taken from that rule's annotation.
                final String message = failedRule.getFailureMessage();
                Toast.makeText(SetPasswordActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @InjectMethod({ @InjectListener(ids = R.id.tv_go, listeners = OnClick.class) })
    private void click(View view) {
        switch (view.getId()) {
            case R.id.tv_go:
                // Only starts the checks; the listener set in init() decides what follows.
                validator.validate();
                break;
            default:
                break;
        }
    }
}
