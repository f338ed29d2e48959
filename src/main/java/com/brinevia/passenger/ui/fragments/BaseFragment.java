/*
 * Base for the app's fragments: it keeps the attached Context for toasts and intents, and forwards
 * loading dialog calls to the host activity only when that activity is a BaseActivity.
 */
package com.brinevia.passenger.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.brinevia.passenger.ui.activites.BaseActivity;
import com.google.gson.Gson;

/**
 * Base of the app's fragments. The loading dialog belongs to the host BaseActivity.
 */
public class BaseFragment extends Fragment {

    /**
     * One Gson instance shared by every subclass.
     */
    protected static Gson gson = new Gson();

    protected Context context;
    protected String LOGTAG = getClass().getSimpleName();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // context stays null until attach, so showToast and startNewActivity need an attached
        // fragment.
        this.context = context;
    }

    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoadingDialog() {
        // instanceof is false for a null activity, so this does nothing once the fragment is
        // detached.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoadingDialog();
        }
    }

    /**
     * Also safe after the fragment has left its activity.
     */
    public void hideLoadingDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoadingDialog();
        }
    }

    public void startNewActivity(Class<?> cls) {
        startActivity(new Intent(context, cls));
    }
}
