/*
 * Shows the user's single stored payment card and lets them bind or unbind it. On create it builds
 * a CreditCardView in its empty state, then fetches the saved card and fills the view, taking the
 * card type from shared preferences or inferring it from the number. Tapping the empty view opens
 * EditCardActivity for a verification payment; an approved result is posted by saveCard, and the
 * type is stored in preferences. Unbinding asks for confirmation, then fetches the first page of
 * orders and calls cancelCard only when none is in use or pending payment; success empties the
 * view and removes the stored type.
 */
package com.priroria.base_order;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloudipsp.android.Cloudipsp;
import com.cloudipsp.android.Receipt;
import com.priroria.base_order.Bean.OrderListBean;
import com.priroria.base_order.view.CreditCardView;
import com.priroria.commonlib.Bean.Bean;
import com.priroria.commonlib.Bean.CardInfoBean;
import com.priroria.commonlib.activity.BaseActivity;
import com.priroria.commonlib.http.HttpClent;
import com.priroria.commonlib.utils.UserHelper;
import com.priroria.commonlib.view.TitleBar;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses httpClent, mGson and showToast from BaseActivity; every server reply arrives in an
 * HCallback and updates cardView, the one piece of screen state that all flows share.
 */
public class UserWallerActivity extends BaseActivity {
    private static final String TAG = UserWallerActivity.class.getSimpleName();

    /**
     * Matched in onActivityResult to pick out the card-binding result; results with any other
     * request code are ignored.
     */
    private static final int CARD_REQUEST_CODE = 8724;
    private static final int CARD_VERIFICATION_SUM = 100;
    /**
     * The reply read in onCreate supplies no card type, so the type saved here at binding time is
     * reused later; cancelCard removes it.
     */
    private static final String PREF_KEY_CARD_TYPE = "credit_card_type";

