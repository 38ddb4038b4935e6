package com.cytelix.game.tank3D.thailand;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
