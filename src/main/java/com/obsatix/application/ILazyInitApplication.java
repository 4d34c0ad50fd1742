/*
 * Single-method callback taking an Activity, invoked after the user agrees, to run deferred setup.
 */
package com.obsatix.application;

import android.app.Activity;

/**
 * chameleon 延迟初始化通用类，一般处理用户第一次启动时，被用户同意之后的SDK初始化的一些回调，具体不同SDK    对应的SDK回调可以自行实现
 */
public interface ILazyInitApplication {
    void onUserAgreement(Activity activity);
}
