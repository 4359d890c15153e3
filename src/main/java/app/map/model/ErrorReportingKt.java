package app.map.model;

import util.collections.i_2;

public final class ErrorReportingKt {

   /**
    * Hands the throwable to the c method of the object that z4.a_2.a returns for q5.a_2.a.
    */
   public static final void reportError (Throwable throwable) {
      i_2.e(throwable, "<this>");
      z4.a_2.a(
		  q5.a_2.a
	  ).c(throwable);
   }
}
