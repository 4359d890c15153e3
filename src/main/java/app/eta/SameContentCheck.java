/*
 * Compares two messages by content through Message.equalsContent and is shared as a single
 * stateless instance. MessageAdapter hands it to its list delegate alongside the id comparison.
 */
package app.eta;

import com.zenravik.tehranbus.common.model.Message;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SameContentCheck
extends Lambda<Boolean>
implements Function2<Message, Message, Boolean> {
   public static final SameContentCheck INSTANCE = new SameContentCheck();

   SameContentCheck() {
      // Arity 2 matches the two message arguments.
      super(2);
   }

   @Override
   public final Boolean invoke(Message oldWrapper, Message newWrapper) {
      Intrinsics.checkNotNullParameter(oldWrapper, "oldWrapper");
      Intrinsics.checkNotNullParameter(newWrapper, "newWrapper");
      return oldWrapper.equalsContent(newWrapper);
   }
}
