/*
 * Shows a dialog where the user types a payment password and checks it against the "payPassword"
 * field of the current AVUser. The positive button reads the PasswordInputView and passes the text
 * to judgePayPassword. That method rejects any length other than 6, compares the rest with the
 * stored value, and reports a match through the OnPayAsAccount listener. The negative button opens
 * SettingPayPasswordActivity and finishes the host activity. setPayAsAccount must be called before
 * the user confirms, since judgePayPassword calls the listener directly.
 */
package com.telrivan.tcgx.dialogfragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.avos.avoscloud.AVUser;
import com.telrivan.tcgx.R;
import com.telrivan.tcgx.activity.SettingPayPasswordActivity;
import com.telrivan.tcgx.ui.EditText.PasswordInputView;

/**
 * The lint suppression is needed because the Context comes in through a constructor argument
 * rather than the default constructor and an arguments Bundle.
 */
@SuppressLint("ValidFragment")
public class PayPasswordDialogFragment extends AppCompatDialogFragment {
    public static final String TAG="PayPasswordDialog";
    private Context context;
    private PasswordInputView et_pay_password;
    boolean pay=false;
    OnPayAsAccount payAsAccount;

    public PayPasswordDialogFragment(Context context) {
        this.context = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view= LayoutInflater.from(context).inflate(R.layout.layout_pay_password,null,false);
        et_pay_password= (PasswordInputView) view.findViewById(R.id.et_pay_password);
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setView(view)
                .setPositiveButton("确认支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                       // The text is read at click time, so whatever the PasswordInputView holds
                       // then is what gets checked.
                       String payPassword= et_pay_password.getText().toString();
                        judgePayPassword(payPassword);
                    }
                })
                .setNegativeButton("设置支付密码", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent=new Intent(context, SettingPayPasswordActivity.class);
                        startActivity(intent);
                        // Finishing the host activity after starting the settings screen means
                        // returning from it does not land back on the payment screen.
                        getActivity().finish();
                    }
                });
        return builder.create();
    }

    /**
     * 判断支付密码是否相同
     */
    private void judgePayPassword(String payPassword) {
        // The length is checked first, so "12345" or a 7-character entry only shows a toast and is
        // never compared; only exactly 6 characters reach the stored value.
        if(payPassword.length()!=6){
            Toast.makeText(context,"请输入完整的支付密码",Toast.LENGTH_SHORT).show();
        }else{
            // The password is compared against the stored string on the current user; equals on
            // the typed text means a null stored value simply fails to match.
            String ppd= AVUser.getCurrentUser().getString("payPassword");
            if (payPassword.equals(ppd)){
                // pay becomes true on a match, and nothing in this class sets it back, so the
                // listener only ever receives true.
                pay=true;
                payAsAccount.onPayAsAccount(pay);
            }else{
                Toast.makeText(context,"支付密码不正确",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Callback to the caller; this class invokes it only after a matching password.
     */
    public interface OnPayAsAccount {
        /**
         * @param isPay 判断是否使用账户进行支付
         */
        void onPayAsAccount(boolean isPay);
    }

    public void setPayAsAccount(OnPayAsAccount payAsAccount) {
        this.payAsAccount = payAsAccount;
    }

}
