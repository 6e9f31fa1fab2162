/*
 * Shows map places in a RecyclerView, one row per place with its name and, when a reference
 * location was given, the straight-line distance to that location. The list is held by reference
 * and replaced through notifyData or update, and row taps go to an OnItemClickListener with the
 * adapter position. Binding reads each place's geometry location as JSON with lat and lng keys.
 * The row count is capped at BaseUrl.MAX_PLACES_TO_SHOW.
 */
package com.priroria.base_main.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.priroria.base_main.Bean.MapPlaceBean;
import com.priroria.base_main.R;
import com.priroria.commonlib.http.BaseUrl;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONObject;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {
    private OnItemClickListener onItemClickListener;
    private List<MapPlaceBean> mPlaceList;
    /**
     * Reference point for distances; the two-argument constructor leaves it null, which hides the
     * distance text on every row.
     */
    private LatLng mDefaultLocation;
    private static String TAG = "SearchAdapter";
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView place_txt;
        TextView distance_txt;
        View searchView;

        public ViewHolder(View view) {
            super(view);
            searchView = view;
            place_txt = view.findViewById(R.id.place_txt);
            distance_txt = view.findViewById(R.id.distance_txt);
        }
    }

    public SearchAdapter(List<MapPlaceBean> searchList, OnItemClickListener onItemClickListener,LatLng mDefaultLocation) {
        mPlaceList = searchList;
        this.onItemClickListener = onItemClickListener;
        this.mDefaultLocation = mDefaultLocation;
    }

    public SearchAdapter(List<MapPlaceBean> searchList, OnItemClickListener onItemClickListener) {
        mPlaceList = searchList;
        this.onItemClickListener = onItemClickListener;
    }
    public void notifyData(List<MapPlaceBean> searchList) {
        Log.i("MainActivity", "SearchAdapter->notifyData:mPlaceList.size()"+searchList.size());
        mPlaceList = searchList;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list without notifying observers, so unlike notifyData the caller must trigger
     * the refresh itself.
     */
    public void update(List<MapPlaceBean> list){
        mPlaceList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        holder.searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, not bind time, so it follows later inserts or
                // moves; while a row is being removed it can be RecyclerView.NO_POSITION (-1), and
                // the listener receives that value as it is.
                int adapterPosition = holder.getAdapterPosition();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, adapterPosition);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Log.i("MainActivity", "SearchAdapter:mPlaceList.size()" + mPlaceList.size());
        if (mPlaceList == null) return;
        MapPlaceBean mapPlaceBean = mPlaceList.get(position);
        holder.place_txt.setText(mapPlaceBean.name);
        // The location entry's string form is parsed as JSON; a malformed value or a missing lat
        // or lng key throws, is caught below, and skips the distance step.
        String locationString = mapPlaceBean.geometry.get("location").toString();
        try {
            JSONObject jsonObject = new JSONObject(locationString);
            Double latitude = jsonObject.getDouble("lat");
            Double longitude = jsonObject.getDouble("lng");
            Log.i(TAG, "latitude=" + latitude + "longitude=" + longitude);
            if(mDefaultLocation != null) {
                LatLng start = new LatLng(latitude, longitude);
                LatLng end = new LatLng(mDefaultLocation.latitude, mDefaultLocation.longitude);
                // computeDistanceBetween gives metres; the text shows kilometres.
                double distance = SphericalUtil.computeDistanceBetween(start, end) / 1000;
                //保留一位小数
                String distanceText = new DecimalFormat("0.0").format(distance) + "km";
                // With the pattern 0.0, a distance of 2,345 m gives 2.345 and shows as 2.3km, and
                // 80 m shows as 0.1km.
                holder.distance_txt.setText(distanceText);
                holder.distance_txt.setVisibility(View.VISIBLE);
            }else {
                // INVISIBLE rather than GONE keeps the row's space the same whether or not a
                // distance is shown.
                holder.distance_txt.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        if(mPlaceList == null) return 0;
        // Shows at most MAX_PLACES_TO_SHOW rows even when the list holds more, so RecyclerView
        // never binds positions past the cap.
        return mPlaceList.size()<=BaseUrl.MAX_PLACES_TO_SHOW ? mPlaceList.size() : BaseUrl.MAX_PLACES_TO_SHOW;
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
