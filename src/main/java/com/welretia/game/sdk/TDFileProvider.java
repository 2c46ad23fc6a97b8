package com.welretia.game.sdk;

import androidx.core.content.FileProvider;

/**
 * The SDK's file provider (authority "<package>.welretia.fileprovider"), which hands the downloaded apk
 * to the installer.
 */
public class TDFileProvider extends FileProvider {
}
