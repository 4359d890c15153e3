/*
 * Wraps a search box whose typed text drives a debounced station search and a results list that
 * the box can swap for the user's favorites. Text, focus and click streams from the inflated
 * layout each feed one subscription held in a shared disposable bag. The subscriptions coordinate
 * through the `focused` and `clearSelf` flags. Listeners receive the box's state changes and the
 * adapter's item clicks as one merged stream from `observeState`.
 */
package com.zenravik.tehranbus.search

import app.eta.SearchResultsAdapter
import app.extension.dp
import app.extension.setGone
import app.extension.setVisible
import app.ui.AppUtils
import android.app.Activity
import android.content.Context
import android.location.Location
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.zenravik.tehranbus.common.model.SearchResult
import com.zenravik.tehranbus.common.model.entity.Favorite
import com.zenravik.tehranbus.common.view.dialog.MessageDialog
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.view.focusChanges
import com.jakewharton.rxbinding2.widget.textChanges
import com.neda.buseta.R
import com.tonicartos.superslim.LayoutManager
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.PublishSubject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.qualanor.FavoriteRepository
import app.qualanor.StationRepository
import app.di.SchedulerProvider
import java.util.concurrent.TimeUnit

class SearchEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), KoinComponent {

    /**
     * Each child-view getter runs `findViewById` on every access and asserts non-null, so none may
     * be read before `bindViews` inflates the layout into this view.
     */
    private val searchInputEditText: SearchInputEditText
        get() = findViewById<SearchInputEditText>(R.id.searchInputEditText)!!
    private val clearSearchIconImageView: ImageView
        get() = findViewById<ImageView>(R.id.clearSearchIconImageView)!!
    private val favoriteIcon: ImageView
        get() = findViewById<ImageView>(R.id.favoriteIcon)!!
    private val searchIconImageView: ImageView
        get() = findViewById<ImageView>(R.id.searchIconImageView)!!
    private val searchContainer: View
        get() = findViewById<View>(R.id.searchContainer)!!
    private val searchResultRecyclerView: RecyclerView
        get() = findViewById<RecyclerView>(R.id.searchResultRecyclerView)!!

    private val disposables = CompositeDisposable()
    private val searchResultAdapter by lazy { SearchResultsAdapter() }
    private val routeStationService by inject<StationRepository>()
    private val favoriteRepository by inject<FavoriteRepository>()
    private val scheduler by inject<SchedulerProvider>()

    /**
     * Carries focus, idle and favorites-toggle actions to callers of `observeState`. Because it is
     * a `PublishSubject`, a subscriber only receives actions emitted after it subscribes.
     */
    private val stateSubject = PublishSubject.create<SearchAction>()

    // Set when the input is cleared programmatically, so the next search result is ignored.
    var clearSelf = false

    /**
     * Mirrored from the input's focus stream. The search pipeline reads it to drop text changes
     * that happen while the input is unfocused.
     */
    private var focused = false
    /**
     * Passed to the station search. It stays null until `setLocation` is called.
     */
    private var location: Location? = null

    init {
        bindViews()
    }

    private fun bindViews() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Inflating must come first because every view getter and subscription below looks up
        // views from this layout.
        inflater.inflate(R.layout.view_search_address, this)

        searchInputEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                AppUtils.hideKeyboardFromView(searchInputEditText)
                true
            } else {
                false
            }
        }

        // The clear icon is shown only while the input holds text.
        disposables +=
                searchInputEditText.textChanges().subscribe { query ->
                    val clearIcon = clearSearchIconImageView
                    if (query.isEmpty()) {
                        clearIcon.setGone()
                    } else {
                        clearIcon.setVisible()
                    }
                }

        // Only text typed while focused is searched. Debounce waits until the text has been stable
        // for 100 ms, so typing "a" then "ab" quickly issues a single search for "ab". `switchMap`
        // drops a search still running for an older query. An empty query, or a failed search,
        // becomes an empty `SearchResult`, which collapses the list.
        disposables +=
                searchInputEditText.textChanges()
                    .filter { focused }
                    .debounce(100, TimeUnit.MILLISECONDS)
                    .switchMap { query ->
                        if (query.isEmpty()) {
                            Observable.just(SearchResult())
                        } else routeStationService.searchStations(query.toString(), true, true, location)
                            .onErrorReturn { SearchResult() }
                    }
                    .observeOn(scheduler.ui())
                    .subscribe({
                        // A programmatic clear that reaches this point still emits an empty query.
                        // Skipping it here keeps the favorites list on screen, and the flag is
                        // consumed in either case.
                        if (!clearSelf) {
                            favoriteIcon.setImageResource(R.drawable.ic_star_dark)
                            setResultItem(it)
                        }
                        clearSelf = false
                    }, {
                        if (!clearSelf) {
                            favoriteIcon.setImageResource(R.drawable.ic_star_dark)
                            resetResults()
                        }
                        clearSelf = false
                    })

        // On gaining focus, the search icon and left padding are removed and the keyboard is
        // shown. On losing focus with empty text, the box returns to idle.
        disposables +=
                searchInputEditText.focusChanges()
                    .observeOn(scheduler.ui())
                    .subscribe {
                        focused = it

                        if (focused) {
                            // A flag left set by the star while unfocused must not drop the next
                            // search.
                            clearSelf = false
                            stateSubject.onNext(SearchAction.Focused)
                            searchIconImageView.setGone()
                            AppUtils.showKeyboard(context as Activity, searchInputEditText)
                            searchContainer.setPadding(0, 0, 0, 0)

                            // Focusing while favorites are listed closes that list so search
                            // results can take its place.
                            if (searchResultAdapter.isFavoritesMode()) {
                                favoriteIcon.setImageResource(R.drawable.ic_star_dark)
                                resetResults()
                            }
                        } else if (!hasSearchText()) {
                            stateSubject.onNext(SearchAction.Idle)
                            searchIconImageView.setVisible()
                        }
                    }

        disposables += searchIconImageView.clicks()
            .observeOn(scheduler.ui())
            .subscribe {
                searchInputEditText.apply {
                    requestFocus()
                }
            }

        // Clearing also returns an unfocused box to idle. A focused box stays active so the user
        // can type again.
        disposables += clearSearchIconImageView.clicks()
            .subscribe {
                searchInputEditText.apply {
                    if (text.toString().isNotEmpty()) {
                        setText("")
                    }
                }

                if (!focused) {
                    stateSubject.onNext(SearchAction.Idle)
                    searchIconImageView.setVisible()
                }
            }

        // Every star tap loads the favorites. A load error becomes an empty stream, so that tap
        // does nothing and the subscription stays alive.
        disposables += favoriteIcon.clicks()
            .flatMap {
                favoriteRepository.getFavorites()
                    .toObservable()
                    .onErrorResumeNext(Observable.empty())
            }
            .observeOn(scheduler.ui())
            .subscribe({

                // The star toggles the list: a tap while favorites are shown closes them whatever
                // was loaded. Otherwise an empty list shows a message dialog instead of opening
                // favorites.
                if (searchResultAdapter.isFavoritesMode()) {
                    stateSubject.onNext(SearchAction.FavoritesHidden)
                    searchContainer.setPadding(40.dp, 0, 0, 0)
                    favoriteIcon.setImageResource(R.drawable.ic_star_dark)
                    resetResults()
                } else {
                    if (it.isEmpty()) {
                        MessageDialog.createInstance(
                            context.getString(R.string.you_have_no_favorite),
                            context.getString(R.string.close)
                        ).show(
                            (context as AppCompatActivity).supportFragmentManager,
                            "MessageDialog"
                        )
                    } else {
                        stateSubject.onNext(SearchAction.FavoritesShown)
                        searchContainer.setPadding(0, 0, 0, 0)
                        favoriteIcon.setImageResource(R.drawable.ic_close_dark)
                        setFavoriteItems(it)
                        // The flag is set before clearing the text so the search pipeline ignores
                        // the empty-query result and the favorites stay visible.
                        clearSelf = true
                        searchInputEditText.setText("")
                    }
                }
            }, {
                // errors are ignored
            })

        searchResultRecyclerView.apply {
            // Touching the list hides the keyboard. Returning false leaves the touch for the list
            // to scroll or click.
            setOnTouchListener { _, _ ->
                AppUtils.hideKeyboardFromView(searchInputEditText)
                false
            }
        }

        searchResultRecyclerView.apply {
            layoutManager = LayoutManager(this@SearchEditText.context)
            adapter = searchResultAdapter
        }

        // Picking a result resets the star icon, since the list is no longer in favorites mode.
        disposables += searchResultAdapter.getClickSubject()
            .observeOn(scheduler.ui())
            .subscribe {
                when(it) {
                    is SearchAction.ResultSelected -> {
                        favoriteIcon.setImageResource(R.drawable.ic_star_dark)
                    }
                    else -> {
                    }
                }
            }
    }

    fun hasSearchText(): Boolean {
        val text: CharSequence? = searchInputEditText.text
        return text != null && text.isNotEmpty()
    }

    private fun resetResults() {
        searchResultAdapter.clearItems()
        collapseResults()
    }


    /**
     * The list opens at a fixed 295 dp height. Reassigning the params makes the view lay itself
     * out again.
     */
    private fun expandResults() {
        val params = searchResultRecyclerView.layoutParams.apply {
            height = 295.dp
        }

        searchResultRecyclerView.apply {
            layoutParams = params
        }
    }

    /**
     * A height of 0 hides the list while keeping it in the layout.
     */
    private fun collapseResults() {
        val params = searchResultRecyclerView.layoutParams.apply {
            height = 0
        }

        searchResultRecyclerView.apply {
            layoutParams = params
        }
    }

    /**
     * The list's height follows its content: it collapses when `list` is empty and expands
     * otherwise.
     */
    private fun setFavoriteItems(list: List<Favorite>) {
        if (list.isEmpty()) {
            collapseResults()
        } else {
            expandResults()
        }
        searchResultAdapter.showFavorites(list)
    }

    private fun setResultItem(result: SearchResult) {
        if (result.isEmpty) {
            collapseResults()
        } else {
            expandResults()
        }
        searchResultAdapter.showSearchResults(result)
    }

    fun hasItems(): Boolean {
        return searchResultAdapter.hasResults()
    }

    /**
     * Merges adapter clicks with this view's own state actions, so callers subscribe once for
     * both.
     */
    fun observeState(): Observable<SearchAction> {
        return Observable.merge(searchResultAdapter.getClickSubject(), stateSubject)
    }

    /**
     * Every subscription made in `bindViews` is dropped here.
     */
    override fun onDetachedFromWindow() {
        disposables.clear()

        super.onDetachedFromWindow()
    }

    fun setLocation(location: Location) {
        this.location = location
    }

    /**
     * The search icon is hidden so it does not overlap the filled-in value.
     */
    fun setSearchResultValue(value: String) {
        searchInputEditText.apply {
            setText(value)
        }
        searchIconImageView.apply {
            setGone()
        }
    }

    fun clearInputFocus() {
        searchInputEditText.clearFocus()
    }

    /**
     * The text is cleared only when `removeFocus` is true or the input is focused. So an unfocused
     * box called with false keeps its value, for example one set through `setSearchResultValue`.
     */
    fun resetSearch(removeFocus: Boolean) {
        resetResults()

        if (removeFocus || focused) {
            searchInputEditText.setText("")
        }

        searchResultAdapter.clearItems()

        AppUtils.hideKeyboardFromView(searchInputEditText)

        clearInputFocus()

        searchContainer.setPadding(40.dp, 0, 0, 0)

        // This is set directly, without waiting for the focus stream to report the change.
        focused = false

        favoriteIcon.setImageResource(R.drawable.ic_star_dark)
    }
}