    private CreditCardView cardView;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_walet);

        // Application-wide default preferences, so the saved type outlives this activity and is
        // shared with any code that uses the same key.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        TitleBar titleBar = findViewById(R.id.titleBar);

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        titleBar.leftExit(this);
        LinearLayout rootLayout = findViewById(R.id.ll_cards_list);
        cardView = new CreditCardView(this);
        // Starts empty so the screen shows the add-card state until the card request returns.
        cardView.setUndefined(true);
        rootLayout.addView(cardView);
        cardView.setOnClickListener(view -> {
            // Only an empty view opens the binding screen; once a card is shown, taps do nothing
            // and removal goes through the cancel listener.
            if (cardView.isUndefined()) {
                Intent intent = new Intent(getApplicationContext(), EditCardActivity.class);
                intent.putExtra("card_action", "bind_card");
                intent.putExtra("order_amount", CARD_VERIFICATION_SUM);
                startActivityForResult(intent, CARD_REQUEST_CODE);
            }
        });
        cardView.setCancelCardClickListener(view -> onCancelCardClick(view));
        findViewById(R.id.bt_deposit).setOnClickListener(view -> ARouter.getInstance().build("/base_order/DownPaymentActivity").navigation());
        // 获取银行卡
        httpClent.getHttp("https://dev.backend.example:8081/tapPay/getCreditCard", this, 0, new HttpClent.HCallback<String>() {
            @Override
            public void onSuccess(String body) {
                // A non-success reply only shows the server message and leaves the view in
                // whatever state it already had.
                CardInfoBean cardInfoBean = mGson.fromJson(body, CardInfoBean.class);
                if (cardInfoBean.isSuccess()) {
                    CardInfoBean.CardInfo cardInfo = cardInfoBean.getResult();
                    // A null result means no card is bound, so the add-card state is kept.
                    if (cardInfo != null) {
                        cardView.setCardNumber(cardInfo.getCardNumber());
                        // Month and year are joined with a slash, so month 7 and year 25 give
                        // 7/25; saveCard splits the same slash format.
                        cardView.setCardExpirationDate(cardInfo.getMonth() + "/" + cardInfo.getYear());
                        // A type stored at binding time wins; without one, the view infers the
                        // type from the card number.
                        String cardType = preferences.getString(PREF_KEY_CARD_TYPE, null);
                        if (cardType != null) {
                            cardView.setCardType(cardType);
                        } else {
                            cardView.recogniseCardTypeByNumber();
                        }
                        cardView.setUndefined(false);
                    } else {
                        cardView.setUndefined(true);
                    }
                } else {
                    showToast("Error: " + cardInfoBean.getMsg());
                }
            }

            @Override
            public void onFailed(IOException e) {
                Log.e(TAG, "onFailed: URL_GET_CARD: ", e);
                showToast("Error: " + e.getLocalizedMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: requestCode " + requestCode + ", resultCode " + resultCode);
        // A result with no Intent is dropped before any code check, so even a matching request
        // code without data changes nothing.
        if (data == null) return;
        if (requestCode == CARD_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
            String status = data.getStringExtra("receipt.status");
            // Only a receipt whose status equals the approved enum name is saved; any other
            // status, including a missing one, shows an error.
            if (Receipt.Status.approved.name().equals(status)) {

                String maskedCard = data.getStringExtra("receipt.maskedCard");
                String cardType = data.getStringExtra("receipt.cardType");
                String paymentId = data.getStringExtra("receipt.recToken");
                // Falls back to -1 when the extra is absent.
                long paymentIdLifetime = data.getLongExtra("receipt.recTokenLifeTime", -1);
                String originalCardDate = data.getStringExtra("card_date");
                String cardHash = data.getStringExtra("card_hash");

                // The receipt token is passed as rectoken and sent as prime, together with the
                // masked number, the card date and the hash.
                saveCard(paymentId, maskedCard, originalCardDate, cardType, cardHash);
            } else {
                showToast("Error: not approved");
            }
            } else if (resultCode == 666) {
                // Result code 666 carries a Cloudipsp exception in the exception extra; the view
                // is reset to empty and the exception message is shown.
                cardView.setUndefined(true);
                Cloudipsp.Exception e = (Cloudipsp.Exception) data.getSerializableExtra("exception");
                showToast(e.getMessage());
            }
        }
    }

    /**
     * Posts the binding to the backend, and changes the view and preferences only after the reply
     * arrives, so the screen never shows a card the server rejected.
     */
    private void saveCard(String rectoken, String maskedCard, String origCardDate, String cardType, String cardHash) {
        Map<String, Object> map = new HashMap<>();

        String userId = UserHelper.get().getUserid();
        // origCardDate must hold month and year separated by a slash, for example 07/25 splits
        // into 07 and 25; a date without a slash gives a one-element array, and cardDate[1] then
        // throws ArrayIndexOutOfBoundsException.
        String[] cardDate = origCardDate.split("/");

        map.put("userId", userId);
        map.put("prime", rectoken);
        map.put("cardNumber", maskedCard);
        map.put("month", cardDate[0]);
        map.put("year", cardDate[1]);
        map.put("cardHash", cardHash);

        httpClent.postHttp("https://dev.backend.example:8081/tapPay/saveCreditCard", this, map, new HttpClent.HCallback<String>() {
            @Override
            public void onSuccess(String body) {
                Bean result = mGson.fromJson(body, Bean.class);
                // On success the view shows exactly the values that were sent, and the type is
                // stored so onCreate can show it next time without inferring it.
                if (result.isSuccess()) {
                    cardView.setUndefined(false);
                    cardView.setCardNumber(maskedCard);
                    cardView.setCardExpirationDate(origCardDate);
                    cardView.setCardType(cardType);
                    preferences.edit().putString(PREF_KEY_CARD_TYPE, cardType).apply();
                } else {
                    cardView.setUndefined(true);
                    // Status 480 opens the update dialog instead of showing the generic binding
                    // error.
                    if (result.getStatusCode() == 480) {
                        showUpdateRequiredDialog();
                    } else {
                        showToast(getText(R.string.error_card_binding).toString());
                    }
                }
            }

            @Override
            public void onFailed(IOException e) {
                Log.e(TAG, "onFailed: URL_SAVE_CARD: ", e);
                cardView.setUndefined(true);
                showToast(getText(R.string.error) + ": " + e.getLocalizedMessage());
            }
        });
    }

    /**
     * Builds a centred dialog from the order-error layout and reuses its text and button to report
     * that an update is needed and open an app listing page.
     */
    private void showUpdateRequiredDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_order_error, null);
        final Dialog dialog = new Dialog(this, R.style.CommonDialogStyle);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);  //添加动画
        window.setGravity(Gravity.CENTER);
        // Zero decor padding together with MATCH_PARENT width lets the dialog span the full screen
        // width.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialog.setContentView(view);

        if (!dialog.isShowing()) {
            dialog.show();
        }
        // The update_required text is inserted into the error_with_param format string to build
        // the message.
        String update_required = getString(R.string.update_required);
        String message = getString(R.string.error_with_param, update_required);

        TextView tv_order = view.findViewById(R.id.tv_order);
        tv_order.setText(message);

        Button bt_leasing = view.findViewById(R.id.bt_leasing);
        bt_leasing.setOnClickListener(v -> {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.app");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
            // Dismisses after starting the view intent, so returning to the app shows the wallet
            // without the dialog.
            dialog.dismiss();
        });
    }

    /**
     * Confirmation step: cancel only dismisses, and confirm starts checkOrders, which decides
     * whether unbinding may go ahead.
     */
    private void onCancelCardClick(View view) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.unbind_card_confirmation))
                .setNegativeButton(getString(R.string.home_cancel), (dialog, which) -> dialog.dismiss())
                .setPositiveButton(getString(R.string.home_confirm), (dialog, which) -> checkOrders())
                .create().show();

    }

    private void checkOrders() {
        // Only page 1 is fetched, so the in-use and pending-payment checks below see only the
        // orders on that page.
        String url = "https://dev.backend.example:8081/customer/order/list?page=1";
        httpClent.getHttp(url, this, 0, new HttpClent.HCallback<String>() {
            @Override
            public void onSuccess(String body) {
                OrderListBean orderListBean = mGson.fromJson(body, OrderListBean.class);
                if (orderListBean.isSuccess()) {
                    List<OrderListBean.ResultBean.RecordsBean> records = orderListBean.getResult().getRecords();
                    // Stops at the first order that is USING or PENDING_PAYMENT and shows the
                    // matching message; an empty list goes straight to cancelCard.
                    for (OrderListBean.ResultBean.RecordsBean orderInfo : records) {
                        if ("USING".equals(orderInfo.getStatus())) {
                            showToast(getString(R.string.unbind_card_error_in_use));
                            return;
                        }
                        if ("PENDING_PAYMENT".equals(orderInfo.getStatus())) {
                            showToast(getString(R.string.unbind_card_error_pending_payment));
                            return;
                        }
                    }
                    cancelCard();
                } else {
                    showToast(getString(R.string.error));
                }
            }

            @Override
            public void onFailed(IOException e) {
                showToast(getString(R.string.error));
            }
        });
    }

    private void cancelCard() {
        Log.d(TAG, "cancelCard: ");
        httpClent.getHttp("https://dev.backend.example:8081/tapPay/cancelCreditCard", this, 0, new HttpClent.HCallback<String>() {
            @Override
            public void onSuccess(String body) {
                // A failed reply leaves the card shown and the saved type in place.
                if (!mGson.fromJson(body, Bean.class).isSuccess()) {
                    showToast(getString(R.string.error));
                    return;
                }
                cardView.setUndefined(true);
                // Putting null for a key removes it from SharedPreferences, so a later load that
                // finds a card falls back to inferring the type from the number.
                preferences.edit().putString(PREF_KEY_CARD_TYPE, null).apply();
            }

            @Override
            public void onFailed(IOException e) {
                showToast(getText(R.string.error) + ": " + e.getLocalizedMessage());
            }
        });
    }
}
