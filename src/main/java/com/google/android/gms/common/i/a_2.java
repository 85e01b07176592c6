/*
 * Wraps a Context so callers can look up an installed package's ApplicationInfo through that
 * context's PackageManager.
 */
package com.google.android.gms.common.i;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class a_2 {
   private final Context a;

   public a_2( Context context )
      {
      this.a = context;
      }

   public ApplicationInfo a(String packageName,
                            int flags)
      throws PackageManager.NameNotFoundException
      {
      // Flags pass through unchanged; a package name that is not installed raises
      // NameNotFoundException.
      return a
        .getPackageManager()
        .getApplicationInfo(packageName, flags);
      }
}
