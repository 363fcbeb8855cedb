package com.google.android.gms.ads.initialization;

/** Stand-in for the ads SDK's initialisation status; the app reads none of it. */
public interface InitializationStatus {
}
