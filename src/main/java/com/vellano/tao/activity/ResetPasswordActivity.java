/*
 * Lets the user set a new password. init reads the telephone and validCode extras from the
 * starting Intent and attaches a Validator to the two annotated password fields. Tapping btn_next
 * runs the validator; on success the new password and the stored extras go to
 * ServicerHelper.resetPwd. A result code of "0" opens LoginActivity and closes this screen, and
 * any other outcome shows a toast. tv_back opens a confirmation dialog at the bottom whose yes
 * button closes the screen.
 */
package com.vellano.tao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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
import com.android.pc.ioc.verification.annotation.ConfirmPassword;
import com.android.pc.ioc.verification.annotation.Password;
import com.android.pc.ioc.verification.annotation.Required;
import com.android.pc.ioc.view.listener.OnClick;
import com.vellano.tao.module.model.BaseBean;
import com.vellano.tao.net.ServicerHelper;
import com.gogo.taojia.R;

@InjectLayer(parent = R.id.layout_common, value = R.layout.activity_reset_password)
public class ResetPasswordActivity extends CommonActivity {

    /**
     * The order values put this field's rules ahead of the confirmation rule on edt_againpassword.
     */
    @Required(order = 1, message = "请输入新密码")
    @Password(order = 2, message = "请输入新密码")
    @InjectView
    EditText edt_newpassword;

    @ConfirmPassword(order = 3, message = "密码输入不一致")
    @InjectView
    EditText edt_againpassword;

    Validator validator;

    /**
     * Both come from the Intent extras in init and are sent unchanged with the new password;
     * either is null if its extra was not supplied.
     */
    String telephone;
    String validCode;

    @InjectInit
    private void init() {
        setTitle(getString(R.string.login_reset));
        setRightVisiable(false);

        telephone = getIntent().getStringExtra("telephone");
        validCode = getIntent().getStringExtra("validCode");

        // Created here because click calls validate() on it when btn_next is tapped.
        validator = new Validator(this);
        validator.setValidationListener(new Validator.ValidationListener() {

            @Override
            public void onValidationSucceeded() {
                String newPwd = edt_newpassword.getText().toString();


                ServicerHelper.getInstance().resetPwd(telephone,validCode, newPwd,new ServicerHelper.NetResult() {
                    @Override
                    public void Result(ResponseEntity entity, BaseBean model, String resultStr, int errorCode) {
                        // Both a transport status of 0 and an errorCode of 0 are needed before the
                        // model is read; otherwise a generic failure toast is shown.
                        if (entity.getStatus() == 0 && errorCode==0) {
                            try {
                                String result=model.getResultCode();
                                String msg=model.getResultDescription();
                                // The result code is compared with the string "0". A null code
                                // throws inside the try, and that exception is only printed, so no
                                // toast appears in that case.
                                if(result.equals("0")){
                                    startActivity(new Intent(ResetPasswordActivity.this,
                                            LoginActivity.class));
                                    finish();
                                }else{
                                    Toast.makeText(ResetPasswordActivity.this, msg,
                                            Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else{
                            Toast.makeText(ResetPasswordActivity.this, "设置新密码失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }

            @Override
            public void onValidationFailed(View failedView, Rule<?> failedRule) {
                // Shows the message of whichever rule failed, for example the mismatch message
                // when the two passwords differ.
                String message = failedRule.getFailureMessage();
                Toast.makeText(ResetPasswordActivity.this, message,
                        Toast.LENGTH_LONG).show();
            }
        });
    }
    @SuppressLint("NewApi")
    private void exitAlert() {
        View dialogView = View.inflate(this, R.layout.dialog_common, null);
        // The custom style goes through the two-argument Builder constructor, which needs a newer
        // API level, hence the lint suppression.
        final AlertDialog dialog = new AlertDialog.Builder(this,
                R.style.AddKindDialogStyle).create();

        dialog.show();
        // setContentView comes after show() so the inflated layout replaces the content the dialog
        // builds when first shown; gravity and animation are then applied to that window.
        dialog.setContentView(dialogView);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AddDialogStyle);

        Button btn_tip = (Button) dialogView.findViewById(R.id.btn_tip);
        btn_tip.setText(getString(R.string.login_reset_back));
        Button btn_yes = (Button) dialogView.findViewById(R.id.btn_yes);
        Button btn_no = (Button) dialogView.findViewById(R.id.btn_no);

        // Tapping the pop_click area dismisses the dialog without leaving the screen, the same as
        // btn_no.
        View pop_click = dialogView.findViewById(R.id.pop_click);

        pop_click.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();

            }
        });

        btn_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.cancel();
                // The dialog is cancelled before finish so it is not left attached to a closing
                // activity.
                finish();
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();

            }
        });

    }
    /**
     * One handler serves both ids, registered by the injection framework; it switches on the
     * clicked view's id.
     */
    @InjectMethod({ @InjectListener(ids = { R.id.tv_back, R.id.btn_next }, listeners = OnClick.class) })
    private void click(View view){
        switch (view.getId()) {
            case R.id.tv_back:
                exitAlert();
                break;
            case R.id.btn_next:
                validator.validate();
                break;

            default:
                break;
        }
    }
}
