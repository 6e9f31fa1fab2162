/*
 * Joins two results that arrive on their own, the user's free-minute count and the order list, and
 * reports to a Listener once both are known. Each input method stores its value and calls
 * concernFreeMinutes, which stays silent until both are resolved, so the two calls may come in
 * either order. With no order in use, the listener gets the whole free-minute count. With an order
 * in use, it gets the milliseconds of free time left since that order was created.
 */
package com.priroria.base_order;

import android.util.Log;

import com.priroria.base_order.Bean.OrderListBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Helps to resolve user free min
 */
class FreeMinutesResolver {
  private static final String TAG = FreeMinutesResolver.class.getSimpleName();
  /**
   * -1 until the count arrives; parse failures and negative values are stored as 0.
   */
  private int mUserFreeMin = -1;
  /**
   * -1 until the order list is handled, then 0 when no order is in use or its time can't be
   * parsed, otherwise the creation time in epoch milliseconds.
   */
  private long mOrderInUseTimestamp = -1L;

  private Listener mListener;

  void setListener(Listener listener) {
    this.mListener = listener;
  }

  void freeMinRequestComplete(String freeMin) {
    int freeMinInt;
    try {
      freeMinInt = Integer.parseInt(freeMin);
    } catch (NumberFormatException e) {
      Log.e(TAG, "favorFreeMinOnFreeMinArrived: ", e);
      freeMinInt = 0;
    }
    if (freeMinInt < 0) {
      Log.wtf(TAG, "favorFreeMinOnFreeMinArrived: freeMinInt < 0. wtf?");
      freeMinInt = 0;
    }
    this.mUserFreeMin = freeMinInt;
    concernFreeMinutes();
  }

  void orderListRequestComplete(List<OrderListBean.ResultBean.RecordsBean> records) {
    //if already parsed - do nothing
    if (mOrderInUseTimestamp < 0) {
      String freeMinOrderCreationDateString = findOrderInUseCreationTime(records);
      if (freeMinOrderCreationDateString == null) {
        //no current use order
        mOrderInUseTimestamp = 0;
        concernFreeMinutes();
        return;
      }
      long orderCreationDate = parseDateStringToLong(freeMinOrderCreationDateString);
      if (orderCreationDate < 0L) {
        mOrderInUseTimestamp = 0;
        concernFreeMinutes();
        return;
      }
      this.mOrderInUseTimestamp = orderCreationDate;
      concernFreeMinutes();
    }
  }

  private String findOrderInUseCreationTime(List<OrderListBean.ResultBean.RecordsBean> dataArr) {
    for (OrderListBean.ResultBean.RecordsBean bean : dataArr) {
      // The first record with status USING wins.
      if ("USING".equals(bean.getStatus())) {
        return bean.getCreateTime();
      }
    }
    return null;
  }

  private long parseDateStringToLong(String createTime) {
    if (createTime == null) {
      return -1L;
    }
    // Parsed in the device's default time zone; a failure returns -1, which the caller treats as
    // no order in use.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Date orderCreationDate;
    try {
      orderCreationDate = dateFormat.parse(createTime);
    } catch (ParseException e) {
      Log.e(TAG, "freeMinRequestComplete: orderCreationDate = dateFormat.parse(createTime)", e);
      return -1L;
    }
    if (orderCreationDate == null) {
      Log.e(TAG, "freeMinRequestComplete: orderCreationDate == null, failed to create date from string '" + createTime + "'");
      return -1L;
    }
    return orderCreationDate.getTime();
  }

  private void concernFreeMinutes() {
    // A count of zero also stops here, so a user with no free minutes never gets a notification.
    if (mUserFreeMin <= 0) {
      //waiting for it to resolve, do nothing
      return;
    }

    if (mOrderInUseTimestamp < 0) {
      //waiting for it to resolve, do nothing
      return;
    }

    if (mOrderInUseTimestamp == 0) {
      //User has no order in use
      //All free minutes left
      notifyFreeMinResolved(mUserFreeMin);
      return;
    }

    long orderInUseDuration = Calendar.getInstance().getTimeInMillis() - mOrderInUseTimestamp;

    // A creation time in the future is logged and nothing is notified.
    if (orderInUseDuration < 0) {
      Log.wtf(TAG, "concernFreeMinutes: orderInUseDuration < 0 (" + orderInUseDuration + ")");
      return;
    }

    // The result goes negative once the free time is used up, for example 5 min minus 400 s gives
    // -100000 ms.
    long freeTime = (mUserFreeMin * 60 * 1000L) - (orderInUseDuration);
    notifyOrderInUseFreeTimeLeft(freeTime);
  }

  private void notifyFreeMinResolved(int freeMin) {
    if (mListener != null) {
      mListener.onFreeMinValueResolved(freeMin);
    }
  }

  private void notifyOrderInUseFreeTimeLeft(long freeTime) {
    if (mListener != null) {
      mListener.onOrderInUseCountingDown(freeTime);
    }
  }

  interface Listener {
    void onFreeMinValueResolved(int freeMin);

    void onOrderInUseCountingDown(long freeTime);
  }
}
