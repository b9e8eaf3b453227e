package com.norsalio.cosmicfantasy;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
