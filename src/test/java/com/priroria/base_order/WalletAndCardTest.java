/*
 * Robolectric tests of the wallet's card slot, driving UserWallerActivity and EditCardActivity
 * with taps and with activity results handed back to the wallet. Each test begins with wallet(),
 * which queues a getCreditCard reply and waits for the request. A card is bound in three steps: a
 * tap on the empty slot starts the edit screen for a result, enterCard finishes that screen, and
 * its result intent goes back to the wallet through receiveResult, which makes the wallet post
 * saveCreditCard. An unbind goes through confirmUnbind, an order-list check, then
 * cancelCreditCard. Each reply has to be queued in AppTest's replies map before the action that
 * sends its request.
 */
package com.priroria.base_order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cloudipsp.android.Cloudipsp;
import com.google.gson.Gson;
import com.priroria.base_order.view.CreditCardView;
import com.priroria.commonlib.utils.SecurityUtil;
import com.priroria.commonlib.utils.UserHelper;
import com.priroria.lvdian.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet's card, binding one through card entry, unbinding it. */
public class WalletAndCardTest extends AppTest {
    /**
     * The number text the slot shows with no card bound. tapEmptyCard checks for it before
     * tapping, and tests compare against it to show that a failed save or unbind left the slot
     * empty.
     */
    private static final String EMPTY = "XXXX XXXX XXXX XXXX";

