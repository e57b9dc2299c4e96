package com.draratro.csx.quiver.dataloader.internal.loader;

/**
 * Implementations may also submit the task for execution, as DownloadTaskFactory does.
 */
public interface LoaderTaskFactory {

    /**
     * Creates a task.
     *
     * @param type Type of the task.
     *
     * @return newly created task.
     */
    LoaderTask createTask(LoaderTaskType type);

}
