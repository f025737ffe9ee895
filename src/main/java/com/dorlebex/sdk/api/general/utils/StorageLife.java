package com.dorlebex.sdk.api.general.utils;

/**
 * How long stored cookies live: SESSION storage is cleared by every DorlebexSDK.initialize.
 */
public enum StorageLife {
    SESSION
}
