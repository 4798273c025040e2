/*
 * Wraps SqlManager playlist operations (existence check, insert, update, delete by path or id,
 * clear, and query by type) in RxJava Observables for PlayListRepository. Each method uses
 * Observable.create, so the database call runs again on every subscription, on whatever scheduler
 * the subscriber chooses, and any exception it throws is sent to onError. The methods typed
 * Observable<Void> never call onNext and only signal completion or failure.
 */
package com.selleria.adplayer.data.sqlite.impl

import com.selleria.adplayer.data.repository.PlayListRepository
import com.selleria.adplayer.data.sqlite.PlayList
import com.selleria.adplayer.data.sqlite.SqlManager

import io.reactivex.Observable

class SqlPlayListRepository : PlayListRepository {
    /**
     * Emits the given type only when checkByPath reports no match for these paths and type. A
     * count above zero becomes a RuntimeException delivered through onError, so downstream steps
     * receive the type only when nothing already exists.
     */
    override fun checkExistPath(paths: List<String>, type: Int): Observable<Int> {
        return Observable.create { emitter ->
            try {
                if (SqlManager.get().checkByPath(paths, type) > 0) {
                    throw RuntimeException("播放列表已存在")
                }
                emitter.onNext(type)
                emitter.onComplete()
            } catch (e: Throwable) {
                emitter.onError(e)
            }
        }
    }

    override fun delete(paths: List<String>): Observable<Void> {
        return Observable.create { emitter ->
            try {
                // Paths are deleted one at a time with no rollback, so a failure on a later path
                // leaves the earlier ones removed before onError fires.
                for (item in paths) {
                    SqlManager.get().deleteByPath(item)
                }
                emitter.onComplete()
            } catch (e: Throwable) {
                emitter.onError(e)
            }
        }
    }

    override fun update(playList: List<PlayList>): Observable<Void> {
        return Observable.create { emitter ->
            try {
                for (item in playList) {
                    SqlManager.get().update(item)
                }
                emitter.onComplete()
            } catch (e: Throwable) {
                emitter.onError(e)
            }
        }
    }

    override fun playList(type: Int): Observable<List<PlayList>> {
        return Observable.create { emitter ->
            try {
                // The whole list for this type arrives as one item, followed by completion.
                emitter.onNext(SqlManager.get().getPlayList(type))
                emitter.onComplete()
            } catch (e: Throwable) {
                emitter.onError(e)
            }
        }
    }

    override fun addPlayList(list: List<PlayList>): Observable<Void> {
        return Observable.create { emitter ->
            try {
                // Only name, path, type, duration and createDate from each item are passed to
                // insert.
                for (item in list) {
                    SqlManager.get().insert(
                        item.name,
                        item.path,
                        item.type,
                        item.duration,
                        item.createDate
                    )
                }
                emitter.onComplete()
            } catch (e: Exception) {
                e.printStackTrace()
                emitter.onError(e)
            }
        }
    }

    override fun delete(id: Int): Observable<Void> {
        return Observable.create { emitter ->
            try {
                SqlManager.get().deleteById(id)
                emitter.onComplete()
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    override fun clear(): Observable<Void> {
        return Observable.create { emitter ->
            try {
                SqlManager.get().clear()
                emitter.onComplete()
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }
}
