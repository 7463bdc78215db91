// Stand-in for the game client: the sync executor. Its timer runs on its own thread, but every task
// runs on the game thread; a periodic task is queued again only after its last run.
package standin;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

final class GameExecutor extends ScheduledThreadPoolExecutor {

    private final Client client;

    GameExecutor(Client client) {
        super(1, task -> {
            Thread thread = new Thread(task, "sync executor timer");
            thread.setDaemon(true);
            return thread;
        });
        this.client = client;
    }

    private Runnable onGameThread(Runnable command) {
        AtomicBoolean queued = new AtomicBoolean();
        return () -> {
            if (queued.compareAndSet(false, true)) client.execute(() -> {
                queued.set(false);
                command.run();
            });
        };
    }

    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        return super.scheduleWithFixedDelay(onGameThread(command), initialDelay, delay, unit);
    }
}
