/*
 * Binds a phone number in two fragment steps inside R.id.content. First an SMSVerifyFragment
 * created with argument "1" runs. When it calls verifySuccess, it is replaced by a
 * RegisterFragment built from the string it returns, and the nickname from the launching intent is
 * added if there is one. When RegisterFragment calls registerSuccess, the activity just finishes.
 */
package com.obretra.liveshow.ac.phonenumber;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.obretra.liveshow.BaseActvity;
import com.obretra.liveshow.R;

public class PhoneNumBindingActivity extends BaseActvity implements
        SMSVerifyFragment.VerifySuccessInterface, RegisterFragment.RegisterSuccessInterface {

    /**
     * Intent extra key for the nickname, reused as the argument key handed to RegisterFragment.
     */
    public static final String _NIKENAME = "nike_name";

    private String nikeName;

    @Override
    protected View onCreateView(LayoutInflater inflater,
                                Bundle savedInstanceState) {
        return inflater.inflate(R.layout.register_phone_num, null);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setTitle(R.string.bind_phone);
        addBackBtn(null);
        nikeName = getIntent().getStringExtra(_NIKENAME);

        // On recreation the fragment manager restores the current fragment, so adding another here
        // would stack a second verify step.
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
        // A null or empty nickname is not forwarded; the put writes into the Bundle that
        // newInstance set, before the fragment is committed.
        if (!TextUtils.isEmpty(nikeName))
            framgent.getArguments().putString(_NIKENAME, nikeName);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace drops the verify fragment and nothing goes on the back stack, so back leaves the
        // activity instead of returning to verification.
        transaction.replace(R.id.content, framgent, "regist_fragment");
        transaction.commit();
    }

    @Override
    public void registerSuccess() {
        finish();
    }
}
