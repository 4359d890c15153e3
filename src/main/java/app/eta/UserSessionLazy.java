/*
 * Koin lookup used as a Lazy initializer. Each invoke resolves AuthService from the component's
 * own scope when it is a KoinScopeComponent, and otherwise from the root scope of its Koin
 * instance. Qualifier and parameters are passed through unchanged, and MessageAdapter passes null
 * for both. Caching is left to the Lazy that wraps this function.
 */
package app.eta;

import app.eta2.AuthService;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.qualifier.Qualifier;

public final class UserSessionLazy
extends Lambda
implements Function0 {
   final KoinComponent koinComponent;
   final Qualifier qualifier;
   final Function0 parameters;

   public UserSessionLazy(KoinComponent koinComponent, Qualifier qualifier, Function0 parameters) {
      super(0);
      this.koinComponent = koinComponent;
      this.qualifier = qualifier;
      this.parameters = parameters;
   }

   @Override
   public final Object invoke() {
      KoinComponent component = this.koinComponent;
      Qualifier qualifier = this.qualifier;
      Function0 parameters = this.parameters;
      return (component instanceof KoinScopeComponent ? ((KoinScopeComponent)component).getScope() : component.getKoin().getScopeRegistry().getRootScope()).get(Reflection.getOrCreateKotlinClass(AuthService.class), qualifier, parameters);
   }
}
