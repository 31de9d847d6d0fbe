package com.ixvino.dealertool.ui.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.ui.login.LoginActivity;

/**
 * The launcher: shows the logo for a moment, then hands over to the login screen and finishes.
 */
public class SplashActivity extends AppCompatActivity {
    private static final long SPLASH_DELAY = 1000L;

    private final Handler handler = new Handler();
    private final Runnable showLogin = () -> {
        startActivity(LoginActivity.newIntent(this));
        finish();
    };

    /**
     * Started from the Application context when the environment changes, so it opens a new task
     * and clears the old screens, which hold clients injected from the old component.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        handler.postDelayed(showLogin, SPLASH_DELAY);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(showLogin);
        super.onDestroy();
    }
}
