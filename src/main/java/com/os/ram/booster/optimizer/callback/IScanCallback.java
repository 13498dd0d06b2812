/*
 * Receives a scan's start, each entry as it is found, then the full list.
 */
package com.os.ram.booster.optimizer.callback;

import com.os.ram.booster.optimizer.model.JunkInfo;

import java.util.ArrayList;

public interface IScanCallback {

    void onBegin();

    void onProgress(JunkInfo info);

    void onFinish(ArrayList<JunkInfo> children);
}
