package com.zenravik.tehranbus.message.new_;

import android.content.ComponentCallbacks;

import k9.a_2;

import util.collections.j_2;
import util.collections.r_2;

import newmessage.NewMessagePresenter;

/**
 * Supplies the NewMessagePresenter for NewMessageActivity. The activity passes null for both
 * qualifier and parameters, so only the component and the class reach the lookup.
 */
public final class PresenterProvider extends j_2 implements a_2 {
    final ComponentCallbacks $componentCallbacks;
    final a_2 $parameters;
    final xa.a_2 $qualifier;

    public PresenterProvider(ComponentCallbacks componentCallbacks, xa.a_2 qualifier, a_2 parameters) {
        super(0);
        this.$componentCallbacks = componentCallbacks;
        this.$qualifier = qualifier;
        this.$parameters = parameters;
    }

    @Override
    public final Object a() {
        return ja.a_2.a(this.$componentCallbacks).g(r_2.a(NewMessagePresenter.class), this.$qualifier, this.$parameters);
    }
}
