/*
 * Runs phone sign-up in two fragment steps inside R.id.content: SMS verification with argument
 * "1", then a RegisterFragment built from the string verifySuccess receives. On registerSuccess it
 * returns RESULT_CODE to PhoneNumberLoginActivity, opens MainActivity and closes. The login screen
 * started this one for a result, so it closes too.
 */
package com.obretra.liveshow.ac.phonenumber;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.obretra.liveshow.BaseActvity;
import com.obretra.liveshow.MainActivity;
import com.obretra.liveshow.R;

public class PhoneNumRegisterActivity extends BaseActvity implements
        SMSVerifyFragment.VerifySuccessInterface, RegisterFragment.RegisterSuccessInterface {

    @Override
    protected View onCreateView(LayoutInflater inflater,
                                Bundle savedInstanceState) {
        return inflater.inflate(R.layout.register_phone_num, null);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setTitle(R.string.register);
        addBackBtn(null);
        // Skipped on recreation so the restored fragment is not added twice.
        if (savedInstanceState == null) {
            SMSVerifyFragment smsVerifyFragment = SMSVerifyFragment
                    .newInstance("1");
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.content, smsVerifyFragment, "sms_verify");
            transaction.commit();
        }
    }

    @Override
    public void verifySuccess(String req) {
        RegisterFragment framgent = RegisterFragment.newInstance(req);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // With no back stack entry, back from the register step leaves the activity rather than
        // showing verification again.
        transaction.replace(R.id.content, framgent, "regist_fragment");
        transaction.commit();
    }

    @Override
    public void registerSuccess() {
        // The phone-login screen that started this one closes on RESULT_CODE.
        setResult(PhoneNumberLoginActivity.RESULT_CODE);
        Intent intent = new Intent(this.getApplicationContext(),
                MainActivity.class);
        this.startActivity(intent);
        // setResult is called before finish so the result code reaches the caller when this
        // activity closes.
        finish();
    }
}
