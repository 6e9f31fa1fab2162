/*
 * Collects card number, expiry and CVV on a form, pays through the Cloudipsp SDK, then hands the
 * outcome to the caller via setResult and finishes. The confirm button and the CVV keyboard's send
 * action both enter processPayCard. It builds the Order, copies the form into an off-screen
 * CardInputView to get a validated Card, hashes number and CVV on a background thread, and posts
 * the pay call back to the main thread. The SDK callbacks end in handlePaidProcessed or
 * handlePaidFailure, and each of them hides the progress overlay, sets a result and finishes.
 */
package com.priroria.base_order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cloudipsp.android.Card;
import com.cloudipsp.android.CardCvvEdit;
import com.cloudipsp.android.CardExpMmEdit;
import com.cloudipsp.android.CardExpYyEdit;
import com.cloudipsp.android.CardInputView;
import com.cloudipsp.android.CardNumberEdit;
import com.cloudipsp.android.Cloudipsp;
import com.cloudipsp.android.CloudipspWebView;
import com.cloudipsp.android.Currency;
import com.cloudipsp.android.Order;
import com.cloudipsp.android.Receipt;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.priroria.base_order.view.XEditText;
import com.priroria.commonlib.activity.BaseActivity;
import com.priroria.commonlib.utils.LanguageUtil;
import com.priroria.commonlib.utils.SecurityUtil;
import com.priroria.commonlib.view.TitleBar;

import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Locale;

public class EditCardActivity extends BaseActivity {
  private static final String TAG = EditCardActivity.class.getSimpleName();

  private static final int TIKTOGO_MERCHANT_ID = 1448193;
  /**
   * Amount from the order_amount extra, or -1 when the extra is absent.
   */
  private int orderAmount;
  /**
   * Value of the card_action extra; only "bind_card" changes the order.
   */
  private String cardAction;

  private Cloudipsp cloudipsp;

  private XEditText xetCardNumber;
  private EditText edtDate, edtCvv;
  private TextView txvErrorMsg, txvResult;
  private View frlProgress;

  /**
   * Formats the MM/YY expiry field as the user types forward; deletions do nothing, since only
   * growth past the previous length is handled. Typing 3 becomes "03/", and typing 12 becomes
   * "12/". A full five-character value moves focus to the CVV field if that field holds fewer than
   * three characters. The setText calls re-enter this watcher, but the new length of 3 matches no
   * branch, so there is no loop.
   */
  private final TextWatcher watcher = new TextWatcher() {
    private int preLength;

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      preLength = s.length();
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
      int length = s.length();
      if (length > preLength) {
        String str = edtDate.getText().toString(); // 将MM/YY时间转化为String类型
        if (length == 1) {
          // A non-digit first character fails parsing and is left as typed.
          try {
            int i = Integer.parseInt(str); // 首位大于1时只能是一位数的月份，前面补0
            if (i > 1) {
              edtDate.setText("0" + str + "/");
              edtDate.setSelection(edtDate.getText().length());
            }
          } catch (NumberFormatException e) {
          }
        } else if (length == 2) {
          // A second character that is already a slash, as in "1/", is left alone.
          if (str.charAt(1) != '/') {
            edtDate.setText(str + "/");
            edtDate.setSelection(edtDate.getText().length());
          }
        } else if (length == 5) {
          if (edtCvv.getText().length() < 3) {
            edtCvv.requestFocus();
          }
        }
      }
    }

    public void afterTextChanged(Editable s) {

    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_edit_credit_card);

    Intent intent = getIntent();
    if (intent != null) {
      cardAction = intent.getStringExtra("card_action");
      orderAmount = intent.getIntExtra("order_amount", -1);
    }

    xetCardNumber = findViewById(R.id.edt);
    edtDate = findViewById(R.id.ed_date);
    edtCvv = findViewById(R.id.ed_cvv);
    txvErrorMsg = findViewById(R.id.txv_error_msg);
    txvResult = findViewById(R.id.txv_result);
    frlProgress = findViewById(R.id.frl_progress);
    edtDate.addTextChangedListener(watcher);

    TitleBar titleBar = findViewById(R.id.titleBar);
    titleBar.leftExit(this);

