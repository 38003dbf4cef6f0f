package io.dcloud.H594625D9.service;

import android.os.AsyncTask;

import io.dcloud.H594625D9.presenter.api.UserApi;

/**
 * Tells the server that this device logs out (user/Logout); on success UserApi resets the stored
 * account.
 */
public class LogoutTask extends AsyncTask<Object, Object, String> {
    @Override
    protected String doInBackground(Object... params) {
        return new UserApi().LogoutGet();
    }
}
