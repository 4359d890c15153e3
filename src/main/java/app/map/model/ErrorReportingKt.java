package app.map.model;

import com.google.firebase.crashlytics.ktx.FirebaseCrashlyticsKt;
import com.google.firebase.ktx.Firebase;

import kotlin.jvm.internal.Intrinsics;

public final class ErrorReportingKt {

   /**
    * Records the throwable as a non-fatal report with Firebase Crashlytics.
    */
   public static final void reportError (Throwable throwable) {
      Intrinsics.checkNotNullParameter(throwable, "<this>");
      FirebaseCrashlyticsKt.getCrashlytics(
		  Firebase.INSTANCE
	  ).recordException(throwable);
   }
}
