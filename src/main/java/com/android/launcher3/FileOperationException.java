/*
 * An IOException whose message names a file, then optionally a second file and a reason, built
 * before the superclass constructor runs.
 */
package com.android.launcher3;

import java.io.File;
import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public class FileOperationException extends IOException {
  public FileOperationException(File file, File other, String reason) {
    super(buildMessage(file, other, reason));
  }

  private static String buildMessage(File file, File other, String reason) {
    Intrinsics.checkNotNullParameter(file, "file");
      StringBuilder sb = new StringBuilder(file.toString());
      if (other != null) {
          // With both optional parts the message reads like "a -> b: reason"; a null other or a
          // null reason drops only its own part.
          sb.append(" -> " + other);
      }
      if (reason != null) {
          sb.append(": " + reason);
      }
    String string = sb.toString();
    Intrinsics.checkNotNullExpressionValue(string, "sb.toString()");
    return string;
  }
}
