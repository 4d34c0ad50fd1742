package com.dorvalin.sdk.freshdesk.logging;

public final class R {
  private R() {
  }
}
