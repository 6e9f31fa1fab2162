/*
 * Shows an order that waits for payment, lets the user choose Google Pay or card, and closes when
 * a payment result arrives. onCreate registers with EventBus, reads the order serial from the "id"
 * extra, binds the views and only then loads the order details; onDestroy unregisters. STOMP
 * messages posted on the bus are parsed as SockerBean. On success the screen ends, and for Google
 * Pay and JKOS Pay the order details open first. The confirm button acts on mPaymentMethod, which
 * the two option rows set, and choosing card opens EditCardActivity with the same serial.
 */
package com.priroria.base_order;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.IntDef;

import com.alibaba.android.arouter.launcher.ARouter;
import com.socks.library.KLog;
import com.priroria.base_order.Bean.OrderInfoBean;
import com.priroria.commonlib.Bean.SockerBean;
import com.priroria.commonlib.activity.BaseActivity;
import com.priroria.commonlib.http.HttpClent;
import com.priroria.commonlib.view.TitleBar;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ua.naiksoftware.stomp.dto.StompMessage;

public class PayActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.leftExit(this);

        // EventBus refuses to register the same subscriber twice, so the check keeps a repeated
        // onCreate path from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Bundle bundle = getIntent().getExtras();
        // The screen needs the "id" extra; when the intent has no extras at all, getExtras returns
        // null and this line throws.
        orderSn = bundle.getString("id");
        setDarkTheme();
        ARouter.getInstance().inject(this);
        initView();
        initMode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private String orderSn = "";
    /**
     * Amount taken from the order-details response.
     */
    private String money = "";

    @Subscribe
    public void onEventMainThread(StompMessage stompMessage) {
        SockerBean sockerBean = mGson.fromJson(stompMessage.getPayload(), SockerBean.class);
        hideProgressDialog();
        switch (sockerBean.getType()) {
            case "DIRECT_PAY":
                if (sockerBean.isSuccess()) {

                    // A successful direct payment only closes this screen, with no toast and no
                    // details screen.
                    finish();

                } else {
                    showToast(getResources().getString(R.string.Successful_Failure));
                }
                break;
            case "GOOGLE_PAY":
                if (sockerBean.isSuccess()) {
                    showToast(getResources().getString(R.string.Successful_payment));
                    // A successful Google Pay or JKOS Pay payment replaces this screen with the
                    // order details for the same serial.
                    Intent intent = new Intent(this, OrderDetailsActivity.class);
                    intent.putExtra("id", "" + orderSn);
                    startActivity(intent);
                    finish();
                } else {
                    showToast(getResources().getString(R.string.Successful_Failure));
                }
                break;
            case "JKOS_PAY":
                if (sockerBean.isSuccess()) {
                    showToast(getResources().getString(R.string.Successful_payment));
                    Intent intent = new Intent(this, OrderDetailsActivity.class);
                    intent.putExtra("id", "" + orderSn);
                    startActivity(intent);
                    finish();
                } else {
                    showToast(getResources().getString(R.string.Successful_Failure));
                }
                break;
            default:
                break;
        }
    }

    private TextView txvOrderNumber;
    private TextView txvDeviceSn;
    private TextView txvLeaseLocation;
    private TextView txvLeaseTime;
    private TextView txvReturnLocation;

    private void initMode() {
        // Details are fetched by serial, and the response fills the text views bound in initView,
        // so initView must run first, as it does in onCreate.
        String url = "https://dev.server.example:8081/customer/order/detail?orderSn=" + orderSn;
        httpClent.getHttp(url, this, 0, new HttpClent.HCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideProgressDialog();
                OrderInfoBean orderInfoBean = mGson.fromJson(result, OrderInfoBean.class);
                OrderInfoBean.ResultBean resultBean = orderInfoBean.getResult();
                money = resultBean.getMoney();
                txvOrderNumber.setText(orderSn);
                txvDeviceSn.setText(resultBean.getDeviceSn());
                // The lease location comes from the store snapshot saved with the order.
                txvLeaseLocation.setText(resultBean.getOrderStoreSnapshot().getAddress());
                txvLeaseTime.setText(resultBean.getCreateTime());
                txvReturnLocation.setText(resultBean.getBackAddress());
            }

            @Override
            public void onFailed(IOException error) {
                hideProgressDialog();
                // A network failure only shows a toast; the detail fields stay empty.
                showToast(getString(R.string.error) + ": " + error.getLocalizedMessage());
            }
        });
    }

    private Button bt_confirm;
    private LinearLayout ll_google;
    private LinearLayout ll_visa;
    private ImageSwitcher imsGoogle;
    private ImageSwitcher imsVisa;

    private void initView() {
        txvOrderNumber = findViewById(R.id.txv_order_number_value);
        txvDeviceSn = findViewById(R.id.txv_device_sn_value);
        txvLeaseLocation = findViewById(R.id.txv_lease_location);
        txvLeaseTime = findViewById(R.id.txv_lease_time);
        txvReturnLocation = findViewById(R.id.txv_return_location_value);
        bt_confirm = findViewById(R.id.bt_confirm);
        ll_google = findViewById(R.id.ll_google);
        ll_visa = findViewById(R.id.ll_visa);
        imsGoogle = findViewById(R.id.im_google);
        imsVisa = findViewById(R.id.im_visa);

        // Each switcher starts by showing the unselected icon; later setImageResource calls fade
        // between the two views this factory creates.
        imsGoogle.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                ImageView iv = new ImageView(PayActivity.this);
                iv.setImageResource(R.mipmap.icon_default);
                return iv;
            }
        });
        imsGoogle.setInAnimation(this, android.R.anim.fade_in);
        imsGoogle.setOutAnimation(this, android.R.anim.fade_out);

        imsVisa.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                ImageView iv = new ImageView(PayActivity.this);
                iv.setImageResource(R.mipmap.icon_default);
                return iv;
            }
        });
        imsVisa.setInAnimation(this, android.R.anim.fade_in);
        imsVisa.setOutAnimation(this, android.R.anim.fade_out);

        initOnclick();
    }

    private void initOnclick() {
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore repeated clicks within one second
                time = SystemClock.uptimeMillis();
                if (time - lastonclickTime <= 1000) {
                    KLog.e("TAG", "时间未到");
                    return;
                } else {
                    lastonclickTime = time;
                }
                // With no method chosen the button does nothing, and Google Pay only shows a
                // toast.
                switch (mPaymentMethod) {
                    case PaymentMethod.GOOGLE_PAY:
                        hideProgressDialog();
                        showToast("In development...");
                        break;
                    case PaymentMethod.VISA:
                        Intent intent = new Intent(PayActivity.this, EditCardActivity.class);
                        intent.putExtra("id", orderSn);
                        // The card is entered on EditCardActivity, which gets the order serial as
                        // "id".
                        startActivityForResult(intent, 0x42);
                        break;
                    case PaymentMethod.UNDEFINED:
                    default:
                        break;
                }
            }
        });
        ll_google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPaymentMethod(PaymentMethod.GOOGLE_PAY);
            }
        });
        ll_visa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPaymentMethod(PaymentMethod.VISA);
            }
        });
    }

    /**
     * Starts as UNDEFINED, so confirm does nothing until one of the option rows is tapped.
     */
    private int mPaymentMethod = PaymentMethod.UNDEFINED;

    /**
     * Constants for mPaymentMethod; the code only compares them, so they just need to be distinct.
     */
    @IntDef({PaymentMethod.GOOGLE_PAY, PaymentMethod.VISA, PaymentMethod.UNDEFINED})
    private @interface PaymentMethod {
        int UNDEFINED = -1;
        int GOOGLE_PAY = 1;
        int VISA = 2;
    }

    private void setPaymentMethod(int paymentMethod) {
        // Tapping the method that is already selected returns here, so the icons are not set again
        // and no fade plays.
        if (mPaymentMethod == paymentMethod) {
            return;
        }
        mPaymentMethod = paymentMethod;
        // The two selectable cases leave exactly one icon showing the selected image.
        switch (paymentMethod) {
            case PaymentMethod.GOOGLE_PAY:
                imsGoogle.setImageResource(R.mipmap.icon_selected);
                imsVisa.setImageResource(R.mipmap.icon_default);
                break;
            case PaymentMethod.VISA:
                imsGoogle.setImageResource(R.mipmap.icon_default);
                imsVisa.setImageResource(R.mipmap.icon_selected);
                break;
            case PaymentMethod.UNDEFINED:
            default:
                break;
        }
    }

}
