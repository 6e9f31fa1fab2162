/*
 * Shows a refund screen. On creation it sets up the views, then asks the server for a progress key
 * and highlights the matching step icons and labels. The confirm button opens a centred dialog and
 * shows the user's balance. Confirming in that dialog sends a refund request for the current user.
 * On success the balance shows as zero, the confirm button is disabled and the progress check runs
 * again. Server calls go through the base class's httpClent, and responses are parsed with its
 * mGson.
 */
package com.priroria.base_order;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.priroria.base_order.Bean.DownPayBean;
import com.priroria.commonlib.Bean.Bean;
import com.priroria.commonlib.activity.BaseActivity;
import com.priroria.commonlib.http.HttpClent;
import com.priroria.commonlib.utils.UserHelper;
import com.priroria.commonlib.view.TitleBar;
import com.priroria.commonlib.view.UsualDialogger;

import java.io.IOException;

public class DownPaymentActivity extends BaseActivity {
    /**
     * Holds the dialog from the latest showOrderError call; the dialog's buttons dismiss it
     * through this field.
     */
    Dialog dialog;
    TextView tv_yh;
    Button  bt_confirm;
    ImageView im_one,im_two,im_three;
    TextView tv_one,tv_two,tv_three;
    private UsualDialogger dialog2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_pay);
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.leftExit(this);
        setDarkTheme();
        ARouter.getInstance().inject(this);
        // initView must run before initMode, because the progress callback writes to the views
        // that initView looks up.
        initView();
        initMode();
    }

    private void initView() {
        bt_confirm = findViewById(R.id.bt_confirm);
        im_one = findViewById(R.id.im_one);
        im_two = findViewById(R.id.im_two);
        im_three = findViewById(R.id.im_three);
        tv_one = findViewById(R.id.tv_one);
        tv_two = findViewById(R.id.tv_two);
        tv_three = findViewById(R.id.tv_three);
        tv_yh = findViewById(R.id.tv_yh);
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // actionType 1 selects the refund request for when the dialog's confirm button is
                // tapped.
                showOrderError(getResources().getString(R.string.Confirm_refund),1);
            }
        });
    }

    private void NormalDialogStyleOne(String title,String message) {
        dialog2 = UsualDialogger.Builder(DownPaymentActivity.this)
                .setTitle(title)
                .setMessage(message)
                .setOnConfirmClickListener(getResources().getString(R.string.pickerview_submit), new UsualDialogger.onConfirmClickListener() {
                    @Override
                    public void onClick(View confirmView) {
                    }
                })
                .setOnCancelClickListener(getResources().getString(R.string.pickerview_cancel), new UsualDialogger.onCancelClickListener() {
                    @Override
                    public void onClick(View cancelView) {
                        dialog2.dismiss();
                    }
                })
                .build()
                .shown();
    }


    public void showOrderError(String text,int actionType){
        View view = getLayoutInflater().inflate(R.layout.dialog_order_error, null);
        dialog = new Dialog(this, R.style.CommonDialogStyle);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim); // 添加动画
        window.setGravity(Gravity.CENTER);
        // Zero decor padding plus MATCH_PARENT width lets the dialog span the full screen width,
        // with its height fitted to the content.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp=window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        dialog.setContentView(view);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // Sets the balance on the activity screen, not in the dialog, each time the dialog opens.
        tv_yh.setText("NT$ "+ UserHelper.get().getMoney());
        TextView tv_order = view.findViewById(R.id.tv_order);
        tv_order.setText(text);
        Button bt_leasing = view.findViewById(R.id.bt_leasing);
        Button bt_qx = view.findViewById(R.id.bt_qx);
        bt_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        bt_leasing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only actionType 1 sends a request; any other value just closes the dialog.
                switch (actionType){
                    case 1:
                        // The refund is for the user ID that UserHelper holds at the moment of the
                        // tap.
                        String url = "https://api.service.example:8081/tw/refund?userId=" + UserHelper.get().getUserid();
                        httpClent.getHttp(url, DownPaymentActivity.this, 0, new HttpClent.HCallback<String>() {
                            @Override
                            public void onSuccess(String str) {
                                Bean bean = mGson.fromJson(str, Bean.class);
                                // Nothing on screen changes when the response parses but isSuccess
                                // is false.
                                if (bean.isSuccess()) {
                                    tv_yh.setText("NT$ "+ 0);
                                    showToast(getResource(R.string.thcg));
                                    bt_confirm.setEnabled(false);
                                    // Disabling confirm stops a second refund from this screen,
                                    // and initMode fetches the progress key again so the step
                                    // highlighting follows the refund.
                                    initMode();
                                }
                            }

                            @Override
                            public void onFailed(IOException e) {
                                showToast(getString(R.string.error) + ": " + e.getLocalizedMessage());
                            }
                        });
                        break;

                }

                // The dialog closes right after the request is sent, without waiting for the
                // result; the callback updates the screen later.
                dialog.dismiss();
            }
        });
    }

    private void initMode(){
        // The progress check only raises alphas: key 2 lights step one, key 3 lights steps one and
        // two, and any other key or a failed request leaves the views unchanged.
        httpClent.getHttp("https://api.service.example:8081/tw/checkDes", this, 0, new HttpClent.HCallback<String>() {
            @Override
            public void onSuccess(String str) {
                DownPayBean     bean = mGson.fromJson(str, DownPayBean.class);
                switch (bean.getResult().getKey()){
                    case 2:
                        im_one.setAlpha(1f);
                        tv_one.setAlpha(1f);
                    break;
                    case 3:
                        im_one.setAlpha(1f);
                        tv_one.setAlpha(1f);
                        im_two.setAlpha(1f);
                        tv_two.setAlpha(1f);
                        break;
                }
            }

            @Override
            public void onFailed(IOException e) {
            }
        });
    }
}
