package app.base;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the program's presenters: it holds the attached view and the subscriptions made for it.
 * Screens attach their view through attach, attachView or bindView, and detach it through detach
 * or detachView, which also disposes every subscription still running.
 */
public abstract class BasePresenter<V extends BasePresenter.BaseView> {
    private final CompositeDisposable disposables = new CompositeDisposable();
    private V view;

    public void attach(V view) {
        this.view = view;
    }

    public void attachView(V view) {
        this.view = view;
    }

    public void bindView(V view) {
        this.view = view;
    }

    public void detach() {
        disposables.clear();
        view = null;
    }

    public void detachView() {
        disposables.clear();
        view = null;
    }

    public final V getView() {
        return view;
    }

    public final CompositeDisposable getDisposables() {
        return disposables;
    }

    public final CompositeDisposable getCompositeDisposable() {
        return disposables;
    }

    public interface BaseView {
    }
}
