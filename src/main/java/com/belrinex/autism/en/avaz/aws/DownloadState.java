/*
 * Download lifecycle states that saveState writes into the progress JSON.
 */
package com.belrinex.autism.en.avaz.aws;

public enum DownloadState {
    WAITING,
    STARTED,
    IN_PROGRESS,
    DOWNLOADED,
    VALIDATED,
    IN_PROCESS,
    FAILED,
    TO_BE_UPDATED,
    UPDATED,
    CANCELED,
}
