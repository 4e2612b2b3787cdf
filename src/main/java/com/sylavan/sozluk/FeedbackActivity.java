package com.sylavan.sozluk;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;

import com.sylavan.sozluk.services.FeedbackResponseInterface;
import com.sylavan.sozluk.services.FeedbackService;
import com.sylavan.sozluk.utils.GlobalUtils;

/**
 * Sends the user's name, e-mail and message through FeedbackService and closes once it is received.
 */
public class FeedbackActivity extends CustomAppCompatActivity {

    Context context = this;
    GlobalUtils globalUtils;
    EditText nameEditText, emailEditText, messageEditText;
    Button sendButton;
    ProgressDialog progressDialog;
    boolean darkModeEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        darkModeEnabled = appSharedPrefs.getBoolean("ENABLE_DARK_MODE_OPTION", false);
        if (darkModeEnabled)
            setTheme(R.style.AppThemeDark);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.action_feedback));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        globalUtils = new GlobalUtils(context);
        nameEditText = findViewById(R.id.edit_text_name);
        emailEditText = findViewById(R.id.edit_text_email);
        messageEditText = findViewById(R.id.edit_text_message);
        sendButton = findViewById(R.id.button_send_feedback);

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getString(R.string.sending_feedback));
        progressDialog.setCancelable(false);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });

        globalUtils.setCurrentScreen("Geri Bildirim Ekranı", "FeedbackActivity");
    }

    void sendFeedback() {
        String name = nameEditText.getText().toString().trim();
        String email = emailEditText.getText().toString().trim();
        String message = messageEditText.getText().toString().trim();

        if (name.isEmpty() || email.isEmpty() || message.isEmpty()) {
            globalUtils.showToast(getString(R.string.cannot_left_blank));
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            globalUtils.showToast(getString(R.string.email_error_toast));
            return;
        }

        progressDialog.show();
        // Retrofit may call back on its own thread, so the screen is updated on the UI thread.
        FeedbackService.getInstance().sendFeedback(name, email, message, new FeedbackResponseInterface() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        globalUtils.showToast(getString(R.string.we_got_the_feedback));
                        finish();
                    }
                });
            }

            @Override
            public void onError(String errorMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        globalUtils.showToast(getString(R.string.error_occurred_please_try_again));
                    }
                });
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
