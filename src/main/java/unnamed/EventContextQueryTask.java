/*
 * Mode 0 reports, inside one transaction, whether any events row refers to the context's stored
 * id. Other modes pass a CrashInfoBinder built from 6, the repository and the context to
 * runInTransaction, and return its result as an Iterable.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 针对某个事件上下文查询事件数据的任务
 */
public final class EventContextQueryTask implements Task {

    public final int mode;
    public final RepositoryHolder holder;
    public final EventContext eventContext;

    public EventContextQueryTask(RepositoryHolder holder, EventContext eventContext, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.eventContext = eventContext;
    }

    @Override
    public final Object compute() {
        switch (mode) {
            case 0: {
                EventContext context = this.eventContext;
                EventRepository repo = (EventRepository) holder.repository;
                SQLiteDatabase db = repo.getDatabase();
                db.beginTransaction();
                try {
                    Long contextId = EventRepository.findContextId(db, context);
                    boolean hasEvents;
                    // A context with no stored id cannot be referenced by events, so the query is
                    // skipped and the answer is false.
                    if (contextId == null) {
                        hasEvents = false;
                    } else {
                        // LIMIT 1 with moveToNext gives true as soon as one matching row exists,
                        // without reading any more rows.
                        Cursor cursor = repo.getDatabase().rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1",
                                new String[]{contextId.toString()});
                        try {
                            hasEvents = cursor.moveToNext();
                        } finally {
                            cursor.close();
                        }
                    }
                    // Without this call endTransaction rolls back; an exception before it skips
                    // the call, and the finally still ends the transaction.
                    db.setTransactionSuccessful();
                    return hasEvents;
                } finally {
                    db.endTransaction();
                }
            }
            default: {
                EventRepository repo = (EventRepository) holder.repository;
                repo.getClass();
                return (Iterable) repo.runInTransaction(new CrashInfoBinder(6, repo, eventContext));
            }
        }
    }
}
