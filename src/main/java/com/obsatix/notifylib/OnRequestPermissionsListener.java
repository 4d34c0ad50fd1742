package com.obsatix.notifylib;

/**
 * A single callback for the whole permission request.
 */
public interface OnRequestPermissionsListener {
    /**
     * 请求权限的回调
     * @param isAllGranted 如果权限全部都获取到了就会返回 true 反之返回 false
     */
    void onRequestPermissionsResult(boolean isAllGranted);
}
