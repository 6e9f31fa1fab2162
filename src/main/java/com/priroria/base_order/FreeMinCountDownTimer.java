/*
 * Turns CountDownTimer ticks into text: each tick formats the remaining time and passes it to
 * onTickFreeTimeLeft, while onFinish is left to subclasses.
 */
package com.priroria.base_order;

import android.os.CountDownTimer;

abstract class FreeMinCountDownTimer extends CountDownTimer {

  public FreeMinCountDownTimer(long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
  }

  @Override
  public void onTick(long millisUntilFinished) {
    String timeFreeLeftStr = millisLeftToString(millisUntilFinished);
    onTickFreeTimeLeft(timeFreeLeftStr);
  }

  /**
   * Seconds are truncated, and minutes are padded only when hours are shown. For example,
   * 3,725,000 ms is 3725 s, which is 62 min 5 s or 1 h 2 min, giving "1:02:05"; 59,999 ms gives
   * "0:59".
   */
  private String millisLeftToString(long millisUntilFinished) {
    long seconds = millisUntilFinished / 1000;
    long minutes = 0;

    if (seconds >= 60) {
      minutes = seconds / 60;
      seconds = seconds % 60;
    }

    String secondsStr;
    if (seconds < 10) {
      secondsStr = "0" + seconds;
    } else {
      secondsStr = String.valueOf(seconds);
    }

    StringBuilder timeBuilder = new StringBuilder(secondsStr);

    long hours = 0;
    String minutesStr;
    if (minutes <= 0) {
      minutesStr = "0"; //prepend zero minutes to seconds.
    } else {
      //here minutes > 0
      if (minutes >= 60) {
        hours = minutes / 60;
        minutes = minutes % 60;
      }
      if (hours > 0 && minutes < 10) {
        //here hours not null
        minutesStr = "0" + minutes;
      } else {
        minutesStr = String.valueOf(minutes);
      }
    }
    timeBuilder.insert(0, minutesStr + ":");

    if (hours > 0) {
      timeBuilder.insert(0, hours + ":");
    }

    return timeBuilder.toString();
  }

  abstract void onTickFreeTimeLeft(String timeLeft);

}
