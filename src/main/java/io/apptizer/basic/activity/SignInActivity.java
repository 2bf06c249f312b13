/*
 * The button handler checks the typed address and starts a background sign-in; its result comes
 * back on the main thread to onSignInResult, which either saves the session and moves on to
 * MainActivity or shows an error and leaves the form open for another try.
 */
package io.apptizer.basic.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Collections;

import io.apptizer.basic.rest.ConnectionRefusedException;
import io.apptizer.basic.rest.RestClient;
import io.apptizer.basic.rest.RestException;
import io.apptizer.basic.rest.domain.SessionAccount;
import io.apptizer.basic.rest.response.ErrorResponse;
import io.apptizer.clermont.app.R;
import util.AppUtils;

/**
 * Stand-in for the sign-in service's own screens: signs in with an e-mail address only
 * (POST /business/{b}/consumer/sign-in {"email": ...}), stores the returned session account, then
 * opens MainActivity with the extra "SIGN_IN_ACTIVITY_FRAG_INTENT" it was given (a SignInTarget
 * name) and finishes.
 */
public class SignInActivity extends AppCompatActivity {

    /**
     * The same key MainActivity reads its target screen from, so the value passes through
     * unchanged.
     */
    public static final String TARGET_EXTRA = "SIGN_IN_ACTIVITY_FRAG_INTENT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        EditText emailText = findViewById(R.id.signInEmail);
        findViewById(R.id.signInButton).setOnClickListener(v -> {
            // Trimmed so a blank entry counts as empty and stray spaces aren't sent; an empty
            // address is stopped here with a toast and no request.
            String email = emailText.getText().toString().trim();
            if (email.isEmpty()) {
                AppUtils.showToast(getString(R.string.sign_in_empty_email), this);
            } else {
                new SignInTask().execute(email);
            }
        });
    }

    private void onSignInResult(Object result) {
        if (result instanceof SessionAccount) {
            // Saved before MainActivity starts, so the session is in place when its screens open.
            AppUtils.saveSessionAccount(this, (SessionAccount) result);
            Intent intent = new Intent(this, MainActivity.class);
            // Forwards the target even when absent (null), in which case MainActivity shows the
            // category list.
            intent.putExtra(TARGET_EXTRA, getIntent().getStringExtra(TARGET_EXTRA));
            startActivity(intent);
            // finish removes this screen so Back from MainActivity doesn't return to the form.
            finish();
        } else if (result instanceof ErrorResponse) {
            // A refusal from the server shows the server's own message; null from a failed request
            // shows the generic error.
            AppUtils.showToast(((ErrorResponse) result).getMessage(), this);
        } else {
            AppUtils.showDefaultError(this);
        }
    }

    /** Posts the e-mail address; gives the SessionAccount, an ErrorResponse, or null on failure. */
    private class SignInTask extends AsyncTask<String, Void, Object> {

        @Override
        protected Object doInBackground(String... emails) {
            // With a null token RestClient adds no Authorization header, since this call is what
            // yields the session.
            String url = String.format("/business/%s/consumer/sign-in", AppUtils.getBusinessId(SignInActivity.this));
            try {
                return new RestClient(SignInActivity.this).postObjectWithAuthorization(url, null,
                        Collections.singletonMap("email", emails[0]), SessionAccount.class);
            } catch (RestException | ConnectionRefusedException ex) {
                Log.d("SignInActivity", ex.getMessage(), ex);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            onSignInResult(result);
        }
    }
}
