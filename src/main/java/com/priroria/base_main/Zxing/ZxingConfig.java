package com.priroria.base_main.Zxing;

import java.io.Serializable;

/**
 * Settings handed to {@link CaptureActivitys} in the "zxingConfig" extra: whether a found code is
 * announced with a beep and with a vibration.
 */
public class ZxingConfig implements Serializable {
    /**
     * Both default to true, so a new config beeps and vibrates.
     */
    private boolean playBeep = true;
    private boolean shake = true;

    public boolean isPlayBeep() {
        return playBeep;
    }

    public void setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
    }

    public boolean isShake() {
        return shake;
    }

    public void setShake(boolean shake) {
        this.shake = shake;
    }
}
