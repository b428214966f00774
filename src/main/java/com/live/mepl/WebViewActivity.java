/*
 * Opens a page in a JavaScript-enabled WebView under a toolbar title and, for payments, watches
 * each navigation for the payment's end. onCreate picks the start URL and the success and cancel
 * prefixes from the WebView_Url extra. The WebViewClient passes each URL to isPaymentEnd, which
 * sets the result and finishes the activity on a match. For a plain page both prefixes stay null,
 * so isPaymentEnd never matches and the activity only leaves through Back or the Up arrow.
 */
package com.live.mepl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.live.mepl.customWidget.GradientTextView;
import com.live.mepl.models.get_subscription.DataGetSubscription;
import com.live.mepl.models.purchase_plan.DataPurchasePlan;
import com.live.mepl.models.purchase_plan.gift.ParamGiftSend;
import com.live.mepl.models.transaction_history.DataTransactionHistory;
import com.live.mepl.utils.core.Enums;

/**
 * Shows a page under the Title extra. WebView_Url holds either the page's URL or a payment
 * (subscription, gift or wallet top-up) whose paymentRequestUrl is loaded. A payment ends when
 * the page reaches its successUrl (RESULT_OK, with the passed subscription plan back under
 * WebView_Url) or its cancelUrl (RESULT_CANCELED); Back also leaves with RESULT_CANCELED.
 */
public class WebViewActivity extends AppCompatActivity {

    Toolbar lt_tb_Common;
    GradientTextView lt_tbTitle;
    WebView awv_wvContent;
    /**
     * Prefixes that end a payment; they stay null unless the extra is one of the three payment
     * types.
     */
    String successUrl, cancelUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        lt_tb_Common = findViewById(R.id.lt_tb_Common);
        lt_tbTitle = findViewById(R.id.lt_tbTitle);
        awv_wvContent = findViewById(R.id.awv_wvContent);

        setSupportActionBar(lt_tb_Common);
        ActionBar actionBar = getSupportActionBar();
        // The toolbar's own title is hidden because lt_tbTitle shows the title instead.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.mipmap.img_back_arrow_50);
        lt_tbTitle.setText(getIntent().getStringExtra(Enums.INTENT_KEY.Title.toString()));

        String strUrl;
        // Read untyped because the same key carries either a String or a payment object; the
        // instanceof chain below decides which.
        Object extra = getIntent().getExtras().get(Enums.INTENT_KEY.WebView_Url.toString());
        if (extra instanceof DataPurchasePlan) {
            DataPurchasePlan payment = (DataPurchasePlan) extra;
            strUrl = payment.getPaymentRequestUrl();
            successUrl = payment.getSuccessUrl();
            cancelUrl = payment.getCancelUrl();
        } else if (extra instanceof ParamGiftSend) {
            ParamGiftSend payment = (ParamGiftSend) extra;
            strUrl = payment.getPaymentRequestUrl();
            successUrl = payment.getSuccessUrl();
            cancelUrl = payment.getCancelUrl();
        } else if (extra instanceof DataTransactionHistory) {
            DataTransactionHistory payment = (DataTransactionHistory) extra;
            strUrl = payment.getPaymentRequestUrl();
            successUrl = payment.getSuccessUrl();
            cancelUrl = payment.getCancelUrl();
        } else {
            // Any other value is cast to String; a plain page URL lands here.
            strUrl = (String) extra;
        }

        awv_wvContent.getSettings().setJavaScriptEnabled(true);
        awv_wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading a success or cancel page, because
                // the activity is already finishing.
                return isPaymentEnd(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Also checked here because some loads, such as the first loadUrl and some
                // redirects, do not pass through shouldOverrideUrlLoading. The return value is
                // ignored because the page has already started.
                isPaymentEnd(url);
            }
        });
        awv_wvContent.loadUrl(strUrl);
    }

    /**
     * Finishes the payment when url is its success or cancel page; true means the page is not
     * loaded.
     */
    private boolean isPaymentEnd(String url) {
        // Prefix matching lets a success or cancel URL with a query string appended still count,
        // for example the success URL followed by "?id=7".
        if (successUrl != null && url.startsWith(successUrl)) {
            // Null when the caller did not pass passSubscriptionData; the result is then sent with
            // a null extra.
            DataGetSubscription subscription = getIntent().getParcelableExtra("passSubscriptionData");
            Intent data = new Intent();
            data.putExtra(Enums.INTENT_KEY.WebView_Url.toString(), subscription);
            setResult(RESULT_OK, data);
            finish();
            return true;
        } else if (cancelUrl != null && url.startsWith(cancelUrl)) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's Up arrow is routed through onBackPressed, so it ends the same way as
            // Back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
