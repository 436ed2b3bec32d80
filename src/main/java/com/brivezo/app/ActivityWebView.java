package com.brivezo.app;

import android.content.Intent;
import android.os.Bundle;

import com.brivezo.lib.special.movie.R;

public class ActivityWebView extends ActivityBaseCommonTitle {
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TITLE = "extra_title";

    private FragmentWebView webFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lib_cias_activity_web_view);
        // The fragment is expected to be declared in this layout under that tag, so the lookup
        // must follow setContentView.
        webFragment = (FragmentWebView) getFragmentByTag(R.string.fragment_tag_web_view);
        // The URL is loaded once, so a resume keeps the page the user has navigated to.
        String url = getIntent().getStringExtra(EXTRA_URL);
        webFragment.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // The title is re-read on every resume.
        setTitleText(intent.getStringExtra(EXTRA_TITLE));
    }
}