    @Test
    public void bindCardThroughCardEntry() throws Exception {
        // The saved user id reaches the saveCreditCard body as userId, which is checked below.
        UserHelper.get().saveUserId("7");
        // A result of null means no saved card, so the slot starts out empty.
        UserWallerActivity wallet = wallet("null");
        Intent bind = tapEmptyCard(wallet);
        assertEquals(EditCardActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("bind_card", bind.getStringExtra("card_action"));
        assertEquals(100, bind.getIntExtra("order_amount", 0));

        // Makes card entry end approved. AppTest's stopServer turns this off after each test, so
        // cardEntryChecksAndDeclinedPayment runs with it off and gets the declined result.
        Cloudipsp.setApproveForTesting(true);
        EditCardActivity edit = start(EditCardActivity.class, bind);
        ShadowActivity result = enterCard(edit, "4111111111111111", "12/30", "123");
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        Intent data = result.getResultIntent();
        assertEquals("approved", data.getStringExtra("receipt.status"));
        assertEquals("12/30", data.getStringExtra("card_date"));
        // The number goes in as the first argument and the CVV as the second. The same hash must
        // come back in the result intent and reach the server as cardHash.
        String hash = SecurityUtil.PBKDF2("4111111111111111", "123");
        assertEquals(hash, data.getStringExtra("card_hash"));

        // Queued before the result is handed back, because receiveResult is what sends the save
        // request.
        reply("/tapPay/saveCreditCard", "true");
        // Delivers the edit screen's result to the wallet as the answer to the same bind intent it
        // started.
        shadowOf(wallet).receiveResult(bind, Activity.RESULT_OK, data);
        Map<?, ?> body = new Gson().fromJson(request("/tapPay/saveCreditCard").getBody().readUtf8(), Map.class);
        assertEquals("7", body.get("userId"));
        assertEquals(data.getStringExtra("receipt.recToken"), body.get("prime"));
        // The first six and last four digits are kept and the middle six are masked:
        // 4111111111111111 becomes 411111XXXXXX1111. The month and year are split from 12/30 into
        // 12 and 30.
        assertEquals("411111XXXXXX1111", body.get("cardNumber"));
        assertEquals("12", body.get("month"));
        assertEquals("30", body.get("year"));
        assertEquals(hash, body.get("cardHash"));
        // The save reply is handled later on the main looper, so the test waits. The slot shows
        // the masked number in groups of four: 4111 11XX XXXX 1111.
        until(() -> text(wallet, R.id.txv_card_number).equals("4111 11XX XXXX 1111"));
        assertEquals(R.drawable.ic_visa, icon(wallet));
    }

    @Test
    public void cardEntryChecksAndDeclinedPayment() {
        UserWallerActivity wallet = wallet("null");
        Intent bind = tapEmptyCard(wallet);
        EditCardActivity edit = start(EditCardActivity.class, bind);
        EditText date = edit.findViewById(R.id.ed_date);
        // The date field formats as it is typed. A lone 5 becomes 05/, and typing 1 then 2 gives
        // 12/. Deleting the slash (characters 2 to 3) leaves 12, so the slash is not put back
        // after a deletion.
        date.append("5");
        assertEquals("05/", date.getText().toString());
        date.setText("");
        date.append("1");
        date.append("2");
        assertEquals("12/", date.getText().toString());
        date.getText().delete(2, 3);
        assertEquals("12", date.getText().toString());

        // Each row holds a number, a date, a CVV and the message txv_error_msg should show. The
        // rows are a number that differs from the valid one only in its last digit, month 13, a
        // past year, and a two-digit CVV.
        String[][] bad = {{"4111111111111112", "12/30", "123", "Invalid card number"},
                {"4111111111111111", "13/30", "123", "Invalid expiry month"},
                {"4111111111111111", "01/20", "123", "Card has expired"},
                {"4111111111111111", "12/30", "12", "Invalid CVV"}};
        for (String[] c : bad) {
            fill(edit, c[0], c[1], c[2]);
            click(edit, R.id.bt_confirm);
            assertEquals(c[3], text(edit, R.id.txv_error_msg));
        }
        // A date with no year is flagged on the date field itself, not in txv_error_msg, and the
        // screen stays open.
        fill(edit, "4111111111111111", "12/", "123");
        click(edit, R.id.bt_confirm);
        assertEquals("date error", date.getError().toString());
        assertFalse(edit.isFinishing());

        // With approval off, confirming finishes the screen with result code 666 and a
        // Cloudipsp.Exception in the exception extra.
        ShadowActivity result = enterCard(edit, "4111111111111111", "12/30", "123");
        assertEquals(666, result.getResultCode());
        Intent data = result.getResultIntent();
        assertTrue(data.getSerializableExtra("exception") instanceof Cloudipsp.Exception);
        // The wallet turns code 666 into the Payment declined toast and keeps the slot empty.
        shadowOf(wallet).receiveResult(bind, 666, data);
        assertEquals("Payment declined", toast());
        assertEquals(EMPTY, text(wallet, R.id.txv_card_number));
    }

    @Test
    public void savingCardErrors() {
        UserWallerActivity wallet = wallet("null");
        Intent bind = tapEmptyCard(wallet);
        // A hand-built approved result that skips the edit screen. It carries the receipt and card
        // extras the wallet reads before saving.
        Intent data = new Intent().putExtra("receipt.status", "approved")
                .putExtra("receipt.maskedCard", "555555XXXXXX4444").putExtra("receipt.cardType", "MASTERCARD")
                .putExtra("receipt.recToken", "tok").putExtra("card_date", "12/30").putExtra("card_hash", "h");
        // HTTP 200 with statusCode 200 but success false. reply() cannot produce this because it
        // ties success to statusCode 200, so the response is built here. The wallet answers with
        // the card-binding error toast.
        replies.put("/tapPay/saveCreditCard", new MockResponse()
                .setBody("{\"statusCode\":200,\"msg\":\"m\",\"success\":false,\"result\":null}"));
        shadowOf(wallet).receiveResult(bind, Activity.RESULT_OK, data);
        String bindingError = wallet.getString(R.string.error_card_binding);
        until(() -> bindingError.equals(toast()));

        // Status 480 makes the wallet show a dialog whose tv_order text is the update-required
        // message.
        reply("/tapPay/saveCreditCard", 480, "null");
        shadowOf(wallet).receiveResult(bind, Activity.RESULT_OK, data);
        String updateRequired = wallet.getString(R.string.error_with_param, wallet.getString(R.string.update_required));
        until(() -> dialog().findViewById(R.id.tv_order) != null
                && updateRequired.equals(((TextView) dialog().findViewById(R.id.tv_order)).getText().toString()));
        assertEquals(EMPTY, text(wallet, R.id.txv_card_number));
    }

    @Test
    public void savedCardAndUnbindRules() {
        // A saved card is shown with its full number in groups of four, its expiry as month/year,
        // and the icon that matches the number.
        UserWallerActivity wallet = wallet("{\"cardNumber\":\"5555555555554444\",\"month\":\"12\",\"year\":\"30\"}");
        until(() -> text(wallet, R.id.txv_card_number).equals("5555 5555 5555 4444"));
        assertEquals("12/30", text(wallet, R.id.txv_card_expiration));
        assertEquals(R.drawable.ic_mastercard, icon(wallet));

        // Each row pairs an order status with the toast that refuses the unbind. Unbinding first
        // fetches page 1 of the order list. A FINISHED order alongside does not stop the refusal.
        String[][] refusals = {{"USING", wallet.getString(R.string.unbind_card_error_in_use)},
                {"PENDING_PAYMENT", wallet.getString(R.string.unbind_card_error_pending_payment)}};
        for (String[] r : refusals) {
            reply("/customer/order/list", "{\"records\":[{\"sn\":\"1\",\"status\":\"FINISHED\"},{\"sn\":\"2\",\"status\":\""
                    + r[0] + "\"}]}");
            confirmUnbind(wallet);
            until(() -> r[1].equals(toast()));
            assertEquals("page=1", request("/customer/order/list").getRequestUrl().query());
        }
        // With only finished orders, the unbind goes on to cancelCreditCard. A success-false reply
        // there gives the generic error toast and the card stays shown.
        reply("/customer/order/list", "{\"records\":[{\"sn\":\"1\",\"status\":\"FINISHED\"}]}");
        replies.put("/tapPay/cancelCreditCard", new MockResponse()
                .setBody("{\"statusCode\":200,\"msg\":\"m\",\"success\":false,\"result\":null}"));
        confirmUnbind(wallet);
        String error = wallet.getString(R.string.error);
        until(() -> error.equals(toast()));
        assertEquals("5555 5555 5555 4444", text(wallet, R.id.txv_card_number));
        // A true result clears the slot back to the empty number.
        reply("/tapPay/cancelCreditCard", "true");
        confirmUnbind(wallet);
        request("/tapPay/cancelCreditCard");
        until(() -> text(wallet, R.id.txv_card_number).equals(EMPTY));

        // The deposit button opens DownPaymentActivity.
        click(wallet, R.id.bt_deposit);
        nextStarted(DownPaymentActivity.class);
    }

    @Test
    public void creditCardViewRules() {
        CreditCardView card = new CreditCardView(app());
        // Sixteen plain digits are grouped in fours. A number that is already grouped stays as it
        // is, and a twelve-digit number is not grouped.
        String[][] numbers = {{"1234567812345678", "1234 5678 1234 5678"},
                {"1234 5678 1234 5678", "1234 5678 1234 5678"}, {"123456781234", "123456781234"}};
        for (String[] n : numbers) {
            card.setCardNumber(n[0]);
            assertEquals(n[1], card.getCardNumber().toString());
        }
        // Type names match only in upper case: lowercase visa falls back to the generic card icon.
        Object[][] types = {{"VISA", R.drawable.ic_visa}, {"MASTERCARD", R.drawable.ic_mastercard},
                {"MAESTRO", R.drawable.ic_maestro_2016}, {"visa", R.drawable.ic_credit_card_24}};
        for (Object[] t : types) {
            card.setCardType((String) t[0]);
            assertEquals(t[1], icon(card));
        }
        // Recognition by the first digit gives 4 the Visa icon and 5 the Mastercard icon. Here 6
        // gets the generic icon.
        Object[][] firstDigits = {{"4", R.drawable.ic_visa}, {"5", R.drawable.ic_mastercard},
                {"6", R.drawable.ic_credit_card_24}};
        for (Object[] d : firstDigits) {
            card.setCardNumber(d[0] + "111111111111111");
            card.recogniseCardTypeByNumber();
            assertEquals(d[1], icon(card));
        }
    }

    /**
     * Waits only until the card request arrives. The reply's effect on the slot shows up later, so
     * callers poll the text with until.
     */
    private UserWallerActivity wallet(String card) {
        reply("/tapPay/getCreditCard", card);
        UserWallerActivity wallet = start(UserWallerActivity.class, new Intent());
        request("/tapPay/getCreditCard");
        return wallet;
    }

    /**
     * Taps the first row of the cards list and returns the intent the wallet started for a result.
     * Tests later hand that same intent back through receiveResult.
     */
    private static Intent tapEmptyCard(UserWallerActivity wallet) {
        LinearLayout cards = wallet.findViewById(R.id.ll_cards_list);
        assertEquals(EMPTY, text(wallet, R.id.txv_card_number));
        cards.getChildAt(0).performClick();
        return shadowOf(wallet).getNextStartedActivityForResult().intent;
    }

    /**
     * Sets all three fields and leaves confirming to the caller.
     */
    private static void fill(EditCardActivity edit, String number, String date, String cvv) {
        ((EditText) edit.findViewById(R.id.edt)).setText(number);
        ((EditText) edit.findViewById(R.id.ed_date)).setText(date);
        ((EditText) edit.findViewById(R.id.ed_cvv)).setText(cvv);
    }

    /** Fills a valid card, confirms, waits for the screen to finish with its result. */
    private static ShadowActivity enterCard(EditCardActivity edit, String number, String date, String cvv) {
        fill(edit, number, date, cvv);
        click(edit, R.id.bt_confirm);
        // The payment outcome arrives asynchronously, so the looper runs until the screen
        // finishes.
        until(edit::isFinishing);
        return shadowOf(edit);
    }

    /**
     * Taps the cancel icon and accepts the confirmation. The latest dialog must be an AlertDialog
     * or the cast fails.
     */
    private static void confirmUnbind(UserWallerActivity wallet) {
        click(wallet, R.id.imv_cancel_card);
        AlertDialog confirm = (AlertDialog) dialog();
        confirm.getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Returns the resource id that imv_sign_add's drawable was created from. It works for a whole
     * screen or for a CreditCardView on its own.
     */
    private static int icon(Object owner) {
        ImageView sign = owner instanceof Activity ? ((Activity) owner).findViewById(R.id.imv_sign_add)
                : ((CreditCardView) owner).findViewById(R.id.imv_sign_add);
        return shadowOf(sign.getDrawable()).getCreatedFromResId();
    }
}
