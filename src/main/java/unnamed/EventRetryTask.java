/*
 * Records one more delivery attempt for a batch of stored events, drops events that have reached
 * the attempt limit, and then schedules the next retry deadline. The increment, the per-transport
 * count of dropped rows and the delete run in one SQLite transaction. If any of them throws,
 * setTransactionSuccessful is skipped and all three roll back. The deadline is saved whether or
 * not the batch was empty.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class EventRetryTask
    implements Task
{

    public final RepositoryHolder eventStore;
    public final Iterable events;
    public final EventContext transportContext;
    public final long windowMs;

    public EventRetryTask(RepositoryHolder repositoryholder, Iterable iterable, EventContext eventcontext, long l)
    {
        eventStore = repositoryholder;
        events = iterable;
        transportContext = eventcontext;
        windowMs = l;
    }

    @Override
    public final Object execute()
    {
        RepositoryHolder repositoryholder = eventStore;
        EventRepository eventrepository = (EventRepository)(EventStore)repositoryholder.store;
        Iterable iterable = events;
        // An empty batch skips all database work, and only the deadline below is written.
        if (iterable.iterator().hasNext())
        {
            String s = "UPDATE events SET num_attempts = num_attempts + 1 WHERE _id in " + EventRepository.toIdList(iterable);
            SQLiteDatabase sqlitedatabase = eventrepository.getDatabase();
            sqlitedatabase.beginTransaction();
            try
            {
                sqlitedatabase.compileStatement(s).execute();
                // Counts every row at 16 or more attempts, not only rows in this batch, grouped by
                // transport_name. For example, three such rows for one transport give one
                // recordDropped call with count 3.
                Cursor cursor = sqlitedatabase.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= 16 GROUP BY transport_name", null);
                try
                {
                    while (cursor.moveToNext())
                    {
                        int i = cursor.getInt(0);
                        String s1 = cursor.getString(1);
                        eventrepository.recordDropped(i, DropReason.MAX_RETRIES_REACHED, s1);
                    }
                }
                finally
                {
                    cursor.close();
                }
                // Rows are deleted right after being counted, so a later run does not report them
                // again.
                sqlitedatabase.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
                sqlitedatabase.setTransactionSuccessful();
            }
            finally
            {
                sqlitedatabase.endTransaction();
            }
        }
        // The deadline is the clock's current time plus windowMs, for example 1000 + 500 = 1500.
        long l = ((VideoStreamConfigModule)repositoryholder.clock).currentTime() + windowMs;
        eventrepository.saveDeadline(new RetryDeadline(l, transportContext));
        return null;
    }
}