    // The keyboard's send action on the CVV field submits the same way as the confirm button.
    edtCvv.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_SEND) {
        processPayCard();
        return true;
      }
      return false;
    });

    findViewById(R.id.bt_confirm).setOnClickListener(v -> processPayCard());


    CloudipspWebView webView = findViewById(R.id.cloudipsp_web_view);

    cloudipsp = new Cloudipsp(TIKTOGO_MERCHANT_ID, webView);

    xetCardNumber.requestFocus();
  }

  private void showProgress(boolean isShow) {
    frlProgress.setVisibility(isShow ? View.VISIBLE : View.GONE);
  }

  /**
   * Progress is shown before the card is validated, so every early exit must hide it again;
   * getCard's error handler and the null branch here both do.
   */
  private void processPayCard() {
    txvResult.setText(null);
    hideKeyboard(EditCardActivity.this);
    showProgress(true);
    // Zero or less, including the -1 default, becomes 100.
    int amount = orderAmount > 0 ? orderAmount : 100;
    final Order order = createOrder(amount);
    // Binding verifies the card with an amount and asks for a recurring token, which
    // handlePaidProcessed returns when the receipt is approved.
    if ("bind_card".equals(cardAction)) {
      order.setVerification(true);
      order.setVerificationType(Order.Verification.amount);
      order.setRequiredRecToken(true);
    }
    Card card = getCard();
    if (card != null) {
      hashCardNumberAndPay(card, order);
    } else {
      showProgress(false);
    }

  }

  /**
   * Computes the hash with SecurityUtil.PBKDF2 on a new thread, off the main thread. It then posts
   * to the main looper either the pay call, with the hash carried in its callback, or a failure,
   * so the SDK call and the view updates run on the main thread.
   */
  private void hashCardNumberAndPay(Card card, final Order order) {
    String cardNumber = card.getCardNumber();
    String cvv2 = card.getCvv();
    new Thread(() -> {
      GeneralSecurityException exception = null;
      String cardHash = null;
      try {
        cardHash = SecurityUtil.PBKDF2(cardNumber, cvv2);
      } catch (NoSuchAlgorithmException e) {
        e.printStackTrace();
        exception = e;
        FirebaseCrashlytics.getInstance().recordException(e);
      } catch (InvalidKeySpecException e) {
        e.printStackTrace();
        exception = e;
        FirebaseCrashlytics.getInstance().recordException(e);
      } finally {
        // Any failure, including an unexpected one, is reported on the main thread
        if (cardHash != null) {
          final CloudipspPayCallback callback = new CloudipspPayCallback(cardHash);
          new Handler(Looper.getMainLooper())
            .post(() -> cloudipsp.pay(card, order, callback));
        } else {
          // A null hash with no caught exception still reaches handlePaidFailure with a generic
          // GeneralSecurityException.
          final GeneralSecurityException finalException = exception == null ?
            new GeneralSecurityException("unknow error") : exception;
          new Handler(Looper.getMainLooper())
            .post(() -> handlePaidFailure(finalException));
        }
      }

    }).start();
  }

  /**
   * Carries the card hash to the success handler, since the SDK callback supplies only the
   * receipt.
   */
  private class CloudipspPayCallback implements Cloudipsp.PayCallback {
    private final String cardHash;

    CloudipspPayCallback(String cardHash) {
      this.cardHash = cardHash;
    }

    @Override
    public void onPaidProcessed(Receipt receipt) {
      handlePaidProcessed(receipt, cardHash);
    }

    @Override
    public void onPaidFailure(Cloudipsp.Exception e) {
      handlePaidFailure(e);
    }
  }

  /**
   * Returns RESULT_OK for every receipt status, with the raw expiry text and the card hash. The
   * recurring token, and its lifetime as epoch milliseconds when present, are added only for
   * approved receipts.
   */
  private void handlePaidProcessed(Receipt receipt, String cardHash) {
    showProgress(false);
    txvResult.setText(receipt.status.name());
    Intent intent = new Intent();
    intent.putExtra("receipt.status", receipt.status.name());
    intent.putExtra("receipt.maskedCard", receipt.maskedCard);
    intent.putExtra("receipt.cardType", receipt.cardType.name());
    if (receipt.status == Receipt.Status.approved) {
      intent.putExtra("receipt.recToken", receipt.recToken);
      if (receipt.recTokenLifeTime != null) {
        intent.putExtra("receipt.recTokenLifeTime", receipt.recTokenLifeTime.getTime());
      }
    }
    intent.putExtra("card_date", edtDate.getText().toString());
    intent.putExtra("card_hash", cardHash);
    setResult(RESULT_OK, intent);
    finish();
  }

  /**
   * Shared by hashing errors and SDK failures; the exception travels back as a Serializable extra
   * under result code 666.
   */
  void handlePaidFailure(Exception e) {
    showProgress(false);
    Log.e(TAG, "onPaidFailure: ", e);
    txvErrorMsg.setText(e.getMessage());
    Intent intent = new Intent();
    intent.putExtra("exception", e);
    setResult(666, intent);
    finish();
  }

  private Order createOrder(int amount) {
    Currency currency = Currency.UAH;
    String orderId = "tiktogo_android_" + System.currentTimeMillis();
    Order order = new Order(amount, currency, orderId,
      "TIK TO GO - використання павербанка",
      "customer@merchant.example");
    // Defaults to Ukrainian. A locale language code that names an Order.Lang constant replaces the
    // default. Any other code throws IllegalArgumentException, and the default is kept.
    Order.Lang lang = Order.Lang.uk;
    Locale locale = LanguageUtil.getLocale(this.getApplicationContext());
    if (locale != null)
      try {
        lang = Order.Lang.valueOf(locale.getLanguage());
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      }
    order.setLang(lang);
    return order;
  }

  /**
   * Fills the SDK's own CardInputView, which is never shown, with this form's values, because
   * confirm validates its inner fields. Returns null when the expiry doesn't split into exactly
   * two parts. For example, "12/" yields one part, because split drops trailing empty strings.
   */
  private Card getCard() {
    CardInputView cardInputView = new CardInputView(this.getApplicationContext());

    EditText edtCardNumber = findViewByClass(cardInputView, CardNumberEdit.class);
    edtCardNumber.setText(xetCardNumber.getNonSeparatorText());
    final String[] dateStr = edtDate.getText().toString().split("/");
    if (dateStr.length == 2) {
      EditText edtCardDateMM = findViewByClass(cardInputView, CardExpMmEdit.class);
      edtCardDateMM.setText(dateStr[0]);
      EditText edtCardDateYY = findViewByClass(cardInputView, CardExpYyEdit.class);
      edtCardDateYY.setText(dateStr[1]);
    } else {
      edtDate.setError("date error");
      return null;
    }
    EditText edtCardCVV = findViewByClass(cardInputView, CardCvvEdit.class);
    edtCardCVV.setText(edtCvv.getText());

    return cardInputView.confirm(new CardInputView.ConfirmationErrorHandler() {
      @Override
      public void onCardInputErrorCatched(CardInputView view, EditText field, String message) {
        txvErrorMsg.setText(message);
        showProgress(false);
      }

      @Override
      public void onCardInputErrorClear(CardInputView view, EditText field) {
        txvErrorMsg.setText(null);
      }
    });
  }

  /**
   * Falls back to a new View when nothing has focus, so there is always a view to take a window
   * token from.
   */
  private void hideKeyboard(Activity activity) {
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
    //查找当前的view
    View view = activity.getCurrentFocus();
    //如果当前的view为空
    if (view == null) {
      view = new View(activity);
    }
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

  /**
   * Exactly one match is required; none or several throw a RuntimeException.
   */
  private <V extends EditText> V findViewByClass(ViewGroup vg, Class<V> clazz) {
    ArrayList<V> list = new ArrayList<V>();
    find(clazz, vg, list);
    int size = list.size();
    if (size == 0) {
      throw new RuntimeException(getClass().getName() + " should contains " + clazz.getName());
    } else if (size > 1) {
      throw new RuntimeException(getClass().getName() + " should contains only one view " + clazz.getName() + ". Now here " + size + " instances of " + clazz.getName() + ".");
    }
    return list.get(0);
  }

  /**
   * Depth-first search through every ViewGroup. It collects only leaf views whose runtime class
   * equals clazz exactly, so subclasses don't match.
   */
  private static <V extends EditText> void find(Class<V> clazz, ViewGroup vg, ArrayList<V> list) {
    int n = vg.getChildCount();
    for (int i = 0; i < n; i++) {
      View child = vg.getChildAt(i);
      if (child instanceof ViewGroup) {
        find(clazz, (ViewGroup) child, list);
      } else if (child.getClass().equals(clazz)) {
        list.add((V) child);
      }
    }
  }
}
