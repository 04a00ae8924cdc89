/*
 * Recovers a password in two fragment steps inside R.id.content: an SMSVerifyFragment with
 * argument "2", then a RetrievePswdFragment built from the string passed to verifySuccess. The
 * activity also implements RegisterFragment.RegisterSuccessInterface and only finishes when
 * registerSuccess is called.
 */
package com.obretra.liveshow.ac.phonenumber;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.obretra.liveshow.BaseActvity;
import com.obretra.liveshow.R;

public class PhoneRetrievePasswordActivity extends BaseActvity implements
        SMSVerifyFragment.VerifySuccessInterface, RegisterFragment.RegisterSuccessInterface {

    @Override
    protected View onCreateView(LayoutInflater inflater,
                                Bundle savedInstanceState) {
        return inflater.inflate(R.layout.register_phone_num, null);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setTitle(R.string.retrieve_pswd);
        addBackBtn(null);
        // Guarded so that recreation keeps the restored fragment instead of adding a second one.
        if (savedInstanceState == null) {
            SMSVerifyFragment smsVerifyFragment = SMSVerifyFragment
                    .newInstance("2");
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.content, smsVerifyFragment, "sms_verify");
            transaction.commit();
        }
    }

    @Override
    public void verifySuccess(String req) {
        // Unlike the binding and sign-up screens, the second step here is RetrievePswdFragment,
        // tagged retrieve_fragment, and nothing is added to the back stack.
        RetrievePswdFragment framgent = RetrievePswdFragment.newInstance(req);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content, framgent, "retrieve_fragment");
        transaction.commit();
    }

    @Override
    public void registerSuccess() {
        // 返回到父界面
        finish();
    }
}
