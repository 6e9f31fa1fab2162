/*
 * Binds nearby store records to item_nearby rows, showing a rounded image, name, opening hours, an
 * optional distance, and two counts. The image transform is built once in the constructor and
 * reused on every bind. The location flag, set from outside, decides at bind time whether the
 * distance block is shown.
 */
package com.priroria.base_order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.priroria.base_order.R;
import com.priroria.commonlib.Bean.NearbyBean;
import com.priroria.commonlib.adapter.BaseRecyclerAdapter;

public class NearbyAdapter extends BaseRecyclerAdapter<NearbyBean.ResultBean.RecordsBean> {

    private final Context mContext;
    /**
     * Centre-crop runs first and the corners are rounded after it, with the radius taken in pixels
     * from the nearby_shops_img_corner dimension.
     */
    private final RequestOptions requestOptions;
    private boolean isUserLocationAvailable;

    public NearbyAdapter(Context context) {
        mContext = context;
        int radius = context.getResources().getDimensionPixelSize(R.dimen.nearby_shops_img_corner);
        requestOptions = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radius));
    }

    /**
     * The flag is read only while binding, so rows bound earlier keep their old distance
     * visibility until they are bound again.
     */
    public void setUserLocationAvailable(boolean available) {
        this.isUserLocationAvailable = available;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_nearby;
    }

    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
        NearbyBean.ResultBean.RecordsBean record = getData().get(position);

        ImageView im_img = holder.getView(R.id.im_img);
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_time = holder.getView(R.id.tv_time);
        TextView tv_jl = holder.getView(R.id.tv_jl);
        TextView tv_kj = holder.getView(R.id.tv_kj);
        TextView tv_kh = holder.getView(R.id.tv_kh);
        View deviceLocation = holder.getView(R.id.ll_device_location);
        // An empty or null image path loads the zhanwei mipmap. Any other path is added to the
        // storage prefix, and both cases get the same transform.
        RequestManager request = Glide.with(mContext);
        (TextUtils.isEmpty(record.getImg()) ? request.load(R.mipmap.zhanwei)
                : request.load("https://storage.example/" + record.getImg())
        ).apply(requestOptions).into(im_img);

        // Appending "" makes a null name show as the text "null" and not as an empty view.
        tv_name.setText(record.getName() + "");
        String startTime = record.getStartTime();
        if (startTime != null) {
            // A full-width colon is replaced with an ASCII colon, so "09：00" becomes "09:00". A
            // null start time is printed as "null".
            startTime = startTime.replace("：", ":");
        }
        tv_time.setText(startTime + " - " + record.getEndTime());

        if (isUserLocationAvailable) {
            tv_jl.setText(record.getDis() / 1000 + " km");
            deviceLocation.setVisibility(View.VISIBLE);
        } else {
            deviceLocation.setVisibility(View.GONE);
        }


        // canuse is total minus unUse. With total 10 and unUse 3, tv_kj shows 3 and tv_kh shows 7.
        int canuse = record.getTotal() - record.getUnUse();
        tv_kj.setText(getResource(R.string.May_borrow) + " " + record.getUnUse());
        tv_kh.setText(getResource(R.string.Still_available) + " " + canuse);

    }

    public String getResource(int id) {
        return mContext.getResources().getString(id);
    }
}
