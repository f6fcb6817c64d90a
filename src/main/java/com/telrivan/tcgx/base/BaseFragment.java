/*
 * Gives each fragment its host activity and a feedback agent, created on attach. Subclasses supply
 * their view through initView, which onCreateView simply returns.
 */
package com.telrivan.tcgx.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.avos.avoscloud.feedback.FeedbackAgent;

/**
 * A fragment whose view comes from initView; mActivity is the host and agent opens the feedback
 * screen.
 */
public abstract class BaseFragment extends Fragment {
    protected Activity mActivity;
    protected FeedbackAgent agent;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // After super.onAttach, getActivity returns the host, so mActivity and the agent are ready
        // before onCreateView runs.
        mActivity = getActivity();
        agent = new FeedbackAgent(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, container, savedInstanceState);
    }

    /**
     * Must return the fragment's root view. It is called every time the view is created again.
     */
    protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
