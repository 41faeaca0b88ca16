/*
 * Singleton that keeps at most one MiniRunesQuickSpeedSetting in a static field. showSetting
 * builds the panel on the first call and re-shows it on later calls. destroyAnimation hides the
 * panel and clears the field, so the next showSetting builds a new panel with the speed it is
 * given.
 */
package com.alpha.runes.view;

import android.app.Activity;

import com.alpha.runes.bean.SpeedList;

import java.util.List;

public class MiniRunesQuickSpeedSettingManager {

    private static volatile MiniRunesQuickSpeedSettingManager animationManager = null;
    private static MiniRunesQuickSpeedSetting miniRunesQuickSpeedSetting;
    private boolean isShowing;

    private MiniRunesQuickSpeedSettingManager() {
    }

    public static MiniRunesQuickSpeedSettingManager getInstance() {
        if (animationManager == null) {
            synchronized (MiniRunesQuickSpeedSettingManager.class) {
                if (animationManager == null) {
                    animationManager = new MiniRunesQuickSpeedSettingManager();
                }
            }
        }
        return animationManager;
    }

    /**
     * While a panel exists, the currentSpeed passed here is ignored and the existing panel is only
     * shown again.
     */
    public void showSetting(Activity context, String currentSpeed) {
        if (miniRunesQuickSpeedSetting == null) {
            miniRunesQuickSpeedSetting = new MiniRunesQuickSpeedSetting(context, currentSpeed);
        } else {
           show();
        }

    }

    public void show(){
        if (miniRunesQuickSpeedSetting != null) {
            miniRunesQuickSpeedSetting.show();
        }
    }

    /**
     * Reports the panel's own flag, which stays false until the panel's handler has run initView.
     */
    public boolean getIsShowing(){
        if (miniRunesQuickSpeedSetting != null) {
            return miniRunesQuickSpeedSetting.isShowing();
        }
        return false;
    }

    public void setDataList(List<SpeedList> list){

    }



    public  void destroyAnimation(){
        if (miniRunesQuickSpeedSetting != null) {
            miniRunesQuickSpeedSetting.hideFloatView();
            miniRunesQuickSpeedSetting = null;
        }
    }

}
