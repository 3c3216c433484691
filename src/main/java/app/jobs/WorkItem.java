/*
 * Work item contract that exposes an Intent and signals completion.
 */
package app.jobs;

import android.content.Intent;

public interface WorkItem {
    Intent getIntent();

    void complete();
}
