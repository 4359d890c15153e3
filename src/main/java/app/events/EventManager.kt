package app.events

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * In-process event bus: WatchEtaService posts route events and the route-station screen observes
 * them. Koin holds one shared instance, so poster and observers meet.
 */
class EventManager {

    private val events: Subject<RouteEvent> = PublishSubject.create<RouteEvent>().toSerialized()

    fun post(event: RouteEvent) {
        events.onNext(event)
    }

    fun observe(): Observable<RouteEvent> = events
}
