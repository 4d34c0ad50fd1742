package com.obsatix.google.play.apkx;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The downloader service that fetches the game's APK expansion files.
 */
public class SampleDownloaderService extends DownloaderService {
}
