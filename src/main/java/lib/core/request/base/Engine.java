package lib.core.request.base;

import lib.core.request.Response;
import lib.core.request.Task;

/**
 * Runs a task over the network and answers with its response.
 */
public interface Engine {

    Response execute(Task task);
}
