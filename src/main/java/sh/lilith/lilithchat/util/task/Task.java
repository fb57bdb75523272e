/*
 * A deferred piece of work. Nothing runs until then(): the source is run with an emitter, and its
 * first emitted value goes to the mapper. zip and all run several tasks and emit their results as
 * one array in argument order once every task has emitted, whichever thread each emit comes from.
 * Anything thrown by a source or the mapper goes to the error handler.
 */
package sh.lilith.lilithchat.util.task;

public final class Task<T> {
    private final TaskSource<T> source;

    private Task(TaskSource<T> source) {
        this.source = source;
    }

    public static <T> Task<T> create(TaskSource<T> source) {
        return new Task<>(source);
    }

    public static Task<Object[]> all(Task... tasks) {
        return zip(tasks);
    }

    public static Task<Object[]> zip(final Task<?>... tasks) {
        return create(new TaskSource<Object[]>() {
            @Override
            public void run(final TaskEmitter<Object[]> emitter) {
                final Object[] results = new Object[tasks.length];
                final boolean[] done = new boolean[tasks.length];
                final int[] pending = {tasks.length};
                if (tasks.length == 0) {
                    emitter.emit(results);
                    return;
                }
                for (int i = 0; i < tasks.length; i++) {
                    final int slot = i;
                    @SuppressWarnings("unchecked")
                    Task<Object> task = (Task<Object>) tasks[i];
                    task.source.run(new TaskEmitter<Object>() {
                        @Override
                        public void emit(Object value) {
                            synchronized (results) {
                                if (done[slot]) {
                                    return;
                                }
                                done[slot] = true;
                                results[slot] = value;
                                if (--pending[0] > 0) {
                                    return;
                                }
                            }
                            emitter.emit(results);
                        }
                    });
                }
            }
        });
    }

    public void then(ResultMapper<T> mapper) {
        then(mapper, null);
    }

    public void then(final ResultMapper<T> mapper, final TaskErrorHandler errorHandler) {
        final boolean[] emitted = {false};
        try {
            source.run(new TaskEmitter<T>() {
                @Override
                public void emit(T value) {
                    synchronized (emitted) {
                        if (emitted[0]) {
                            return;
                        }
                        emitted[0] = true;
                    }
                    try {
                        mapper.apply(value);
                    } catch (Exception e) {
                        fail(errorHandler, e);
                    }
                }
            });
        } catch (Exception e) {
            fail(errorHandler, e);
        }
    }

    private static void fail(TaskErrorHandler errorHandler, Exception e) {
        if (errorHandler != null) {
            errorHandler.handle(e);
        } else {
            e.printStackTrace();
        }
    }
}
