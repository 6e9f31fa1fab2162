/*
 * Binds each lease order record to a row of the item_leas_record layout, showing store name,
 * creation time, store image, completion time, amount and a localized status label. Each bind
 * looks the row's views up from the holder, stores them in the adapter's fields, then fills them
 * from the record at that position. Because rows are recycled, the image and completion-time
 * branches reset what an earlier record may have set.
 */
package com.priroria.base_order.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.priroria.base_order.Bean.OrderListBean;
import com.priroria.base_order.R;
import com.priroria.commonlib.adapter.BaseRecyclerAdapter;

public class LeasRecordAdapter extends BaseRecyclerAdapter<OrderListBean.ResultBean.RecordsBean> {

    ImageView iv_pay;
    LinearLayout recordView;
    TextView number;
    TextView time;
    TextView name;
    TextView status;
    TextView freeTimeText;
    TextView chargeID;


    private Context mContext;

    /**
     * These fields are reassigned on every bind, so they hold only the views of the row bound most
     * recently and are not read outside onBindViewHolder.
     */
    private TextView tv_shop_name ;
    private TextView tv_time_s ;
    private TextView txvReturnTimeLabel ;
    private TextView tv_time_e ;
    private TextView tv_btn ;
    private TextView tv_money ;
    private ImageView im_img;

    /**
     * The context is used for Glide requests and for string lookups.
     */
    public LeasRecordAdapter(Context context) {
        mContext = context;

    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_leas_record;
    }

    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
        // The record comes from the base adapter's data list, so position must be within that
        // list's bounds.
        OrderListBean.ResultBean.RecordsBean orderDetailBean = getData().get(position);
        tv_shop_name = holder.getView(R.id.tv_shop_name);
        tv_time_s = holder.getView(R.id.tv_time_s);
        txvReturnTimeLabel = holder.getView(R.id.txv_return_time_label);
        tv_time_e = holder.getView(R.id.tv_time_e);
        tv_btn = holder.getView(R.id.tv_btn);
        tv_money = holder.getView(R.id.tv_money);
        im_img = holder.getView(R.id.im_img);

        tv_shop_name.setText(orderDetailBean.getStoreName());
        tv_time_s.setText(orderDetailBean.getCreateTime());
        // An image path of five characters or fewer loads nothing; a reused row's image is cleared.
        if (orderDetailBean.getStoreImg()!= null && orderDetailBean.getStoreImg().length() > 5)
            Glide.with(mContext).load("https://storage.example/"+orderDetailBean.getStoreImg()).into(im_img);
        else
            Glide.with(mContext).clear(im_img);

        // A row without a completion time is dimmed; a recycled row with one is shown in full again.
        if (orderDetailBean.getCompleteTime() != null) {
            tv_time_e.setText(orderDetailBean.getCompleteTime());
            tv_time_e.setAlpha(1f);
            txvReturnTimeLabel.setAlpha(1f);
        } else {
            // Default non-null text
            tv_time_e.setText("--:--");
            tv_time_e.setAlpha(0.5f);
            txvReturnTimeLabel.setAlpha(0.5f);
        }
        // The amount goes in as the format argument of the uah_currency_amount string resource, so
        // the resource decides how it is shown.
        tv_money.setText(mContext.getString(R.string.uah_currency_amount, orderDetailBean.getMoney()));


        // The status must be non-null, because a switch on a null String throws
        // NullPointerException.
        String status = orderDetailBean.getStatus();


        // The status codes are matched exactly and case-sensitively, and each matched code is
        // shown through the string resource with the same name.
        switch (status) {

            case "USING":
                tv_btn.setText(mContext.getResources().getString(R.string.USING));
                break;
            case "PENDING_PAYMENT":
                tv_btn.setText(mContext.getResources().getString(R.string.PENDING_PAYMENT));
                break;
            case "REFUNDED":
                tv_btn.setText(mContext.getResources().getString(R.string.REFUNDED));
                break;
            case "WAITING_PAID":
                tv_btn.setText(mContext.getResources().getString(R.string.WAITING_PAID));
                break;
            case "DONE":
                tv_btn.setText(mContext.getResources().getString(R.string.DONE));
                break;
        }

    }
}
